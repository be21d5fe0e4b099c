/*
 * Describes one file chunk: an 11-byte fixed header followed by a data payload whose length is
 * read from the len field, so len = 512 gives a 523-byte message.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FileTransferData {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte notuse;
    @MagicField(order=3 , size = 3)
    public byte[] offset;
    @MagicField(order=4)
    public short len;
    @MagicField(order=5)
    public int crc32;
    /**
     * dynamicSizeOf = 4 points at len (order 4), so len has to equal data.length before encoding.
     */
    @MagicField(order=6 , dynamicSizeOf = 4)
    public byte[] data;
}
