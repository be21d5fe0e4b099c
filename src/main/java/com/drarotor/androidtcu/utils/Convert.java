package com.drarotor.androidtcu.utils;

/**
 * Unsigned widening of the CCU message fields, which arrive as signed Java bytes and shorts.
 */
public class Convert {
    public static int toInt(byte v) {
        return v & 0xFF;
    }

    public static int toInt(short v) {
        return v & 0xFFFF;
    }

    public static int toInt(int v) {
        return v;
    }
}
