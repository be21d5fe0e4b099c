/*
 * Passes a matched stop-charge request on to ChargeController.stopCharge. onHandle collects
 * request details in numbered steps, fetches the body when the method allows one, and hands the
 * request, response and body to the host controller. The returned JSON body is wrapped as REST
 * output, and an HttpException from stopCharge propagates.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

public final class ChargeControllerStopChargeHandler extends MappingHandler {

    /**
     * Holds the same host that was given to the superclass; it is cast back to ChargeController on
     * each request.
     */
    public Object mHost;

    public ChargeControllerStopChargeHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    /**
     * Runs once for each request matched to the POST mapping.
     */
    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");

        // 0. path.
        String path = request.getPath();

        // 1. method.
        HttpMethod method = request.getMethod();

        // 2. message converter.
        Object converterSource = request.getAttribute("http.message.converter");
        if (converterSource != null && converterSource instanceof MessageConverter) {
            MessageConverter converter = (MessageConverter) converterSource;
        }

        // 3. multipart request.
        if (request instanceof MultipartRequest) {
            MultipartRequest multipart = (MultipartRequest) request;
        }

        // 4. body parser.
        RequestBody body = null;
        // For POST allowBody() is true, so the body is fetched. For a method without a body it
        // stays null, and stopCharge then fails on it and answers 400.
        if (method.allowBody()) {
            body = request.getBody();
        }

        // 5. path variables.
        getPathVariable(path);

        // The adapter supplies a ChargeController as host, which is what makes this cast hold.
        JsonBody objectResult = ((ChargeController) this.mHost).stopCharge(request, response, body);

        // The true flag marks the result as REST output, so the JsonBody is written directly as
        // the response body.
        return new ObjectView(true, objectResult);
    }

}
