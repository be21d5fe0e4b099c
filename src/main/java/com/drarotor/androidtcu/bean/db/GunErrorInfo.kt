/*
 * Three-byte little-endian record mapped by the MagicClass codec: a two-byte error code followed
 * by a one-byte gun index.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class GunErrorInfo(
    @MagicField(order = 1, size = 2)
    var errorCode: Int,
    @MagicField(order = 2, size = 1)
    var gunIndex: Int
)
