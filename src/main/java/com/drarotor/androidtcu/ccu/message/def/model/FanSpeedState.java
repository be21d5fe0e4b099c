package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FanSpeedState {
    @MagicField(order = 1)
    public byte speed;

    @MagicField(order = 2)
    public byte temp;

    @MagicField(order = 3)
    public short notuse;
}
