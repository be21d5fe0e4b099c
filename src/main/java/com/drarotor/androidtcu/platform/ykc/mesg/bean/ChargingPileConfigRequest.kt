/*
 * Represents the pile work-parameter setting message, 9 bytes made of a 7-byte BCD pile ID and two
 * 1-byte settings. When the message is handled, processorResponseData first runs the base handling
 * and then stores a device status. It then posts an UpdateQREvent and queues a
 * CHARGING_PILE_CONFIG_RESPONSE through YkcFrameProcessor. printValues renders the received fields
 * for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

class ChargingPileConfigRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 1)
    var isAllowWork: Byte = 0x00,

    @MagicField(order = 3, size = 1)
    var maxOutputPower: Byte = 0x00
) : BaseMagic() {

    /**
     * Acts the same whatever isAllowWork and maxOutputPower hold, and the reply is always built
     * with argument 1.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        MmkvUtils.saveDevStatus(13)
        // Posted after the status is saved, so a subscriber that reads the saved status on receipt
        // sees the new value.
        EventBus.getDefault().post(UpdateQREvent())
        YkcFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
                messageBody.chargingPileConfigResponse(1)
            )
        )
    }

    override fun printValues(): String = buildString {
        append("充电桩工作参数设置===\n")
        append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        // 0 means allowed to work, and any non-zero value prints as stopped.
        append("是否允许工作: ${if (isAllowWork.toInt() == 0) "允许正常工作" else "停止使用"}\n")
        // The byte is printed as a plain integer, so a raw 80 shows as 80%.
        append("最大输出功率: ${maxOutputPower.toInt()}%\n")
    }
}
