/*
 * Exposes the host controller's getInsulation over HTTP. It takes a required connectorIdx query
 * parameter, parses it to an Integer and returns the controller's JsonBody as a REST response.
 * Validation runs before the controller call, so bad input never reaches getInsulation.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.util.TextUtils;

/**
 * [控制器方法处理器]
 */
public final class DebugControllerGetInsulationHandler extends MappingHandler {

    /**
     * Host controller; onHandle casts it to DebugController on each request, throwing
     * ClassCastException for any other type.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerGetInsulationHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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

        String _connectorIdx = request.getQuery("connectorIdx");
        // An empty string or absent parameter raises ParamMissingException. There is no default,
        // so ?connectorIdx= fails while ?connectorIdx=0 passes 0.
        if (TextUtils.isEmpty(_connectorIdx)) {
            throw new ParamMissingException("connectorIdx");
        }
        Integer connectorIdx;
        try {
            // Integer.valueOf accepts only an optional sign and decimal digits, so "-1" yields -1
            // but "1.5" or "99999999999" throws, rewrapped as ParamValidateException.
            connectorIdx = Integer.valueOf(_connectorIdx);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }

        JsonBody result = ((DebugController) mHost).getInsulation(connectorIdx);
        // true marks a REST view; the JsonBody is written as the response body.
        return new ObjectView(true, result);
    }
}
