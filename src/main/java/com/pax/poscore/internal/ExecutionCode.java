package com.pax.poscore.internal;

/**
 * How a call ended. OK means the terminal answered; its responseCode tells the result.
 */
public enum ExecutionCode {
    OK, PACK_ERROR, CONNECT_ERROR, SEND_DATA_ERROR, RECV_DATA_ERROR, TIMEOUT, UNPACK_ERROR, ERROR;

    /**
     * The code for a protocol error: -256 connect, -336 send, -512 receive, -768 time out.
     */
    public static ExecutionCode of(int errCode) {
        switch (errCode) {
            case -256:
                return CONNECT_ERROR;
            case -336:
                return SEND_DATA_ERROR;
            case -512:
                return RECV_DATA_ERROR;
            case -768:
                return TIMEOUT;
            default:
                return ERROR;
        }
    }
}
