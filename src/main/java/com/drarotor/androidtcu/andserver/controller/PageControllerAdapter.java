/*
 * Registers two GET routes on one shared PageController instance. "/" goes to an index handler,
 * and "/login" and "/login/" go to a login handler. The constructor builds each Mapping from a
 * Path rule set and a Method rule set, pairs it with a handler given the same host, and stores the
 * pair in a map that the framework reads through getMappingMap.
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

public final class PageControllerAdapter extends MappingAdapter {

    public PageController mHost;
    /**
     * A LinkedHashMap keeps the routes in insertion order, so "/" is returned before "/login" when
     * the map is iterated.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    public PageControllerAdapter() {
        super();
        mHost = new PageController();

        mMappingMap = new LinkedHashMap<>();
        Mapping mapping0 = new Mapping();
        Path path0 = new Path();
        path0.addRule("/");
        mapping0.setPath(path0);
        Method method0 = new Method();
        method0.addRule("GET");
        mapping0.setMethod(method0);
        Addition addition0 = new Addition();
        
        // A null crossOrigin attaches no cross-origin settings to this route.
        PageControllerIndexHandler handler0 = new PageControllerIndexHandler(mHost, mapping0, addition0, null);
        mMappingMap.put(mapping0, handler0);
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/login");
        // Both the bare form and the trailing-slash form are listed, so either URL reaches the
        // login handler.
        path1.addRule("/login/");
        mapping1.setPath(path1);
        Method method1 = new Method();
        method1.addRule("GET");
        mapping1.setMethod(method1);
        Addition addition1 = new Addition();
        
        PageControllerLoginHandler handler1 = new PageControllerLoginHandler(mHost, mapping1, addition1, null);
        mMappingMap.put(mapping1, handler1);
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    public PageController getHost() {
        return mHost;
    }
}
