/*
 * Encodes a BatchClearReq for the PJ protocol as a one-element list holding the string that
 * PackUtil builds from the literal command name and the request.
 */
package com.pax.poslinkupt.batch.packer;

import com.pax.poslinkupt.batch.BatchClearReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.NullProperty;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

@NullProperty
public final class BatchClearPacker extends BasePacker<BatchClearReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(BatchClearReq req) {
        // Collections.singletonList returns an immutable list of size one, so callers cannot add
        // further messages to it. The literal names the operation passed to PackUtil.
        return Collections.singletonList(PackUtil.packSinglePjRequest("BatchClear", req));
    }

}
