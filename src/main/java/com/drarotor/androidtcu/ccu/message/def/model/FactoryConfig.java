package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Fields go in ascending order value, little-endian; a new field needs an order between 37 and 50
 * to stay ahead of the padding ints.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FactoryConfig {
    @MagicField(order = 1)
    public byte module_factor;

    @MagicField(order = 2)
    public short evc_max_v;

    @MagicField(order = 3)
    public short evc_min_v;

    @MagicField(order = 4)
    public short evc_max_c;

    @MagicField(order = 5)
    public short evc_max_p;

    @MagicField(order = 6)
    public byte power_set;

    @MagicField(order = 7)
    public short power;

    // device temp
    @MagicField(order = 8)
    public byte device_temp;
    // lightning check
    @MagicField(order = 9)
    public byte lightning_check;

    @MagicField(order = 10)
    public byte door_check;
    @MagicField(order = 11)
    public byte emegency;
    @MagicField(order = 12)
    public byte ac_contactor;
    @MagicField(order = 13)
    public byte lean_check;
    @MagicField(order = 14)
    public byte smog_check;
    @MagicField(order = 15)
    public byte water_check;
    @MagicField(order = 16)
    public byte breaker_check;
    @MagicField(order = 17)
    public byte fire_check;
    @MagicField(order = 18)
    public byte pe_check;
    @MagicField(order = 19)
    public byte led_type;

    @MagicField(order = 20)
    public byte noiseLevel;

    @MagicField(order = 21)
    public byte liquidCoolingVender;

    /**
     * Each colour int is four bytes little-endian, so 0x00FF0000 goes out as 00 00 FF 00.
     */
    @MagicField(order = 22)
    public int runLedColor;
    @MagicField(order = 23)
    public int idleLedColor;
    @MagicField(order = 24)
    public int faultLedColor;
    @MagicField(order = 25)
    public byte runLedEffect;
    @MagicField(order = 26)
    public byte idleLedEffect;
    @MagicField(order = 27)
    public byte faultLedEffect;
    @MagicField(order = 28)
    public byte pluginLedEffect;
    @MagicField(order = 29)
    public byte runLedBrightness;
    @MagicField(order = 30)
    public byte idleLedBrightness;
    @MagicField(order = 31)
    public byte faultLedBrightness;
    @MagicField(order = 32)
    public byte ledCnt;

    @MagicField(order = 33)
    public byte leakage;

    @MagicField(order = 34)
    public byte workMode;
    @MagicField(order = 35)
    public byte airConditioner;
    /**
     * Signed short: wire values above 32767 read as negative unless masked with 0xffff.
     */
    @MagicField(order = 36)
    public short emsUnderVoltage;

    @MagicField(order = 37)
    public short otherSet;


    /**
     * Four-byte padding fields; keep them so the record length stays the same.
     */
    @MagicField(order = 50)
    public int not_use1;
    @MagicField(order = 51)
    public int not_use2;

}
