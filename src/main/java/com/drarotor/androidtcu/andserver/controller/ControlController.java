/*
 * Handles the action-bar control request. It parses the JSON body into a ControlBody and requires
 * every connector slot to be present. It then posts a sticky SystemOperationEvent on the default
 * EventBus and answers with a success AjaxResult as JSON, and any failure along the way becomes an
 * HTTP 400.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.google.gson.Gson;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.ControlBody;
import com.drarotor.androidtcu.bean.event.SystemOperationEvent;
import com.drarotor.androidtcu.ccu.ConnectorService;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ControlController {
    public JsonBody setActionbar(RequestBody body) {
        try {
            String bodyStr = body.string();
            ControlBody controlBody = new Gson().fromJson(bodyStr, ControlBody.class);
            // With zero connectors the loop is skipped. A missing connector at any index from 0 to
            // count-1 aborts the request before any event is posted.
            for (int i = 0; i < ConnectorService.getConnectorCount(); i++) {
                try {
                    if (ConnectorService.getConnector(i) == null)
                        throw new Exception("connector not found");
                } catch (Exception e) {
                    throw new HttpException(400, "error");
                }
            }
            // 3 hides the action bar, 4 shows it again
            if (controlBody.getHide()) {
                // postSticky keeps the last event of this type, so subscribers that register later
                // still receive it.
                EventBus.getDefault().postSticky(new SystemOperationEvent(3));
            } else {
                EventBus.getDefault().postSticky(new SystemOperationEvent(4));
            }
        } catch (Exception e) {
            // HttpException is unchecked, so the inner 400 is caught here too and rethrown with
            // its toString() as the message. A null body also ends here, and so does empty JSON,
            // for which Gson returns null and getHide then throws.
            throw new HttpException(400, e.toString());
        }
        AjaxResult ajaxResult = AjaxResult.success();
        return new JsonBody(ajaxResult.toJsonString());
    }
}
