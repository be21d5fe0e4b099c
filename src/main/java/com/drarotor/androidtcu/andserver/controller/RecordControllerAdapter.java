/*
 * Builds the routing table for the record endpoints around one RecordController instance, which
 * all four handlers share. Each handler is keyed by a Mapping that pairs a set of path rules with
 * one HTTP method. Charge records and event records each get a GET on a list path and a DELETE on
 * the bare resource path. Every route carries the same needLogin tag in its Addition. The
 * constructor fills the table completely, so getMappingMap and getHost return finished values as
 * soon as the adapter exists.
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
public final class RecordControllerAdapter extends MappingAdapter {

    /**
     * Every handler in mMappingMap is built around this one instance, so anything the controller
     * holds is shared by all four routes and by every request.
     */
    public RecordController mHost;
    /**
     * LinkedHashMap keeps insertion order, so iteration follows the registration order below:
     * charge list, event list, charge delete, event delete.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    public RecordControllerAdapter() {
        // mHost must be assigned before any handler is built, because each handler constructor
        // receives it as its host.
        mHost = new RecordController();
        mMappingMap = new LinkedHashMap<>();
        
        Mapping mapping000 = new Mapping();
        {
        
            Path path = new Path();
            // The path is registered both with and without a trailing slash, so
            // /api/v1/record/charge/list and /api/v1/record/charge/list/ reach the same handler.
            // The order of the two rules varies between mappings, but every mapping lists both
            // forms.
            path.addRule("/api/v1/record/charge/list/");
            path.addRule("/api/v1/record/charge/list");
            mapping000.setPath(path);
        
        }
        {
        
            Method method = new Method();
            // GET is the only method rule here, so another method on the same path does not match
            // this mapping.
            method.addRule("GET");
            mapping000.setMethod(method);
        
        }
        {
        
            Addition addition = new Addition();
            // needLogin is the only tag on the route. The other typed arrays are set to empty
            // arrays rather than left unset, which matches every other route in this adapter.
            addition.setStringType(new String[]{"needLogin"});
            addition.setBooleanType(new boolean[]{});
            addition.setIntType(new int[]{});
            addition.setLongType(new long[]{});
            addition.setShortType(new short[]{});
            addition.setFloatType(new float[]{});
            addition.setDoubleType(new double[]{});
            addition.setByteType(new byte[]{});
            addition.setCharType(new char[]{});
            // The null last argument passes no cross-origin settings for this route. The handler
            // is keyed by the same mapping object it was given.
            RecordControllerGetChargeRecordHandler handler000 = new RecordControllerGetChargeRecordHandler(mHost, mapping000, addition, null);
            mMappingMap.put(mapping000, handler000);
        
        }
        
        Mapping mapping001 = new Mapping();
        {
        
            Path path = new Path();
            path.addRule("/api/v1/record/event/list");
            path.addRule("/api/v1/record/event/list/");
            mapping001.setPath(path);
        
        }
        {
        
            Method method = new Method();
            method.addRule("GET");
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
            RecordControllerGetEventRecordHandler handler001 = new RecordControllerGetEventRecordHandler(mHost, mapping001, addition, null);
            mMappingMap.put(mapping001, handler001);
        
        }
        
        Mapping mapping002 = new Mapping();
        {
        
            Path path = new Path();
            // The DELETE routes use the bare resource path, while the GET routes use the /list
            // paths, so the two kinds of route share a prefix without sharing a path.
            path.addRule("/api/v1/record/charge");
            path.addRule("/api/v1/record/charge/");
            mapping002.setPath(path);
        
        }
        {
        
            Method method = new Method();
            // DELETE is the only method rule here. Whether the handler receives a body depends on
            // whether the request method allows one.
            method.addRule("DELETE");
            mapping002.setMethod(method);
        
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
            RecordControllerDeleteChargeRecordHandler handler002 = new RecordControllerDeleteChargeRecordHandler(mHost, mapping002, addition, null);
            mMappingMap.put(mapping002, handler002);
        
        }
        
        Mapping mapping003 = new Mapping();
        {
        
            Path path = new Path();
            path.addRule("/api/v1/record/event");
            path.addRule("/api/v1/record/event/");
            mapping003.setPath(path);
        
        }
        {
        
            Method method = new Method();
            method.addRule("DELETE");
            mapping003.setMethod(method);
        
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
            RecordControllerDeleteEventRecordHandler handler003 = new RecordControllerDeleteEventRecordHandler(mHost, mapping003, addition, null);
            mMappingMap.put(mapping003, handler003);
        
        }
        
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the map field itself, so any change made through the returned map changes
        // routing for this adapter.
        return mMappingMap;
    }

    @Override
    public RecordController getHost() {
        // Returns the same controller instance that every registered handler calls.
        return mHost;
    }

}
