/*
 * Converts a PJ response string into a SetConfigurationRsp by passing the string and the target
 * class to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.SetConfigurationRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class SetConfigurationUnpacker extends BaseUnpacker<SetConfigurationRsp> {

    /**
     * The StrategyType value marks this as the ProtoType.PJ handler, and it does no parsing
     * itself.
     */
    @StrategyType(ProtoType.PJ)
    public final SetConfigurationRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, SetConfigurationRsp.class);
    }

}
