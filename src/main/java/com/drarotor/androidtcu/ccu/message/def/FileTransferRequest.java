/*
 * Lays out a 12-byte request: ccuChannel, a 3-byte notuse array, a 3-byte size, a 4-byte crc32 and
 * a type byte.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FileTransferRequest {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2,  size = 3)
    public byte[] notuse;
    /**
     * size holds only 3 raw bytes, so it can express at most 16,777,215 (2^24 − 1).
     */
    @MagicField(order=3,  size = 3)
    public byte[] size;
    @MagicField(order=4)
    public int crc32;
    @MagicField(order=5)
    public byte type;
}
