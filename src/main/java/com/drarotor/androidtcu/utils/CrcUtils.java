package com.drarotor.androidtcu.utils;

/**
 * CRC-16 (polynomial 0xA001 reflected, as Modbus RTU), fed one byte at a time; start from 0xFFFF.
 */
public class CrcUtils {
    public static int crc16Update(int crc, byte b) {
        crc ^= (b & 0xFF);
        for (int i = 0; i < 8; i++) {
            if ((crc & 1) != 0) {
                crc = (crc >>> 1) ^ 0xA001;
            } else {
                crc >>>= 1;
            }
        }
        return crc & 0xFFFF;
    }
}
