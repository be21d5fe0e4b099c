/*
 * Lays out 8 bytes: a cnt byte and a status byte, followed by a notuse short and a notuse int.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class HeartbeatTcu {
    /**
     * cnt is a signed byte: incrementing it past 127 in Java wraps it to -128.
     */
    @MagicField(order=1)
    public byte cnt;
    @MagicField(order=2)
    public byte status;
    @MagicField(order=3)
    public short notuse1;
    @MagicField(order=4)
    public int notuse2;
}
