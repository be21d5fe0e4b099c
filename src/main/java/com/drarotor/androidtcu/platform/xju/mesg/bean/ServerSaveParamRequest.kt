/*
 * Handles a server-to-pile frame that sets the pile's general saved parameters. The four annotated
 * fields describe a fixed 38-byte header, and `processorResponseData` then walks the variable
 * parameter list that follows it in the frame body. Each supported value is stored by
 * `saveParamData`, either in MMKV or in database rows. After logging the parsed list, the code
 * posts an `UpdateQREvent` if anything was saved. It then replies with success and failure counts
 * and immediately sends a terminal parameter-change request. `paramList` is rebuilt on every call
 * and is used only for logging.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 后台服务器请求 - 设置充电桩通用保存参数（请求）
 * 方向：后台 → 充电桩
 * 固定头部：pileNo(32) + reserve(4) + paramCount(1) + reserve2(1) = 38字节
 * 可变参数列表：ParamList[ParamCount]
 *   每项：paramId(1) + valueLength(1) + value(valueLength)
 */
class ServerSaveParamRequest(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @MagicField(order = 2, size = 4)
    var reserve: ByteArray = ByteArray(4),

    @MagicField(order = 3, size = 1)
    var paramCount: Byte = 0,

    @MagicField(order = 4, size = 1)
    var reserve2: Byte = 0
) : BaseMagic() {

    /** 可变参数列表，在 processorResponseData 中手动解析填充 */
    var paramList: MutableList<ParamItem> = mutableListOf()

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        val bodyData = frame.messageBody
        // Masking reads the count as unsigned, so a count byte of 0xFF means 255 items, not -1.
        val count = paramCount.toInt() and 0xFF
        // Clearing first keeps items from an earlier frame out of the log when this object is
        // reused.
        paramList.clear()

        // 逐项解析，并保存参数
        var pos = 38
        val failList = mutableListOf<ServerSaveParamResponse.FailItem>()
        var successCount = 0
        var failCount = 0
        // Parsing starts at offset 38, directly after the fixed header, and `pos` advances past
        // each item. Counted items that are never read are neither saved nor listed as failed.
        for (i in 0 until count) {
            // Each item needs two bytes for its id and length. If the body is truncated here,
            // parsing stops and the reply covers only the items already handled.
            if (pos + 2 > bodyData.size) {
                break
            }
            val paramItem = bodyData[pos++]
            val valueLen = bodyData[pos++]
            // Example: the id and length sit at 38 and 39, so `pos` is 40. A length of 3 gives
            // `valueEnd` 43, and the value is bytes 40 to 42.
            val valueEnd = pos + (valueLen.toInt() and 0xFF)
            // A value running past the end of the body stops parsing before this item is added or
            // saved.
            if (valueEnd > bodyData.size) {
                break
            }
            val value = bodyData.copyOfRange(pos, valueEnd)
            pos = valueEnd
            paramList.add(ParamItem(paramItem, valueLen, value))
            // A rejected value or unsupported id is reported with its id and a fixed 0 as the
            // second argument.
            if (!saveParamData(paramItem.toInt(), value)) {
                failCount ++
                failList.add(ServerSaveParamResponse.FailItem(paramItem,0))
            } else {
                successCount ++
            }
        }
        // Logging happens once, after all items are parsed, so it shows the whole list together.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValuesData())
        if (successCount > 0) {
            //至少一项保存成功时发送更新事件
            EventBus.getDefault().post(UpdateQREvent(0,1, null))
        }
        // A reply is sent even when no items were parsed; in that case both counts are zero.
        serverSaveParamResponse(successCount, failCount, failList)
    }

    /**
     * The reply goes out first, and only then is the pile's own change request queued.
     */
    fun serverSaveParamResponse(successCount: Int,failCount: Int,failList :List<ServerSaveParamResponse.FailItem>) {
        //回应后台设置充电参数
        XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(
            BusinessType.SERVER_GENERAL_CONFIG_RESPONSE,
            XjuFrameProcessor.messageBodyBuilder.serverSaveParamResponse(successCount,failCount,failList)
        ))
        //回应后，发送充电桩参数变更请求
        terminalSaveParamRequest()
    }
    /**
     * Builds the body through `messageBodyBuilder` with no arguments, so its content comes from
     * that builder and not from this frame.
     */
    fun terminalSaveParamRequest() {
        //主动发送充电桩参数变更请求
        XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(
            BusinessType.TERMINAL_GENERAL_CONFIG_REQUEST,
            XjuFrameProcessor.messageBodyBuilder.terminalSaveParamRequest()
        ))
    }

    /**
     * Returns true only for the six ids handled below when the first value byte is not 0xFF. Only
     * that first byte is read. A zero-length value returns false.
     */
    fun saveParamData(paramId: Int,paramValue: ByteArray): Boolean {
        if (paramValue.isEmpty()) {
            return false
        }
        if (paramValue[0].toInt() and 0xFF == 0xFF) {
            //0xFF=无效
            return false
        }
        // Only the first value byte counts. For 0x02, 0x07, 0x19, 0x1A and 0x15, any nonzero byte
        // means on. 0x03 is inverted: 0x00 stores card type 0x04, and any other byte stores 0.
        if (paramId == 0x02.toInt()) {
            //VIN码充电
            MmkvUtils.setVINCharge(paramValue[0].toInt() != 0x00)
        } else if (paramId == 0x03.toInt()) {
            //刷卡类型
            MmkvUtils.setCardType(
                if (paramValue[0].toInt() and 0xFF == 0x00) 0x04 else 0)
        } else if (paramId == 0x07.toInt()) {
            //门禁检测
            val factoryDao = DbManager.getDb().factoryDao()
            // This is a read-modify-write of the stored factory body: only `doorCheck` changes,
            // and the rest is written back as read.
            val factoryBody = factoryDao.getFactoryBody()
            factoryBody.doorCheck = paramValue[0].toInt() != 0x00
            factoryDao.updateFactoryBody(factoryBody)
        } else if (paramId == 0x1A.toInt()) {
            //设置V2G
            val connectorDao = DbManager.getDb().connectorDao()
            // Every connector gets the same discharge flag, and each one is updated separately.
            // With no connectors, nothing is written, but the call still returns true.
            val allConnectors = connectorDao.getAllConnector()
            for (entity in allConnectors) {
                entity.discharge = paramValue[0].toInt() != 0
                connectorDao.updateConnector(entity)
            }
        } else if (paramId == 0x19.toInt()) {
            //无感充电
            MmkvUtils.setPlugIn(paramValue[0].toInt() != 0x00)
        } else if (paramId == 0x15.toInt()) {
            //双枪并充
            MmkvUtils.setBcChargeMode(paramValue[0].toInt() != 0x00)
        } else {
            //不支持的参数项视为保存失败
            return false
        }
        // This point is reached only after one of the handled ids has written its value.
        return true
    }

    /** 单个参数项 */
    class ParamItem(
        @MagicField(order = 1, size = 1)
        var paramId: Byte = 0,

        /** 参数内容长度 */
        @MagicField(order = 3, size = 1)
        var valueLength: Byte = 0,

        /** 参数内容，长度由 valueLength 字段动态确定 */
        @MagicField(order = 4)
        var value: ByteArray = ByteArray(0)
    ) : BaseMagic() {

        /**
         * The id and length are masked before printing, so bytes above 0x7F appear as positive
         * numbers.
         */
        override fun printValues(): String {
            val sb = StringBuilder()
            sb.append("参数项: ${paramId.toInt() and 0xFF}").append("(${getParamName()})").append("\n")
            sb.append("参数内容长度: ${valueLength.toInt() and 0xFF}").append("\n")
            sb.append("参数内容: ${getValueDesc()}").append("\n")
            return sb.toString()
        }

        /**
         * Names cover ids 0x00 to 0x1B, which is more than `saveParamData` accepts, so a named id
         * can still be reported as failed.
         */
        fun getParamName(): String {
            val id = paramId.toInt() and 0xFF
            return when (id) {
                0x00 -> "杭州平台连接开关"
                0x01 -> "三位虚拟电量显示开关"
                0x02 -> "即插即充支持开关"
                0x03 -> "刷卡充电支持开关"
                0x04 -> "绝缘检查兼容开关"
                0x05 -> "BSM故障停止充电开关"
                0x06 -> "电子锁故障检测开关"
                0x07 -> "门禁检测开关"
                0x08 -> "12/24V辅助电源选择"
                0x09 -> "BHM报文超时时间"
                0x0A -> "BRM报文超时时间"
                0x0B -> "BCP报文超时时间"
                0x0C -> "BRO=0x00超时时间"
                0x0D -> "BRO=0xAA超时时间"
                0x0E -> "BCL报文超时时间"
                0x0F -> "BCS报文超时时间"
                0x10 -> "BSM报文超时时间"
                0x11 -> "外侧电压阀值"
                0x12 -> "启动充电限制时间"
                0x13 -> "远程重启功能"
                0x14 -> "功率控制功能"
                0x15 -> "双枪并充功能"
                0x16 -> "离线充电功能"
                0x17 -> "最小功率调度阈值"
                0x18 -> "自启动功能"
                0x19 -> "无感即插即充"
                0x1A -> "V2G开关"
                0x1B -> "枪状态远程设置"
                else -> "未知参数"
            }
        }

        /**
         * An empty value is shown as "空". Otherwise only the first byte is described, except in
         * the fallback branch, which prints the whole value as hex.
         */
        fun getValueDesc(): String {
            if (value.isEmpty()) {
                return "空"
            }
            val v = value[0].toInt() and 0xFF
            return when (paramId.toInt() and 0xFF) {
                // 开关类：0=关闭 1=打开 0xFF=无效
                0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
                0x08, 0x13, 0x14, 0x15, 0x16, 0x18, 0x19, 0x1A, 0x1B -> {
                    // Showing 0xFF as invalid matches `saveParamData`, which refuses that byte.
                    when (v) {
                        0x00 -> "关闭"
                        0x01 -> "打开"
                        0xFF -> "无效"
                        else -> "未知($v)"
                    }
                }
                // 单字节秒数类
                0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10 -> "${v}秒"
                // 单字节电压类
                0x11 -> "${v}V"
                // 单字节限制时间
                0x12 -> "${v}秒"
                // 最小功率调度阈值
                0x17 -> "${v}kW"
                else -> DataFormatUtils.bytesToHexString(value)
            }
        }
    }

    fun printValuesData(): String {
        val sb = StringBuilder()
        sb.append("后台服务器设置充电桩通用保存参数===").append("\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}").append("\n")
        sb.append("应答参数个数: ${paramCount.toInt()}").append("\n")
        sb.append("参数列表:").append("\n")
        // Only parsed items appear here, so the list can be shorter than the count printed above
        // it.
        paramList.forEachIndexed { index, item ->
            sb.append("----参数${index + 1}----").append("\n")
            sb.append(item.printValues())
        }
        return sb.toString()
    }
}
