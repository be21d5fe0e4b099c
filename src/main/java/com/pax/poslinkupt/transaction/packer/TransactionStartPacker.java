/*
 * Packs a TransactionStartReq for the PJ protocol type into one string, with the encoding
 * delegated to PackUtil.
 */
package com.pax.poslinkupt.transaction.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.transaction.TransactionStartReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class TransactionStartPacker extends BasePacker<TransactionStartReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(TransactionStartReq req) {
        // Always a one-element immutable list, so callers must not add to it; the literal is the
        // command name passed with the request.
        return Collections.singletonList(PackUtil.packSinglePjRequest("TransactionStart", req));
    }
}
