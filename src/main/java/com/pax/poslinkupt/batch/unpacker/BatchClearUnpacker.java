/*
 * Converts a PJ response string into a BatchClearRsp by passing both the string and the target
 * class to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.batch.unpacker;

import com.pax.poslinkupt.batch.BatchClearRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class BatchClearUnpacker extends BaseUnpacker<BatchClearRsp> {

    /**
     * Tagged for ProtoType.PJ, and all field mapping happens inside the UnpackUtil call.
     */
    @StrategyType(ProtoType.PJ)
    public final BatchClearRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, BatchClearRsp.class);
    }

}
