/*
 * Turns a TransactionCompletionReq into the outgoing request text for the PJ protocol type,
 * leaving all encoding to PackUtil.
 */
package com.pax.poslinkupt.transaction.packer;

import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.poslinkupt.transaction.TransactionCompletionReq;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class TransactionCompletionPacker extends BasePacker<TransactionCompletionReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(TransactionCompletionReq req) {
        // The result is an immutable one-element list, and the literal is the command name
        // PackUtil receives along with the request.
        return Collections.singletonList(PackUtil.packSinglePjRequest("TransactionCompletion", req));
    }
}
