/*
 * Holds the parameter-setting reply as an 8-byte layout placed by MagicField order and size, a
 * 7-byte BCD pile number then one result byte, and renders it as labelled text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

class ChargingPileConfigResponse(
    /**
     * 桩编号
     */
    @MagicField(order = 1, size = 7)
    var pileId:ByteArray = byteArrayOf(),

    /**
     * 设置结果，0：设置失败；1：设置成功
     */
    @MagicField(order = 2, size=1)
    var setResult: Byte = 0

): BaseMagic() {

    override fun printValues(): String {
        // Any setResult other than 0 is shown as success, not only 1.
        return "参数设置应答报文" + "===\n"+ "桩编号: " + DataFormatUtils.bcdToString(pileId) + "\n"+
                "设置结果: " + (if(setResult.toInt() == 0) "失败" else "成功") + '\n'
    }
}
