/*
 * Handles the request routed here by reading the name and token query parameters and passing them,
 * with the response, to FileController.downloadFile. The constructor hands the routing data to
 * MappingHandler and keeps the host in mHost. onHandle gathers request details and checks both
 * parameters in order. It then wraps the returned StreamBody in an ObjectView. mHost must be a
 * FileController.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.StreamBody;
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
import com.yanzhenjie.andserver.util.TextUtils;

import java.util.Map;

public final class FileControllerDownloadFileHandler extends MappingHandler {
    /**
     * Cast to FileController on each request, so it must hold that type by the time onHandle runs.
     */
    public Object mHost;

    public FileControllerDownloadFileHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
        if (method.allowBody()) {
            requestBody = request.getBody();
        }
        Map<String, String> pathVariable = getPathVariable(path);
    
    // name is checked before token, so a request lacking both reports name as the missing
    // parameter.
    String value0 = request.getQuery("name");
    if (TextUtils.isEmpty(value0)) {
        throw new ParamMissingException("name");
    }

        String parameter0;
    try {
        parameter0 = String.valueOf(value0);
    } catch (Throwable throwable) {
        throw new ParamValidateException(throwable);
    }
    
    String value1 = request.getQuery("token");
    // An absent or empty token is refused here, before downloadFile can check the session.
    if (TextUtils.isEmpty(value1)) {
        throw new ParamMissingException("token");
    }

        String parameter1;
    try {
        parameter1 = String.valueOf(value1);
    } catch (Throwable throwable) {
        throw new ParamValidateException(throwable);
    }
        
        // The response is passed in so downloadFile can set the Content-Disposition header; name
        // becomes the path and token the session token.
        StreamBody result = ((FileController) mHost).downloadFile(response,parameter0,parameter1);

    return new ObjectView(true, result);
    }

}
