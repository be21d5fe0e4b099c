/*
 * Carries only a 17-byte raw array, the same width as batteryVin in
 * StartChargeCompleteNotification.
 */
package com.drarotor.androidtcu.ccu.message.def;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class VinUpload {
    @MagicField(order=1 ,  size = 17)
    public byte[] batteryVin;
}
