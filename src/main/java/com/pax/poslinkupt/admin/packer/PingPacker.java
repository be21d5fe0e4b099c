/*
 * Packs a PingReq for the PJ protocol under the command Ping; PackUtil receives the whole request,
 * target name and timeout included, and the single message comes back as an immutable one-element
 * list.
 */
package com.pax.poslinkupt.admin.packer;

import com.pax.poslinkupt.admin.PingReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class PingPacker extends BasePacker<PingReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(PingReq req) {
        return Collections.singletonList(PackUtil.packSinglePjRequest("Ping", req));
    }
}
