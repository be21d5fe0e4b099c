/*
 * Lays out 24 bytes in which the wire sequence follows the order values, not declaration order:
 * ccuChannel, currentKwh, currentVol, currentCur, errorCode, otherStatus, then an 8-byte notuse
 * long.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StatusTcuRealTime {
    @MagicField(order=1)
    public byte ccuChannel;
    /**
     * otherStatus is declared second but has order = 6, so it is written after errorCode, at
     * offset 15.
     */
    @MagicField(order=6)
    public byte otherStatus;
    @MagicField(order=2)
    public int currentKwh;
    @MagicField(order=4)
    public int currentCur;
    @MagicField(order=5)
    public int errorCode;
    @MagicField(order=3)
    public short currentVol;
    @MagicField(order=7)
    public long notuse1;
}
