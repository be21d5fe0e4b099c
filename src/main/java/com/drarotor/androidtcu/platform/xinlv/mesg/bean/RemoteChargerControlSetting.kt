/*
 * Decodes a remote charger control setting. The annotated fields cover a six-byte header, and
 * processorResponseData then reads the frame body after those six bytes as gunCount items of three
 * bytes each, collecting them into gunControlList. When at least one item is read, the decoded
 * values are logged. For parameter type 0x02, a StopChargeFragmentEvent is also posted on the
 * default EventBus for each item.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class RemoteChargerControlSetting(
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1)
    var paramType: Byte = 0,
    @MagicField(order = 4, size = 1)
    var gunCount: Byte = 0
) : BaseMagic() {

    /**
     * Only processorResponseData fills this list, and nothing clears it, so a second call on the
     * same instance appends more items.
     */
    val gunControlList: MutableList<GunControlItem> = mutableListOf()

    data class GunControlItem(
        val gunIndex: Int,       // 枪索引 (0, 1, ...)
        val gunPos: Int,         // 枪位置编号
        val controlValue: Int    // 控制参数
    )

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        val body = frame.messageBody
        val offset = 6 // userId(2) + cmdSeq(2) + paramType(1) + gunCount(1)

        // A body of six bytes or fewer gives an empty remainder, so the loop below reads no items.
        var remainingData = if (body.size > offset) body.copyOfRange(offset, body.size) else ByteArray(0)

        // gunCount is a signed Byte, so a count above 127 is negative and the range is empty. With
        // 0x02 at most two items are read, and reading stops early once fewer than three bytes
        // remain.
        for (i in 0 until gunCount) {
            // 每个枪项: gunPos(1) + controlValue(2)
            if (remainingData.size < 3) break
            val gunPos = remainingData[0].toInt() and 0xFF
            val controlValue = DataFormatUtils.byteArrayToIntLE(
                remainingData.copyOfRange(1, 3)
            )
            gunControlList.add(GunControlItem(i, gunPos, controlValue))

            // 移动到下一个枪项
            remainingData = remainingData.copyOfRange(3, remainingData.size)
        }

        if (gunControlList.isNotEmpty()) {
            val log = LoggerFactory.getLogger(PlatformTypeTag.TAG)
            log.info(printValues())

            for (item in gunControlList) {
                if(this.paramType.toInt() == 0x02) {
                    // Gun positions are shifted down by one before posting, so position 1 is sent
                    // as 0.
                    EventBus.getDefault().post(StopChargeFragmentEvent(item.gunPos - 1, 73))
                }
            }
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("心充电桩远程充电机控制设置(0x05) ===")
        sb.appendLine("用户ID: ${DataFormatUtils.bytesToHexString(userId)}")
        sb.appendLine("指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}")
        sb.appendLine("参数类型: ${parseParamType(paramType)}")
        sb.appendLine("充电枪数量: $gunCount")
        gunControlList.forEachIndexed { index, item ->
            sb.appendLine("---- 枪${index + 1} ----")
            sb.appendLine("枪位置编号: ${item.gunPos}")
            sb.appendLine("控制参数: ${item.controlValue}")
        }
        return sb.toString()
    }

    fun parseParamType(type: Byte): String {
        // The mask makes the match unsigned, but the fallback prints the signed value, so 0x80
        // shows as 未知(-128).
        return when (type.toInt() and 0xFF) {
            0x02 -> "设置充电机启停"
            0x03 -> "设置输出功率"
            0x04 -> "设置单体最高允许电压"
            0x05 -> "设置单体最高允许温度"
            0x06 -> "设置语音提示功能启停"
            0x07 -> "设置充电设备服务启停"
            else -> "未知(${type.toInt()})"
        }
    }
}
