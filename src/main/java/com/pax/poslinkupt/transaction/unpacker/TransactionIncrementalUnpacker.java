/*
 * Parses a PJ response string into a TransactionIncrementalRsp, with UnpackUtil doing the work for
 * the class given.
 */
package com.pax.poslinkupt.transaction.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.transaction.TransactionIncrementalRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class TransactionIncrementalUnpacker extends BaseUnpacker<TransactionIncrementalRsp> {
    @StrategyType(value = ProtoType.PJ)
    public final TransactionIncrementalRsp unpackResponsePj(String rspJsonString) {
        // The input goes to UnpackUtil as is, with no checks here; the class literal tells it
        // which response type to build.
        return UnpackUtil.unpackSinglePjResponse(rspJsonString,
                TransactionIncrementalRsp.class);
    }
}
