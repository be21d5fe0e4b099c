package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class ModuleInfoItem {
    /**
     * The default address is 1.
     */
    public ModuleInfoItem() {
        this(1);
    }

    public ModuleInfoItem(int addr) {
        this.addr = (byte)addr;
        status = 0;
        v = 0;
        c = 0;
    }

    @MagicField(order = 1)
    public byte addr;

    @MagicField(order = 2)
    public byte status;

    @MagicField(order = 3)
    public transient short vMagic;
    public double v;

    @MagicField(order = 4)
    public transient short cMagic;
    public double c;

    /**
     * Stores tenths and truncates, so 12.34 becomes 123; the short range allows about ±3276.7.
     */
    public void magicFieldPack() {
        vMagic = (short)(v * 10);
        cMagic = (short)(c * 10);
    }

    /**
     * Raw 7505 becomes 750.5.
     */
    public void magicFieldUnpack() {
        v = (double)vMagic / 10;
        c = (double)cMagic / 10;
    }
}
