/*
 * Holds a card UID string, empty by default, which is set through a chained setter and wrapped
 * into a MifareClassicGetUIDRsp by build, with no format check.
 */
package com.pax.poslinkupt.internal.builder.device;

import com.pax.poslinkupt.device.MifareClassicGetUIDRsp;

/**
 * Builder for MifareClassicGetUIDRsp
 * File：MifareClassicGetUIDRspBuilder.java
 */
public final class MifareClassicGetUIDRspBuilder {
    /**
     * Card UID
     */
    public String uid = "";

    public MifareClassicGetUIDRspBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    public MifareClassicGetUIDRsp build() {
        return new MifareClassicGetUIDRsp(uid);
    }
}
