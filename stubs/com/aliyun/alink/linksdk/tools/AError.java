// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.linksdk.tools;

public class AError {
    private int code;
    private int subCode;
    private String msg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getSubCode() { return subCode; }
    public void setSubCode(int subCode) { this.subCode = subCode; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", subCode=" + subCode + ", msg=" + msg + "}";
    }
}
