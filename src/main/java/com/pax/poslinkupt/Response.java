/*
 * Base response carrying a code and message, both empty strings until set; the setters store the
 * value as given, null included.
 */
package com.pax.poslinkupt;

import com.pax.posmodel.BaseResponse;

public abstract class Response extends BaseResponse {
    public String responseCode = "";
    public String responseMessage = "";

    public String responseCode() {
        return responseCode;
    }

    public void setResponseCode(String code) {
        this.responseCode = code;
    }

    public String responseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String message) {
        this.responseMessage = message;
    }
}
