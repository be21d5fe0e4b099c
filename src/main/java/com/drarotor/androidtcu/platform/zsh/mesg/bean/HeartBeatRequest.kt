package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 心跳报文 —— 7 字节
 */
class HeartBeatRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf()   // 桩编号 BCD
) : BaseMagic() {
}
