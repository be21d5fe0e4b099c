package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

/**
 * 1202 报文：最大申请功率(2B)、功率设置方式(1B)
 */

@MagicClass
data class EmsInfo1202(
    @MagicField(order = 1, size = 2)
    var maxAllowedPower:Int,

    @MagicField(order = 2, size = 1)
    var powerSettingMode: Int,
)
