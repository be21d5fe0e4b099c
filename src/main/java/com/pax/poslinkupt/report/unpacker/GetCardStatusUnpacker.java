/*
 * Reads a PJ protocol string into a GetCardStatusRsp through UnpackUtil.unpackSinglePjResponse.
 * Unlike its sibling unpackers the class is not final, but subclasses still cannot override the
 * final PJ method.
 */
package com.pax.poslinkupt.report.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.report.GetCardStatusRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class GetCardStatusUnpacker extends BaseUnpacker<GetCardStatusRsp> {

    @StrategyType(ProtoType.PJ)
    public final GetCardStatusRsp unpackResponsePj(String protocol) {
        return UnpackUtil.unpackSinglePjResponse(protocol, GetCardStatusRsp.class);
    }
}
