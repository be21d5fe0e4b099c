package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

import java.util.List;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class FanInfo {
    @MagicField(order = 1)
    public transient byte cnt;

    /**
     * The number of items comes from cnt (order 1).
     */
    @MagicField(order = 2, dynamicSizeOf = 1)
    public List<FanInfoItem> info;

    /**
     * Does nothing when info is null; otherwise derives temp for every item.
     */
    public void magicFieldUnpack() {
        if (info == null) return;
        for (FanInfoItem item : info) {
            item.magicFieldUnpack();
        }
    }
}
