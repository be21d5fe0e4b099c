/*
 * Maps an 8-byte reply whose first 6 bytes follow the same sequence as GetCfgResponse (ccuChannel,
 * notuse short, addr, result), followed by a notuse short.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class SetCfgResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public short notuse1;
    @MagicField(order=3)
    public short addr;
    @MagicField(order=4)
    public byte result;
    @MagicField(order=5)
    public short notuse3;
}
