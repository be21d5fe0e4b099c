/*
 * Maps a little-endian binary error record: a two-byte error count followed by a list of
 * GunErrorInfo entries.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

/**
 * dynamicSizeOf = 1 ties the list's size to errorCount, the field with order 1.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class ErrorInfoAiluo(
    @MagicField(order = 1, size = 2)
    var errorCount: Int,
    @MagicField(order = 2, dynamicSizeOf = 1)
    var errorList: List< GunErrorInfo>
)
