/*
 * Handles the request routed here by taking the name query parameter and passing it as the path to
 * FileController.deleteFile. The constructor hands the routing data to MappingHandler and keeps
 * the host in mHost. onHandle gathers request details, requires name, makes the call and wraps the
 * returned JSON in an ObjectView. mHost must be a FileController, which is what
 * FileControllerAdapter supplies.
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

public final class FileControllerDeleteFileHandler extends MappingHandler {
    /**
     * Cast to FileController in onHandle, so a host of any other type fails there with
     * ClassCastException.
     */
    public Object mHost;

    public FileControllerDeleteFileHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
    
    String value0 = request.getQuery("name");
    // TextUtils.isEmpty treats both an absent and an empty name as missing, so
    // ParamMissingException is raised before the controller runs.
    if (TextUtils.isEmpty(value0)) {
        throw new ParamMissingException("name");
    }

        String parameter0;
    // String.valueOf of a non-null String returns that same text; the catch turns any Throwable
    // from this step into ParamValidateException.
    try {
        parameter0 = String.valueOf(value0);
    } catch (Throwable throwable) {
        throw new ParamValidateException(throwable);
    }
        
        // The name value is used as the file path: ?name=local/a.txt passes local/a.txt to
        // deleteFile.
        JsonBody result = ((FileController) mHost).deleteFile(parameter0);

    return new ObjectView(true, result);
    }

}
