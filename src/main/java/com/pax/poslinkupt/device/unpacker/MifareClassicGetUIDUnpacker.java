/*
 * Turns a PJ response string into a MifareClassicGetUIDRsp by passing it to UnpackUtil with
 * MifareClassicGetUIDRsp.class, which sets the type of the returned object.
 */
package com.pax.poslinkupt.device.unpacker;

import com.pax.poslinkupt.device.MifareClassicGetUIDRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class MifareClassicGetUIDUnpacker extends BaseUnpacker<MifareClassicGetUIDRsp> {
    @StrategyType(ProtoType.PJ)
    public final MifareClassicGetUIDRsp unpackResponsePj(String mifareClassicGetUIDRsp) {
        return UnpackUtil.unpackSinglePjResponse(mifareClassicGetUIDRsp, MifareClassicGetUIDRsp.class);
    }
}
