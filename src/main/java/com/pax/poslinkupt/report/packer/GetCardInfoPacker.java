/*
 * Turns a GetCardInfoReq into its outgoing PJ message. doPackPj passes the aspect name
 * "GetCardInfo" and the request to PackUtil.packSinglePjRequest, then wraps the one resulting
 * string in a list.
 */
package com.pax.poslinkupt.report.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.report.GetCardInfoReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public final class GetCardInfoPacker extends BasePacker<GetCardInfoReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetCardInfoReq request) {
        final String REQUEST_ASPECT = "GetCardInfo";
        return Collections.singletonList(PackUtil.packSinglePjRequest(REQUEST_ASPECT, request));
    }
}
