/*
 * Holds the block value read from a card as a string, empty until set, and build wraps it in a
 * MifareClassicReadRsp without checking its length or format.
 */
package com.pax.poslinkupt.internal.builder.device;

import com.pax.poslinkupt.device.MifareClassicReadRsp;

/**
 * Builder for MifareClassicReadRsp
 * File：MifareClassicReadRspBuilder.java
 */
public final class MifareClassicReadRspBuilder {
    /**
     * Block value read from card
     */
    public String blockValue = "";

    public MifareClassicReadRspBuilder blockValue(String blockValue) {
        this.blockValue = blockValue;
        return this;
    }

    public MifareClassicReadRsp build() {
        return new MifareClassicReadRsp(blockValue);
    }
}
