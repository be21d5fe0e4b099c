package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 1310 平台下发峰平谷电价组合应答消息体
 */
class PeakValleyPriceResponse(
    @MagicField(order = 1, size = 1)
    var result: Byte = 0
): BaseMagic(){

}
