package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Only annotated fields have a place in the byte order; connectorIdx and restore have none.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class CalibrationCoefficient {
    @MagicField(order = 1)
    public byte channel;

    @MagicField(order = 2)
    public transient byte restoreMagic;
    public boolean restore;

    @MagicField(order = 3)
    public float gain;

    @MagicField(order = 4)
    public float offset;

    public int connectorIdx;

    /**
     * Call before packing; otherwise restoreMagic keeps its previous value instead of 1 or 0.
     */
    public void magicFieldPack() {
        restoreMagic = (byte) (restore ? 1 : 0);
    }
}
