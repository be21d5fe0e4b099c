/*
 * Serves the host controller's getInfo over HTTP and requires two integer query parameters,
 * connectorIdx and channel. They are checked in that order through one shared temp string, so the
 * first missing or non-numeric one decides which exception is thrown. The controller is called
 * only once both parse.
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
public final class DebugControllerGetInfoHandler extends MappingHandler {

    /**
     * Host controller, cast to DebugController per request.
     */
    public Object mHost;

    /**
     * Create RequestHandler.
     * @param host       host, current Controller instance.
     */
    public DebugControllerGetInfoHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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

        String temp;
        Integer paramInt_connectorIdx;
        temp = request.getQuery("connectorIdx");
        // Null and empty both count as missing; with neither parameter present the error names
        // connectorIdx, since the channel check is never reached.
        if (TextUtils.isEmpty(temp)) {
            throw new ParamMissingException("connectorIdx");
        }
        try {
            // Strict decimal parse: "4" gives 4, while "4.0" or an out-of-int-range value throws
            // and is rewrapped as ParamValidateException.
            paramInt_connectorIdx = Integer.valueOf(temp);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }
        Integer paramInt_channel;
        // temp is overwritten here, so the connectorIdx string is no longer held after this point;
        // only its parsed Integer remains.
        temp = request.getQuery("channel");
        if (TextUtils.isEmpty(temp)) {
            throw new ParamMissingException("channel");
        }
        try {
            paramInt_channel = Integer.valueOf(temp);
        } catch (Throwable e) {
            throw new ParamValidateException(e);
        }

        // Example: ?connectorIdx=1&channel=3 calls getInfo(1, 3); ?connectorIdx=1 alone fails with
        // ParamMissingException for channel.
        JsonBody result = ((DebugController) mHost).getInfo(paramInt_connectorIdx, paramInt_channel);

        // true marks a REST view, so the JsonBody becomes the response body.
        return new ObjectView(true, result);
    }
}
