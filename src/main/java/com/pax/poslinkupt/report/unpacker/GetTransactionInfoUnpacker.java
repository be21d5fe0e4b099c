/*
 * Converts a PJ protocol string into a GetTransactionInfoRsp by handing it and the response class
 * to UnpackUtil.unpackSinglePjResponse, which does all of the parsing.
 */
package com.pax.poslinkupt.report.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.report.GetTransactionInfoRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class GetTransactionInfoUnpacker extends BaseUnpacker<GetTransactionInfoRsp> {

    @StrategyType(ProtoType.PJ)
    public final GetTransactionInfoRsp unpackResponsePj(String protocol) {
        return UnpackUtil.unpackSinglePjResponse(protocol, GetTransactionInfoRsp.class);
    }
}
