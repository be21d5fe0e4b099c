/*
 * Lays out an 8-byte request in which only ccuChannel carries data; it is followed by three notuse
 * fields of 1, 2 and 4 bytes.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class RestartRequest {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte notuse1;
    @MagicField(order=3)
    public short notuse2;
    @MagicField(order=4)
    public int notuse3;
}
