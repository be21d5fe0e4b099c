/*
 * Packs a request for a Mifare Classic card's UID under the PJ protocol. PackUtil joins the
 * MifareClassicGetUID command name with the request into one string, which is returned as a
 * single-element list.
 */
package com.pax.poslinkupt.device.packer;

import com.pax.poslinkupt.device.MifareClassicGetUIDReq;
import com.pax.poslinkupt.internal.POSLinkCommon.Device;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public final class MifareClassicGetUIDPacker extends BasePacker<MifareClassicGetUIDReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(MifareClassicGetUIDReq mifareClassicGetUID) {
        return Collections.singletonList(PackUtil.packSinglePjRequest(Device.MIFARECLASSICGETUID, mifareClassicGetUID));
    }
}
