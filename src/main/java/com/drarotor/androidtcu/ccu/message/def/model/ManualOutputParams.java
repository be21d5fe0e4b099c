package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Derived fields must be filled and magicFieldPack called before packing.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class ManualOutputParams {
    @MagicField(order = 1)
    public byte onMagic;

    public boolean on;
    public int mode;

    @MagicField(order = 2)
    public short voltageSetMagic;
    public double voltageSet;

    @MagicField(order = 3)
    public short currentSetMagic;
    public double currentSet;

    @MagicField(order = 4)
    public byte ioSet;

    // IO
    public boolean outputRelay;
    public boolean insulationRelay;

    public int connectorIdx;

    /**
     * Modes 0, 1 and 2 map to 1, 2 and 3; off or any other mode sends 0.
     */
    public void magicFieldPack() {
        if (on == true) {
            if (mode == 0) onMagic = 1;
            else if (mode == 1) onMagic = 2;
            else if (mode == 2) onMagic = 3;
            else onMagic = 0;
        } else {
            onMagic = 0;
        }

        // Values are sent in tenths and truncated: 750.56 becomes 7505. Only values up to 3276.7
        // fit in a short.
        voltageSetMagic = (short)(voltageSet * 10);
        currentSetMagic = (short)(currentSet * 10);
        // Bit 0 is outputRelay and bit 1 is insulationRelay, so both set gives 3.
        ioSet = (byte)(((outputRelay ? 1 : 0) << 0) | ((insulationRelay ? 1 : 0) << 1));
    }
}
