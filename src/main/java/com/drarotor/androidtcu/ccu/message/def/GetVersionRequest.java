/*
 * Carries the 2-byte tcuVersion, followed by a notuse short and a notuse int that bring it to 8
 * bytes.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class GetVersionRequest {
    /**
     * Signed short, so values above 32767 read negative unless masked.
     */
    @MagicField(order=1)
    public short tcuVersion;
    @MagicField(order=2)
    public short notuse1;
    @MagicField(order=3)
    public int notuse2;
}
