/*
 * Maps a 6-byte reply in which addr sits at offsets 3–4, the same place as in GetCfgRequest,
 * followed by a one-byte result.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class GetCfgResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public short notuse1;
    @MagicField(order=3)
    public short addr;
    @MagicField(order=4)
    public byte result;
}
