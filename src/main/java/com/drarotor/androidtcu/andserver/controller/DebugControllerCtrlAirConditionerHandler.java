/*
 * Serves the PUT airConditioner route. When the request method allows a body, it reads the body
 * and hands it to DebugController.ctrlAirConditioner, then returns the resulting JsonBody as a
 * REST result.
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

public final class DebugControllerCtrlAirConditionerHandler extends MappingHandler {

    /**
     * The same object passed to the superclass, kept as Object. onHandle casts it to
     * DebugController, so a host of any other type fails with ClassCastException on the first
     * request.
     */
    public Object mHost;

    public DebugControllerCtrlAirConditionerHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object tmpObject = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if (tmpObject != null && tmpObject instanceof MessageConverter) {
            messageConverter = (MessageConverter) tmpObject;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        
        RequestBody body = null;
        // The adapter maps this handler to PUT, which allows a body, so the body is read. For a
        // method without one, null would reach the controller.
        if (method.allowBody()) {
            body = request.getBody();
        }
        
        getPathVariable(path);
        
        // Exceptions from the controller are not caught here; they leave through the throws
        // Throwable clause to the framework.
        JsonBody returnBody = ((DebugController) mHost).ctrlAirConditioner(body);
        // The true flag marks the view as a REST result, so the JsonBody is written as the
        // response rather than resolved as a view name.
        return new ObjectView(true, returnBody);
    }
}
