/*
 * Stand-in for tp.xmaihh.serialport.bean.ComBean (the serial library is not served): one chunk of
 * bytes received on a port.
 */
package tp.xmaihh.serialport.bean;

import java.util.Arrays;

public class ComBean {
    public byte[] bRec;

    public ComBean(String port, byte[] buffer, int size) {
        bRec = Arrays.copyOf(buffer, size);
    }
}
