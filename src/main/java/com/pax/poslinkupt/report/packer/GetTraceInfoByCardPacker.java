/*
 * Packs a GetTraceInfoByCardReq for the PJ protocol. The aspect name and the request go to
 * PackUtil.packSinglePjRequest, which yields one string.
 */
package com.pax.poslinkupt.report.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.report.GetTraceInfoByCardReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public final class GetTraceInfoByCardPacker extends BasePacker<GetTraceInfoByCardReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetTraceInfoByCardReq request) {
        final String REQUEST_ASPECT = "GetTraceInfoByCard";
        // The result is always a one-element list that cannot be changed afterwards.
        return Collections.singletonList(PackUtil.packSinglePjRequest(REQUEST_ASPECT, request));
    }
}
