package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 0x5B   二维码设置应答
 */
class QRCode5BResponse(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),//桩编号

    @field:MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0,//枪号

    @field:MagicField(order = 5, size = 1)
    var result: Byte = 0//设置结果
) : BaseMagic()
