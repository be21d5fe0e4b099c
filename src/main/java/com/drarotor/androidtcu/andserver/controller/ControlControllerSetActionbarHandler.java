/*
 * Dispatches each matched request to ControlController.setActionbar and returns the JsonBody it
 * builds as the response body. Only the request body is passed on. The body is fetched only for
 * methods that allow one, so under the PUT mapping registered by the adapter it is normally
 * present.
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

public final class ControlControllerSetActionbarHandler extends MappingHandler {

    /**
     * The host is the ControlController created by ControlControllerAdapter. It is stored as
     * Object and cast on each request.
     */
    public Object mHost;

    public ControlControllerSetActionbarHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // If a method without a body reached this point, setActionbar would receive null, and its
        // own catch would turn the resulting failure into an HTTP 400.
        if (method.allowBody()) {
            body = request.getBody();
        }
        getPathVariable(path);
        JsonBody jsonBody = ((ControlController) mHost).setActionbar(body);
        // The true flag makes the framework write jsonBody as the response body instead of
        // resolving it as a view.
        return new ObjectView(true, jsonBody);
    }
}
