package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Only status and the two resistances are sent; connectorIdx is not annotated.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class InsulationInfo {
    @MagicField(order = 1)
    public byte status;
    @MagicField(order = 2)
    public transient short insulationResistancerPositive;
    public int rP;
    @MagicField(order = 3)
    public transient short insulationResistancerNegative;
    public int rN;

    public int connectorIdx;

    /**
     * Reads both shorts as unsigned, so raw 0x8000 becomes 32768 rather than -32768.
     */
    public void magicFieldUnpack() {
        rP = insulationResistancerPositive & 0xffff;
        rN = insulationResistancerNegative & 0xffff;
    }

}
