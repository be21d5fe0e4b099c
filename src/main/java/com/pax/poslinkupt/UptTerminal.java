/*
 * Android terminal that always uses the JSON (PJ) protocol. It builds calls over the protocol
 * object prepared by its base class, and it turns progress JSON into ReportStatusListener
 * callbacks.
 */
package com.pax.poslinkupt;

import android.content.Context;

import com.pax.poscomm.utils.CommLog;
import com.pax.poscore.commsetting.CommunicationSetting;
import com.pax.poscore.internal.BaseAndroidTerminalImpl;
import com.pax.posmodel.constant.ProtoType;

import org.json.JSONException;
import org.json.JSONObject;

public final class UptTerminal extends BaseAndroidTerminalImpl implements Terminal {
    public ReportStatusListener reportStatusListener;

    public UptTerminal(Context context, CommunicationSetting communicationSetting) {
        super(context, communicationSetting);
    }

    public <T extends Response> Call<T> createCall(Request request) {
        // Takes the current proto, commHash and timeout; because isEnableJson always returns true
        // here, the type is always PJ.
        return new Caller.CallerFilter<>(proto, request, commHash, timeout, isEnableJson()? ProtoType.PJ : ProtoType.CLASSIC);
    }

    @Override
    public void callbackProgress(String json) {
        // Without a listener, progress messages are dropped unparsed.
        if (reportStatusListener == null) {
            return;
        }

        try {
            JSONObject progressJson = new JSONObject(json);
            JSONObject progressContentJsonObj = progressJson.getJSONObject("properties");
            // statusCode arrives as a string inside "properties", so "3" becomes 3; a non-numeric
            // string throws NumberFormatException, which the catch below does not cover.
            int statusCode = Integer.parseInt(progressContentJsonObj
                    .getString("statusCode"));
            String statusMessage = progressContentJsonObj
                    .getString("statusMessage");
            reportStatusListener.onReportStatus(statusCode, statusMessage);
        } catch (JSONException e) {
            CommLog.exceptionLog(e);
        }
    }

    @Override
    public void setReportStatusListener(ReportStatusListener reportStatusListener) {
        this.reportStatusListener = reportStatusListener;
    }

    @Override
    public boolean isEnableJson() {
        return true;
    }
}
