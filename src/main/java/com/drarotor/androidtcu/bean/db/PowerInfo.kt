/*
 * Little-endian binary layout of power data: one total entry for all guns, a one-byte gun count,
 * then that many per-gun entries.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class PowerInfo (
    @MagicField(order = 1) //所有枪
    var allGunPowerInfo: GunPowerInfo,

    @MagicField(order = 2, size = 1) // 枪口数
    var count: Int,

    @MagicField(order = 3, dynamicSizeOf = 2)
    var gunPowerList: MutableList<GunPowerInfo>
)
