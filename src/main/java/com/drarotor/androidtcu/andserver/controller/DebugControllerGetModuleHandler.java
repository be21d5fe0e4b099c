/*
 * Binds one HTTP route to the host controller's getModule, which takes no arguments, and returns
 * its JsonBody as a REST response. Nothing from the request is handed to the controller, so extra
 * query parameters or a body on this route leave the call unchanged.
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

/**
 * [控制器方法处理器]
 */
public final class DebugControllerGetModuleHandler extends MappingHandler {

    /**
     * Host controller set at construction and cast to DebugController on every request; a host of
     * another type fails with ClassCastException.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerGetModuleHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        // The mapping, addition and cross-origin data are kept by the superclass; this class
        // retains the host alone.
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response)
            throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();

        MessageConverter messageConverter = null;
        Object bindingResult = request.getAttribute("http.message.converter");
        if (bindingResult != null && bindingResult instanceof MessageConverter) {
            messageConverter = (MessageConverter) bindingResult;
        }
        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }
        if (method.allowBody()) {
            request.getBody();
        }

        getPathVariable(path);

        JsonBody result = ((DebugController) mHost).getModule();

        // The true argument makes a REST view, so the JsonBody is written out as the response body
        // rather than resolved as a page.
        return new ObjectView(true, result);
    }
}
