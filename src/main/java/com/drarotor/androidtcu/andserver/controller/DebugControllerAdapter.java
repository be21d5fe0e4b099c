/*
 * Builds the route table for one shared DebugController. The constructor creates seventeen Mapping
 * objects, nine for GET and eight for PUT. Each one pairs a path, in both its bare and
 * slash-terminated spellings, with one HTTP method and with an Addition that holds the string
 * needLogin. Each mapping is stored in a map together with the handler that serves it. The
 * framework reads that table through getMappingMap and the controller through getHost. Five paths
 * (calibration/auto, insulation, fan, liquid, airConditioner) are registered twice, once per
 * method. Only the Method rule tells those pairs apart.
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
 * Everything is built eagerly in the constructor, and nothing else in this class adds or removes
 * routes, so the table is fixed once the instance exists.
 */
public final class DebugControllerAdapter extends MappingAdapter {

    /**
     * One controller instance, created with the adapter and handed to every handler below, so any
     * state it keeps is shared across all these endpoints. Handlers keep their own reference, so
     * reassigning this field later would not reach handlers that are already built.
     */
    public DebugController mHost = new DebugController();
    /**
     * LinkedHashMap keeps insertion order, so iterating the map yields the routes in the order the
     * blocks below register them. The field is public and getMappingMap returns it directly, so
     * outside changes to it change the routing table.
     */
    public Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    /**
     * Each block repeats the same steps: a new Path with two rules, a new Method with one rule, a
     * new Addition, then a handler built from those objects and put in the map. The local
     * variables are reused, but every block assigns fresh objects to them. Mutating the previous
     * objects instead would alter routes already stored as keys.
     */
    public DebugControllerAdapter() {
        Mapping mapping = new Mapping();
        Path path = new Path();
        // Listing both the slash-terminated and bare forms lets either spelling of the URL match.
        // The order of the two rules differs between blocks.
        path.addRule("/api/v1/debug/module/");
        path.addRule("/api/v1/debug/module");
        mapping.setPath(path);
        Method method = new Method();
        // GET only; module has no PUT route in this table.
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        // needLogin is the sole string entry, and every block in this constructor attaches the
        // same single tag, so all seventeen routes carry it alike.
        addition.setStringType(new String[]{
                "needLogin",
        });
        // The remaining typed arrays are set to empty arrays, here and in every block, rather than
        // left unset.
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // The last argument is the CrossOrigin setting. Null is passed here, as for every handler
        // in this constructor, so no cross-origin configuration is supplied.
        DebugControllerGetModuleHandler handler = new DebugControllerGetModuleHandler(mHost, mapping, addition, null);
        // The key is the same Mapping object the handler was just constructed with.
        mMappingMap.put(mapping, handler);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/measure/");
        path.addRule("/api/v1/debug/measure");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Same needLogin Addition, same shared controller and same null CrossOrigin as the first
        // route.
        DebugControllerGetMeasureHandler handler1 = new DebugControllerGetMeasureHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler1);
        
        mapping = new Mapping();
        path = new Path();
        // This block lists the bare form first; it yields the same pair of accepted spellings
        // either way.
        path.addRule("/api/v1/debug/calibration/info");
        path.addRule("/api/v1/debug/calibration/info/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Its path is not shared with any other route in this table, so it has a single GET
        // mapping.
        DebugControllerGetInfoHandler handler2 = new DebugControllerGetInfoHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler2);
        
        mapping = new Mapping();
        path = new Path();
        // The PUT route registered later uses these exact two path rules, so the Method rule alone
        // separates this GET handler from that one.
        path.addRule("/api/v1/debug/calibration/auto");
        path.addRule("/api/v1/debug/calibration/auto/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Reads through the same controller that the PUT calibration/auto handler uses.
        DebugControllerGetAutoCalibrationResultHandler handler3 = new DebugControllerGetAutoCalibrationResultHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler3);
        
        mapping = new Mapping();
        path = new Path();
        // Shared with a later PUT route; a request's method decides which of the two handlers
        // applies.
        path.addRule("/api/v1/debug/insulation");
        path.addRule("/api/v1/debug/insulation/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // GET handler for insulation; its PUT partner is built later in this constructor.
        DebugControllerGetInsulationHandler handler4 = new DebugControllerGetInsulationHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler4);
        
        mapping = new Mapping();
        path = new Path();
        // Also registered for PUT further down, which is served by DebugControllerCtrlFanHandler.
        path.addRule("/api/v1/debug/fan");
        path.addRule("/api/v1/debug/fan/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // GET side of fan; the PUT side passes the request body to ctrlFan on the same controller.
        DebugControllerGetFanHandler handler5 = new DebugControllerGetFanHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler5);
        
        mapping = new Mapping();
        path = new Path();
        // GET only. The PUT route on do is a different path and does not match dido.
        path.addRule("/api/v1/debug/dido");
        path.addRule("/api/v1/debug/dido/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // No PUT mapping exists for dido in this table.
        DebugControllerGetDIDOHandler handler6 = new DebugControllerGetDIDOHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler6);
        
        mapping = new Mapping();
        path = new Path();
        // Also registered for PUT, which is served by DebugControllerCtrlLiquidHandler.
        path.addRule("/api/v1/debug/liquid");
        path.addRule("/api/v1/debug/liquid/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // GET side of liquid, sharing mHost with the PUT side registered later.
        DebugControllerGetLiquidHandler handler7 = new DebugControllerGetLiquidHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler7);
        
        mapping = new Mapping();
        path = new Path();
        // Also registered for PUT, which is served by DebugControllerCtrlAirConditionerHandler.
        path.addRule("/api/v1/debug/airConditioner");
        path.addRule("/api/v1/debug/airConditioner/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Last GET route; every block after this one registers a PUT.
        DebugControllerGetAirConditionerHandler handler8 = new DebugControllerGetAirConditionerHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler8);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/output/");
        path.addRule("/api/v1/debug/output");
        mapping.setPath(path);
        method = new Method();
        // First PUT route. output has no GET counterpart here, so a GET to this path matches none
        // of these mappings.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Same controller and needLogin tag as the GET routes above.
        DebugControllerSetOutputHandler handler9 = new DebugControllerSetOutputHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler9);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/calibration/auto");
        path.addRule("/api/v1/debug/calibration/auto/");
        mapping.setPath(path);
        method = new Method();
        // PUT counterpart of the GET calibration/auto route above. The two Mapping objects have
        // identical Path rules and differ only in this rule.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Runs against the same controller whose auto-calibration result the earlier GET handler
        // reads.
        DebugControllerStartAutoCalibrationHandler handler10 = new DebugControllerStartAutoCalibrationHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler10);
        
        mapping = new Mapping();
        path = new Path();
        // PUT only; coefficient has no GET route in this table.
        path.addRule("/api/v1/debug/calibration/coefficient");
        path.addRule("/api/v1/debug/calibration/coefficient/");
        mapping.setPath(path);
        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Built like every other handler: shared host, this mapping, the needLogin Addition and a
        // null CrossOrigin.
        DebugControllerSetCoefficientHandler handler11 = new DebugControllerSetCoefficientHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler11);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/insulation");
        path.addRule("/api/v1/debug/insulation/");
        mapping.setPath(path);
        method = new Method();
        // PUT partner of the earlier GET insulation route.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Both insulation handlers hold the same DebugController instance.
        DebugControllerStartInsulationHandler handler12 = new DebugControllerStartInsulationHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler12);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/fan");
        path.addRule("/api/v1/debug/fan/");
        mapping.setPath(path);
        method = new Method();
        // PUT partner of the GET fan route. Its handler passes the request body to ctrlFan.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // On a PUT request, this handler passes the request body to ctrlFan.
        DebugControllerCtrlFanHandler handler13 = new DebugControllerCtrlFanHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler13);
        
        mapping = new Mapping();
        path = new Path();
        // PUT only, and a separate path from the GET dido route.
        path.addRule("/api/v1/debug/do/");
        path.addRule("/api/v1/debug/do");
        mapping.setPath(path);
        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // Shares the controller with every other route registered here.
        DebugControllerDoTestHandler handler14 = new DebugControllerDoTestHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler14);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/liquid");
        path.addRule("/api/v1/debug/liquid/");
        mapping.setPath(path);
        method = new Method();
        // PUT partner of the GET liquid route. Its handler passes the request body to ctrlLiquid.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        // On a PUT request, this handler passes the request body to ctrlLiquid.
        DebugControllerCtrlLiquidHandler handler15 = new DebugControllerCtrlLiquidHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler15);
        
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/debug/airConditioner");
        path.addRule("/api/v1/debug/airConditioner/");
        mapping.setPath(path);
        method = new Method();
        // PUT partner of the GET airConditioner route. Its handler passes the request body to
        // ctrlAirConditioner.
        method.addRule("PUT");
        mapping.setMethod(method);
        addition = new Addition();
        addition.setStringType(new String[]{
                "needLogin",
        });
        addition.setBooleanType(new boolean[]{
        });
        addition.setIntType(new int[]{
        });
        addition.setLongType(new long[]{
        });
        addition.setShortType(new short[]{
        });
        addition.setFloatType(new float[]{
        });
        addition.setDoubleType(new double[]{
        });
        addition.setByteType(new byte[]{
        });
        addition.setCharType(new char[]{
        });
        DebugControllerCtrlAirConditionerHandler handler16 = new DebugControllerCtrlAirConditionerHandler(mHost, mapping, addition, null);
        // Last registration. A new route goes after this as another full block that uses fresh
        // Mapping, Path, Method and Addition objects.
        mMappingMap.put(mapping, handler16);
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the live map rather than a copy, so callers share the same table.
        return mMappingMap;
    }

    @Override
    public DebugController getHost() {
        // The controller the handlers were given, unless mHost has been reassigned since
        // construction.
        return mHost;
    }
}
