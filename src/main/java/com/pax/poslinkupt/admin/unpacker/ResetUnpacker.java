/*
 * Converts a PJ response string into a ResetRsp by passing both the string and the target class to
 * UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.ResetRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class ResetUnpacker extends BaseUnpacker<ResetRsp> {

    /**
     * Tagged for ProtoType.PJ, and all field mapping happens inside the UnpackUtil call.
     */
    @StrategyType(ProtoType.PJ)
    public final ResetRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, ResetRsp.class);
    }

}
