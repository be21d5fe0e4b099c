package com.drarotor.androidtcu.andserver.controller;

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

import java.util.Map;

/**
 * Routes one mapped HTTP request to ConfigController.setLanguage, passing along the request body, and
 * returns the JsonBody wrapped in an ObjectView.
 */
public final class ConfigControllerSetLanguageHandler extends MappingHandler {

    public Object mHost;

    public ConfigControllerSetLanguageHandler(Object target, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(target, mapping, addition, crossOrigin);
        // The target is stored untyped and cast on every request. Registering this handler with
        // anything but a ConfigController fails only when a request arrives, with a
        // ClassCastException.
        mHost = target;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        com.yanzhenjie.andserver.Context context = (com.yanzhenjie.andserver.Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        Object value = request.getAttribute("http.message.converter");
        if (value != null && value instanceof MessageConverter) {
            MessageConverter messageConverter = (MessageConverter) value;
        }
        com.yanzhenjie.andserver.http.multipart.MultipartRequest multipartRequest = null;
        if (request instanceof  MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        // The body stays null when the method's allowBody() is false, and setLanguage receives that
        // null.
        RequestBody body = null;
        if (method.allowBody())
            body = request.getBody();

        Map<String, String> pathVar = getPathVariable(path);

        JsonBody result = ((ConfigController) mHost).setLanguage(request, response, body);
        return new ObjectView(true, result);

    }
}
