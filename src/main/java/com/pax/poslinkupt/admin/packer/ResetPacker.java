/*
 * Packs a ResetReq for the PJ protocol under the command Reset and returns it as the only entry of
 * an immutable list; the request declares no fields of its own.
 */
package com.pax.poslinkupt.admin.packer;

import com.pax.poslinkupt.admin.ResetReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.NullProperty;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

@NullProperty
public final class ResetPacker extends BasePacker<ResetReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(ResetReq req) {
        return Collections.singletonList(PackUtil.packSinglePjRequest("Reset", req));
    }
}
