package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * One item is seven bytes: three bytes, then two shorts.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FanInfoItem {
    @MagicField(order = 1)
    public byte status;

    @MagicField(order = 2)
    public byte softVer;

    @MagicField(order = 3)
    public transient byte tempMagic;
    public int temp;

    @MagicField(order = 4)
    public short speed;

    @MagicField(order = 5)
    public transient short notuseMagic;

    public void magicFieldUnpack() {
        // Unsigned with a 50 offset: raw 0 gives -50, raw 255 gives 205.
        temp = (tempMagic & 0xff) - 50;
    }
}
