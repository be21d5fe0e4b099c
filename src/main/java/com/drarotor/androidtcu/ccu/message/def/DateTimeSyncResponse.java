/*
 * Maps an 8-byte reply, the same length as DateTimeSyncRequest: a one-byte result first, then a
 * 7-byte notuse array.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class DateTimeSyncResponse {
    @MagicField(order=1)
    public byte result;
    @MagicField(order=2 , size = 7)
    public byte[] notuse;
}
