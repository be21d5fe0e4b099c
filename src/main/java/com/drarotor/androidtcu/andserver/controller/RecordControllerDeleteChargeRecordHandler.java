/*
 * Adapts a matched charge-record DELETE request to RecordController.deleteChargeRecord. It reads
 * the path and method from the request and reads the body only when the method allows one. It then
 * passes request, response and body to the controller and wraps the returned JsonBody in an
 * ObjectView. Any exception the controller throws passes out of onHandle to the framework.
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

/**
 * This class is a {@link RequestHandler}, which maps the method {@link RecordController#deleteChargeRecord(HttpRequest request, HttpResponse response, RequestBody body)}.
 */
public final class RecordControllerDeleteChargeRecordHandler extends MappingHandler {

    /**
     * Holds the same object given to the superclass. It is cast to RecordController on every call,
     * so a host of any other type fails with ClassCastException when a request arrives, not at
     * construction.
     */
    public Object mHost;

    public RecordControllerDeleteChargeRecordHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        // This is a plain cast: a missing attribute gives null, and an attribute of another type
        // throws ClassCastException.
        final Context context = (Context) request.getAttribute("android.context");
        final String path = request.getPath();
        final HttpMethod method = request.getMethod();
        final Object tempMessageConverter = request.getAttribute("http.message.converter");
        final MessageConverter messageConverter = (tempMessageConverter != null && tempMessageConverter instanceof MessageConverter) ? (MessageConverter) tempMessageConverter : null;
        final MultipartRequest multipartRequest = request instanceof MultipartRequest ? (MultipartRequest) request : null;

        // The body stays null when the method does not allow one, so deleteChargeRecord must
        // handle a null body.
        final RequestBody body = method.allowBody() ? request.getBody() : null;

        getPathVariable(path);

        final JsonBody result = ((RecordController) mHost).deleteChargeRecord(request, response, body);
        return new ObjectView(true, result);

    }

}
