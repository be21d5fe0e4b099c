/*
 * Routes PUT /api/v1/user/password to UserController.setPassword. It passes only the request body
 * on to the controller. The adapter creates it with the shared controller and the needLogin-tagged
 * Addition. onHandle reads the body, which PUT permits, forwards it, and returns the JSON reply in
 * an ObjectView.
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

public final class UserControllerSetPasswordHandler extends MappingHandler {
    
    /**
     * This is the shared controller, stored untyped and cast to UserController for each call.
     */
    public Object mHost = null;
    
    public UserControllerSetPasswordHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        // The needLogin Addition and the mapping reach the framework through this superclass call.
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }
    
    @Override
    public View onHandle(
            HttpRequest request,
            HttpResponse response) throws Throwable {
        
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object converter = request.getAttribute("http.message.converter");
        if(converter != null && converter instanceof MessageConverter) {
            MessageConverter messageConverter = (MessageConverter) converter;
        }
        if(request instanceof MultipartRequest) {
            MultipartRequest multiRequest = (MultipartRequest) request;
        }
        
        RequestBody requestBody = null;
        if(method.allowBody()) {
            // PUT allows a body, so requestBody is read here. setPassword parses it into UserInfo.
            requestBody = request.getBody();
        }
        // Path variables are resolved, though the password paths contain none.
        getPathVariable(path);
        
        // Only the body is forwarded. A parse or DAO failure comes back as an HttpException with
        // status 400.
        JsonBody jsonBody = ((UserController) mHost).setPassword(requestBody);
        // The true flag marks jsonBody as output to write, not a view name.
        return new ObjectView(true, jsonBody);
    }
}
