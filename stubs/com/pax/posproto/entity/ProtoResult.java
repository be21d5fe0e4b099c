/* Stand-in for the PAX protocol library's ProtoResult (com.pax.posproto, not served): errCode 0 and the body, or the error. */
package com.pax.posproto.entity;

public class ProtoResult {
    public int errCode;
    public String errMsg = "";
    public String body = "";
}
