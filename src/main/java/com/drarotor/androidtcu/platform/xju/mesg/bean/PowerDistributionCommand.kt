/*
 * Handles a remote power allocation command for one gun, with fields laid out by MagicField order
 * and byte size as a 32-byte pile code, a 1-byte gun number and a 4-byte power limit.
 * processorResponseData checks the gun number against ChargeDataManager.gunInfoList. It applies
 * the limit through PowerControl.setPower only while that gun is charging. It always answers with
 * POWER_ADJUST_RESPONSE, carrying code 0 when the limit is applied, 2 for a bad gun number or 3
 * when the gun is not charging.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

/**
 * 远程功率分配策略
 */
class PowerDistributionCommand(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),
    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,
    @MagicField(order = 3, size = 4)
    var maxPower: ByteArray = ByteArray(4)
) : BaseMagic() {

    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)

        // gunNo is a signed Byte, so values above 127 become negative and fail the range check;
        // gun numbers are 1-based, so gun 1 maps to index 0.
        val gun = gunNo.toInt()
        if (gun < 1 || gun > ChargeDataManager.gunInfoList.size) {
            // 枪号错误
            XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(BusinessType.POWER_ADJUST_RESPONSE,XjuFrameProcessor.messageBodyBuilder.powerAdjustResponse(gun,2)))
            return
        }
        val gunInfo = ChargeDataManager.gunInfoList[gun - 1]
        if (gunInfo.status == StatusData.ChargeStatusType.CHARGING){
            // maxPower is read as a little-endian int and multiplied by 10, so a raw 60, which
            // printValues shows as 60kW, becomes 600 in 0.1 kW units.
            val power = DataFormatUtils.byteArrayToIntLE(maxPower) * 10
            // power: 单位为0.1kw
            PowerControl.setPower(0, gun, 0, power)
            // 远程功率分配策略应答
            XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(BusinessType.POWER_ADJUST_RESPONSE,XjuFrameProcessor.messageBodyBuilder.powerAdjustResponse(gun,0)))
        }else{
            // 已经结束充电，避免无效设置
            // 远程功率分配策略应答
            XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(BusinessType.POWER_ADJUST_RESPONSE,XjuFrameProcessor.messageBodyBuilder.powerAdjustResponse(gun,3)))
        }
    }

    /**
     * Unlike processorResponseData, this masks the gun number with 0xff, so a byte of 0x81 prints
     * as 129.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("远程功率分配策略(CODE19)===")
        sb.appendLine("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}")
        sb.appendLine("充电枪口: ${gunNo.toInt() and 0xff}")
        sb.appendLine("最大功率: ${DataFormatUtils.byteArrayToIntLE(maxPower)}kW")

        return sb.toString()
    }

}
