/*
 * Builds the routing table that lets AndServer dispatch the /api/v1/user endpoints to one
 * UserController. Each block creates a Mapping from path rules, an HTTP method and optionally a
 * produced MIME type, pairs it with an Addition, and stores a handler that forwards to the
 * matching controller method. The framework reads the table through getMappingMap and the shared
 * instance through getHost. The five handlers all wrap the same mHost, so controller state such as
 * its DAO is shared across routes.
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

public final class UserControllerAdapter extends MappingAdapter {
    
    /**
     * This is the single controller instance, and it is passed as host to every handler created
     * below.
     */
    public UserController mHost = null;
    public Map<Mapping, RequestHandler> mMappingMap;
    
    public UserControllerAdapter() {
        mHost = new UserController();
        // A LinkedHashMap keeps insertion order, so iteration yields info, login, logout, close
        // and password in that sequence.
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();
        // The do/while(false) runs exactly once. It gives each route its own scope, so the names
        // mapping, path, method and addition can be reused block by block.
        do {
            Mapping mapping = new Mapping();
            Path path = new Path();
            // Registering both forms lets "/api/v1/user/info" and "/api/v1/user/info/" reach the
            // same handler.
            path.addRule("/api/v1/user/info");
            path.addRule("/api/v1/user/info/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            
            // This route's Addition carries the string "needLogin", and the other typed arrays are
            // set empty. Only the info and password routes carry this tag.
            Addition addition = new Addition();
            String[] stringOfHeader = new String[1];
            stringOfHeader[0] = "needLogin";
            addition.setStringType(stringOfHeader);
            boolean[] booleanOfHeader = new boolean[0];
            addition.setBooleanType(booleanOfHeader);
            int[] intOfHeader = new int[0];
            addition.setIntType(intOfHeader);
            long[] longOfHeader = new long[0];
            addition.setLongType(longOfHeader);
            short[] shortOfHeader = new short[0];
            addition.setShortType(shortOfHeader);
            float[] floatOfHeader = new float[0];
            addition.setFloatType(floatOfHeader);
            double[] doubleOfHeader = new double[0];
            addition.setDoubleType(doubleOfHeader);
            byte[] byteOfHeader = new byte[0];
            addition.setByteType(byteOfHeader);
            char[] charOfHeader = new char[0];
            addition.setCharType(charOfHeader);
            
            // The trailing null means no CrossOrigin settings are attached to this route.
            UserControllerGetInfoHandler handler = new UserControllerGetInfoHandler(mHost, mapping, addition, null);
            mMappingMap.put(mapping, handler);
        } while(false);
        do {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/api/v1/user/login");
            path.addRule("/api/v1/user/login/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("POST");
            mapping.setMethod(method);
            // Login, logout and close declare a JSON UTF-8 produced type. The info and password
            // routes declare none.
            Mime mime = new Mime();
            mime.addRule("application/json;charset=UTF-8");
            mapping.setProduce(mime);
            
            // The empty Addition means login carries no needLogin tag. This fits a route that runs
            // before any session holds the login flag.
            Addition addition = new Addition();
            
            UserControllerLoginHandler handler = new UserControllerLoginHandler(mHost, mapping, addition, null);
            mMappingMap.put(mapping, handler);
        } while(false);
        do {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/api/v1/user/logout");
            path.addRule("/api/v1/user/logout/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("POST");
            mapping.setMethod(method);
            Mime mime = new Mime();
            mime.addRule("application/json;charset=UTF-8");
            mapping.setProduce(mime);
            
            // Logout, like login, gets an empty Addition without the needLogin tag.
            Addition addition = new Addition();
            
            UserControllerLogoutHandler handler = new UserControllerLogoutHandler(mHost, mapping, addition, null);
            mMappingMap.put(mapping, handler);
        } while(false);
        do {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/api/v1/user/close");
            path.addRule("/api/v1/user/close/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("POST");
            mapping.setMethod(method);
            Mime mime = new Mime();
            mime.addRule("application/json;charset=UTF-8");
            mapping.setProduce(mime);
            
            // Close likewise has an empty Addition, even though it also removes the session.
            Addition addition = new Addition();
            
            UserControllerCloseHandler handler = new UserControllerCloseHandler(mHost, mapping, addition, null);
            mMappingMap.put(mapping, handler);
        } while(false);
        do {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/api/v1/user/password/");
            path.addRule("/api/v1/user/password");
            mapping.setPath(path);
            Method method = new Method();
            // This is the only PUT route. Its handler reads the body because PUT allows one.
            method.addRule("PUT");
            mapping.setMethod(method);
            
            Addition addition = new Addition();
            // Password changes carry the same needLogin tag as the info route.
            String[] stringOfHeader = new String[1];
            stringOfHeader[0] = "needLogin";
            addition.setStringType(stringOfHeader);
            boolean[] booleanOfHeader = new boolean[0];
            addition.setBooleanType(booleanOfHeader);
            int[] intOfHeader = new int[0];
            addition.setIntType(intOfHeader);
            long[] longOfHeader = new long[0];
            addition.setLongType(longOfHeader);
            short[] shortOfHeader = new short[0];
            addition.setShortType(shortOfHeader);
            float[] floatOfHeader = new float[0];
            addition.setFloatType(floatOfHeader);
            double[] doubleOfHeader = new double[0];
            addition.setDoubleType(doubleOfHeader);
            byte[] byteOfHeader = new byte[0];
            addition.setByteType(byteOfHeader);
            char[] charOfHeader = new char[0];
            addition.setCharType(charOfHeader);
            
            UserControllerSetPasswordHandler handler = new UserControllerSetPasswordHandler(mHost, mapping, addition, null);
            mMappingMap.put(mapping, handler);
        } while(false);
    }
    
    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        // This returns the live map rather than a copy, so changes to it alter routing.
        return mMappingMap;
    }
    
    @Override
    public UserController getHost() {
        // Returns the same controller that every handler in mMappingMap calls.
        return mHost;
    }
}
