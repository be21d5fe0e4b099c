/*
 * Converts a PJ response string into a RebootRsp by passing both the string and the target class
 * to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.RebootRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class RebootUnpacker extends BaseUnpacker<RebootRsp> {

    /**
     * Tagged for ProtoType.PJ, and all field mapping happens inside the UnpackUtil call.
     */
    @StrategyType(ProtoType.PJ)
    public final RebootRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, RebootRsp.class);
    }

}
