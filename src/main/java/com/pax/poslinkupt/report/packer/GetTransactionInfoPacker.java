/*
 * Packs a GetTransactionInfoReq for the PJ protocol through PackUtil.packSinglePjRequest, using
 * "GetTransactionInfo" as the aspect name.
 */
package com.pax.poslinkupt.report.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.report.GetTransactionInfoReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public final class GetTransactionInfoPacker extends BasePacker<GetTransactionInfoReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetTransactionInfoReq request) {
        // The aspect name is a method-local constant, so it is the same for every request this
        // packer handles.
        final String REQUEST_ASPECT = "GetTransactionInfo";
        return Collections.singletonList(PackUtil.packSinglePjRequest(REQUEST_ASPECT, request));
    }

}
