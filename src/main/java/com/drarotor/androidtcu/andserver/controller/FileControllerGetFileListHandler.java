/*
 * Handles the request routed here by reading the path query parameter and passing it to
 * FileController.getFileList. The constructor hands the routing data to MappingHandler and keeps
 * the host in mHost. onHandle gathers request details, requires path, makes the call and wraps the
 * JSON listing in an ObjectView. mHost must be a FileController.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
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
import com.yanzhenjie.andserver.util.TextUtils;

import java.util.Map;

public final class FileControllerGetFileListHandler extends MappingHandler {
    /**
     * Cast to FileController when a request is handled, so a host of another type fails only at
     * that point.
     */
    public Object mHost;

    public FileControllerGetFileListHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
    
    String value0 = request.getQuery("path");
    // An absent or empty path parameter is refused with ParamMissingException, so getFileList
    // never receives null or an empty string.
    if (TextUtils.isEmpty(value0)) {
        throw new ParamMissingException("path");
    }

        String parameter0;
    try {
        parameter0 = String.valueOf(value0);
    } catch (Throwable throwable) {
        throw new ParamValidateException(throwable);
    }
        
        // The value still carries its storage prefix, such as local/logs, which getFileList uses
        // to pick the root; a value without a known prefix ends in a 400 there.
        JsonBody result = ((FileController) mHost).getFileList(parameter0);

    return new ObjectView(true, result);
    }

}
