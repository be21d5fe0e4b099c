/*
 * Handles the platform's stop command for one gun. After BaseMagic processing, the gun is looked
 * up in ChargeDataManager, and the stop either goes to the UI as a StopChargeFragmentEvent or is
 * refused at once through WxnFrameSengUtils with status 0x02 and a code.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 116 平台发送停止充电指令 (0x74)
 */
class StopChargeCommand(
    @MagicField(order = 1, size = 1)
    var gunPort: Byte = 0, // 1字节 充电枪口
    @MagicField(order = 2, size = 32)
    var orderNo: ByteArray = ByteArray(32), // 长度32（ASCII码）订单号
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // gunPort is 1-based, so port 1 is index 0; port 0, a port past the list, or a byte above
        // 127 (read as negative) gives null, and the command is dropped with no reply.
        val gunInfo = ChargeDataManager.gunInfoList.getOrNull(gunPort.toInt() -1) ?: return
        // 使用枪口状态
        if(gunInfo.status == StatusData.ChargeStatusType.CHARGING) {
            // The stop proceeds only when this order is the one running on the gun; the event gets
            // the zero-based gun index.
            if (gunInfo.orderNo == DataFormatUtils.byteToAsciiString(orderNo)) {
                // 停止充电
                EventBus.getDefault().post(StopChargeFragmentEvent(gunPort -1, 73))
            } else {
                // The order number differs from the one charging here, so the reply carries code
                // 1012.
                WxnFrameSengUtils.remoteStopResponse(gunPort.toInt(), 0x02, 1012)
            }
        } else {
            // The gun is not charging, so the reply carries code 1013.
            WxnFrameSengUtils.remoteStopResponse(gunPort.toInt(), 0x02, 1013)
        }

    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("116 平台发送停止充电指令 ===")
        sb.appendLine("1. 充电枪口: $gunPort")
        sb.appendLine("2. 订单号: ${DataFormatUtils.byteToAsciiString(orderNo).let { it.ifBlank {"空"} }}")
        return sb.toString()
    }
}
