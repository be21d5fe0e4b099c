/*
 * Stand-in for tp.xmaihh.serialport.SerialHelper (the serial library is not served and needs a
 * native library). open() opens the device path through android_serialport_api.SerialPort (8 data
 * bits, 1 stop bit, the parity set before), and a reader thread hands each received chunk to
 * onDataReceived as a ComBean: bytes that arrive within a short gap are delivered together, as
 * one frame. A pseudo-terminal on this machine can play the device.
 */
package tp.xmaihh.serialport;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import tp.xmaihh.serialport.bean.ComBean;
import tp.xmaihh.serialport.utils.ByteUtil;

public abstract class SerialHelper {
    private static final int GAP_MS = 30;

    private final String port;
    private final int baudRate;
    private int parity = 0;
    private SerialPort serialPort;
    private OutputStream out;
    private Thread reader;
    private volatile boolean open = false;

    public SerialHelper(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    /** 0 none, 1 odd, 2 even; applies from the next open(). */
    public void setParity(int parity) {
        this.parity = parity;
    }

    public void open() throws SecurityException, IOException {
        serialPort = new SerialPort(new File(port), baudRate, 1, 8, parity, 0, 0);
        out = serialPort.getOutputStream();
        final InputStream in = serialPort.getInputStream();
        open = true;
        reader = new Thread(() -> readLoop(in), "SerialHelper " + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(InputStream in) {
        byte[] buf = new byte[4096];
        while (open) {
            try {
                int n = in.read(buf);
                if (n < 0) break;
                // gather what follows within the gap into the same chunk
                while (n < buf.length) {
                    Thread.sleep(GAP_MS);
                    int more = in.available();
                    if (more <= 0) break;
                    int m = in.read(buf, n, Math.min(more, buf.length - n));
                    if (m <= 0) break;
                    n += m;
                }
                if (n > 0 && open) onDataReceived(new ComBean(port, buf, n));
            } catch (IOException e) {
                break;
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                // a failing handler does not end the reader
            }
        }
    }

    public void close() {
        open = false;
        if (serialPort != null) serialPort.close();
        serialPort = null;
        if (reader != null) reader.interrupt();
        reader = null;
    }

    public boolean isOpen() {
        return open;
    }

    public void send(byte[] bytes) {
        if (!open) return;
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    public void sendHex(String hex) {
        send(ByteUtil.HexToByteArr(hex));
    }

    public void sendTxt(String text) {
        send(text.getBytes(StandardCharsets.UTF_8));
    }

    protected abstract void onDataReceived(ComBean comBean);
}
