/*
 * Maps an 8-byte reply: ccuChannel, a notuse byte, status, a 3-byte offset and a 2-byte len, the
 * same offset and len widths as in FileTransferData.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FileTransferResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte notuse;
    @MagicField(order=3)
    public byte status;
    @MagicField(order=4  , size = 3)
    public byte[] offset;
    /**
     * short is signed in Java, so a len above 32767 reads back negative unless masked with &
     * 0xFFFF.
     */
    @MagicField(order=5)
    public short len;
}
