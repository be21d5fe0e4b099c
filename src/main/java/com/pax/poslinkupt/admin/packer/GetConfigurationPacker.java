/*
 * Turns a GetConfigurationReq into its PJ-protocol message: PackUtil packs the request under the
 * command name GetConfiguration, and the result is wrapped as a one-element list that cannot be
 * modified.
 */
package com.pax.poslinkupt.admin.packer;

import com.pax.poslinkupt.admin.GetConfigurationReq;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public class GetConfigurationPacker extends BasePacker<GetConfigurationReq> {

    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(GetConfigurationReq req) {
        return Collections.singletonList(PackUtil.packSinglePjRequest("GetConfiguration", req));
    }
}
