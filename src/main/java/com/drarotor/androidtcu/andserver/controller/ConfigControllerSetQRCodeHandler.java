/*
 * Dispatches each matched HTTP request to ConfigController.setQRCode and returns its JSON result
 * as the response body. The framework calls onHandle once per request. It fetches the body only
 * when the method allows one, passes the request, response and body to the host, and wraps the
 * returned JsonBody in an ObjectView.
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

public final class ConfigControllerSetQRCodeHandler extends MappingHandler {

    /**
     * This is the host given to the constructor. It is kept as Object and cast to ConfigController
     * on every request, so a host of another type fails with a ClassCastException only when a
     * request arrives.
     */
    public Object mHost;

    public ConfigControllerSetQRCodeHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object attribute = request.getAttribute("http.message.converter");
        MessageConverter messageConverter = null;
        if (attribute != null && attribute instanceof MessageConverter) {
            messageConverter = (MessageConverter) attribute;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        RequestBody body = null;
        // For a method without a body, such as GET, body stays null and setQRCode receives null.
        if (method.allowBody()) {
            body = request.getBody();
        }
        getPathVariable(path);
        JsonBody jsonBody = ((ConfigController) mHost).setQRCode(request, response, body);
        // The true flag makes the framework write jsonBody as the response body instead of
        // resolving it as a view.
        return new ObjectView(true, jsonBody);
    }
}
