package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Only target, sn and status are annotated, so the record is three bytes; connectorIdx is not
 * sent.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class DoCtrlParams {
    @MagicField(order = 1)
    public byte target;
    @MagicField(order = 2)
    public byte sn;
    @MagicField(order = 3)
    public byte status;

    public int connectorIdx;
}
