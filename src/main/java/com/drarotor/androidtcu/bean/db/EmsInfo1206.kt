/*
 * Describes a fixed-layout record of ten fields, each tagged with @MagicField giving its position
 * and byte width, so the misterchangray annotation library can map this class to and from a flat
 * byte sequence.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

/**
 * The widths add up to 56 bytes (16+2+7+7+7+1+4+4+7+1). Changing any size or order value shifts
 * the position of every field after it.
 */
@MagicClass
data class EmsInfo1206(
        @field:MagicField(order = 1, size = 16) var transactionId: String,
        @field:MagicField(order = 2, size = 2) var transactionType: Int,
        @field:MagicField(order = 3, size = 7) var startTime: ByteArray,
        @field:MagicField(order = 4, size = 7) var endTime: ByteArray,
        @field:MagicField(order = 5, size = 7) var pileCode: String,
        @field:MagicField(order = 6, size = 1) var gunIndex: Int,
        @field:MagicField(order = 7, size = 4) var amount: Int,
        @field:MagicField(order = 8, size = 4) var totalPower: Int,
        @field:MagicField(order = 9, size = 7) var tradeDateTime: ByteArray,
        @field:MagicField(order = 10, size = 1) var stopReason: Int
)
