// Stand-in for the Aliyun IoT LinkKit SDK (not served): only the members the app calls; publish, subscribe and notify travel over MQTT with paho.
package com.aliyun.alink.dm.api;

import com.aliyun.alink.linksdk.tools.AError;

public class DMErrorCode {
    public static AError getErrorCode(int code, int subCode, String msg) {
        AError error = new AError();
        error.setCode(code);
        error.setSubCode(subCode);
        error.setMsg(msg);
        return error;
    }
}
