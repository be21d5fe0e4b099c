/*
 * Encodes a TransactionIncrementalReq for the PJ protocol type by passing it to PackUtil under a
 * fixed command name.
 */
package com.pax.poslinkupt.transaction.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.transaction.TransactionIncrementalReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class TransactionIncrementalPacker extends BasePacker<TransactionIncrementalReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(TransactionIncrementalReq req) {
        // PackUtil produces one string, which is wrapped in an immutable single-element list; the
        // request is passed on without any checks here.
        return Collections.singletonList(PackUtil.packSinglePjRequest("TransactionIncremental", req));
    }
}
