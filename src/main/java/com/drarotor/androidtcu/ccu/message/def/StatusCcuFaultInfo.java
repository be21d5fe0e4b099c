/*
 * Maps 8 bytes: ccuChannel, five single fault bytes and a final 2-byte array.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StatusCcuFaultInfo {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte fault0;
    @MagicField(order=3)
    public byte fault1;
    @MagicField(order=4)
    public byte fault2;
    @MagicField(order=5)
    public byte fault3;
    @MagicField(order=6)
    public byte fault4;
    /**
     * fault5 is kept as two raw bytes in wire order rather than as a little-endian short.
     * Combining them into a number must pick the byte order explicitly.
     */
    @MagicField(order=7 , size = 2)
    public byte[] fault5;
}
