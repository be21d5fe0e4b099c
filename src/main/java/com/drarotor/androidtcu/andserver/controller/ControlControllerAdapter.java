/*
 * Registers ControlController's single route with AndServer. The constructor builds one Mapping
 * for PUT on the action-bar path and wraps it in a ControlControllerSetActionbarHandler that
 * shares the same host instance. getMappingMap hands the resulting table to the framework.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ControlControllerAdapter extends MappingAdapter {

    public ControlController mHost;
    /**
     * LinkedHashMap keeps mappings in insertion order.
     */
    public Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public ControlControllerAdapter() {
        mHost = new ControlController();

        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        // Both the trailing-slash form and the plain form are listed, so either URL matches.
        path1.addRule("/api/v1/control/actionbar/");
        path1.addRule("/api/v1/control/actionbar");
        mapping1.setPath(path1);
        Method method1 = new Method();
        method1.addRule("PUT");
        mapping1.setMethod(method1);
        Addition addition1 = new Addition();
        // Only the string tag "needLogin" is set, and every other typed array is empty rather than
        // null.
        addition1.setStringType(new String[]{"needLogin"});
        addition1.setBooleanType(new boolean[]{});
        addition1.setIntType(new int[]{});
        addition1.setLongType(new long[]{});
        addition1.setShortType(new short[]{});
        addition1.setFloatType(new float[]{});
        addition1.setDoubleType(new double[]{});
        addition1.setByteType(new byte[]{});
        addition1.setCharType(new char[]{});
        // A null CrossOrigin attaches no cross-origin settings to this route.
        RequestHandler requestHandler1 = new ControlControllerSetActionbarHandler(mHost, mapping1, addition1, null);
        mMappingMap.put(mapping1, requestHandler1);

    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    public ControlController getHost() {
        return mHost;
    }
}
