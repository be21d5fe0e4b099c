/*
 * Converts a PJ response string into a BatchCloseRsp by passing both the string and the target
 * class to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.batch.unpacker;

import com.pax.poslinkupt.batch.BatchCloseRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class BatchCloseUnpacker extends BaseUnpacker<BatchCloseRsp> {

    /**
     * Tagged for ProtoType.PJ, and this is how BatchCloseRsp instances get filled.
     */
    @StrategyType(ProtoType.PJ)
    public final BatchCloseRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, BatchCloseRsp.class);
    }

}
