/*
 * Accepts a JSON stop request and decodes it with Gson into a StopBody. It posts a
 * StopChargeFragmentEvent with that body's connector index and stop reason on the EventBus. The
 * caller gets an empty success result, or HTTP 400 if any step in that chain fails.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.google.gson.Gson;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.StopBody;
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ChargeController {

    public JsonBody stopCharge(HttpRequest request, HttpResponse response, RequestBody body) {
        request.getSession();
        try {
            // Each of these throws inside this block and ends as 400 "error": a null body, an
            // empty body that Gson turns into a null StopBody, or malformed JSON.
            String requestBodyString = body.string();
            Gson gson = new Gson();
            StopBody stopBody = gson.fromJson(requestBodyString, StopBody.class);
            EventBus.getDefault().post(new StopChargeFragmentEvent(stopBody.getConnectorIdx(),stopBody.getStopReason()));
        } catch (Exception ex) {
            throw new HttpException(400, "error");
        }

        // success() carries no data, and it is returned as soon as the event has been posted.
        AjaxResult result = AjaxResult.success();
        return new JsonBody(result.toJsonString());
    }


}
