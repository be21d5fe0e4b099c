/*
 * Lays out an 8-byte little-endian message: a 7-byte time array followed by one notuse byte, with
 * fields placed by their order values.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class DateTimeSyncRequest {
    @MagicField(order=1 , size = 7)
    public byte[] time;
    @MagicField(order=2)
    public byte notuse;
}
