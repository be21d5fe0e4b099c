/*
 * Maps a 5-byte reply: ccuChannel, a result byte, a 2-byte reason at offsets 2–3 and one notuse
 * byte. It is shorter than the 8-byte StartChargeRequest.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StartChargeResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte result;
    @MagicField(order=3)
    public short reason;
    @MagicField(order=4)
    public byte notuse;
}
