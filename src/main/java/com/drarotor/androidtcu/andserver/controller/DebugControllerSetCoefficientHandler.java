/*
 * Connects one AndServer route to DebugController.setCoefficient. The framework builds this
 * handler with the controller as its host and then calls onHandle for each request. onHandle
 * passes the request body along when the HTTP method permits one, and returns the controller's
 * JsonBody wrapped as a view.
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

public final class DebugControllerSetCoefficientHandler extends MappingHandler {
  public Object mHost;

  public DebugControllerSetCoefficientHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
    super(host, mapping, addition, crossOrigin);
    this.mHost = host;
  }

  @Override
  public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
    Context context = (Context) request.getAttribute("android.context");
    String path = request.getPath();
    HttpMethod method = request.getMethod();
    Object messageConverter = request.getAttribute("http.message.converter");
    if (messageConverter != null && messageConverter instanceof MessageConverter) {
      MessageConverter converter = (MessageConverter) messageConverter;
    }

    if (request instanceof MultipartRequest) {
      MultipartRequest multipartRequest = (MultipartRequest) request;
    }

    // When method.allowBody() is false, setCoefficient receives null and has to handle that case.
    // Otherwise the RequestBody is handed over as is, without parsing here.
    RequestBody body = method.allowBody() ? request.getBody() : null;

    getPathVariable(path);

    JsonBody ret = ((DebugController)mHost).setCoefficient( body);
    // The true flag marks the result as a REST value, so AndServer writes the JsonBody into the
    // response rather than resolving it as a view name.
    return new ObjectView(true, ret);
  }
}
