/*
 * Serves one routed HTTP request by calling getAbout on a DeviceController host and returning the
 * JSON body it produces. The constructor passes the host, mapping, addition and cross-origin
 * settings to MappingHandler and also keeps the host in mHost. onHandle first gathers request
 * details such as the Android context, path, method, message converter, body and path variables.
 * It then makes the call and wraps the result in an ObjectView.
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

public final class DeviceControllerGetAboutHandler extends MappingHandler {
    /**
     * Held as Object and cast to DeviceController on every request, so a host of any other type
     * fails with ClassCastException inside onHandle.
     */
    public Object mHost;

    public DeviceControllerGetAboutHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        // The body is read only when the request's HttpMethod allows one; otherwise requestBody
        // stays null.
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariable = getPathVariable(path);
    
        // Only the request and response are passed; getAbout receives no query value and no body.
        JsonBody result = ((DeviceController) mHost).getAbout(request, response);

    return new ObjectView(true, result);
    }


}
