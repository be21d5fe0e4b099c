/*
 * Builds the outgoing reply to a general save-parameters message: a fixed 38-byte header (pile
 * number, reserved bytes, count and a second reserved byte) followed by four bytes per parameter
 * item. toByteArray writes the header, then calls fillParamList. That method derives 28 switch
 * values from MmkvUtils settings and the database and appends them to paramList, and toByteArray
 * then writes them out. printValues and the nested ParamItem methods turn the same fields into a
 * readable log, masking bytes with 0xFF so they show as unsigned.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.utils.MmkvUtils

/**
 * 通用保存参数
 */
class TerminalSaveParamRequest(

    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32), //充电桩编码

    @MagicField(order = 2, size = 4)
    var reserve: ByteArray = ByteArray(4),

    @MagicField(order = 3, size = 1)
    var paramCount: Byte = 0, //参数个数

    @MagicField(order = 4, size = 1)
    var reserve2: Byte = 0,

) : BaseMagic() {

    /**
     * Not one of the annotated fields; it is filled by fillParamList and never cleared here, so it
     * keeps its items between calls.
     */
    var paramList: MutableList<ParamItem> = mutableListOf()

    /**
     * Layout is 32 + 4 + 1 + 1 header bytes, then 4 bytes per item; starting from an empty
     * paramList the first call yields 38 + 28 × 4 = 150 bytes.
     */
    fun toByteArray(): ByteArray {
        val list = mutableListOf<Byte>()
        list.addAll(pileNo.toList())
        list.addAll(reserve.toList())
        // paramCount is written as it stands; fillParamList does not change it, so whatever the
        // caller set goes on the wire.
        list.add(paramCount)
        list.add(reserve2)
        // Each call appends another 28 items, so a second call on the same object writes 56 items.
        fillParamList()
        paramList.forEach {
            list.add(it.paramId)
            list.add(it.result)
            list.add(it.valueLength)
            list.add(it.value )
        }
        return list.toByteArray()
    }

    /**
     * 按当前配置生成 28 个参数项并追加到 paramList
     */
    fun fillParamList() {
        for (index in 0 until 28) {
            // Every item starts with result 0, a value length of 1 and a value of 0; ids other
            // than 2, 3, 7, 21, 25 and 26 keep that 0.
            val item = ParamItem(index.toByte(), 0, 1, 0)
            item.value = when (index) {
                3 -> {//是否支持刷卡
                    // Inverted mapping: card type 4 yields 0 (off), and any other card type yields
                    // 1.
                    if (MmkvUtils.getCardType() == 4) 0 else 1
                }
                2 -> {//即插即充
                    (if (MmkvUtils.getVINCharge()) 1 else 0).toByte()
                }
                21 -> {//双枪并充
                    (if (MmkvUtils.getBcChargeMode()) 1 else 0).toByte()
                }
                26 -> {//V2G：所有枪均支持放电时打开
                    // Any connector with discharge false turns this switch off; an empty connector
                    // list leaves isDis true and yields 1.
                    val allConnector: List<Connector> = DbManager.db.connectorDao().getAllConnector()
                    var isDis = true
                    for (connectorBean in allConnector){
                        if (!connectorBean.discharge){
                            isDis = false
                            break
                        }
                    }
                    (if (isDis) 1 else 0).toByte()
                }
                25 -> {//无感即插即充
                    (if (MmkvUtils.getPlugIn()) 1 else 0).toByte()
                }
                // doorCheck is compared with true, so a null value yields 0 just as false does.
                7 -> {//门禁
                    (if (DbManager.db.factoryDao().getFactoryBody().doorCheck== true) 1 else 0).toByte()
                }

                else -> {
                    0
                }
            }
            paramList.add(item)
        }
    }

    override fun printValues(): String {
        return StringBuilder().apply {
            append("通用保存参数应答===\n")
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
            append("应答参数个数: ${paramCount.toInt()}\n")
            append("参数列表:\n")
            // Items are numbered from 1 in the log, while paramId starts from 0.
            paramList.forEachIndexed { index, item ->
                append("----参数${index + 1}----\n")
                append(item.printValues())
            }
        }.toString()
    }

    /**
     * 参数项
     */
    class ParamItem(

        @MagicField(order = 1, size = 1)
        var paramId: Byte = 0, //参数项

        @MagicField(order = 2, size = 1)
        var result: Byte = 0, //参数结果

        @MagicField(order = 3, size = 1)
        var valueLength: Byte = 0, //参数内容长度

        @MagicField(order = 4, size = 1)
        var value:Byte = 0, // 参数内容

    ) : BaseMagic() {
        override fun printValues(): String {
            return StringBuilder().apply {
                // Masking with 0xFF prints a negative byte such as -1 as 255.
                append("参数项: ${paramId.toInt() and 0xFF}(${getParamName()})\n")
                // Any non-zero result is reported as the parameter not existing.
                append("参数结果: ${if (result.toInt() == 0) "成功" else "参数不存在"}\n")
                append("参数内容长度: ${valueLength.toInt() and 0xFF}\n")
                append("参数内容: ${getValueDesc()}\n")
            }.toString()
        }

        /**
         * 获取参数名称
         */
        fun getParamName(): String {
            return when (paramId.toInt() and 0xFF) {
                0 -> "杭州平台连接开关"
                1 -> "三位虚拟电量显示开关"
                2 -> "即插即充支持开关"
                3 -> "刷卡充电支持开关"
                4 -> "绝缘检查兼容开关"
                5 -> "BSM故障停止充电开关"
                6 -> "电子锁故障检测开关"
                7 -> "门禁检测开关"
                8 -> "12/24V辅助电源选择"
                9 -> "BHM报文超时时间"
                10 -> "BRM报文超时时间"
                11 -> "BCP报文超时时间"
                12 -> "BRO=0x00超时时间"
                13 -> "BRO=0xAA超时时间"
                14 -> "BCL报文超时时间"
                15 -> "BCS报文超时时间"
                16 -> "BSM报文超时时间"
                17 -> "外侧电压阈值"
                18 -> "启动充电限制时间"
                19 -> "远程重启功能"
                20 -> "功率控制功能"
                21 -> "双枪并充功能"
                22 -> "离线充电功能"
                23 -> "最小功率调度阈值"
                24 -> "自启动功能"
                25 -> "无感即插即充"
                26 -> "V2G开关"
                27 -> "枪状态远程设置"

                else -> "未知参数"
            }
        }

        /**
         * 获取参数内容描述
         */
        fun getValueDesc(): String {
            // The unsigned value is used, so a byte of -56 shows as 200 in the timeout, voltage
            // and power cases.
            val valueInt = value.toInt() and 0xFF
            // Ids 0 through 27 each reach a named case; only ids outside that range fall to the
            // last branch, which prints the signed byte.
            return when (paramId.toInt() and 0xFF) {
                // 开关类参数
                0, 1, 2, 3, 4, 5, 6, 7, 8,19, 20, 21, 22, 24, 25, 26, 27 -> {
                    // 0xFF can match only because of the mask above; the raw byte -1 becomes 255
                    // here.
                    when (valueInt) {
                        0 -> "关闭"
                        1 -> "打开"
                        0xFF -> "无效"
                        else -> "未知($valueInt)"
                    }
                }
                // 超时时间参数（秒）
                9, 10, 11, 12, 13, 14, 15, 16 -> {
                    "${valueInt}秒"
                }
                // 外侧电压阈值（V）
                17 -> {
                    "${valueInt}V"
                }
                // 启动充电限制时间（秒）
                18 -> {
                    "${valueInt}秒"
                }
                // 最小功率调度阈值（kW）
                23 -> {
                    "${valueInt}kW"
                }
                else -> value.toString()
            }
        }
    }
}
