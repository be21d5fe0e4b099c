/*
 * Packs a GetCardStatusReq for the PJ protocol by passing the aspect name "GetCardStatus" and the
 * request to PackUtil.packSinglePjRequest.
 */
package com.pax.poslinkupt.report.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.report.GetCardStatusReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.NullProperty;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

@NullProperty
public class GetCardStatusPacker extends BasePacker<GetCardStatusReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetCardStatusReq request) {
        final String REQUEST_ASPECT = "GetCardStatus";
        // Collections.singletonList gives an immutable list holding exactly the one packed string,
        // so callers cannot add or remove messages from it.
        return Collections.singletonList(PackUtil.packSinglePjRequest(REQUEST_ASPECT, request));
    }
}
