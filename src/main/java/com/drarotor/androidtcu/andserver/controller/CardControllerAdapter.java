/*
 * Registers the card controller's single route with AndServer. The constructor creates one
 * CardController and describes GET on /api/v1/card/find, with or without a trailing slash. It tags
 * the route with the string "needLogin" and binds that mapping to a CardControllerFindCardHandler.
 * The framework then reads the routes through getMappingMap and the controller through getHost.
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

public final class CardControllerAdapter extends MappingAdapter {

    /**
     * This one controller instance, created here, serves every request routed through this
     * adapter.
     */
    public CardController mHost;
    public Map<Mapping, RequestHandler> mMappingMap;

    public CardControllerAdapter() {
        this.mHost = new CardController();
        // A LinkedHashMap keeps the routes in insertion order.
        this.mMappingMap = new LinkedHashMap<>();

        Mapping mapping_findCard_0 = new Mapping();
        Path path_findCard_0 = new Path();
        // Both spellings are listed so that a path with or without the trailing slash matches.
        path_findCard_0.addRule("/api/v1/card/find/");
        path_findCard_0.addRule("/api/v1/card/find");
        mapping_findCard_0.setPath(path_findCard_0);
        Method method_findCard_0 = new Method();
        method_findCard_0.addRule("GET");
        mapping_findCard_0.setMethod(method_findCard_0);

        Addition addition_findCard_0 = new Addition();
        // Only the string list carries a value; every other typed list is set to an empty array
        // rather than left unset.
        addition_findCard_0.setStringType(new String[]{"needLogin"});
        addition_findCard_0.setBooleanType(new boolean[0]);
        addition_findCard_0.setIntType(new int[0]);
        addition_findCard_0.setLongType(new long[0]);
        addition_findCard_0.setShortType(new short[0]);
        addition_findCard_0.setFloatType(new float[0]);
        addition_findCard_0.setDoubleType(new double[0]);
        addition_findCard_0.setByteType(new byte[0]);
        addition_findCard_0.setCharType(new char[0]);

        // The null last argument gives this route no cross-origin settings.
        CardControllerFindCardHandler findCardHandler_0 = new CardControllerFindCardHandler((Object) this.mHost, mapping_findCard_0, addition_findCard_0, null);
        this.mMappingMap.put(mapping_findCard_0, findCardHandler_0);
    }

    /**
     * Returns the field itself, not a copy.
     */
    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return this.mMappingMap;
    }

    @Override
    public CardController getHost() {
        return this.mHost;
    }

}
