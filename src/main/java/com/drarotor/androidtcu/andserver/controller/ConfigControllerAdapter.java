/*
 * Builds the AndServer route table for the device's configuration API. The constructor creates one
 * ConfigController and registers 33 entries. Each entry pairs a path, given with and without a
 * trailing slash, and one HTTP method with a handler that wraps that same controller. Seventeen
 * entries answer GET and sixteen answer PUT. Every entry except the two language routes carries an
 * Addition holding the string "needLogin". The framework reads the finished table through
 * getMappingMap and the shared controller through getHost; both are filled completely in the
 * constructor, so no setup call is needed afterwards.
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
 * Has no state beyond the two fields set in the constructor, so each new adapter gets its own
 * controller and its own route table.
 */
public final class ConfigControllerAdapter extends MappingAdapter {

    /**
     * The single controller instance behind every route. Each handler below receives this same
     * reference, so any state the controller keeps is shared by all GET and PUT routes of this
     * adapter.
     */
    public ConfigController mHost;
    /**
     * Route table keyed by Mapping (path rules plus method rules), with the handler that serves
     * matching requests as the value. It is public and mutable, and getMappingMap returns this
     * same object rather than a copy, so outside changes alter routing directly.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    /**
     * Registers every route in a fixed order: all GET routes first, then all PUT routes. Each
     * block follows the same steps: a fresh Path with two rules, a fresh Method with one rule, a
     * fresh Addition, a handler built from those objects, and a put into the map. Fresh objects
     * are required per block because each handler keeps the mapping and addition it was given.
     */
    public ConfigControllerAdapter() {
        // The host must exist before any handler is built, because every handler constructor below
        // takes it as its first argument.
        this.mHost = new ConfigController();
        // LinkedHashMap keeps entries in insertion order, so iterating the table yields routes in
        // the order they are registered below.
        this.mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping mapping = new Mapping();
        Path path = new Path();
        // Both the slashed and unslashed forms are listed so either spelling of the URL reaches
        // this handler. For example, "/api/v1/config/language" and "/api/v1/config/language/" both
        // match this rule set.
        path.addRule("/api/v1/config/language/");
        path.addRule("/api/v1/config/language");
        mapping.setPath(path);

        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        // No type arrays are set on this Addition, in contrast to the fully populated ones in the
        // blocks that follow.
        Addition addition = new Addition();

        // The handler keeps the mapping and addition passed here, which is why the variables are
        // reassigned to new objects for the next block instead of being reused.
        ConfigControllerGetLanguageHandler handler = new ConfigControllerGetLanguageHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/network");
        path.addRule("/api/v1/config/network/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        // The only non-empty slot in this Addition is the string array holding "needLogin". It is
        // the marker that distinguishes protected routes from the language routes.
        addition.setStringType(new String[]{"needLogin"});
        // Every other typed slot is given an empty array rather than being left unset, so each
        // typed array on a marked Addition is non-null. The same nine-setter pattern repeats in
        // every marked block below.
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        // The network GET handler takes the same shared host as every other route, with this
        // block's marked addition.
        ConfigControllerGetNetworkHandler handler1 = new ConfigControllerGetNetworkHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler1);

        // GET on the factory path, marked "needLogin". Its rules list the slashed form first. The
        // order of the two rules differs from block to block but the same two spellings are always
        // covered.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/factory/");
        path.addRule("/api/v1/config/factory");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetFactoryHandler handler2 = new ConfigControllerGetFactoryHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler2);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/connector");
        path.addRule("/api/v1/config/connector/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetConnectorHandler handler3 = new ConfigControllerGetConnectorHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler3);

        // GET on the elecRate path, marked "needLogin". The path keeps its mixed case, so the URL
        // must use "elecRate" exactly as written in these rules.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/elecRate");
        path.addRule("/api/v1/config/elecRate/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetElecRateHandler handler4 = new ConfigControllerGetElecRateHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler4);

        // GET on the chargingPolicy path, marked "needLogin". As with elecRate, the camel-cased
        // segment appears in the rules exactly as listed.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/chargingPolicy");
        path.addRule("/api/v1/config/chargingPolicy/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetChargingPolicyHandler handler5 = new ConfigControllerGetChargingPolicyHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler5);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/meter/");
        path.addRule("/api/v1/config/meter");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetMeterHandler handler6 = new ConfigControllerGetMeterHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler6);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/card/");
        path.addRule("/api/v1/config/card");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetCardHandler handler7 = new ConfigControllerGetCardHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler7);

        // GET on the qrcode path, marked "needLogin". The path uses lowercase "qrcode" even though
        // the handler class is spelled QRCode.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/qrcode");
        path.addRule("/api/v1/config/qrcode/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetQRCodeHandler handler8 = new ConfigControllerGetQRCodeHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler8);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/other");
        path.addRule("/api/v1/config/other/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetOtherHandler handler9 = new ConfigControllerGetOtherHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler9);

        // GET on the pos path, marked "needLogin". The URL segment is lowercase "pos" while the
        // handler class uses POS.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/pos/");
        path.addRule("/api/v1/config/pos");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetPOSHandler handler10 = new ConfigControllerGetPOSHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler10);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/fan/");
        path.addRule("/api/v1/config/fan");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetFanHandler handler11 = new ConfigControllerGetFanHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler11);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/rootSetting/");
        path.addRule("/api/v1/config/rootSetting");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        // The rootSetting GET route is served by the Server-named handler, as the path rules just
        // above establish.
        ConfigControllerGetServerHandler handler12 = new ConfigControllerGetServerHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler12);

        // GET on the traffic path, marked "needLogin". Traffic has no PUT entry in this table, so
        // a PUT to this URL matches none of the mappings registered here.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/traffic");
        path.addRule("/api/v1/config/traffic/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetTrafficHandler handler13 = new ConfigControllerGetTrafficHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler13);

        // GET on the ocpp path, marked "needLogin". The rules "/api/v1/config/ocpp" and
        // "/api/v1/config/ocpp20" are listed as separate exact strings, so this entry and the next
        // one are distinct routes.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/ocpp/");
        path.addRule("/api/v1/config/ocpp");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetOCPPHandler handler14 = new ConfigControllerGetOCPPHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler14);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/ocpp20/");
        path.addRule("/api/v1/config/ocpp20");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetOCPP20Handler handler15 = new ConfigControllerGetOCPP20Handler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler15);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/startBackup");
        path.addRule("/api/v1/config/startBackup/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        // The seventeenth and final GET handler. Every PUT route is registered after this point.
        ConfigControllerStartBackupHandler handler16 = new ConfigControllerStartBackupHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler16);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/language/");
        path.addRule("/api/v1/config/language");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();

        ConfigControllerSetLanguageHandler handler17 = new ConfigControllerSetLanguageHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler17);

        // PUT on the network path, marked "needLogin", served by
        // ConfigControllerSetNetworkHandler.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/network");
        path.addRule("/api/v1/config/network/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetNetworkHandler handler18 = new ConfigControllerSetNetworkHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler18);

        // PUT on the factory path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/factory/");
        path.addRule("/api/v1/config/factory");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetFactoryHandler handler19 = new ConfigControllerSetFactoryHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler19);

        // PUT on the connector path, marked "needLogin". This entry is served by
        // ConfigControllerGetConnectorHandler1, the only PUT route whose handler name does not
        // follow the Set naming of its neighbors.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/connector");
        path.addRule("/api/v1/config/connector/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerGetConnectorHandler1 handler20 = new ConfigControllerGetConnectorHandler1(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler20);

        // PUT on the elecRate path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/elecRate");
        path.addRule("/api/v1/config/elecRate/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetElecRateHandler handler21 = new ConfigControllerSetElecRateHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler21);

        // PUT on the chargingPolicy path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/chargingPolicy");
        path.addRule("/api/v1/config/chargingPolicy/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetChargingPolicyHandler handler22 = new ConfigControllerSetChargingPolicyHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler22);

        // PUT on the meter path, marked "needLogin", served by ConfigControllerSetMeteHandler.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/meter/");
        path.addRule("/api/v1/config/meter");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        // The class name ConfigControllerSetMeteHandler is used exactly as spelled; a rename here
        // must match the handler class declaration.
        ConfigControllerSetMeteHandler handler23 = new ConfigControllerSetMeteHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler23);

        // PUT on the card path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/card/");
        path.addRule("/api/v1/config/card");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetCardHandler handler24 = new ConfigControllerSetCardHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler24);

        // PUT on the qrcode path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/qrcode");
        path.addRule("/api/v1/config/qrcode/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetQRCodeHandler handler25 = new ConfigControllerSetQRCodeHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler25);

        // PUT on the other path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/other");
        path.addRule("/api/v1/config/other/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetOtherHandler handler26 = new ConfigControllerSetOtherHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler26);

        // PUT on the pos path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/pos/");
        path.addRule("/api/v1/config/pos");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetPOSHandler handler27 = new ConfigControllerSetPOSHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler27);

        // PUT on the fan path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/fan/");
        path.addRule("/api/v1/config/fan");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetFanHandler handler28 = new ConfigControllerSetFanHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler28);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/rootSetting/");
        path.addRule("/api/v1/config/rootSetting");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetServerHandler handler29 = new ConfigControllerSetServerHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler29);

        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/ocpp/");
        path.addRule("/api/v1/config/ocpp");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetOCPPHandler handler30 = new ConfigControllerSetOCPPHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler30);

        // PUT on the ocpp20 path, marked "needLogin".
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/ocpp20/");
        path.addRule("/api/v1/config/ocpp20");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        ConfigControllerSetOCPP20Handler handler31 = new ConfigControllerSetOCPP20Handler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler31);

        // PUT on the startImport path, marked "needLogin". It is the last entry and has no GET
        // counterpart, so a GET to this URL matches nothing in this table.
        mapping = new Mapping();
        path = new Path();
        path.addRule("/api/v1/config/startImport");
        path.addRule("/api/v1/config/startImport/");
        mapping.setPath(path);

        method = new Method();
        method.addRule("PUT");
        mapping.setMethod(method);

        addition = new Addition();
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[]{});
        addition.setIntType(new int[]{});
        addition.setLongType(new long[]{});
        addition.setShortType(new short[]{});
        addition.setFloatType(new float[]{});
        addition.setDoubleType(new double[]{});
        addition.setByteType(new byte[]{});
        addition.setCharType(new char[]{});

        // The sixteenth PUT handler, which brings the table to 33 entries in all.
        ConfigControllerStartImportHandler handler32 = new ConfigControllerStartImportHandler(mHost, mapping, addition, null);
        mMappingMap.put(mapping, handler32);

    }

    /**
     * Returns the live table built in the constructor, in registration order.
     */
    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    /**
     * Returns the single controller that every registered handler was built with.
     */
    @Override
    public ConfigController getHost() {
        return mHost;
    }

}
