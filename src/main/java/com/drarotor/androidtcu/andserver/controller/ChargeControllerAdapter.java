/*
 * Registers the charge controller's single route. The constructor creates one ChargeController and
 * maps POST on /api/v1/charge/stop, with or without a trailing slash. It tags the route with
 * "needLogin" and binds that mapping to a ChargeControllerStopChargeHandler. AndServer then reads
 * the routes through getMappingMap and the controller through getHost.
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

public final class ChargeControllerAdapter extends MappingAdapter {

    /**
     * Created once here and shared by every request on this route.
     */
    public ChargeController mHost;
    /**
     * Keyed by Mapping, and it keeps insertion order.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    public ChargeControllerAdapter() {
        this.mHost = new ChargeController();
        this.mMappingMap = new LinkedHashMap<>();

        Mapping mapping_stopCharge_0 = new Mapping();
        Path path_stopCharge_0 = new Path();
        path_stopCharge_0.addRule("/api/v1/charge/stop/");
        // Both forms are listed so that a path ending in a slash matches as well.
        path_stopCharge_0.addRule("/api/v1/charge/stop");
        mapping_stopCharge_0.setPath(path_stopCharge_0);
        Method method_stopCharge_0 = new Method();
        // POST allows a body, so the handler fetches one and passes it to stopCharge; a method
        // without a body would leave it null.
        method_stopCharge_0.addRule("POST");
        mapping_stopCharge_0.setMethod(method_stopCharge_0);

        Addition addition_stopCharge_0 = new Addition();
        // "needLogin" is the only tag, and every other typed list is set to an empty array.
        addition_stopCharge_0.setStringType(new String[]{"needLogin"});
        addition_stopCharge_0.setBooleanType(new boolean[0]);
        addition_stopCharge_0.setIntType(new int[0]);
        addition_stopCharge_0.setLongType(new long[0]);
        addition_stopCharge_0.setShortType(new short[0]);
        addition_stopCharge_0.setFloatType(new float[0]);
        addition_stopCharge_0.setDoubleType(new double[0]);
        addition_stopCharge_0.setByteType(new byte[0]);
        addition_stopCharge_0.setCharType(new char[0]);

        // The null argument gives this route no cross-origin settings.
        ChargeControllerStopChargeHandler stopChargeHandler_0 = new ChargeControllerStopChargeHandler((Object) this.mHost, mapping_stopCharge_0, addition_stopCharge_0, null);
        this.mMappingMap.put(mapping_stopCharge_0, stopChargeHandler_0);
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the field itself, so any change to the map shows up in later lookups.
        return this.mMappingMap;
    }

    @Override
    public ChargeController getHost() {
        return this.mHost;
    }

}
