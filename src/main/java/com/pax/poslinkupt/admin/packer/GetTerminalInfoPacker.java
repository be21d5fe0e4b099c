/*
 * Packs a GetTerminalInfoReq for the PJ protocol as a single message under the command
 * GetTerminalInfo, returned in an immutable one-element list.
 */
package com.pax.poslinkupt.admin.packer;

import com.pax.poslinkupt.admin.GetTerminalInfoReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.NullProperty;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

@NullProperty
public final class GetTerminalInfoPacker extends BasePacker<GetTerminalInfoReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetTerminalInfoReq req) {
        return Collections.singletonList(PackUtil.packSinglePjRequest("GetTerminalInfo", req));
    }
}
