/*
 * Lays out 8 bytes: ccuChannel, a 2-byte reason at offsets 1–2, then a notuse byte and a notuse
 * int. The order values jump from 2 to 4.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StopChargeRequest {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public short reason;
    @MagicField(order=4)
    public byte notuse1;
    @MagicField(order=5)
    public int notuse2;
}
