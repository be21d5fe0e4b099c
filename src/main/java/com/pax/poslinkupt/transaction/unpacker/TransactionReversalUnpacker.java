/*
 * Converts a PJ response string into a TransactionReversalRsp through UnpackUtil, naming the
 * target class.
 */
package com.pax.poslinkupt.transaction.unpacker;

import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.poslinkupt.transaction.TransactionReversalRsp;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class TransactionReversalUnpacker extends BaseUnpacker<TransactionReversalRsp> {

    @StrategyType(value = ProtoType.PJ)
    public final TransactionReversalRsp unpackResponsePj(String rspJsonString) {
        // No checks happen here, so empty or malformed input goes straight to UnpackUtil; the
        // class literal picks the result type.
        return UnpackUtil.unpackSinglePjResponse(rspJsonString,
                TransactionReversalRsp.class);
    }

}
