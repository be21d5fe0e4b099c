package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

/**
 * 计费模型请求数据体
 *
 * 仅需桩编号
 */
class BillingModelRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0)
) : BaseMagic() {
}
