/*
 * Serves the host controller's getDIDO over HTTP with two optional integer query parameters,
 * connectorIdx and target, each parsed in its own block. Unlike the required-parameter handlers,
 * an absent or empty value falls back to 0 instead of failing, so only a non-numeric or
 * out-of-range value rejects the request.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.util.TextUtils;

/**
 * [控制器方法处理器]
 */
public final class DebugControllerGetDIDOHandler extends MappingHandler {

    /**
     * Host controller, cast to DebugController per request.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerGetDIDOHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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

        // Each brace block scopes its raw string, so the two parameters follow the same parse
        // pattern without name clashes.
        Integer connectorIdx;
        {
            String _connectorIdx = request.getQuery("connectorIdx");
            if (TextUtils.isEmpty(_connectorIdx)) {
                // Substituting "0" before parsing makes a request with no connectorIdx behave
                // exactly like connectorIdx=0.
                _connectorIdx = "0";
            }
            try {
                // A value such as "x", or one outside int range, throws here and is rewrapped as
                // ParamValidateException; "-2" parses and is passed on.
                connectorIdx = Integer.valueOf(_connectorIdx);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }

        Integer target;
        {
            String _target = request.getQuery("target");
            if (TextUtils.isEmpty(_target)) {
                // Same default for target: a bare ?connectorIdx=1 calls getDIDO(1, 0), and an
                // empty query calls getDIDO(0, 0).
                _target = "0";
            }
            try {
                target = Integer.valueOf(_target);
            } catch (Throwable e) {
                throw new ParamValidateException(e);
            }
        }

        JsonBody result = ((DebugController) mHost).getDIDO(connectorIdx, target);
        // true marks a REST view carrying the JsonBody as the response body.
        return new ObjectView(true, result);
    }
}
