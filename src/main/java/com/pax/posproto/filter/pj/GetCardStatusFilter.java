package com.pax.posproto.filter.pj;

import com.pax.poscomm.utils.CommLog;

import org.json.JSONObject;

public class GetCardStatusFilter implements PJMessageFilter {
    /**
     * These are saved on the request and read back on the response. PJJsonLogFilter holds one
     * shared instance, so a request and its response meet here.
     */
    public int savedPrintLevel;
    public int savedWriteLevel;

    @Override
    public String filter(String message) {
        try {
            if (message.contains("\"request\"")) {
                savedPrintLevel = CommLog.getLogPrintLevel();
                savedWriteLevel = CommLog.getLogWriteLevel();

                CommLog.d("Start GetCardStatus");
                // The write level is raised to 5 only when it was 3 or lower.
                if (savedWriteLevel <= 3) {
                    // keep the print level, raise the write level while the card status is pending
                    CommLog.setLogLevel(savedPrintLevel, 5);
                }
            } else if (message.contains("\"response\"")) {
                String json = stripPJHeader(message);
                JSONObject response = new JSONObject(json);
                JSONObject properties = response.getJSONArray("response").getJSONObject(0).getJSONObject("properties");

                // On a successful response with no account, both levels drop to the saved write
                // level so this entry is logged, and then the saved levels are restored.
                if (properties.getString("responseCode").equals("000000") &&
                        (properties.isNull("account") || properties.getString("account").isEmpty()))
                {
                    if (savedWriteLevel <= 3) {
                        CommLog.setLogLevel(savedWriteLevel, savedWriteLevel);
                    }
                    CommLog.d("GetCardStatus account empty");
                    CommLog.setLogLevel(savedPrintLevel, savedWriteLevel);
                } else {
                    // restore the saved log levels
                    CommLog.setLogLevel(savedPrintLevel, savedWriteLevel);
                }
            }
        } catch (Exception e) {
            CommLog.print("Filter GetCardStatus error");
        }
        return message;
    }

}
