/*
 * Builds the routing table for the update API around one UpdateController instance that both
 * handlers share. A GET on the status path goes to the status handler, and a POST on the bare
 * update path goes to the update handler. Each route accepts its path with or without a trailing
 * slash and carries the needLogin tag. The constructor completes the table, and getMappingMap and
 * getHost return it and the controller.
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

/**
 * This class is a {@link MappingAdapter}, used to route the request to the method specified in the target programming elements.
 */
public final class UpdateControllerAdapter extends MappingAdapter {

    /**
     * Both handlers are built around this instance, so doUpdate and getUpdateStatus always run on
     * the same controller object.
     */
    public UpdateController mHost;
    /**
     * LinkedHashMap keeps the status route ahead of the update route when the map is iterated.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    public UpdateControllerAdapter() {
        mHost = new UpdateController();
        mMappingMap = new LinkedHashMap<>();
        
        Mapping mapping000 = new Mapping();
        {
        
            Path path = new Path();
            path.addRule("/api/v1/update/status");
            path.addRule("/api/v1/update/status/");
            mapping000.setPath(path);
        
        }
        {
        
            Method method = new Method();
            method.addRule("GET");
            mapping000.setMethod(method);
        
        }
        {
        
            Addition addition = new Addition();
            // needLogin is the only tag on this route; every other typed array is set to an empty
            // array rather than left unset.
            addition.setStringType(new String[]{"needLogin"});
            addition.setBooleanType(new boolean[]{});
            addition.setIntType(new int[]{});
            addition.setLongType(new long[]{});
            addition.setShortType(new short[]{});
            addition.setFloatType(new float[]{});
            addition.setDoubleType(new double[]{});
            addition.setByteType(new byte[]{});
            addition.setCharType(new char[]{});
            // The null last argument passes no cross-origin settings for this route.
            UpdateControllerGetUpdateStatusHandler handler000 = new UpdateControllerGetUpdateStatusHandler(mHost, mapping000, addition, null);
            mMappingMap.put(mapping000, handler000);
        
        }
        
        Mapping mapping001 = new Mapping();
        {
        
            Path path = new Path();
            // The status path is registered separately above with GET. This mapping covers only
            // the bare update path, with or without a trailing slash.
            path.addRule("/api/v1/update");
            path.addRule("/api/v1/update/");
            mapping001.setPath(path);
        
        }
        {
        
            Method method = new Method();
            // POST is the only method rule, so other methods on this path do not match this
            // mapping.
            method.addRule("POST");
            mapping001.setMethod(method);
        
        }
        {
        
            Addition addition = new Addition();
            addition.setStringType(new String[]{"needLogin"});
            addition.setBooleanType(new boolean[]{});
            addition.setIntType(new int[]{});
            addition.setLongType(new long[]{});
            addition.setShortType(new short[]{});
            addition.setFloatType(new float[]{});
            addition.setDoubleType(new double[]{});
            addition.setByteType(new byte[]{});
            addition.setCharType(new char[]{});
            UpdateControllerDoUpdateHandler handler001 = new UpdateControllerDoUpdateHandler(mHost, mapping001, addition, null);
            mMappingMap.put(mapping001, handler001);
        
        }
        
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the map field itself, so changes made through it change routing.
        return mMappingMap;
    }

    @Override
    public UpdateController getHost() {
        return mHost;
    }

}
