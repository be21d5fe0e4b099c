/*
 * Heartbeat request body: a 4-byte sequence followed by a 4-byte timestamp, laid out in MagicField
 * order.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class WxnHeartBeatRequest(
    @MagicField(order = 1, size = 4)
    var sequence: ByteArray = byteArrayOf(),
    @MagicField(order = 2, size = 4)
    var timestamp: ByteArray = byteArrayOf(),
): BaseMagic() {

}
