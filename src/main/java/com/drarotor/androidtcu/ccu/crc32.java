package com.drarotor.androidtcu.ccu;

public class crc32 {
    /**
     * Nibble table for the reflected CRC-32 polynomial 0xEDB88320, with 16 entries. Each byte is
     * processed low nibble first.
     */
    public static final long[] table = {
            0x00000000,
            0x1db71064,
            0x3b6e20c8,
            0x26d930ac,
            0x76dc4190,
            0x6b6b51f4,
            0x4db26158,
            0x5005713c,
            0xedb88320,
            0xf00f9344,
            0xd6d6a3e8,
            0xcb61b38c,
            0x9b64c2b0,
            0x86d3d2d4,
            0xa00ae278,
            0xbdbdf21c,
    };

    // update returns the result of adding the bytes in p to the crc.
    public static long crc32IeeeUpdate(long crc, byte[] p) {
        // Inverting before and after makes a start value of 0 behave as 0xFFFFFFFF. It also lets a
        // returned CRC be passed back in to continue over more data.
        crc = ~crc & 0xFFFFFFFFL;
        for (int i = 0; i < p.length; ++i) {
            long v = p[i] & 0xFF;
            crc = table[(int) ((crc ^ v) & 0x0f)] ^ (crc >>> 4);
            // This mask is required because entries from 0xedb88320 onward are negative int
            // literals. Widened to long they are sign-extended, so each XOR would set the upper 32
            // bits.
            crc &= 0xFFFFFFFFL;
            crc = table[(int) ((crc ^ (v >>> 4)) & 0x0f)] ^ (crc >>> 4);
            crc &= 0xFFFFFFFFL;
        }
        return ~crc & 0xFFFFFFFFL;
    }

    // crc32Ieee returns the CRC-32 checksum of data
    // using the polynomial represented by the Table.
    public static long crc32Ieee(byte[] data) {
        return crc32IeeeUpdate(0, data);
    }
}
