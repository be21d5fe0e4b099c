/*
 * Lays out 8 bytes: ccuChannel, the one-byte mode, v12v24, vinCharge and flag, then a notuse byte
 * and a notuse short.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StartChargeRequest {
    @MagicField(order=1)
    public byte ccuChannel;
    /**
     * Each setting is a single signed byte, so values above 127 must be masked with & 0xFF when
     * read back as unsigned.
     */
    @MagicField(order=2)
    public byte mode;
    @MagicField(order=3)
    public byte v12v24;
    @MagicField(order=4)
    public byte vinCharge;
    @MagicField(order=5)
    public byte flag;
    @MagicField(order=6)
    public byte notuse1;
    @MagicField(order=7)
    public short notuse2;
}
