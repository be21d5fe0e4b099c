/*
 * Adapts one HTTP route to the host controller's doTest call. The framework builds this handler
 * with the controller instance and mapping data, then calls onHandle for each matching request,
 * which hands the request body to the controller and wraps the returned JsonBody in a REST view.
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
 * [控制器方法处理器]
 */
public final class DebugControllerDoTestHandler extends MappingHandler {

    /**
     * Same object passed to the superclass; onHandle casts it to DebugController on every request,
     * so a host of any other type fails with ClassCastException when a request arrives, not at
     * construction.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerDoTestHandler(Object host,
                                        Mapping mapping,
                                        Addition addition,
                                        CrossOrigin crossOrigin) {
        // The superclass receives the mapping, addition and cross-origin data; this class keeps
        // only the host.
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
        // The body is read only when the HTTP method allows one; for a method such as GET,
        // allowBody is false and doTest receives null.
        RequestBody requestBody = method.allowBody() ? request.getBody() : null;

        getPathVariable(path);

        JsonBody result = ((DebugController) mHost).doTest(requestBody);

        // The true flag marks a REST view, so the JsonBody is written as the response body rather
        // than resolved as a page.
        return new ObjectView(true, result);
    }
}
