package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

/**
 * 102 报文：保留项(2B)、保留项(2B)、充电桩编码(32B)、心跳序列号(2B)
 */
@MagicClass
data class EmsInfo102(

    @MagicField(order = 1,size = 2)
    var reserved1: Int = 0,

    @MagicField(order = 2,size = 2)
    var reserved2: Int = 0,

    @MagicField(order = 3,size = 32)
    var chargePileCode: String,    //充电桩编码

    @MagicField(order = 4,size = 2)
    var heartbeatSequence: Int = 0, //心跳序列号
)
