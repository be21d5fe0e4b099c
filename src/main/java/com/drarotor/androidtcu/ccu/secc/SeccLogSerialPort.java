/*
 * Wraps a SerialHelper for one device path and baud rate and forwards each received chunk to the
 * subclass's onReceived. The constructor only creates the helper; the port is opened by a separate
 * open() call.
 */
package com.drarotor.androidtcu.ccu.secc;

import com.drarotor.androidtcu.ccu.Log;

import java.io.IOException;

import tp.xmaihh.serialport.SerialHelper;
import tp.xmaihh.serialport.bean.ComBean;

/**
 * 带日志的串口
 */
public abstract class SeccLogSerialPort {
    public final String dev;
    public SerialHelper serialPort;

    public SeccLogSerialPort(String dev, int br) {
        this.dev = dev;
        serialPort = new SerialHelper(dev, br) {
            @Override
            public void onDataReceived(ComBean comBean) {
                SeccLogSerialPort.this.onReceived(comBean.bRec);
            }
        };
    }

    public abstract void onReceived(byte[] bytes);

    public void write(String data) {
        serialPort.sendTxt(data);
    }

    public void write(byte[] data) {
        serialPort.send(data);
    }

    public void open() {
        try {
            serialPort.open();
        } catch (IOException e) {
            // The exception is logged with the device path and swallowed, so callers cannot tell
            // from the return whether opening worked.
            Log.logger.error("open secc serialport {} failed", dev, e);
        }
    }
}
