/*
 * Maps an 8-byte reply: ccuChannel, status, a notuse short and a notuse int. The order values jump
 * from 2 to 4, and no field uses 3.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class StartChargeCompleteNotificationResponse {
    @MagicField(order=1)
    public byte ccuChannel;
    @MagicField(order=2)
    public byte status;
    @MagicField(order=4)
    public short notuse1;
    @MagicField(order=5)
    public int notuse2;
}
