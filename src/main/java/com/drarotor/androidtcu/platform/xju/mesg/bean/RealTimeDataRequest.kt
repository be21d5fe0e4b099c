/*
 * Models one real-time status report for a single charging gun as a flat binary record. Each
 * constructor property carries a MagicField order and byte size, and the declared sizes add up to
 * 210 bytes. Multi-byte numbers stay as raw byte arrays. printValues turns them into a readable
 * multi-line log through DataFormatUtils, applying the decimal places, units and -50 temperature
 * offset listed in the field docs, and uses the five get...Name helpers to map enum codes to
 * labels. generateAlarmStatusBytes builds a 4-byte alarm value from FaultUtils checks for one gun
 * and returns it without setting alarmStatus, so the caller has to assign it.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.utils.FaultUtils

/**
 * Every property defaults to zeros, so a fresh instance describes an idle gun (workStatus 0x00)
 * with the car disconnected (carConnectionStatus 0x00) and every counter, meter and temperature
 * byte at zero until the caller fills them in.
 */
class RealTimeDataRequest(

    /**
     * 保留字段1
     * 占位：2
     */
    @MagicField(order = 1, size = 2) var reserved1: ByteArray = ByteArray(2),

    /**
     * 保留字段2
     * 占位：2
     */
    @MagicField(order = 2, size = 2) var reserved2: ByteArray = ByteArray(2),

    /**
     * 充电桩编码
     * 占位：32
     */
    @MagicField(order = 4, size = 32) var pileCode: ByteArray = ByteArray(32),

    /**
     * 充电枪数量
     * 占位：1
     * 说明：表示充电桩集成的充电枪数量，值为1或2
     */
    @MagicField(order = 5, size = 1) var gunCount: Byte = 0,

    /**
     * 充电口号
     * 占位：1
     * 说明：标识充电枪口号，从1开始计数
     */
    @MagicField(order = 6, size = 1) var gunIndex: Byte = 0,

    /**
     * 充电枪类型
     * 占位：1
     * 说明：
     * 0x01：直流枪
     * 0x02：交流枪
     */
    @MagicField(order = 7, size = 1) var gunType: Byte = 0,

    /**
     * 工作状态
     * 占位：1
     * 说明：
     * 0x00：空闲中
     * 0x01：已插枪
     * 0x02：充电进行中
     * 0x03：未拔枪
     * 0x04：预约状态
     * 0x05：自检
     * 0x06：系统故障
     * 0x07：停止中
     * 0x08：放电中
     */
    @MagicField(order = 8, size = 1) var workStatus: Byte = 0,

    /**
     * SOC
     * 占位：1
     * 说明：当前SOC值，取值范围0-100%
     */
    @MagicField(order = 9, size = 1) var soc: Byte = 0,

    /**
     * 告警状态
     * 占位：4
     * 说明：一次性告警状态报送，按bit依次定义
     */
    @MagicField(order = 10, size = 4) var alarmStatus: ByteArray = ByteArray(4),

    /**
     * 车连接状态
     * 占位：1
     * 说明：车插头连接状态：
     * 0x02：连接
     * 0x01：半连接
     * 0x00：断开
     * 若枪为直流枪，则判断为0x00时，不可进行VIN鉴权；
     * 若枪为交流枪，该字段无需填写，保持为默认值0x00即可
     */
    @MagicField(order = 11, size = 1) var carConnectionStatus: Byte = 0,

    /**
     * 累计充电费用
     * 占位：4
     * 说明：本次累计充电费用，也是用户此次充电的总金额，去2位小数点
     */
    @MagicField(order = 12, size = 4) var totalChargeFee: ByteArray = ByteArray(4),

    /**
     * 使用模块数量
     * 占位：4
     * 说明：当前充电，正常工作的模块数量
     */
    @MagicField(order = 13, size = 4) var moduleCount: ByteArray = ByteArray(4),

    /**
     * 保留字段3
     * 占位：4
     */
    @MagicField(order = 14, size = 4) var reserved3: ByteArray = ByteArray(4),

    /**
     * 直流充电电压
     * 占位：2
     * 说明：充电中实际电压，去1位小数点
     */
    @MagicField(order = 15, size = 2) var dcChargeVoltage: ByteArray = ByteArray(2),

    /**
     * 直流充电电流
     * 占位：2
     * 说明：充电中实际电流，去1位小数点
     */
    @MagicField(order = 16, size = 2) var dcChargeCurrent: ByteArray = ByteArray(2),

    /**
     * BMS需求电压
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 17, size = 2) var bmsDemandVoltage: ByteArray = ByteArray(2),

    /**
     * BMS需求电流
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 18, size = 2) var bmsDemandCurrent: ByteArray = ByteArray(2),

    /**
     * BMS充电模式
     * 占位：1
     * 说明：
     * 0x00：恒压
     * 0x01：恒流
     */
    @MagicField(order = 19, size = 1) var bmsChargeMode: Byte = 0,

    /**
     * 交流A相电压
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 20, size = 2) var acVoltageA: ByteArray = ByteArray(2),

    /**
     * 交流B相电压
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 21, size = 2) var acVoltageB: ByteArray = ByteArray(2),

    /**
     * 交流C相电压
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 22, size = 2) var acVoltageC: ByteArray = ByteArray(2),

    /**
     * 交流A相电流
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 23, size = 2) var acCurrentA: ByteArray = ByteArray(2),

    /**
     * 交流B相电流
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 24, size = 2) var acCurrentB: ByteArray = ByteArray(2),

    /**
     * 交流C相电流
     * 占位：2
     * 说明：去1位小数点
     */
    @MagicField(order = 25, size = 2) var acCurrentC: ByteArray = ByteArray(2),

    /**
     * 剩余充电时间
     * 占位：2
     * 说明：SOC达到100%时间，单位：分钟
     */
    @MagicField(order = 26, size = 2) var remainingChargeTime: ByteArray = ByteArray(2),

    /**
     * 充电时长
     * 占位：4
     * 说明：本次充电过程中已经花费的时间，单位：秒
     */
    @MagicField(order = 27, size = 4) var chargeDuration: ByteArray = ByteArray(4),

    /**
     * 累计充电电量
     * 占位：4
     * 说明：去3位小数点
     */
    @MagicField(order = 28, size = 4) var totalChargeEnergy: ByteArray = ByteArray(4),

    /**
     * 充电前电表读数
     * 占位：8
     * 说明：去3位小数点
     */
    @MagicField(order = 29, size = 8) var meterReadingBefore: ByteArray = ByteArray(8),

    /**
     * 当前电表读数
     * 占位：8
     * 说明：去3位小数点
     */
    @MagicField(order = 30, size = 8) var meterReadingCurrent: ByteArray = ByteArray(8),

    /**
     * 充电启动方式
     * 占位：1
     * 说明：
     * 0x00：本地刷卡启动
     * 0x01：后台启动
     * 0x02：本地管理员启动
     */
    @MagicField(order = 31, size = 1) var startMode: Byte = 0,

    /**
     * 充电策略
     * 占位：1
     * 说明：
     * 0x00：自动充满
     * 0x01：按时间充满
     * 0x02：定金额
     * 0x03：按电量充满
     * 0x04：按SOC充
     */
    @MagicField(order = 32, size = 1) var chargeStrategy: Byte = 0,

    /**
     * 充电策略参数
     * 占位：4
     * 说明：
     * 按时间充满：参数为分钟（8小时=480分钟）
     * 定金额：参数为定价（10元=100）
     * 按电量：参数为电量（30度电=30）
     * 按SOC：参数为SOC百分比
     */
    @MagicField(order = 33, size = 4) var chargeStrategyParam: ByteArray = ByteArray(4),

    /**
     * 预约标志
     * 占位：1
     * 说明：若充电桩发生预约，此处为0x01，否则为0x00
     */
    @MagicField(order = 34, size = 1) var appointmentFlag: Byte = 0,

    /**
     * 订单号
     * 占位：32
     */
    @MagicField(order = 35, size = 32) var orderNo: ByteArray = ByteArray(32),

    /**
     * 是否超时
     * 占位：1
     * 说明：若为0x01则超时，0x00未超时
     */
    @MagicField(order = 36, size = 1) var appointmentTimeout: Byte = 0,

    /**
     * 开始充电时间
     * 占位：8
     */
    @MagicField(order = 37, size = 8) var chargeStartTime: ByteArray = ByteArray(8),

    /**
     * 充电开始前卡余额
     * 占位：4
     * 说明：HEX，去2位小数点，本次刷卡开始充电之前的卡余额
     */
    @MagicField(order = 38, size = 4) var cardBalanceBefore: ByteArray = ByteArray(4),

    /**
     * 充电模式
     * 占位：4
     * 说明：值为0时，充电桩工作在正常模式（非双枪并充工作模式）；值为0x01时，表示双枪并充模式
     */
    @MagicField(order = 39, size = 4) var chargeMode: ByteArray = ByteArray(4),

    /**
     * 充电功率
     * 占位：4
     * 说明：单位：kW，去1位小数点
     */
    @MagicField(order = 40, size = 4) var chargePower: ByteArray = ByteArray(4),

    /**
     * 进风口温度
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 41, size = 4) var inletTemperature: ByteArray = ByteArray(4),

    /**
     * 接口温度+
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 42, size = 4) var connectorTempPositive: ByteArray = ByteArray(4),

    /**
     * 接口温度-
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 43, size = 4) var connectorTempNegative: ByteArray = ByteArray(4),

    /**
     * 模块最高温度
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 44, size = 4) var moduleTempMax: ByteArray = ByteArray(4),

    /**
     * 模块最低温度
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 45, size = 4) var moduleTempMin: ByteArray = ByteArray(4),

    /**
     * 出风口温度
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 46, size = 4) var outletTemperature: ByteArray = ByteArray(4),

    /**
     * 桩温度
     * 占位：4
     * 说明：单位：℃，去-50℃偏移量
     */
    @MagicField(order = 47, size = 4) var pileTemperature: ByteArray = ByteArray(4),

    /**
     * 枪连接电压
     * 占位：1
     * 说明：单位：V，去1位小数点
     */
    @MagicField(order = 48, size = 1) var gunConnectVoltage: Byte = 0,

    /**
     * 放电前电表
     * 占位：8
     * 说明：单位：kWh，去3位小数点
     */
    @MagicField(order = 49, size = 8) var dischargeMeterBefore: ByteArray = ByteArray(8),

    /**
     * 放电当前电表
     * 占位：8
     * 说明：单位：kWh，去3位小数点
     */
    @MagicField(order = 50, size = 8) var dischargeMeterCurrent: ByteArray = ByteArray(8)
) : BaseMagic() {

    // Builds one label-and-value line per field, in field order, using the scaling given in each
    // field doc. The reserved fields, chargeStrategyParam, appointmentFlag and appointmentTimeout
    // are not printed.
    open override fun printValues(): String {
        return StringBuilder().apply {
            append("===104充电桩状态信息上报===\n")
            // The raw bytes are read as ASCII and then trimmed, so leading and trailing whitespace
            // in the fixed 32-byte code does not appear in the log.
            append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileCode).trim()}\n")
            append("充电枪数量: ${gunCount}\n")
            append("充电口号: ${gunIndex}\n")
            // Only 0x01 reads as DC; any other value, including the default 0, prints as AC.
            append("充电枪类型: ${if (gunType == 0x01.toByte()) "直流" else "交流"}\n")
            // toInt() sign-extends the byte, so an unmapped raw 0xFF reaches the helper as -1 and
            // prints 未知(-1).
            append("工作状态: ${getWorkStatusName(workStatus.toInt())}\n")
            append("SOC: ${soc}%\n")
            // The alarm word is shown as hex rather than decoded bit by bit;
            // generateAlarmStatusBytes shows which fault codes drive which bits.
            append("告警状态: ${DataFormatUtils.bytesToHexString(alarmStatus)}\n")
            append("车连接状态: ${getConnectionStatusName(carConnectionStatus.toInt())}\n")
            // The second argument is the number of decimal places from the field doc: 2 for money,
            // 1 for voltages, currents and power, 3 for energy and meter readings.
            append("累计充电费用: ${DataFormatUtils.byteArrayToDoubleData(totalChargeFee, 2)}元\n")
            append("使用模块数: ${DataFormatUtils.byteArrayToLong(moduleCount)}\n")
            append("直流充电电压: ${DataFormatUtils.byteArrayToDoubleData(dcChargeVoltage, 1)}V\n")
            append("直流充电电流: ${DataFormatUtils.byteArrayToDoubleData(dcChargeCurrent, 1)}A\n")
            append("BMS需求电压: ${DataFormatUtils.byteArrayToDoubleData(bmsDemandVoltage, 1)}V\n")
            append("BMS需求电流: ${DataFormatUtils.byteArrayToDoubleData(bmsDemandCurrent, 1)}A\n")
            // Only 0x01 means constant current; every other value prints as constant voltage,
            // which matches the 0x00 default.
            append("BMS充电模式: ${if (bmsChargeMode == 0x01.toByte()) "恒流" else "恒压"}\n")
            append("交流A相电压: ${DataFormatUtils.byteArrayToDoubleData(acVoltageA, 1)}V\n")
            append("交流B相电压: ${DataFormatUtils.byteArrayToDoubleData(acVoltageB, 1)}V\n")
            append("交流C相电压: ${DataFormatUtils.byteArrayToDoubleData(acVoltageC, 1)}V\n")
            append("交流A相电流: ${DataFormatUtils.byteArrayToDoubleData(acCurrentA, 1)}A\n")
            append("交流B相电流: ${DataFormatUtils.byteArrayToDoubleData(acCurrentB, 1)}A\n")
            append("交流C相电流: ${DataFormatUtils.byteArrayToDoubleData(acCurrentC, 1)}A\n")
            // Time fields are plain integers with no decimal scaling: minutes here, seconds for
            // chargeDuration on the next line.
            append("剩余充电时间: ${DataFormatUtils.byteArrayToLong(remainingChargeTime)}分钟\n")
            append("充电时长: ${DataFormatUtils.byteArrayToLong(chargeDuration)}秒\n")
            append("累计充电电量: ${DataFormatUtils.byteArrayToDoubleData(totalChargeEnergy, 3)}kWh\n")
            append("充电前电表读数: ${DataFormatUtils.byteArrayToDoubleData(meterReadingBefore, 3)}kWh\n")
            append("当前电表读数: ${DataFormatUtils.byteArrayToDoubleData(meterReadingCurrent, 3)}kWh\n")
            append("充电启动方式: ${getStartModeName(startMode.toInt())}\n")
            append("充电策略: ${getChargeStrategyName(chargeStrategy.toInt())}\n")
            // The order number gets the same ASCII decoding and trimming as the pile code.
            append("订单号: ${DataFormatUtils.byteToAsciiString(orderNo).trim()}\n")
            append("充电开始时间: ${DataFormatUtils.bcdToTime(chargeStartTime)}\n")
            // The card balance uses 2 decimal places like the fee, but is printed without a
            // currency unit.
            append("余额: ${DataFormatUtils.byteArrayToDoubleData(cardBalanceBefore, 2)}\n")
            // The 4-byte mode is read as a Long and narrowed to Int before the lookup, so a value
            // of 1 maps to 双枪并充.
            append("充电模式: ${getChargeModeName(DataFormatUtils.byteArrayToLong(chargeMode).toInt())}\n")
            append("充电功率: ${DataFormatUtils.byteArrayToDoubleData(chargePower, 1)}kW\n")
            // Temperatures are stored with a +50 offset, so a raw 75 prints as 25℃ and a raw 0 as
            // -50℃. The same subtraction repeats for the six temperatures below.
            append("进风口温度: ${DataFormatUtils.byteArrayToLong(inletTemperature) - 50}℃\n")
            append("接口温度+: ${DataFormatUtils.byteArrayToLong(connectorTempPositive) - 50}℃\n")
            append("接口温度-: ${DataFormatUtils.byteArrayToLong(connectorTempNegative) - 50}℃\n")
            append("模块最高温度: ${DataFormatUtils.byteArrayToLong(moduleTempMax) - 50}℃\n")
            append("模块最低温度: ${DataFormatUtils.byteArrayToLong(moduleTempMin) - 50}℃\n")
            append("出风口温度: ${DataFormatUtils.byteArrayToLong(outletTemperature) - 50}℃\n")
            append("桩温度: ${DataFormatUtils.byteArrayToLong(pileTemperature) - 50}℃\n")
            // Unlike the other scaled fields, this one is scaled inline. The single Byte is
            // multiplied by 0.1 as a Double, so a raw 120 prints as roughly 12.0V.
            append("枪连接电压: ${gunConnectVoltage * 0.1}V\n")
            append("放电前电表: ${DataFormatUtils.byteArrayToDoubleData(dischargeMeterBefore, 3)}kWh\n")
            // The discharge meters use the same 3-decimal kWh scaling as the charging meters
            // above.
            append("放电当前电表: ${DataFormatUtils.byteArrayToDoubleData(dischargeMeterCurrent, 3)}kWh\n")

        }.toString()
    }

    // Maps the workStatus codes 0x00 to 0x08 to labels. Any other value yields 未知 followed by the
    // number in decimal.
    fun getWorkStatusName(status: Int): String {
        return when (status) {
            0x00 -> "空闲中"
            0x01 -> "已插枪"
            0x02 -> "充电进行中"
            0x03 -> "未拔枪"
            0x04 -> "预约状态"
            0x05 -> "自检"
            0x06 -> "系统故障"
            0x07 -> "停止中"
            0x08 -> "放电中"
            else -> "未知($status)"
        }
    }

    // Follows the carConnectionStatus codes: 2 is connected, 1 half connected and 0 disconnected.
    // Anything else prints as unknown with its number.
    fun getConnectionStatusName(status: Int): String {
        return when (status) {
            0x02 -> "连接"
            0x01 -> "半连接"
            0x00 -> "断开"
            else -> "未知($status)"
        }
    }

    // Labels the startMode codes 0 to 2. Unmatched codes fall to the 未知 branch with their number.
    fun getStartModeName(mode: Int): String {
        return when (mode) {
            0x00 -> "本地刷卡启动"
            0x01 -> "后台启动"
            0x02 -> "本地管理员启动"
            else -> "未知($mode)"
        }
    }

    // Labels the chargeStrategy codes 0 to 4. chargeStrategyParam is not consulted, so the log
    // shows the strategy without its time, money, energy or SOC limit.
    fun getChargeStrategyName(strategy: Int): String {
        return when (strategy) {
            0x00 -> "自动充满"
            0x01 -> "按时间充满"
            0x02 -> "定金额"
            0x03 -> "按电量充满"
            0x04 -> "按SOC充"
            else -> "未知($strategy)"
        }
    }

    // Receives the Int already narrowed from the 4-byte chargeMode. Besides the 0 and 0x01 named
    // in the field doc, it also labels 0x02 as discharge mode.
    fun getChargeModeName(mode: Int): String {
        return when (mode) {
            0x00 -> "正常模式"
            0x01 -> "双枪并充"
            0x02 -> "放电模式"
            else -> "未知($mode)"
        }
    }

    /**
     * 按bit顺序生成告警状态，共48位；告警字段为4字节，只上送bit0~31，bit32~47丢弃
     */
    fun generateAlarmStatusBytes(gunId: Int, statusData: StatusData): ByteArray {
        // The position in this list is the bit number: 48 entries cover bits 0 to 47. Each live
        // entry asks FaultUtils.checkWaringHas whether this gun has the given code, and one code
        // can drive several bits. For example, 3003 sets bits 11, 21, 27, 28, 41 and 47 together,
        // and 1015 sets bits 4 and 16. Bit 33 is fixed true and the rest are fixed false.
        // Inserting or removing an entry shifts every later bit.
        val alarmBits = listOf(
            false, // 枪模块开机电源 bit0
            false, // 枪模块开机亏电 bit1
            FaultUtils.checkWaringHas(gunId, 1006), // 枪模块通信故障（CAN断） bit2
            false, // 枪模块通信故障 bit3
            FaultUtils.checkWaringHas(gunId, 1015), // 枪模块签到失败 bit4
            false, // 充电运行故障 bit5
            false, // 充电运行故障 bit6
            false, // 充电运行故障 bit7
            false, // 其他告警 bit8
            FaultUtils.checkWaringHas(gunId, 1016), // 与后台通信故障 bit9
            false, // 车载通信故障 bit10
            FaultUtils.checkWaringHas(gunId, 3003), // 枪插入后车桩连接状态一直为0 bit11
            false, // 枪模块输入过欠压 bit12
            false, // 枪模块输出过欠压 bit13
            false, // 枪模块相故障 bit14
            false, // 枪模块IPM温度过温 bit15
            FaultUtils.checkWaringHas(gunId, 1015), // 急停故障 bit16
            FaultUtils.checkWaringHas(gunId, 1022), // 输出开关故障 bit17
            false, // 绝缘检测故障 bit18
            false, // 枪过温故障 bit19
            false, // 电子锁故障 bit20
            FaultUtils.checkWaringHas(gunId, 3003), // 电能表故障 bit21
            FaultUtils.checkWaringHas(gunId, 1023), // 充电中车辆停止 bit22
            false, // 充电未就绪 bit23
            false, // 充电结束车辆端自停 bit24
            false, // 外围报警 bit25
            FaultUtils.checkWaringHas(gunId, 1027), // 门禁报警 bit26
            FaultUtils.checkWaringHas(gunId, 3003), // 电能表反容错报警 bit27
            FaultUtils.checkWaringHas(gunId, 3003), // 计量设备异常 bit28
            false, // 刷卡模块异常 bit29
            false, // 二维码模块异常 bit30
            false, // 读卡器异常 bit31
            false, // 枪过流 bit32
            true, // 当前充电电量 bit33
            false, // 正电子锁异常 bit34
            false, // 负电子锁异常 bit35
            false, // 风机输出异常 bit36
            false, // 烟雾传感器异常 bit37
            false, // 水浸传感器异常 bit38
            false, // 充电枪归位异常 bit39
            false, // 交直流模块转换板异常 bit40
            FaultUtils.checkWaringHas(gunId, 3003), // 电流反流报警 bit41
            false, // 直流转换板异常 bit42
            false, // IPM异常 bit43
            false, // 虚电表异常 bit44
            false, // 实电表故障 bit45
            FaultUtils.checkWaringHas(gunId, 4001), // 充电后枪未插枪告警 bit46
            FaultUtils.checkWaringHas(gunId, 3003) // 电能表停止充电通信中断 bit47
        )

        // The width argument 4 matches the declared size of alarmStatus, so the result has the
        // right length to be assigned to that field.
        return DataFormatUtils.generateFaultStatusByteArray(alarmBits, 4)
    }
}
