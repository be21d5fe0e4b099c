/*
 * Turns a PJ response string into a MifareClassicWriteRsp by passing it to UnpackUtil with
 * MifareClassicWriteRsp.class, which sets the type of the returned object.
 */
package com.pax.poslinkupt.device.unpacker;

import com.pax.poslinkupt.device.MifareClassicWriteRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class MifareClassicWriteUnpacker extends BaseUnpacker<MifareClassicWriteRsp> {
    @StrategyType(ProtoType.PJ)
    public final MifareClassicWriteRsp unpackResponsePj(String mifareClassicWriteRsp) {
        return UnpackUtil.unpackSinglePjResponse(mifareClassicWriteRsp, MifareClassicWriteRsp.class);
    }
}
