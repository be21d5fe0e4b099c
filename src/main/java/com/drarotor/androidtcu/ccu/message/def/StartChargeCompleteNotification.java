/*
 * Lays out an 80-byte little-endian record of charger and battery values, with the fields packed
 * back to back in order 1 to 26. Single-byte fields and byte arrays fall between shorts and ints,
 * so many of the multi-byte values start at odd offsets. Code that indexes raw bytes must use
 * these offsets rather than 2- or 4-byte alignment.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StartChargeCompleteNotification {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte status;
    @MagicField(order=3)
    public short reason;
    /**
     * Three raw bytes kept as an array, so byte order does not change them. The array occupies
     * offsets 4–6.
     */
    @MagicField(order=4 , size = 3)
    public byte[] batteryBmsVersion;
    @MagicField(order=5)
    public byte batteryHandshakeResult;
    @MagicField(order=6)
    public byte batteryType;
    /**
     * A signed byte: raw values above 127 read negative in Java unless masked with & 0xFF.
     */
    @MagicField(order=7)
    public byte batteryLimitTemperature;
    /**
     * batteryLimtVoltage occupies offsets 10–11, and the six shorts that follow run without gaps
     * up to batterySoc at offsets 24–25.
     */
    @MagicField(order=8)
    public short batteryLimtVoltage;
    @MagicField(order=9)
    public short batteryLimtVoltageSingle;
    @MagicField(order=10)
    public short batteryLimtCurrent;
    @MagicField(order=11)
    public short batteryNominalVoltage;
    @MagicField(order=12)
    public short batteryVoltage;
    @MagicField(order=13)
    public short batteryAh;
    @MagicField(order=14)
    public short batteryKwh;
    @MagicField(order=15)
    public short batterySoc;
    /**
     * 17 bytes at offsets 26–42, the same width as VinUpload.batteryVin.
     */
    @MagicField(order=16 , size = 17)
    public byte[] batteryVin;
    @MagicField(order=17 ,  size = 4)
    public byte[] batteryManufacturer;
    @MagicField(order=18)
    public int batterySN;
    /**
     * Three raw bytes at offsets 51–53, which push batteryCycleCount to offsets 54–57.
     */
    @MagicField(order=19, size = 3)
    public byte[] batteryProductionDate;
    @MagicField(order=20)
    public int batteryCycleCount;
    @MagicField(order=21)
    public byte batteryProperty;
    @MagicField(order=22 , size = 8)
    public byte[] batteryBmsSoftVersion;
    @MagicField(order=23)
    public int insulationResistancerPositive;
    @MagicField(order=24)
    public int insulationResistancerNegative;
    /**
     * The one-byte flag at offset 75 sits between two ints, so insulationResistancerCar fills
     * offsets 76–79 and ends the 80-byte record.
     */
    @MagicField(order=25)
    public byte flag;
    @MagicField(order=26)
    public int insulationResistancerCar;
}
