/*
 * Decodes a remote stop-charge command and acts on it when its handler runs. The fields are the
 * pile id, a 1-based gun number and the order id, laid out by the MagicField order and size
 * values. The handler checks the shared ChargeDataManager gun list. Only a charging gun whose
 * order number matches the command's order id gets a StopChargeFragmentEvent on EventBus. Every
 * other case is answered at once with a remote stop response, and printValues renders the fields
 * as text.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import org.greenrobot.eventbus.EventBus

/**
 *  停止充电命令解析
 *  命令原因：用于平台远程停止充电
 */
class StopChargeCommand(

    // 桩号
    @MagicField(order = 1, size = 32)
    var pileId: ByteArray = ByteArray(32),

    // 枪口号,确定给哪一个枪口发送
    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0x00,

    // 订单号
    @MagicField(order = 3, size = 32)
    var orderId: ByteArray = ByteArray(32)
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        //=========================判断是否可以停止充电（包括是否可以相应平台）开始================================
        // 判断是否符合可以平台远程停止充电的条件
        //  1. 如果枪口号并关联的枪口不在充电状态 平台远程停止充电失败。
        //  2. 如果订单号与此枪口充电的订单号不匹配 平台远程停止充电失败。
        val gunInfo = com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager.gunInfoList.getOrNull(gunNo.toInt() - 1)
        // gunNo is 1-based while the list is 0-based. getOrNull turns gun 0, numbers past the list
        // end and bytes above 0x7F (negative after toInt) into null, so all of these take the
        // failure reply.
        if (gunInfo != null
            && gunInfo.status == com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType.CHARGING
            && gunInfo.orderNo == com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.byteToAsciiString(orderId)
        ) {

            // 通过eventBus停止充电
            EventBus.getDefault().post(StopChargeFragmentEvent(gunNo - 1, 0x49))
        } else {
            // Reached when the gun is missing, not charging or running another order; the reply
            // echoes the 1-based gun number and the order id decoded as ASCII.
            XjuFrameSengUtils.remoteStopResponse(gunNo.toInt(), 3, DataFormatUtils.byteToAsciiString(orderId))
        }

        //=========================判断是否可以停止充电（包括是否可以相应平台）结束================================
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("桩号: ").append(DataFormatUtils.byteToAsciiString(pileId)).append("\n")
        builder.append("枪口: ").append(gunNo.toInt()).append("\n")
        builder.append("订单: ").append(DataFormatUtils.byteToAsciiString(orderId)).append("\n")
        return "停止充电(CODE11)===\n${builder.toString()}"
    }
}
