/*
 * Lays out an 8-byte request: ccuChannel, a notuse short, the 2-byte addr, a 2-byte arg and a
 * trailing notuse byte.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class GetCfgRequest {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public short notuse1;
    /**
     * Little-endian, so an addr of 0x0102 goes on the wire as bytes 02 01.
     */
    @MagicField(order=3)
    public short addr;
    @MagicField(order=4)
    public short arg;
    @MagicField(order=5)
    public byte notuse3;
}
