/*
 * Packs any Request. It takes the packer class named on the request's PackerClassName annotation
 * and passes the request, the protocol and that class to BasePackUtil.doPack. The one-argument
 * form uses CLASSIC.
 */
package com.pax.poslinkupt.internal;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.PackResult;
import com.pax.posmodel.internal.util.BasePackUtil;

public class MainPacker {
    public static <T extends Request> PackResult pack(final T request) {
        return pack(request, ProtoType.CLASSIC);
    }

    public static <T extends Request> PackResult pack(final T request, final ProtoType protoType) {
        PackResult packResult = new PackResult();
        // A null request does not throw; it returns a result with ret set to -998, before any
        // annotation lookup is done.
        if (request == null) {
            packResult.ret = -998;
            return packResult;
        }
        PackerClassName annotation = request.getClass().getAnnotation(PackerClassName.class);
        if (annotation == null)
            throw new IllegalArgumentException("Request must have packerClassName annotation");
        return BasePackUtil.doPack(request, protoType, annotation.packerClass());
    }
}
