/*
 * Turns a PJ response string into a GetConfigurationRsp by passing the string and the target class
 * to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.GetConfigurationRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class GetConfigurationUnpacker extends BaseUnpacker<GetConfigurationRsp> {

    /**
     * The StrategyType value marks this as the ProtoType.PJ handler, and the class does no parsing
     * of its own.
     */
    @StrategyType(ProtoType.PJ)
    public final GetConfigurationRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, GetConfigurationRsp.class);
    }

}
