package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 二维码下发协议
 */
class QRCodeF0Response(
    @MagicField(order = 1, size = 7)
    var pileId:ByteArray = ByteArray(0) , //桩编号

    @MagicField(order = 3, size = 1)
    var result:Byte = 0 //二维码接收结果 0 正常接收、1:异常接收

): BaseMagic()
