/*
 * Packs a SetConfigurationReq, configuration entries included, for the PJ protocol under the
 * command SetConfiguration, returning the one packed message in an immutable single-element list.
 */
package com.pax.poslinkupt.admin.packer;

import com.pax.poslinkupt.admin.SetConfigurationReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class SetConfigurationPacker extends BasePacker<SetConfigurationReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(SetConfigurationReq req) {
        return Collections.singletonList(PackUtil.packSinglePjRequest("SetConfiguration", req));
    }
}
