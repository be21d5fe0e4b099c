/*
 * Bridges the POST AT-command route to DeviceController.executeAtCommand. onHandle takes the
 * request body when the HTTP method allows one and wraps the controller's JsonBody in an
 * ObjectView.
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

public final class DeviceControllerExecuteAtCommandHandler extends MappingHandler {
    /**
     * This is the controller passed in by the adapter, and it is cast to DeviceController on every
     * call.
     */
    public Object mHost;

    public DeviceControllerExecuteAtCommandHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    public View onHandle(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
        Context context = (Context) httpRequest.getAttribute("android.context");
        String path = httpRequest.getPath();
        HttpMethod httpMethod = httpRequest.getMethod();
        Object messageConverterObject = httpRequest.getAttribute("http.message.converter");
        if (messageConverterObject != null && messageConverterObject instanceof MessageConverter) {
            MessageConverter mMessageConverter = (MessageConverter) messageConverterObject;
        }
        if (httpRequest instanceof MultipartRequest) {
            MultipartRequest multipartRequest = (MultipartRequest) httpRequest;
        }

        // The body stays null for methods that carry none; the controller then fails on it inside
        // its try block and answers 400.
        RequestBody requestBody = null;
        if (httpMethod.allowBody()) {
            requestBody = httpRequest.getBody();
        }

        getPathVariable(path);
        // Only the body reaches the controller. Request, response and path data are not passed on.
        JsonBody rst = ((DeviceController) this.mHost).executeAtCommand(requestBody);
        return new ObjectView(true, rst);
    }
}
