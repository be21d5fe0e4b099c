/*
 * Records charger fault and event codes in the event table, passes faults on to FaultUtils and to
 * the active platform protocol, and converts codes into display text or into the codes of other
 * schemes. saveEvent is the only method here that writes state. It reads the latest stored row for
 * the same code and connector before it decides to insert, skip or delete, so raise and clear
 * calls for one code should arrive in order. The other methods are lookups over fixed when tables.
 * The exceptions are the text methods, which read Android resources, and getCustomerFaultList,
 * which reads the current list from FaultUtils. Each table falls back to its own default for codes
 * it does not list.
 */
package com.drarotor.androidtcu.utils

import android.content.Context
import android.content.res.Configuration
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.tculib.R
import com.hjq.language.MultiLanguages
import eu.chargetime.ocpp.model.core.ChargePointErrorCode
import eu.chargetime.ocpp.model.core.Reason
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.slf4j.LoggerFactory

object EventInfoUtils {
    @JvmField
    val eventInfoDao = DbManager.db.eventInfoDao()
    /**
     * Debounce window of 100,000 ms, i.e. 100 seconds, between a raise and its clearance.
     */
    const val FILTER_TIME = 1000 * 100//事件滤波时间(ms)

    /**
     * Stores one raise or clear of a code for a connector, applies debouncing to clears, and
     * forwards the change to the active protocol. The param value is stored with the row but not
     * sent to the protocol senders.
     */
    fun saveEvent(happen: Boolean, code: Int, connectorIdx: Int, level: Int, type: Int, param: Int = 0) {
        // Taken as epoch milliseconds so it can be compared with the parsed time of the previous
        // row.
        val current = System.currentTimeMillis()
        // The stored time has one-second resolution, and Locale.ROOT keeps the digits in the same
        // format that the parse below expects.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
        val eventInfo = EventInfo(id = 0, time = time, happen = happen, code = code, connectorIdx = connectorIdx, param = param, level = level, eventType = type)
        // Every call except those for type 2 reaches FaultUtils, including clears, and it happens
        // before any debounce decision. A filtered clear therefore still updates the fault list.
        if (eventInfo.eventType != 2) {//故障处理(类型2的事件不计入故障)
            FaultUtils.addFault(eventInfo)
        }
        //事件处理
        val lastEvent = eventInfoDao.getLastEventByCode(code, connectorIdx)
        // A raise is always stored, even when the previous row for this code was also a raise.
        if (happen) {
            //新事件,记录
            eventInfoDao.insertEventInfo(eventInfo)
        } else {
            // A clear is stored only when the latest row is a raise. If there is no row, or the
            // latest row is already a clear, nothing is written.
            if (lastEvent?.happen == true) {
                //最新的事件为发生->清除故障
                val lastTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(lastEvent.time)?.time ?: 0L
                val passTime = current - lastTime
                // Example: a raise stored at 10:00:00 and a clear at 10:01:00 gives passTime
                // 60,000, which is below 100,000, so the raise row is deleted and no clear row is
                // written. A short fault leaves no history at all.
                if (passTime < FILTER_TIME) {
                    eventInfoDao.delete(lastEvent)
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("事件防抖-> code=$code")
                } else {
                    eventInfoDao.insertEventInfo(eventInfo)
                }
            }
        }

        // Protocol forwarding runs whatever the database outcome was, so a debounced event is
        // still reported. Under any other protocol nothing is sent.
        if (ProtocolType.protocolIsYkc2()) {
            YkcFrameSengUtils.sendFault(happen, code, connectorIdx)
        } else if (ProtocolType.protocolIsXJU()) {
            XjuFrameSengUtils.sendFault(happen, code, connectorIdx)
        }
    }

    /**
     * 故障/事件代码转文字
     * @param code Int 代码
     * @param param Int 参数
     * @param faultRange Int 故障范围 0->桩故障 1->枪故障
     * @param connectorIdx Int 枪1/枪2
     * @return String 翻译文字
     */
    fun warningCodeToString(context: Context, code: Int, param: Int = 0, faultRange: Int = 0, connectorIdx: Int = 0): String {
        // The connector suffix is empty for station faults (faultRange 0). For example, faultRange
        // 1 with connectorIdx 2 gives "[#2]", which most branches append after the text.
        val pre = if (faultRange == 0) "" else "[#$connectorIdx]"
        return when (code) {
            2000 -> {//TCU故障
                // Code 2000 puts param into the resource format instead of adding the connector
                // suffix.
                context.getString(R.string.code_tcu_fault_2000 , param.toString())
            }

            2001 -> {//TCU即将进水
                context.getString(R.string.code_tcu_fault_2001)+ pre
            }

            1000 -> {//CCU急停
                context.getString(R.string.code_ccu_fault_1000) + pre
            }

            1001 -> {//CCU绝缘检测失败
                context.getString(R.string.code_ccu_fault_1001) + pre
            }

            1002 -> {//CCU 电子锁故障
                context.getString(R.string.code_ccu_fault_1002) + pre
            }

            1003 -> {//CCU 模块通信故障
                context.getString(R.string.code_ccu_fault_1003) + pre
            }

            1004 -> {//CCU 接触器故障
                context.getString(R.string.code_ccu_fault_1004) + pre
            }

            1005 -> {//CCU 充电开关故障
                context.getString(R.string.code_ccu_fault_1005) + pre
            }

            1006 -> {//CCU 过温故障
                context.getString(R.string.code_ccu_fault_1006) + pre
            }

            1007 -> {//CCU 辅助电源故障
                context.getString(R.string.code_ccu_fault_1007) + pre
            }

            1008 -> {//CCU 下位机报文故障
                context.getString(R.string.code_ccu_fault_1008) + pre
            }

            1009 -> {//CCU 浸液故障
                context.getString(R.string.code_ccu_fault_1009) + pre
            }

            1010 -> {//CCU 车载充电机身份异常故障
                context.getString(R.string.code_ccu_fault_1010) + pre
            }

            1011 -> {//CCU 倾斜告警
                context.getString(R.string.code_ccu_fault_1011) + pre
            }

            1012 -> {//CCU 初始化错误
                context.getString(R.string.code_ccu_fault_1012) + pre
            }

            1013 -> {//CCU 门禁开关告警
                context.getString(R.string.code_ccu_fault_1013) + pre
            }

            1014 -> {//CCU 桩体超温
                context.getString(R.string.code_ccu_fault_1014) + pre
            }

            1015 -> {//CCU 电池架高温
                context.getString(R.string.code_ccu_fault_1015) + pre
            }

            1016 -> {//CCU 充电模块全故障
                context.getString(R.string.code_ccu_fault_1016) + pre
            }

            1017 -> {//CCU 急停线故障
                context.getString(R.string.code_ccu_fault_1017) + pre
            }

            1018 -> {//CCU 绝缘错误
                context.getString(R.string.code_ccu_fault_1018) + pre
            }

            1019 -> {//CCU 版本错误
                context.getString(R.string.code_ccu_fault_1019) + pre
            }

            1020 -> {//CCU 电子锁故障
                context.getString(R.string.code_ccu_fault_1020) + pre
            }

            1021 -> {//CCU 直流残余电流
                context.getString(R.string.code_ccu_fault_1021) + pre
            }

            1022 -> {//CCU 充电电压低
                context.getString(R.string.code_ccu_fault_1022) + pre
            }

            1023 -> {//CCU 充电电压高
                context.getString(R.string.code_ccu_fault_1023) + pre
            }

            1024 -> {//CCU 防雷器故障
                context.getString(R.string.code_ccu_fault_1024) + pre
            }

            1025 -> {//CCU 直流输出电压高
                context.getString(R.string.code_ccu_fault_1025) + pre
            }

            1026 -> {//CCU 直流输出电压低
                context.getString(R.string.code_ccu_fault_1026) + pre
            }

            1027 -> {//CCU 输入电压过压
                context.getString(R.string.code_ccu_fault_1027) + pre
            }

            1028 -> {//CCU 输入电压欠压
                context.getString(R.string.code_ccu_fault_1028) + pre
            }

            1029 -> {//CCU 输入频率高
                context.getString(R.string.code_ccu_fault_1029) + pre
            }

            1030 -> {//CCU 输入频率低
                context.getString(R.string.code_ccu_fault_1030) + pre
            }

            1031 -> {//CCU 枪温传感器故障
                context.getString(R.string.code_ccu_fault_1031) + pre
            }

            1032 -> {//CCU 辅助电源低压故障
                context.getString(R.string.code_ccu_fault_1032) + pre
            }

            1033 -> {//CCU 粉尘传感器错误
                context.getString(R.string.code_ccu_fault_1033) + pre
            }

            1034 -> {//CCU 急停错误
                // Codes 1034 and 1035 reuse the resource texts of 1001 and 1021.
                context.getString(R.string.code_ccu_fault_1001) + pre
            }

            1035 -> {//CCU 残余电流错误
                context.getString(R.string.code_ccu_fault_1021) + pre
            }

            3000 -> {//CCU 系统初始化
                context.getString(R.string.code_ccu_event_3000) + pre
            }

            3001 -> {//CCU 寻址事件
                // param packs two bytes. For example, param 0x0201 gives 1 from the low byte and 2
                // from the next byte, as two arguments. Bits above 16 are ignored.
                context.getString(R.string.code_ccu_event_3001 , (param and 0xff).toString() , (param shr 8 and 0xff).toString())
            }

            3002 -> {//CCU 自检完成
                context.getString(R.string.code_ccu_event_3002 , (param and 0xff).toString())
            }

            3003 -> {//CCU 自检异常 [0]=枪 [1]=自检异常码
                context.getString(R.string.code_ccu_event_3003 , (param and 0xff).toString() , (param shr 8 and 0xff).toString())
            }

            3004 -> {//CCU 绝缘检测失败 param绝缘电阻R 单位kW
                // param is shown in lowercase hexadecimal, so 1500 becomes "0x5dc".
                context.getString(R.string.code_ccu_event_3004,String.format("0x%x", param))
            }

            3005 -> {//CCU 残余电流检测失败 param残余电流 单位mA
                context.getString(R.string.code_ccu_event_3005,String.format("0x%x", param))
            }

            4000 -> {//客户数据检修
                context.getString(R.string.code_tcu_event_4000) + pre
            }

            4001 -> {//车辆检修
                context.getString(R.string.code_tcu_event_4001) + pre
            }

            4002 -> {//充电桩检修
                context.getString(R.string.code_tcu_event_4002) + pre
            }

            4003 -> {//校表开始
                context.getString(R.string.code_tcu_event_4003) + pre
            }

            4004 -> {//校表成功
                context.getString(R.string.code_tcu_event_4004) + pre
            }

            4005 -> {//校表密码错误
                context.getString(R.string.code_tcu_event_4005) + pre
            }

            4006 -> {//校表失败
                context.getString(R.string.code_tcu_event_4006) + pre
            }
            else -> {
                // Unknown codes show the number and param in hex, so code 5 with param 255 gives
                // "5 0xff".
                String.format(Locale.getDefault(), "%d 0x%x", code, param)
            }
        }
    }

    /**
     * 停机码转OCPP停止原因
     * @param code Int 停机码
     * @return Reason OCPP停止原因
     */
    fun stopReasonConvertOCPP(code: Int): Reason {
        // Several stop codes share a Reason, and any code not listed, such as 4, becomes
        // Reason.Other.
        return when (code) {
            0 -> Reason.PowerLoss
            1, 2, 3 -> Reason.Local
            7 -> Reason.EVDisconnected
            13 -> Reason.Local
            25 -> Reason.Local
            55 -> Reason.EmergencyStop
            97 -> Reason.EVDisconnected
            99 -> Reason.EmergencyStop
            125, 126 -> Reason.DeAuthorized
            69, 70, 71, 72, 74 -> Reason.Local
            73 -> Reason.Remote
            else -> Reason.Other
        }
    }

    /**
     * 故障码转OCPP错误码
     * @param code Int 故障码
     * @return ChargePointErrorCode OCPP错误码
     */
    fun warningCodeToOCPPCode(code: Int): ChargePointErrorCode {
        // Only seven fault codes have a specific OCPP error code. Every other code, including
        // 1000, is reported as OtherError.
        return when (code) {
            1005 -> ChargePointErrorCode.PowerSwitchFailure
            1006 -> ChargePointErrorCode.HighTemperature
            1018 -> ChargePointErrorCode.GroundFailure
            1020 -> ChargePointErrorCode.ConnectorLockFailure
            2000 -> ChargePointErrorCode.PowerMeterFailure
            1022 -> ChargePointErrorCode.UnderVoltage
            1023 -> ChargePointErrorCode.OverVoltage
            else -> ChargePointErrorCode.OtherError
        }
    }

    /**
     * 故障码转OCPP2.0 组件/变量
     * @param code Int 故障码
     * @return Pair<String, String> 组件名 to 变量名
     */
    fun warningCodeToOCPP2ComponentVariable(code: Int): Pair<String, String> {
        // Returns component and variable names as plain strings for OCPP 2.0 reporting. Unlisted
        // codes become ChargingStation/Fault.
        return when (code) {
            1000 -> Pair("ChargingStation", "EmergencyStop")
            1003 -> Pair("ChargingStation", "ModuleCommunicationFailure")
            1009 -> Pair("ChargingStation", "WaterIngress")
            1011 -> Pair("ChargingStation", "Tilt")
            1014 -> Pair("Connector", "OverTemperature")
            1016 -> Pair("ChargingStation", "AllModulesFailure")
            1018 -> Pair("EVSE", "GroundInsulation")
            2000 -> Pair("Meter", "PowerMeterFailure")
            1005 -> Pair("ChargingStation", "PowerSwitchFailure")
            1006 -> Pair("ChargingStation", "Temperature")
            1020 -> Pair("Connector", "LockState")
            1021 -> Pair("EVSE", "ResidualCurrent")
            1022 -> Pair("EVSE", "UnderVoltage")
            1023 -> Pair("EVSE", "OverVoltage")
            1024 -> Pair("ChargingStation", "SurgeProtectionFailure")
            1025 -> Pair("EVSE", "DCOutputOverVoltage")
            1026 -> Pair("EVSE", "DCOutputUnderVoltage")
            else -> Pair("ChargingStation", "Fault")
        }
    }

    /**获取用户故障码
     * @return List<Int>
     */
    fun getCustomerFaultList(): List<Int> {
        // Works from the current FaultUtils list, so its order and any duplicates carry through.
        // mapToCustomerFaultCode leaves unlisted codes as they are, so only a 0 in the source list
        // is dropped.
        return FaultUtils.getFaultList().map {
            mapToCustomerFaultCode(it)
        }.filter {
            it != 0
        }
    }

    /**
     * @param code Int iso停止码
     * @return String 停止码字符
     */
    fun stopCodeToString(context: Context, code: Int): String {
        // 根据应用语言设置选择 Locale
        var systemLocale = when (MmkvUtils.getAppLanguage()) {
            "LANGUAGE_FOLLOW_SYSTEM" -> {
                // Asks MultiLanguages for the device language, so the stored app choice is
                // bypassed.
                MultiLanguages.getSystemLanguage(context)
            }
            "LANGUAGE_DE_DE" -> {
                Locale.GERMAN
            }
            "LANGUAGE_EN_EN" -> {
                Locale.ENGLISH
            }
            "LANGUAGE_ES_ES" -> {//西班牙语
                Locale("es", "ES")
            }
            "LANGUAGE_FR_FR" -> {
                Locale.FRANCE
            }
            "LANGUAGE_ID_ID" -> {//印尼语
                Locale("id", "ID")
            }
            "LANGUAGE_IT_IT" -> {
                Locale.ITALIAN
            }
            "LANGUAGE_JA_JA" -> {
                Locale.JAPANESE
            }
            "LANGUAGE_KO_KO" -> {
                Locale.KOREAN
            }
            "LANGUAGE_MS_MY" -> {//马来西亚
                Locale("ms", "MY")
            }
            "LANGUAGE_NL_NL" -> {//荷兰语
                Locale("nl", "NL")
            }
            "LANGUAGE_PT_PT" -> {//葡萄牙语
                Locale("pt", "PT")
            }
            "LANGUAGE_RO_RO" -> {//罗马尼亚语
                Locale("ro", "RO")
            }
            "LANGUAGE_RU_RU" -> {//俄罗斯
                Locale("ru", "RU")
            }
            "LANGUAGE_TH_TH" -> {//泰国
                Locale("th", "TH")
            }
            "LANGUAGE_UK_UA" -> {
                Locale("uk", "UA")
            }
            "LANGUAGE_ZH_CN" -> {
                Locale.SIMPLIFIED_CHINESE
            }
            "LANGUAGE_ZH_HK" -> {
                Locale.TRADITIONAL_CHINESE
            }
            else -> {
                // Any stored value not matched above also uses the device language.
                MultiLanguages.getSystemLanguage(context)
            }
        }

        // 创建一个新的 Configuration 对象并设置目标语言
        val configuration = Configuration(context.resources.configuration)
        // Only the copied Configuration is changed, so the caller's context keeps its locale while
        // the strings below come in the chosen language.
        configuration.setLocale(systemLocale)

        // 通过新的 Configuration 创建一个新的 Context
        val newContext = context.createConfigurationContext(configuration)

        // 通过新的 Context 获取资源
        val resources = newContext.resources

        // 从资源中获取翻译后的数组
        val translatedArray = resources.getStringArray(R.array.stop_code_list)

        // 使用翻译后的数组
        val fromVehicle = newContext.getString(R.string.stop_from_vehicle)

        // Codes from 1000 up are treated as coming from the vehicle. The offset is removed and
        // shown as four uppercase hex digits, so 1026 gives "...-(001A)".
        return if (code >= 1000) {
            "$fromVehicle-(${String.format("%04X", code - 1000)})"// 1000+进行转换
        } else if (code in translatedArray.indices) {
            // Codes below 1000 index the translated array. A negative code, or one past the
            // array's end, is returned as its number.
            translatedArray[code]
        } else {
            "$code"
        }
    }

    /**客户故障码转换
     * @param code Int
     * @return Int 客户故障码
     */
    fun mapToCustomerFaultCode(code: Int) =
        when (code) {
            // Several internal codes collapse onto one customer code, for example 1001 and 1013
            // both map to 202. The reverse mapping is therefore ambiguous.
            1000 -> { //急停
                901
            }

            1020 -> { //电子锁故障
                902
            }

            1007 -> { //辅助电源故障->过压
                101
            }

            1023 -> { //充电电压高->过压
                102
            }

            1022 -> { //充电电压低->欠压
                103
            }

            2000 -> { //TCU故障->采样模块故障
                904
            }

            1001, 1013 -> { //绝缘检测异常-> 充电中急停
                202
            }

            1003, 1016 -> { //模块全故障-> 充电状态切换失败
                302
            }

            1014 -> { //过温故障->充电状态错误
                303
            }

            1021, 1018 -> { //残余电流 -> 输出对地绝缘电阻故障
                205
            }

            1011 -> { //倾斜故障
                7
            }

            1009 -> { //浸液故障
                6
            }

            else -> {
                // Codes without a mapping pass through unchanged, so customer and internal codes
                // can share values.
                code
            }
        }

    /**停机码转换
     * @param code Int CAN标准-> 0停机命令 ,1连接器故障（过压，欠压 / 过流，短路），2电池类型不符合，3电池太高温，4电池压差过大，5高压继电器 6检测点过温 7电源线异常 11VIN码匹配失败 12桩系统错误 13绝缘故障（需要在电源模块才能测出）14 CAN通信超时 15参数匹配阶段报文超时 16充电阶段报文超时 17电池组充电达到阀值 18单体充电宝达到阀值 19充电模式未设置 21人工停止充电 22 绝缘阻值异常 23用户接口触发停止 24VIN车牌未知 25VIN信息未知
     * @return Int 厂家停机码
     */
    fun stopReasonConvert(code: Int): Int {
        // Only the listed stop codes have a manufacturer value. Codes 1 to 3 all become 0.
        return when (code) {
            in 1..3 -> 0
            4 -> 34
            5 -> 35
            6 -> 36
            7 -> 300
            8 -> 38
            9 -> 39
            10 -> 42 //蓄电池电芯不匹配
            11 -> 43 //VIN校验失败->VIN鉴权失败
            13 -> 200 //余电故障
            14 -> 3 //通信超时
            15 -> 21
            18 -> 4 //soc达到
            19 -> 5
            21 -> 407 //急停
            22 -> 404 //模块故障
            23 -> 1 //人工停止充电
            24 -> 2 //订单结束
            25 -> 316 //门禁
            26 -> 2006 //设备故障 CC2未连接
            43 -> 317 //输出短路
            50 -> 309 //BMS后台强制充电中计时达到上限
            51, 52, 54 -> 304 //绝缘阻值异常->充电状态错误
            55 -> 302 //充电接触器故障->气氛监测故障
            56 -> 2021 //输出接触器粘连故障
            57 -> 2007 //充电中枪意外断开故障
            59 -> 2013 //电池反接故障
            60 -> 2019 //形势故障
            69 -> 310 //只拔枪不发结束原因的停止充电
            70 -> 306 //十分钟内无电流,并达到充电中
            71 -> 307 //插枪后无动作且电流异常
            72 -> 308 //电池温度异常
            73 -> 311 //远程停止充电
            100 -> 37 //断网停
            else -> {
                // Unlisted codes, including 0, 12, 16, 17 and 20, are shifted by 3000. For
                // example, 12 becomes 3012.
                code + 3000
            }

        }
    }

}
