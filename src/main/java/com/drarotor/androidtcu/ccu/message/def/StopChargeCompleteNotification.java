/*
 * Lays out 10 packed bytes in which shorts and single bytes alternate, so none of the shorts is
 * aligned to an even offset.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StopChargeCompleteNotification {
    @MagicField(order=1)
    public byte ccuChannel;
    /**
     * reason follows the one-byte channel directly, so it fills offsets 1–2 and soc lands at
     * offset 3.
     */
    @MagicField(order=2)
    public short reason;
    @MagicField(order=3)
    public byte soc;
    @MagicField(order=4)
    public short batteryMinVoltageSingle;
    @MagicField(order=5)
    public short batteryMaxVoltageSingle;
    /**
     * Signed bytes: temperatures whose raw value is above 127 come back negative unless masked
     * with & 0xFF.
     */
    @MagicField(order=6)
    public byte batteryMinTemperature;
    @MagicField(order=7)
    public byte batteryMaxTemperature;
}
