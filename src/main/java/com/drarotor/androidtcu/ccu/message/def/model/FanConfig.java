package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

import java.util.List;

/**
 * Fields go in ascending order value, little-endian.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FanConfig {
    @MagicField(order = 1)
    public byte speedControl;

    @MagicField(order = 2)
    public byte autoControl;

    @MagicField(order = 3)
    public byte pwmFreq;

    @MagicField(order = 4)
    public byte targetTemp;

    @MagicField(order = 5)
    public byte fanCheck;

    @MagicField(order = 6)
    public byte fanCnt;

    @MagicField(order = 7)
    public int notuse;

    @MagicField(order = 8)
    public byte statesCnt;

    /**
     * The entry count comes from statesCnt (order 8); each FanSpeedState entry takes four bytes.
     */
    @MagicField(order = 9, dynamicSizeOf = 8)
    public List<FanSpeedState> states;
}
