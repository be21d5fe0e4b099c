/*
 * Dispatches each matched HTTP request to ConfigController.startBackup and returns its JSON result
 * as the response body. The body is fetched when the method allows one but is not passed on,
 * because startBackup takes only the request and response. The returned JsonBody is wrapped in an
 * ObjectView for the framework to write.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

public final class ConfigControllerStartBackupHandler extends MappingHandler {

    /**
     * This is the host given to the constructor. It is kept as Object and cast to ConfigController
     * on every request, so a host of another type fails with a ClassCastException only when a
     * request arrives.
     */
    public Object mHost;

    public ConfigControllerStartBackupHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        if (method.allowBody()) {
            request.getBody();
        }
        getPathVariable(path);
        JsonBody jsonBody = ((ConfigController) mHost).startBackup(request, response);
        // The true flag makes the framework write jsonBody as the response body instead of
        // resolving it as a view.
        return new ObjectView(true, jsonBody);
    }
}
