/*
 * Maps a 38-byte reply: a 2-byte ccuVersion, a 4-byte notuse int and two string fields of 16 bytes
 * each.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class GetVersionResponse {
    @MagicField(order=1)
    public short ccuVersion;
    @MagicField(order=2)
    public int notuse1;
    /**
     * size = 16 reserves a 16-byte slot on the wire for each of the two strings, so hwVersion
     * starts at offset 22.
     */
    @MagicField(order=3 , size = 16)
    public String softVersion;
    @MagicField(order=4 , size = 16)
    public String hwVersion;
}
