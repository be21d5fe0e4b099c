package com.drarotor.androidtcu.andserver.common;

import com.google.gson.Gson;

/**
 * The JSON envelope every API answer carries: {"code":200,"msg":"success","data":...}. Errors are
 * not wrapped here; controllers throw HttpException for them.
 */
public class AjaxResult {
    public static final int CODE_SUCCESS = 200;

    private final int code;
    private final String msg;
    private final Object data;

    public AjaxResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static AjaxResult success() {
        return new AjaxResult(CODE_SUCCESS, "success", null);
    }

    public static AjaxResult success(Object data) {
        return new AjaxResult(CODE_SUCCESS, "success", data);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
