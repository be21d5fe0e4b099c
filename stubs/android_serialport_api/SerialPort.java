/*
 * Stand-in for android_serialport_api.SerialPort, whose native library (termios through JNI) is not
 * served. It opens the device file for reading and writing and sets the line to raw mode with the
 * given baud rate, data bits, stop bits and parity through `stty`, so a real serial device or a
 * pseudo-terminal on this machine can be the peer. Flow control and open flags are accepted and
 * not applied.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    public SerialPort(File device, int baudrate, int stopBits, int dataBits, int parity, int flowCon, int flags)
            throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        configure(device.getPath(), baudrate, stopBits, dataBits, parity);
        in = new FileInputStream(device);
        out = new FileOutputStream(device);
    }

    /** parity: 0 none, 1 odd, 2 even. */
    static void configure(String path, int baudrate, int stopBits, int dataBits, int parity) {
        String par = parity == 0 ? "-parenb" : parity == 1 ? "parenb parodd" : "parenb -parodd";
        String cmd = "stty -F " + path + " raw -echo " + baudrate + " cs" + dataBits
                + (stopBits == 2 ? " cstopb " : " -cstopb ") + par;
        try {
            new ProcessBuilder("sh", "-c", cmd + " 2>/dev/null").start().waitFor();
        } catch (IOException e) {
            // no stty: the line stays as it is
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
