/*
 * Builds a TransactionStartRsp from a PJ response string by handing the string and target class to
 * UnpackUtil.
 */
package com.pax.poslinkupt.transaction.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.transaction.TransactionStartRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class TransactionStartUnpacker extends BaseUnpacker<TransactionStartRsp> {
    @StrategyType(value = ProtoType.PJ)
    public final TransactionStartRsp unpackResponsePj(String rspJsonString) {
        // The string is passed through unchanged, so any handling of empty or malformed input
        // happens inside UnpackUtil.
        return UnpackUtil.unpackSinglePjResponse(rspJsonString, TransactionStartRsp.class);
    }
}
