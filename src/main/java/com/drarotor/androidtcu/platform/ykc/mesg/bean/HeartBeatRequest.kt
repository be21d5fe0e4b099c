package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 心跳包
 */
class HeartBeatRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,
    @MagicField(order = 5, size = 1)
    var gunStatus: Byte = 0
) : BaseMagic()
