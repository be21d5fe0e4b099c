/*
 * Registers the device controller's routes with AndServer. The constructor creates one
 * DeviceController and builds four Mapping-to-handler entries that all share it, and the framework
 * reads them back through getMappingMap and getHost. GET serves the about and info pages and POST
 * serves reboot and AT commands. Each route accepts its path with or without a trailing slash.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceControllerAdapter extends MappingAdapter {
    /**
     * The single controller instance is passed to every handler, so all four routes share its DAO
     * field.
     */
    public DeviceController mHost;
    /**
     * A LinkedHashMap keeps the four entries in registration order; the keys are the Mapping
     * objects built in the constructor.
     */
    public Map<Mapping, RequestHandler> mMappingMap;

    public DeviceControllerAdapter() {
        this.mHost = new DeviceController();
        this.mMappingMap = new LinkedHashMap<>();
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/api/v1/device/about/");
        path.addRule("/api/v1/device/about");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        // Each route carries the string marker needLogin in its Addition. The other typed arrays
        // are set to empty arrays, not left unset.
        addition.setStringType(new String[]{"needLogin"});
        addition.setBooleanType(new boolean[0]);
        addition.setIntType(new int[0]);
        addition.setLongType(new long[0]);
        addition.setShortType(new short[0]);
        addition.setFloatType(new float[0]);
        addition.setDoubleType(new double[0]);
        addition.setByteType(new byte[0]);
        addition.setCharType(new char[0]);
        DeviceControllerGetAboutHandler getAboutHandler = new DeviceControllerGetAboutHandler(this.mHost, mapping, addition, null);
        Map<Mapping, RequestHandler> mappingMap = this.mMappingMap;
        mappingMap.put(mapping, getAboutHandler);
        // The info route mirrors the about route: GET only, the same needLogin marker, and no
        // produce type.
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/api/v1/device/info/");
        path1.addRule("/api/v1/device/info");
        mapping1.setPath(path1);
        Method method1 = new Method();
        method1.addRule("GET");
        mapping1.setMethod(method1);
        Addition addition1 = new Addition();
        addition1.setStringType(new String[]{"needLogin"});
        addition1.setBooleanType(new boolean[0]);
        addition1.setIntType(new int[0]);
        addition1.setLongType(new long[0]);
        addition1.setShortType(new short[0]);
        addition1.setFloatType(new float[0]);
        addition1.setDoubleType(new double[0]);
        addition1.setByteType(new byte[0]);
        addition1.setCharType(new char[0]);
        DeviceControllerGetSystemInfoHandler getSystemInfoHandler = new DeviceControllerGetSystemInfoHandler(this.mHost, mapping1, addition1, null);
        Map<Mapping, RequestHandler> mappingMap1 = this.mMappingMap;
        mappingMap1.put(mapping1, getSystemInfoHandler);
        Mapping mapping2 = new Mapping();
        Path path2 = new Path();
        path2.addRule("/api/v1/device/reboot/");
        path2.addRule("/api/v1/device/reboot");
        mapping2.setPath(path2);
        Method method2 = new Method();
        method2.addRule("POST");
        mapping2.setMethod(method2);
        // The two POST routes declare a JSON UTF-8 produce type, unlike the two GET routes.
        Mime produce = new Mime();
        produce.addRule("application/json;charset=UTF-8");
        mapping2.setProduce(produce);
        Addition addition2 = new Addition();
        addition2.setStringType(new String[]{"needLogin"});
        addition2.setBooleanType(new boolean[0]);
        addition2.setIntType(new int[0]);
        addition2.setLongType(new long[0]);
        addition2.setShortType(new short[0]);
        addition2.setFloatType(new float[0]);
        addition2.setDoubleType(new double[0]);
        addition2.setByteType(new byte[0]);
        addition2.setCharType(new char[0]);
        DeviceControllerRebootHandler rebootHandler = new DeviceControllerRebootHandler(this.mHost, mapping2, addition2, null);
        Map<Mapping, RequestHandler> mappingMap2 = this.mMappingMap;
        mappingMap2.put(mapping2, rebootHandler);
        Mapping mapping3 = new Mapping();
        Path path3 = new Path();
        path3.addRule("/api/v1/device/cellular/at/");
        path3.addRule("/api/v1/device/cellular/at");
        mapping3.setPath(path3);
        Method method3 = new Method();
        method3.addRule("POST");
        mapping3.setMethod(method3);
        Mime produce1 = new Mime();
        produce1.addRule("application/json;charset=UTF-8");
        mapping3.setProduce(produce1);
        Addition addition3 = new Addition();
        addition3.setStringType(new String[]{"needLogin"});
        addition3.setBooleanType(new boolean[0]);
        addition3.setIntType(new int[0]);
        addition3.setLongType(new long[0]);
        addition3.setShortType(new short[0]);
        addition3.setFloatType(new float[0]);
        addition3.setDoubleType(new double[0]);
        addition3.setByteType(new byte[0]);
        addition3.setCharType(new char[0]);
        // The AT command handler forwards only the request body to the controller; see its
        // onHandle.
        DeviceControllerExecuteAtCommandHandler executeAtCommandHandler = new DeviceControllerExecuteAtCommandHandler(this.mHost, mapping3, addition3, null);
        Map<Mapping, RequestHandler> mappingMap3 = this.mMappingMap;
        mappingMap3.put(mapping3, executeAtCommandHandler);
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return this.mMappingMap;
    }

    @Override
    public DeviceController getHost() {
        return this.mHost;
    }
}
