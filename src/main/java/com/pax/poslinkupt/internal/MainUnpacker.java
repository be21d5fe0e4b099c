/*
 * Unpacks a response string. The response class's PackerClassName annotation supplies the unpacker
 * class, and BaseUnPackUtil.doUnpack builds the typed result. The two-argument form uses CLASSIC.
 */
package com.pax.poslinkupt.internal;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.util.BaseUnPackUtil;

public class MainUnpacker {
    public static <T extends Response> T unpacker(String strData, Class<T> responseClass) {
        return unpacker(strData, responseClass, ProtoType.CLASSIC);
    }

    public static <T extends Response> T unpacker(String strData, Class<T> responseClass, ProtoType protoType) {
        PackerClassName annotation = responseClass.getAnnotation(PackerClassName.class);
        // Only unPackerClass is read here, so a response class such as InputTextRsp needs to set
        // just that attribute.
        if (annotation == null)
            throw new IllegalArgumentException("Response must have unpackClassName annotation");
        return BaseUnPackUtil.doUnpack(strData, responseClass, protoType, annotation.unPackerClass());
    }
}
