/*
 * Exposes the host controller's getAutoCalibrationResult over HTTP. onHandle reads the required
 * connectorIdx query parameter, converts it to an Integer, calls the controller and returns its
 * JsonBody as a REST response. A missing or non-numeric value stops the request with an AndServer
 * parameter exception before the controller is reached.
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
public final class DebugControllerGetAutoCalibrationResultHandler extends MappingHandler {

    /**
     * Host controller, cast to DebugController when a request is handled.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerGetAutoCalibrationResultHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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

        // TextUtils.isEmpty treats both an absent parameter (null) and connectorIdx= with no value
        // as missing.
        String _connectorIdx = request.getQuery("connectorIdx");
        if (TextUtils.isEmpty(_connectorIdx)) {
            throw new ParamMissingException("connectorIdx");
        }
        Integer connectorIdx;
        try {
            // Parsing is strict decimal: "3" gives 3 and "-1" gives -1, while "3a", " 3" or
            // "2147483648" (beyond int range) throw, and the catch rewraps the error as
            // ParamValidateException.
            connectorIdx = Integer.valueOf(_connectorIdx);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }

        JsonBody result = ((DebugController) mHost).getAutoCalibrationResult(connectorIdx);

        // true marks a REST view, so the JsonBody is the response body.
        return new ObjectView(true, result);
    }
}
