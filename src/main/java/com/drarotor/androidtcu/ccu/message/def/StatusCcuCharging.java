/*
 * Lays out 24 packed little-endian bytes that mix one-byte and two-byte values with no gaps
 * between them.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StatusCcuCharging {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte soc;
    @MagicField(order=3)
    public short monomerMinVol;
    @MagicField(order=4)
    public short monomerMaxVol;
    /**
     * Signed bytes: raw values above 127 come back negative in Java unless masked with & 0xFF.
     */
    @MagicField(order=5)
    public byte monomerMinTemp;
    @MagicField(order=6)
    public byte monomerMaxTemp;
    @MagicField(order=7)
    public short bmsVol;
    @MagicField(order=8)
    public short bmsCur;
    @MagicField(order=9)
    public byte chargingMode;
    /**
     * Because chargingMode is a single byte at offset 12, bmsChargingVol starts at the odd offset
     * 13. Everything after it is shifted the same way, up to bmsBsmStatus at offsets 22–23.
     */
    @MagicField(order=10)
    public short bmsChargingVol;
    @MagicField(order=11)
    public short bmsChargingCur;
    @MagicField(order=12)
    public short residueChargingTime;
    @MagicField(order=13)
    public byte batteryMaxMonomerNo;
    @MagicField(order=14)
    public byte batteryMaxTempNo;
    @MagicField(order=15)
    public byte batteryMinTempNo;
    @MagicField(order=16)
    public short bmsBsmStatus;
}
