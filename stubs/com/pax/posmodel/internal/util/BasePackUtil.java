/*
 * Stand-in for the PAX model library's BasePackUtil (com.pax.posmodel, not served): runs the
 * packer's method for the protocol type, and builds the PJ request envelope.
 */
package com.pax.posmodel.internal.util;

import com.pax.posmodel.BaseRequest;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.PackResult;
import com.pax.posmodel.internal.annotation.StrategyType;
import com.pax.posmodel.internal.model.CommRequestJsonEntity;
import com.pax.posproto.strategy.generate.PJHeader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class BasePackUtil {

    /** ret -997: the packer has no method for this protocol type; -996: packing failed. */
    public static PackResult doPack(BaseRequest request, ProtoType protoType, Class<? extends BasePacker> packerClass) {
        PackResult result = new PackResult();
        try {
            for (Method method : packerClass.getMethods()) {
                StrategyType type = method.getAnnotation(StrategyType.class);
                if (type != null && type.value() == protoType) {
                    Object packer = packerClass.getDeclaredConstructor().newInstance();
                    result.cmds = (List<String>) method.invoke(packer, request);
                    result.ret = 0;
                    return result;
                }
            }
            result.ret = -997;
        } catch (ReflectiveOperationException e) {
            result.ret = -996;
        }
        return result;
    }

    public static CommRequestJsonEntity packSinglePjRequest(String version, String command, BaseRequest request) {
        CommRequestJsonEntity.RequestJson json = new CommRequestJsonEntity.RequestJson();
        json.setCommand(command);
        json.setProperties(request);
        CommRequestJsonEntity entity = new CommRequestJsonEntity();
        entity.setVersion(version);
        entity.setRequest(Collections.singletonList(json));
        return entity;
    }

    /** A PJ header for an empty body: header length, packet index, more flag and CRC flag. */
    public static String packPjHeard(String headerLength, String requestId, int packType, String mid, String version, boolean crcEnable) {
        return PJHeader.getInstance().packPJHead("", packType, mid, crcEnable);
    }
}
