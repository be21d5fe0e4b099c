/*
 * Builds the PJ request text for a TransactionReversalReq, with PackUtil doing the encoding under
 * a fixed command name.
 */
package com.pax.poslinkupt.transaction.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.transaction.TransactionReversalReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class TransactionReversalPacker extends BasePacker<TransactionReversalReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(TransactionReversalReq req) {
        // The literal command name is what tells this request apart from the other packers, which
        // make the same call with the same list wrapping.
        return Collections.singletonList(PackUtil.packSinglePjRequest("TransactionReversal", req));
    }
}
