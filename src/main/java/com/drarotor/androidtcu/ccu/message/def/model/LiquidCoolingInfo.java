package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Pressures, speeds and flow stay signed shorts; only the three temperatures are converted.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class LiquidCoolingInfo {
    @MagicField(order = 1)
    public byte status;

    @MagicField(order = 2)
    public byte vender;

    @MagicField(order = 3)
    public byte softVer;

    @MagicField(order = 4)
    public byte hwVer;

    @MagicField(order = 5)
    public int err;

    @MagicField(order = 6)
    public transient byte tempMagic;
    public int temp;

    @MagicField(order = 7)
    public transient byte inTempMagic;
    public int inTemp;

    @MagicField(order = 8)
    public transient byte outTempMagic;
    public int outTemp;

    @MagicField(order = 9)
    public short outPressure;

    @MagicField(order = 10)
    public short inPressure;

    @MagicField(order = 11)
    public short pumpSpeed;

    @MagicField(order = 12)
    public short fanSpeed;

    @MagicField(order = 13)
    public short flow;

    public int connectorIdx;

    /**
     * Each temperature byte is unsigned with a 50 offset: raw 75 gives 25, raw 0 gives -50.
     */
    public void magicFieldUnpack() {
        temp = (tempMagic & 0xff) - 50;
        inTemp = (inTempMagic & 0xff) - 50;
        outTemp = (outTempMagic & 0xff) - 50;
    }
}
