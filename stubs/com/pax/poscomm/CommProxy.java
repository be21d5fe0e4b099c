/*
 * Stand-in for the PAX communication SDK's link layer (com.pax.poscomm, not served): a TCP socket
 * to the terminal for TCP configs; other link types (UART, SSL, HTTP, custom) are not carried and
 * fail to connect. A write on a closed link opens it again. write returns the bytes written, read the bytes read (0 when nothing came within
 * a short poll), negative values are errors.
 */
package com.pax.poscomm;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.net.config.NETCfg;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class CommProxy {
    private final CommCfg commCfg;
    private Socket socket;

    public CommProxy(CommCfg commCfg) {
        this.commCfg = commCfg;
    }

    public CommCfg getCommCfg() {
        return commCfg;
    }

    public synchronized int connect() {
        disconnect();
        if (!"TCP".equals(commCfg.getType())) {
            return -1;
        }
        NETCfg cfg = (NETCfg) commCfg.getConnectCfg();
        int port;
        try {
            port = Integer.parseInt(cfg.destPort);
        } catch (NumberFormatException e) {
            return -13;
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(cfg.destIP, port), Math.min(cfg.getTimeOut(), 10000));
            s.setSoTimeout(100);
            socket = s;
            return 0;
        } catch (IllegalArgumentException e) {
            return -13;
        } catch (IOException e) {
            return -2;
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** A link closed after an aborted exchange is opened again for the next write. */
    public int write(CommRequest request) {
        if (socket == null && connect() < 0) {
            return -3;
        }
        Socket s = socket;
        try {
            s.getOutputStream().write(request.data);
            s.getOutputStream().flush();
            return request.data.length;
        } catch (IOException e) {
            return -3;
        }
    }

    public int read(CommResponse response) {
        Socket s = socket;
        if (s == null) {
            return -4;
        }
        try {
            int n = s.getInputStream().read(response.getRecvBuffer(), 0, response.getReadMax());
            if (n < 0) {
                return -4;
            }
            response.setRecvLength(n);
            return n;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            return -4;
        }
    }
}
