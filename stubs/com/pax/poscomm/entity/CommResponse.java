/*
 * Stand-in for the PAX communication SDK's CommResponse (com.pax.poscomm, not served): the buffer a
 * read fills, and how many bytes at most one read takes.
 */
package com.pax.poscomm.entity;

public final class CommResponse {
    public final String type;
    private byte[] recvBuffer = new byte[0];
    private int readMax;
    private int recvLength;

    private CommResponse(String type) {
        this.type = type;
    }

    public static CommResponse createResponse(String type) {
        return new CommResponse(type);
    }

    public void setReadByBuffer(byte[] buffer, int readMax) {
        recvBuffer = buffer;
        this.readMax = readMax;
        recvLength = 0;
    }

    public void setReadByBuffer(byte[] buffer) {
        setReadByBuffer(buffer, buffer.length);
    }

    public byte[] getRecvBuffer() {
        return recvBuffer;
    }

    public int getReadMax() {
        return readMax;
    }

    public int getRecvLength() {
        return recvLength;
    }

    public void setRecvLength(int recvLength) {
        this.recvLength = recvLength;
    }
}
