/*
 * Lays out 31 packed little-endian bytes, in which one-byte fields sit between 2-byte and 4-byte
 * readings, so field offsets follow no alignment. For example, current fills offsets 5–8 and
 * insulationResistancerCar fills 26–29.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StatusCcuRealTime {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte workStatus;
    @MagicField(order=3)
    public byte status;
    @MagicField(order=4)
    public short voltage;
    /**
     * A 4-byte little-endian int, so a current of 0x000003E8 (1000) is sent as E8 03 00 00.
     */
    @MagicField(order=5)
    public int current;
    @MagicField(order=6)
    public short dcbusVoltage;
    @MagicField(order=7)
    public int dcbusCurrent;
    @MagicField(order=8)
    public short insulationVoltage;
    /**
     * Each of the three fields here is a signed byte, so raw values above 127 read negative in
     * Java unless masked with & 0xFF.
     */
    @MagicField(order=9)
    public byte deviceAmbientTemperature;
    @MagicField(order=10)
    public byte connectorPositiveTemperature;
    @MagicField(order=11)
    public byte connectorNegativeTemperature;
    @MagicField(order=12)
    public short cc1Voltage;
    @MagicField(order=13)
    public short maxPower;
    @MagicField(order=14)
    public byte moduleCount;
    @MagicField(order=15)
    public byte errModuleCount;
    @MagicField(order=16)
    public int insulationResistancerCar;
    /**
     * The last byte, at offset 30, makes the message 31 bytes long.
     */
    @MagicField(order=17)
    public byte bcCheckConnectorFlag;
}
