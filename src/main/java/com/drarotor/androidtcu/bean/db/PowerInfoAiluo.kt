package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField
import com.github.misterchangray.core.enums.ByteOrder

//除各枪功率信息外，还包含所有枪的汇总功率信息
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
data class PowerInfoAiluo (
    @MagicField(order = 1) //所有枪
    var allGunPowerInfo: GunPowerInfoAiluoAll,

    @MagicField(order = 2, size = 1) // 枪口数
    var count: Int,

    @MagicField(order = 3, dynamicSizeOf = 2)
    var gunPowerList: MutableList<GunPowerInfoAiluo>
)
