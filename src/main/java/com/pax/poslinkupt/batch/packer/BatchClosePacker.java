/*
 * Encodes a BatchCloseReq for the PJ protocol as a one-element list holding the string that
 * PackUtil builds from the literal command name and the request.
 */
package com.pax.poslinkupt.batch.packer;

import com.pax.poslinkupt.batch.BatchCloseReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.NullProperty;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

@NullProperty
public final class BatchClosePacker extends BasePacker<BatchCloseReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(BatchCloseReq req) {
        // The singletonList result is immutable and always has exactly one entry, and the literal
        // is the operation name given to PackUtil.
        return Collections.singletonList(PackUtil.packSinglePjRequest("BatchClose", req));
    }

}
