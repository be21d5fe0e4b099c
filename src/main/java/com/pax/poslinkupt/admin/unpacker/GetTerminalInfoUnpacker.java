/*
 * Converts a PJ response string into a GetTerminalInfoRsp by passing the string and the target
 * class to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.GetTerminalInfoRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class GetTerminalInfoUnpacker extends BaseUnpacker<GetTerminalInfoRsp> {

    /**
     * Tagged as the ProtoType.PJ variant, and it adds no field handling beyond the helper call.
     */
    @StrategyType(ProtoType.PJ)
    public final GetTerminalInfoRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, GetTerminalInfoRsp.class);
    }

}
