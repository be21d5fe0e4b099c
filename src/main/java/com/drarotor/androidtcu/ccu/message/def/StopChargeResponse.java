/*
 * Maps an 8-byte reply: ccuChannel, a result byte, a notuse short and a notuse int. No field uses
 * order 3.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StopChargeResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte result;
    @MagicField(order=4)
    public short notuse1;
    @MagicField(order=5)
    public int notuse2;
}
