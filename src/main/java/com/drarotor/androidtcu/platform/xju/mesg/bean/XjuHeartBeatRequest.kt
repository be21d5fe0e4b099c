package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

// 心跳包
class XjuHeartBeatRequest (
    @MagicField(order = 1, size = 2)
    var reserve1: ByteArray = byteArrayOf(0x00, 0x00),
    @MagicField(order = 2, size = 2)
    var reserve2: ByteArray = byteArrayOf(0x00, 0x00),
    // 充电桩编码
    @MagicField(order = 3, size = 32)
    var pileNo: ByteArray = byteArrayOf(),
    // 心跳包序列号
    @MagicField(order = 4, size = 2)
    var heartSeq: ByteArray = byteArrayOf()

):BaseMagic()
