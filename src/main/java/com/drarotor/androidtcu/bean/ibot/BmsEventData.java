/*
 * Holds a device id and two integer failure fields and serializes them to a three-key JSON object;
 * toString returns that same JSON text.
 */
package com.drarotor.androidtcu.bean.ibot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BMS 事件报文对象
 */
public final class BmsEventData {
    public String deviceId = "";
    public int failureInfo = 0;
    public int failureWarning = 0;

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", deviceId);
            json.put("failureInfo", failureInfo);
            json.put("failureWarning", failureWarning);
            return json.toString();
        } catch (JSONException exception) {
            // JSONException is rethrown unchecked, so callers of toJson and toString need not
            // handle a checked exception.
            throw new IllegalStateException("Build BMS event JSON failed", exception);
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
