/*
 * Converts a PJ response string into a PingRsp by passing both the string and the target class to
 * UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.PingRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class PingUnpacker extends BaseUnpacker<PingRsp> {

    /**
     * Registered for ProtoType.PJ through the annotation, and it does no parsing itself.
     */
    @StrategyType(ProtoType.PJ)
    public final PingRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, PingRsp.class);
    }

}
