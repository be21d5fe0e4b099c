/*
 * Reads a PJ protocol string back into a GetCardInfoRsp by passing it and the target class to
 * UnpackUtil.unpackSinglePjResponse. This class adds no parsing of its own.
 */
package com.pax.poslinkupt.report.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.report.GetCardInfoRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class GetCardInfoUnpacker extends BaseUnpacker<GetCardInfoRsp> {

    @StrategyType(ProtoType.PJ)
    public final GetCardInfoRsp unpackResponsePj(String protocol) {
        return UnpackUtil.unpackSinglePjResponse(protocol, GetCardInfoRsp.class);
    }
}
