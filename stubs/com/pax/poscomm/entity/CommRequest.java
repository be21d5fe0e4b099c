/* Stand-in for the PAX communication SDK's CommRequest (com.pax.poscomm, not served): bytes to write. */
package com.pax.poscomm.entity;

public final class CommRequest {
    public final String type;
    public byte[] data = new byte[0];

    private CommRequest(String type) {
        this.type = type;
    }

    public static CommRequest createRequest(String type) {
        return new CommRequest(type);
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
