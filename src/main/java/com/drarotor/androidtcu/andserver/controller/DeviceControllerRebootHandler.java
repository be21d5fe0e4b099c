/*
 * Serves one routed HTTP request by calling reboot on a DeviceController host and returning its
 * JSON body. The constructor passes the host, mapping, addition and cross-origin settings to
 * MappingHandler and keeps the host in mHost. onHandle reads the context, path, method, converter,
 * optional request body and path variables. It then forwards the request, the response and that
 * body, and wraps the JsonBody in an ObjectView.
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

import java.util.Map;

public final class DeviceControllerRebootHandler extends MappingHandler {
    /**
     * Cast to DeviceController inside onHandle, so it must hold that type when a request is
     * handled.
     */
    public Object mHost;

    public DeviceControllerRebootHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object attribute = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (attribute != null && attribute instanceof MessageConverter) {
            converter = (MessageConverter) attribute;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        // AndServer request body.
        RequestBody requestBody = null;
        // For a method whose HttpMethod disallows a body, requestBody stays null, and reboot
        // receives that null below.
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariable = getPathVariable(path);
    
        // Unlike getAbout and getSystemInfo, reboot is given the request body in addition to the
        // request and response.
        JsonBody result = ((DeviceController) mHost).reboot(request, response, requestBody);

    return new ObjectView(true, result);
    }

}
