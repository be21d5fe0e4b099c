/*
 * Turns a PJ response string into a TransactionCompletionRsp by delegating the parsing to
 * UnpackUtil with the target class.
 */
package com.pax.poslinkupt.transaction.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.transaction.TransactionCompletionRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class TransactionCompletionUnpacker extends BaseUnpacker<TransactionCompletionRsp> {
    @StrategyType(value = ProtoType.PJ)
    public final TransactionCompletionRsp unpackResponsePj(String rspJsonString) {
        // Nothing is checked here, so an empty or malformed string reaches UnpackUtil unchanged;
        // the class literal selects the type built.
        return UnpackUtil.unpackSinglePjResponse(rspJsonString,
                TransactionCompletionRsp.class);
    }
}
