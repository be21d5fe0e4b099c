/*
 * Stand-in for the native library app_native (SocketCAN through JNI), which is not in the first
 * commit; this machine has no SocketCAN either. It is a plain device: a Robolectric shadow that
 * gives socket_can_native's native methods their bodies (registered in robolectric.properties).
 * Each opened CAN interface (can0, can2) is a TCP connection to 127.0.0.1 on the port the setting
 * CAN_PORT names (MMKV, default 20250); the connection begins with the interface name and a
 * newline, then carries each frame both ways as the 17-byte record SocketCan.canFrameToNativeFrame
 * makes (id little-endian, error, remote, extended, 0, length, 8 data bytes). A peer on this
 * machine listening on that port plays the CCU. Received frames pass the open filters as SocketCAN
 * applies them.
 */
package com.drarotor.androidtcu.utils.canbus;

import com.tencent.mmkv.MMKV;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(socket_can_native.class)
public class ShadowSocketCanNative {
    public static final String PORT_SETTING = "CAN_PORT";
    public static final int DEFAULT_PORT = 20250;
    public static final int RECORD = 17;

    private static final AtomicInteger nextFd = new AtomicInteger(3);
    private static final Map<Integer, Bus> buses = new ConcurrentHashMap<>();

    private static final class Bus {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final long[] filters;

        Bus(Socket socket, long[] filters) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
            this.filters = filters;
        }

        /** SocketCAN's rule: (id & mask) == (filter id & mask), flags EFF/RTR/ERR in bits 31..29. */
        boolean passes(byte[] rec) {
            if (filters == null || filters.length == 0) return true;
            long id = (rec[0] & 0xFFL) | ((rec[1] & 0xFFL) << 8) | ((rec[2] & 0xFFL) << 16) | ((rec[3] & 0x1FL) << 24);
            if (rec[6] != 0) id |= 1L << 31;
            if (rec[5] != 0) id |= 1L << 30;
            if (rec[4] != 0) id |= 1L << 29;
            for (long f : filters) {
                long fid = f & 0xFFFFFFFFL;
                long mask = (f >>> 32) & 0xFFFFFFFFL;
                if ((id & mask) == (fid & mask)) return true;
            }
            return false;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the library load of the real class has nothing to load here
    }

    static int port() {
        try {
            return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeInt(PORT_SETTING, DEFAULT_PORT);
        } catch (RuntimeException e) {
            return DEFAULT_PORT;
        }
    }

    @Implementation
    protected int socketcanOpen(String name, long[] filtercfg, int filterlen, int readtimeout, int writetimeout) {
        long[] filters = filtercfg == null ? null : java.util.Arrays.copyOf(filtercfg, Math.min(filterlen, filtercfg.length));
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", port()), 1000);
            socket.setTcpNoDelay(true);
            if (readtimeout > 0) socket.setSoTimeout(readtimeout);
            Bus bus = new Bus(socket, filters);
            bus.out.write((name + "\n").getBytes(StandardCharsets.US_ASCII));
            bus.out.flush();
            int fd = nextFd.getAndIncrement();
            buses.put(fd, bus);
            return fd;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
    }

    @Implementation
    protected int socketcanClose(int fd) {
        Bus bus = buses.remove(fd);
        if (bus == null) return -1;
        try {
            bus.socket.close();
        } catch (IOException ignored) {
        }
        return 0;
    }

    @Implementation
    protected int socketcanWrite(int fd, byte[] txbuf) {
        Bus bus = buses.get(fd);
        if (bus == null || txbuf == null || txbuf.length < RECORD) return -1;
        try {
            synchronized (bus.out) {
                bus.out.write(txbuf, 0, RECORD);
                bus.out.flush();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** 0-3 status (0 = a frame), 4-7 id, 8 error, 9 remote, 10 extended, 12 length, 13-20 data. */
    @Implementation
    protected byte[] socketcanRead(int fd) {
        byte[] ret = new byte[21];
        Bus bus = buses.get(fd);
        try {
            if (bus == null) throw new IOException("not open");
            byte[] rec = new byte[RECORD];
            do {
                bus.in.readFully(rec);
            } while (!bus.passes(rec));
            System.arraycopy(rec, 0, ret, 4, 4);
            ret[8] = rec[4];
            ret[9] = rec[5];
            ret[10] = rec[6];
            ret[12] = rec[8];
            System.arraycopy(rec, 9, ret, 13, 8);
        } catch (IOException e) {
            ret[0] = (byte) 0xFF;
            ret[1] = (byte) 0xFF;
            ret[2] = (byte) 0xFF;
            ret[3] = (byte) 0xFF;
        }
        return ret;
    }
}
