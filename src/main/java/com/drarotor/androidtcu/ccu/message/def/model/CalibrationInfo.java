package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class CalibrationInfo {
    @MagicField(order = 1)
    public byte channel;

    @MagicField(order = 2)
    public short ad;

    /**
     * Raw value in thousandths, e.g. 12345 becomes measureValue 12.345.
     */
    @MagicField(order = 3)
    public transient int valueMagic;
    public double measureValue;

    @MagicField(order = 4)
    public float gain;
    @MagicField(order = 5)

    public float offset;



    /**
     * measureValue is set only here, so it stays 0 until this runs.
     */
    public void magicFieldUnpack() {
        measureValue = (double) valueMagic / 1000;
    }
}
