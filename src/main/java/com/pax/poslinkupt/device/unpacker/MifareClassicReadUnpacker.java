/*
 * Turns a PJ response string into a MifareClassicReadRsp by passing it to UnpackUtil with
 * MifareClassicReadRsp.class, which sets the type of the returned object.
 */
package com.pax.poslinkupt.device.unpacker;

import com.pax.poslinkupt.device.MifareClassicReadRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class MifareClassicReadUnpacker extends BaseUnpacker<MifareClassicReadRsp> {
    @StrategyType(ProtoType.PJ)
    public final MifareClassicReadRsp unpackResponsePj(String mifareClassicReadRsp) {
        return UnpackUtil.unpackSinglePjResponse(mifareClassicReadRsp, MifareClassicReadRsp.class);
    }
}
