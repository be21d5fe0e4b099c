package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FanCtrlParams {
    @MagicField(order = 1)
    public byte addr;

    @MagicField(order = 2)
    public byte onMagic;
    /**
     * Not annotated; it reaches the wire only through onMagic.
     */
    public boolean on;

    @MagicField(order = 3)
    public byte autoMagic;
    public boolean auto;

    @MagicField(order = 4)
    public byte speed;

    /**
     * Call before packing so onMagic and autoMagic hold 1 or 0 for on and auto.
     */
    public void magicFieldPack() {
        onMagic = (byte) (on == true ? 1 : 0);
        autoMagic  = (byte) (auto == true ? 1 : 0);
    }
}
