/*
 * Registers the four file endpoints with AndServer by pairing each Mapping, made of URL rules and
 * an HTTP method, with a handler that forwards to one shared FileController. The constructor
 * builds all of them up front: list answers GET, download answers GET, upload answers POST and
 * delete answers DELETE. getMappingMap and getHost then return the built map and controller.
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

public final class FileControllerAdapter extends MappingAdapter {
    /**
     * One controller instance is given to all four handlers, so any state stored on FileController
     * would be shared across requests.
     */
    public FileController mHost;
    /**
     * LinkedHashMap keeps insertion order, so the map iterates list, download, upload and delete
     * in that order.
     */
    public Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();
    
    public FileControllerAdapter() {
        mHost = new FileController();
    
        Mapping mapping0 = new Mapping();
        Path path0 = new Path();
        // The path is added with and without a trailing slash, as two rules of the same Path.
        path0.addRule("/api/v1/file/list");
        path0.addRule("/api/v1/file/list/");
        mapping0.setPath(path0);
        Method method0 = new Method();
        method0.addRule("GET");
        mapping0.setMethod(method0);
        Addition addition0 = new Addition();
                // The list, upload and delete mappings carry the string needLogin in their
                // Addition, and every other typed array is set to empty.
                addition0.setStringType(new String[] {"needLogin"});
    
        addition0.setBooleanType(new boolean[] {  });
        addition0.setIntType(new int[] {  });
        addition0.setLongType(new long[] {  });
        addition0.setShortType(new short[] {  });
        addition0.setFloatType(new float[] {  });
        addition0.setDoubleType(new double[] {  });
        addition0.setByteType(new byte[] {  });
        addition0.setCharType(new char[] {  });
    
        // Cross-origin settings are passed as null for each handler here.
        RequestHandler handler0 = new FileControllerGetFileListHandler(mHost, mapping0, addition0, null);
        mMappingMap.put(mapping0, handler0);
        
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/api/v1/file/download");
        path1.addRule("/api/v1/file/download/");
        mapping1.setPath(path1);
        Method method1 = new Method();
        method1.addRule("GET");
        mapping1.setMethod(method1);
        // The download Addition gets no needLogin string; that handler instead takes a token query
        // parameter, which FileController.downloadFile checks itself.
        Addition addition1 = new Addition();
    
        RequestHandler handler1 = new FileControllerDownloadFileHandler(mHost, mapping1, addition1, null);
        mMappingMap.put(mapping1, handler1);
        
        Mapping mapping2 = new Mapping();
        Path path2 = new Path();
        path2.addRule("/api/v1/file/upload");
        path2.addRule("/api/v1/file/upload/");
        mapping2.setPath(path2);
        Method method2 = new Method();
        method2.addRule("POST");
        mapping2.setMethod(method2);
        Addition addition2 = new Addition();
                addition2.setStringType(new String[] {"needLogin"});
    
        addition2.setBooleanType(new boolean[] {  });
        addition2.setIntType(new int[] {  });
        addition2.setLongType(new long[] {  });
        addition2.setShortType(new short[] {  });
        addition2.setFloatType(new float[] {  });
        addition2.setDoubleType(new double[] {  });
        addition2.setByteType(new byte[] {  });
        addition2.setCharType(new char[] {  });
    
        RequestHandler handler2 = new FileControllerUploadFileHandler(mHost, mapping2, addition2, null);
        mMappingMap.put(mapping2, handler2);
        
        Mapping mapping3 = new Mapping();
        Path path3 = new Path();
        path3.addRule("/api/v1/file/delete/");
        path3.addRule("/api/v1/file/delete");
        mapping3.setPath(path3);
        Method method3 = new Method();
        method3.addRule("DELETE");
        mapping3.setMethod(method3);
        Addition addition3 = new Addition();
                addition3.setStringType(new String[] {"needLogin"});
    
        addition3.setBooleanType(new boolean[] {  });
        addition3.setIntType(new int[] {  });
        addition3.setLongType(new long[] {  });
        addition3.setShortType(new short[] {  });
        addition3.setFloatType(new float[] {  });
        addition3.setDoubleType(new double[] {  });
        addition3.setByteType(new byte[] {  });
        addition3.setCharType(new char[] {  });
    
        RequestHandler handler3 = new FileControllerDeleteFileHandler(mHost, mapping3, addition3, null);
        mMappingMap.put(mapping3, handler3);
        
    }

    @Override
    public Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    public FileController getHost() {
        return mHost;
    }

}
