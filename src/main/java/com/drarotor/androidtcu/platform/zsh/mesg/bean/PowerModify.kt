/*
 * Handles a platform command that changes a gun's allowed charging power. The fields arrive as a
 * BCD pile code, a 1-based gun number and little-endian power and time values. They are turned
 * into a PowerControl call, but only while ChargeDataManager reports the gun as charging or
 * starting. In every case a reply goes out through ZshFrameSengUtils.powerModifyResponse. It
 * carries result 1 when the limit was set or cleared, and 0 when the gun is in any other state.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

/**
 * 平台功率修改
 */
class PowerModify(
    @MagicField(order = 1, size = 7)
    var pileCode: ByteArray = byteArrayOf(),  //桩编号

    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 0, //枪号

    @MagicField(order = 3, size = 2)
    var maxPower: ByteArray = byteArrayOf(), //最大允许功率

    @MagicField(order = 4, size = 1)
    var priority: Byte = 0, //指令优先级

    @MagicField(order = 5, size = 2)
    var limitTime: ByteArray = byteArrayOf(), //限制时间   单位:分钟

) : BaseMagic() {
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        val pileCodeStr = DataFormatUtils.bcdToString(pileCode)
        val gunNoInt = gunNo.toInt()
        val maxPowerInt = DataFormatUtils.byteArrayToIntLE(maxPower)
        val limitTimeInt = DataFormatUtils.byteArrayToIntLE(limitTime)
        //仅在充电中或启动中时调整功率
        //CCU控桩数据赋值
        val gunInfo = ChargeDataManager.getGunInfoList().getOrNull(gunNoInt - 1)
        // Gun numbers are 1-based, so gun 1 reads list index 0. A gun of 0, or a number past the
        // list, gives null, which matches neither status, so the reply carries result 0.
        if ((gunInfo?.status == StatusData.ChargeStatusType.CHARGING) || (gunInfo?.status == StatusData.ChargeStatusType.STARTING)) {
            // A maximum power of 0 removes the limit through clearPower. Any other value is scaled
            // by 10 before setPower, so 60 is passed on as 600.
            if (maxPowerInt != 0) {
                PowerControl.setPower(0, gunNoInt, 0, maxPowerInt * 10)
            } else {
                PowerControl.clearPower(0, gunNoInt)
            }
            ZshFrameSengUtils.powerModifyResponse(pileCodeStr, gunNoInt, 1)
        } else {
            ZshFrameSengUtils.powerModifyResponse(pileCodeStr, gunNoInt, 0)
        }
    }

    /**
     * Builds log text from the same fields, showing the power as received with a kW label and
     * without the ×10 scaling applied when setting it.
     */
    override fun printValues(): String {
        val maxPowerInt = DataFormatUtils.byteArrayToIntLE(maxPower)
        val limitTimeInt = DataFormatUtils.byteArrayToIntLE(limitTime)
        return "平台功率修改===\n" +
                "桩编号: ${DataFormatUtils.bcdToString(pileCode)}\n" +
                "枪号: $gunNo\n" +
                "允许最大功率: ${maxPowerInt}kW\n" +
                "指令优先级: $priority\n" +
                "限制时间: ${limitTimeInt}分钟\n"
    }

}
