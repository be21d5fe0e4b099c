/*
 * Decodes a terminal control command into fixed-width fields: a 32-byte pile number, reserved
 * bytes, a one-byte control type and two 16-bit parameters. It then acts on the command and sends
 * a reply. Only control types 0x02 (restart) and 0x05 (enable or disable) are acted on, and only
 * when no gun reports CHARGING. Every other case replies with failure 0x01. The describe methods
 * turn the fields into readable text for logging, and what each parameter means depends on the
 * control type.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

/**
 *  终端控制命令
 *  CODE=0x01FF
 */
class TerminalControlRequest(
    
    // 充电桩编码
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    // 预留
    @MagicField(order = 2, size = 4)
    var reserve: ByteArray = ByteArray(4),

    // 控制类型
    @MagicField(order = 3, size = 1)
    var controlType: Byte = 0x00,

    // 预留
    @MagicField(order = 4, size = 3)
    var reserve2: ByteArray = ByteArray(3),

    // 参数1
    @MagicField(order = 5, size = 2)
    var param1: Short = 0x0000,

    // 参数2
    @MagicField(order = 6, size = 2)
    var param2: Short = 0x0000
) : BaseMagic() {
    /**
     * Runs the base processing first, then replies exactly once with the outcome. Example: with
     * controlType 0x02 and param1 0x01, if no gun is charging, every connector restarts and the
     * reply is 0x00. If any gun is CHARGING, the reply is 0x01.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // 默认应答失败，执行成功时置为 0x00
        var result = 0x01
        // Masking with 0xFF reads the byte as unsigned, so a raw 0x80 compares as 128 rather than
        // -128.
        when (controlType.toInt() and 0xFF) {
            0x02 -> {
                // 当前设备无充电业务，重启
                val noneCharging = ChargeDataManager.gunInfoList.none { it.status == StatusData.ChargeStatusType.CHARGING }
                if (noneCharging) {
                    // 重启所有枪口
                    if (param1.toInt() == 0x01) {
                        ChargeDataManager.gunInfoList.forEach {
                            // Gun ids are treated as 1-based while connectors are indexed from 0,
                            // so gun 1 maps to connector 0.
                            val connector = ConnectorService.getConnector(it.id - 1)
                            connector.restart()
                        }
                        result = 0x00
                    } else if (param1.toInt() == 0x00) {
                        // param1 = TCU 暂时不做处理
                        result = 0x00
                    }
                }
            }
            0x05 -> {
                // 禁用 启用充电
                val noneCharging = ChargeDataManager.gunInfoList.none { it.status == StatusData.ChargeStatusType.CHARGING }
                // The same charging check applies here, so the status cannot change while any gun
                // is CHARGING; in that case result stays 0x01.
                if (noneCharging) {
                    // param2 0x00 (available) stores status 0x0E (in service) and any other value
                    // stores 0x0F (out of service, no start). Both refresh the QR code.
                    if (param2.toInt() == 0x00) {
                        MmkvUtils.saveDevStatus(0x0E) //设备可用
                        EventBus.getDefault().post(UpdateQREvent())
                    } else {
                        MmkvUtils.saveDevStatus(0x0F) //已停用
                        EventBus.getDefault().post(UpdateQREvent())
                    }
                    result = 0x00
                }
            }
        }
        terminalControlResponse(result)
    }

    /**
     * Builds the response body through messageBodyBuilder, wraps it as a TERMINAL_CONTROL_RESPONSE
     * command and queues it with sendTask. failReason defaults to 0x00, and processorResponseData
     * never passes any other value.
     */
    fun terminalControlResponse(result: Int, failReason: Int = 0x00) {
        val response = XjuFrameProcessor.messageBodyBuilder.terminalControlResponse(result, failReason)
        val businessCommand = NetworkTask.BusinessCommand(BusinessType.TERMINAL_CONTROL_RESPONSE, response)
        XjuFrameProcessor.sendTask(businessCommand)
    }

    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("充电桩编码: ").append(DataFormatUtils.byteToAsciiString(pileNo)).append("\n")
        // The control type is printed unsigned next to its label, so an unlisted value such as
        // 0x09 shows as 9 with the unknown label.
        builder.append("控制类型: ").append(controlType.toInt() and 0xFF).append(" (").append(getControlName()).append(")\n")
        builder.append("参数1: ").append(param1.toInt() and 0xFFFF).append(" (").append(getParam1Desc()).append(")\n")
        builder.append("参数2: ").append(param2.toInt() and 0xFFFF).append(" (").append(getParam2Desc()).append(")\n")
        // 511 is the decimal form of 0x01FF.
        return "=== 终端控制报文(CODE=511) ===\n${builder.toString()}"
    }

    fun getControlName(): String {
        return when (controlType.toInt() and 0xFF) {
            0x00 -> "电子锁控制"
            0x01 -> "地锁控制"
            0x02 -> "设备重启"
            0x03 -> "地锁启停"
            0x04 -> "预约控制"
            0x05 -> "枪状态控制"
            else -> "未知控制"
        }
    }

    /** 参数1 含义根据控制类型不同而变化 */
    fun getParam1Desc(): String {
        // Masking with 0xFFFF shows the short as unsigned, so a raw -1 prints as 65535 instead of
        // -1.
        val p1 = param1.toInt() and 0xFFFF
        return when (controlType.toInt() and 0xFF) {
            0x02 -> when (p1) {
                0 -> "TCU"
                1 -> "CCU"
                2 -> "PCU"
                3 -> "PDU"
                4 -> "全部设备"
                else -> "未知设备($p1)"
            }
            // For control types 0x00, 0x01 and 0x04, param1 is labelled as a channel number.
            0x00, 0x01,0x04 -> "通道号=$p1"
            0x05 -> "枪号=$p1"
            else -> "未定义"
        }
    }

    /** 参数2 含义也根据控制类型不同而变化 */
    fun getParam2Desc(): String {
        val p2 = param2.toInt() and 0xFFFF
        return when (controlType.toInt() and 0xFF) {
            0x00 -> when (p2) {
                0x00 -> "默认"
                0x01 -> "解锁"
                0xFF -> "无效"
                else -> "未知($p2)"
            }

            0x01 -> when (p2) {
                0x00 -> "默认"
                0x01 -> "升起"
                0x02 -> "降下"
                0xFF -> "无效"
                else -> "未知($p2)"
            }

            // For a restart, only param2 0 gets a label; every other value is reported as unknown.
            0x02 -> if (p2 == 0x00) "立即重启" else "未知"

            0x03 -> when (p2) {
                0x00 -> "停用"
                0x01 -> "启用"
                0xFF -> "无效"
                else -> "未知($p2)"
            }

            0x04 -> when (p2) {
                0x00 -> "非预约"
                0x01 -> "预约"
                else -> "未知"
            }

            // These labels are descriptive only. processorResponseData treats any nonzero param2
            // as disable, so a value of 2 prints as unknown but still stores status 0x0F.
            0x05 -> when (p2) {
                0x00 -> "默认(可用)"
                0x01 -> "不可用"
                else -> "未知"
            }

            else -> "未定义"
        }
    }
}
