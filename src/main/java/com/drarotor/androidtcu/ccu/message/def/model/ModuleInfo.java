package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

import java.util.List;

/**
 * The list length comes from onlineCnt (order 2), not from maxCnt.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class ModuleInfo {
    @MagicField(order = 1)
    public byte maxCnt;

    @MagicField(order = 2)
    public byte onlineCnt;

    @MagicField(order = 3, dynamicSizeOf = 2)
    public List<ModuleInfoItem> list;

    /**
     * Forwards to each item so vMagic and cMagic match v and c; a null list is skipped.
     */
    public void magicFieldPack() {
        if (list == null) return;
        for (ModuleInfoItem item : list) {
            item.magicFieldPack();
        }
    }

    public void magicFieldUnpack() {
        if (list == null) return;
        for (ModuleInfoItem item : list) {
            item.magicFieldUnpack();
        }
    }
}
