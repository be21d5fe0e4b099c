/*
 * Describes the 51-byte start-charging request, whose fields have fixed sizes in MagicField order,
 * and offers the VIN in reverse character order.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class StartChargingRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    // 枪号
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0,
    // 启动方式
    @MagicField(order = 3, size = 1)
    var startMethod: Byte = 0,
    // 是否需要密码
    @MagicField(order = 4, size = 1)
    var needPassword: Byte = 0,
    // 卡号或账号
    @MagicField(order = 5, size = 8)
    var cardOrAccount: ByteArray = byteArrayOf(),
    // 输入的密码
    @MagicField(order = 6, size = 16)
    var inputPassword: ByteArray = byteArrayOf(),
    @MagicField(order = 7, size = 17)
    var vinCode: String = ""
) : BaseMagic() {
    /**
     * Reverses the characters only, so "ABC" becomes "CBA"; vinCode itself is left unchanged.
     */
    fun getReversedVinCode() : String {
        return vinCode.reversed()
    }
}
