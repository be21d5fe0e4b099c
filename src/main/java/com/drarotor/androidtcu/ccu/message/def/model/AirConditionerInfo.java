package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Fields are laid out little-endian in ascending order value; arrays with size 4 always hold four
 * entries.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class AirConditionerInfo {
    @MagicField(order = 1)
    public byte status;
    @MagicField(order = 2)
    public byte vender;
    @MagicField(order = 3)
    public int err;

    public short[] temp;
    @MagicField(order = 4, size = 4)
    public transient byte[] tempMagic;

    public int[] pressure;
    @MagicField(order = 5, size = 4)
    public transient short[] pressureMagic;

    public int[] speed;
    @MagicField(order = 6, size = 4)
    public transient short[] speedMagic;


    public int[] otherStatus;
    @MagicField(order = 7, size = 4)
    public transient short[] otherStatusMagic;

    /**
     * Needs all four raw arrays present with at least four entries each; otherwise indexing fails.
     */
    public void magicFieldUnpack() {
        temp = new short[4];
        pressure = new int[4];
        speed = new int[4];
        otherStatus = new int[4];

        for (int i = 0; i < 4; i ++) {
            // The mask reads the byte as 0..255, so raw 10 gives 10 - 50 = -40.
            short t = (short)(tempMagic[i] & 0xff);
            // 0xff is passed through without the -50 offset
            if (t != 0xff) {
                t -= 50;
            }
            temp[i] = t;

            // Widens to unsigned, so a raw short of -1 (0xFFFF) becomes 65535.
            pressure[i] = pressureMagic[i] & 0xffff;
            speed[i] = speedMagic[i] & 0xffff;
            otherStatus[i] = otherStatusMagic[i] & 0xffff;
        }
    }
}
