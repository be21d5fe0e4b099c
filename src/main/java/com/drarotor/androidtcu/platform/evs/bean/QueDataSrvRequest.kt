/*
 * Answers a request to upload stored data for a time window, and the request's askType picks the
 * source: 10 is trade records, 11 meter readings, 12 service logs, 13 fault and alarm events and
 * 14 BMS data. processorResponseData starts one coroutine on the IO dispatcher for each request.
 * Each branch loads its source and keeps the entries whose time lies between startDate and
 * stopDate. It then replies once through queDataSrvRet, with 10 when nothing matches or 11 when
 * data follows. The matching entries are then pushed as LogQueryEvt messages through
 * MessagePushManager, with a 200 ms pause after each push, while printValues, askTypeText and
 * getWarnFaultCode format values for display and for the event frames.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 查询请求
 */
data class QueDataSrvRequest(
    val method: String,
    val id: String,
    val version: String,
    val params: Params
) : BaseData() {

    /**
     * Sends the reply to this request, echoing the gun number, window, query type and query serial
     * number from params and adding the given result. Each branch of processorResponseData calls
     * it once, passing 10 when nothing matches or 11 just before the data pushes start.
     */
    fun queDataSrvRet(result: Int) {
        val params = QueDataSrvResponse.Params(
            gunNo = params.gunNo,
            startDate = params.startDate,
            stopDate = params.stopDate,
            askType = params.askType,
            result = result,
            logQueryNo = params.logQueryNo
        )
        // The reply reuses the request id, and its 200 code is fixed whatever result is passed, so
        // only result tells success from no data.
        val queDataSrvRet = QueDataSrvResponse(id, 200, params)
        val map = mapOf("params" to queDataSrvRet)
        MessagePushManager.queDataSrvRet(
            infoData = map
        )
    }

    /**
     * Returns at once, because the work runs in a coroutine launched on a new CoroutineScope with
     * Dispatchers.IO. That scope is not kept, so nothing in this class waits for the pushes or can
     * cancel them.
     */
    override fun processorResponseData() {
        super.processorResponseData()
        // A value outside 10 to 14 matches no branch, so no coroutine starts and no reply of any
        // kind is sent.
        when (params.askType) {
            10 ->
                //交易记录
                CoroutineScope(Dispatchers.IO).launch {
                    //根据起始时间查询交易数据
                    var result = 10
                    // startDate and stopDate are numeric strings, and toLong throws on anything
                    // else, which ends the coroutine before any reply goes out. Both bounds are
                    // formatted by the same helper and handed to the DAO as strings.
                    val startTime=CommonDataFormatUtils.longToDateStringFF(params.startDate.toLong())
                    val endTime=CommonDataFormatUtils.longToDateStringFF(params.stopDate.toLong())
                    val records = ChargeDataManager.getChargeRecordInfoDao().getRecordsByDateRange(startTime,endTime)
                    // Record gun numbers are strings, so params.gunNo is compared through
                    // toString: gunNo 2 matches a record whose gunNo is "2", and gunNo 0 matches
                    // every record. When no record matches, the reply is 10 even if other guns
                    // have records in the window.
                    val isContainGunNo = records.any { it.gunNo == params.gunNo.toString() || params.gunNo == 0 }
                    if (!isContainGunNo)//没有该枪交易数据
                        queDataSrvRet(result)
                    else {
                        // The success reply is sent before any record is pushed, so it never waits
                        // for the frames that follow.
                        result = 11
                        queDataSrvRet(result)
                        // This uses the same predicate as the check above, so every matching
                        // record is pushed as its own LogQueryEvt, built from the request params
                        // and the encoded transaction record.
                        records.filter { it.gunNo == params.gunNo.toString() || params.gunNo == 0 }.forEach { record ->
                            MessagePushManager.logQueryEvt(
                                infoData = LogQueryEvt.buildDefault(
                                    req = params,
                                    dataArea = MessagePushManager.messageData.uploadTransactionRecord(info = record)
                                )
                            )
                            // Spaces consecutive pushes 200 ms apart; delay suspends the coroutine
                            // without blocking an IO thread.
                            delay(200L)
                        }
                    }
                }
            11 ->
                //电表底值
                CoroutineScope(Dispatchers.IO).launch {
                    var result = 10
                    // Meter readings are stored in MMKV as one JSON array of DcOutMeterIty, and an
                    // empty string gives reply 10 without any parsing.
                    var meterStr = MmkvUtils.getMeter()
                    if (meterStr.isEmpty())
                        queDataSrvRet(result)
                    else {
                        val meter =
                            ArrayList<DcOutMeterIty>()
                        // Malformed JSON is caught, its stack trace printed and the result treated
                        // as null, which leads to reply 10 below instead of ending the coroutine.
                        val tempMeter = try {
                            Gson().fromJson<ArrayList<DcOutMeterIty>>(
                                meterStr,
                                object : TypeToken<ArrayList<DcOutMeterIty>>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        tempMeter?.let {
                            meter.addAll(it)
                        }

                        // Both bounds take the same route: the numeric value is formatted as a
                        // yyyyMMddHHmmss string and read back with parse14. They therefore compare
                        // as the same type as each acqTime parsed with parse14 below.
                        val startTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.startDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val endTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.stopDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val otherGunMeter =
                            tempMeter?.filter {
                                // The range is inclusive at both ends, so a reading taken exactly
                                // at startTime or endTime is kept. A reading with a null acqTime
                                // is dropped by the ?: false.
                                it.acqTime?.let { it1 ->
                                    val time = CommonDataFormatUtils.parse14(it1)
                                    !time.isBefore(startTime) && !time.isAfter(endTime)
                                } ?: false
                            }
                        // A null tempMeter means the stored JSON could not be read or held null,
                        // and an empty filtered list means no reading falls in the window. Both
                        // cases send reply 10.
                        if (tempMeter==null||otherGunMeter.isNullOrEmpty())//数据为空或者时间范围内没有数据
                            queDataSrvRet(result)
                        else {
                            result = 11
                            queDataSrvRet(result)
                            // Collects the JSON of up to ten readings for the frame being built
                            // and is cleared after each frame is sent.
                            val list=mutableListOf<String>()
                            // This is ceiling division over the entries in range. For example, 23
                            // entries give (23 + 9) / 10 = 3 frames holding 10, 10 and 3 entries.
                            val total = (otherGunMeter.size + 10 - 1) / 10
                            var frame=0
                            for (index in otherGunMeter.indices) {
                                list.add(GsonConvertUtils.beanToJson(otherGunMeter[index]))
                                val isLast = (index == otherGunMeter.lastIndex)
                                // A frame is sent once ten readings are collected or the last one
                                // is added, so a short final frame still goes out. With 23
                                // readings, frames are sent at indices 9, 19 and 22.
                                if (list.size == 10||isLast) {
                                    ++frame
                                    // This local result shadows the reply code. The text is
                                    // frame:<frame>/<total> followed directly by the frame's
                                    // entries joined by newlines, so the last frame of 23 readings
                                    // starts frame:3/3.
                                    val result = """
                                       frame:${frame}/${total}${list.joinToString("\n")}                                           
                                            """.trimIndent()
                                    // logQueryEvtSum and logQueryEvtNo carry the same total and
                                    // frame number as the text header.
                                    val map = LogQueryEvt.buildDefault(req = params, result, logQueryEvtSum = total, logQueryEvtNo = frame)
                                    MessagePushManager.logQueryEvt(map)
                                    list.clear()
                                    delay(200L)
                                }
                            }

                        }
                    }
                }
            12 ->
                //日志
                CoroutineScope(Dispatchers.IO).launch {
                    var result = 10
                    // Service log lines are stored in MMKV as one JSON array of strings, and empty
                    // storage gives reply 10.
                    var serviceLog = MmkvUtils.getLog()
                    if (serviceLog.isEmpty())
                        queDataSrvRet(result)
                    else {
                        val log = ArrayList<String>()
                        val tempLog = try {
                            Gson().fromJson<ArrayList<String>>(
                                serviceLog,
                                object : TypeToken<ArrayList<String>>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        tempLog?.let {
                            log.addAll(it)
                        }

                        val startTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.startDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val endTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.stopDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val otherGunLog =
                            tempLog
                                ?.filter {
                                    // Each line is read as starting with a 19-character yyyy-MM-dd
                                    // HH:mm:ss timestamp. subSequence throws for a line shorter
                                    // than 19 characters, and nothing here catches that.
                                    val parseTimeStr=it.subSequence(0,19).toString()
                                    // The prefix is parsed with the given pattern, and the check
                                    // below keeps lines at or between the bounds, the same
                                    // inclusive rule as the meter branch.
                                    val parseTime=CommonDataFormatUtils.format14(parseTimeStr,"yyyy-MM-dd HH:mm:ss")
                                    (parseTime.isAfter(startTime)||parseTime==startTime)&&(parseTime.isBefore(endTime)||parseTime==endTime)
                                }
                        if (tempLog ==null||otherGunLog.isNullOrEmpty())//数据为空或者时间范围内没有数据
                            queDataSrvRet(result)
                        else {
                            result = 11
                            queDataSrvRet(result)
                            val list=mutableListOf<String>()
                            // Log entries go five per frame, so 12 entries give (12 + 4) / 5 = 3
                            // frames. As with meter data, paging runs over the entries in range.
                            val total = (otherGunLog.size + 5 - 1) / 5
                            var frame=0
                            for (index in otherGunLog.indices) {
                                list.add(GsonConvertUtils.beanToJson(otherGunLog[index]))
                                val isLast = (index == otherGunLog.lastIndex)
                                // Five entries per frame means 12 lines are sent at indices 4, 9
                                // and 11, as frames 1/3, 2/3 and 3/3.
                                if (list.size == 5||isLast) {
                                    ++frame
                                    val result = """
                                       frame:${frame}/${total}${list.joinToString("\n")}                                           
                                            """.trimIndent()
                                    val map = LogQueryEvt.buildDefault(req = params, result, logQueryEvtSum = total, logQueryEvtNo = frame)
                                    MessagePushManager.logQueryEvt(map)
                                    list.clear()
                                    delay(200L)
                                }
                            }
                        }
                    }
                }
            13 ->
                //故障告警记录
                CoroutineScope(Dispatchers.IO).launch {
                    //根据起始时间查询故障告警记录
                    var result = 10
                    // Event bounds use the one-argument longToDateStringSec rather than the FF
                    // helper used for trade records. The DAO does the range selection, so no
                    // filtering follows.
                    val startTime=CommonDataFormatUtils.longToDateStringSec(params.startDate.toLong())
                    val endTime=CommonDataFormatUtils.longToDateStringSec(params.stopDate.toLong())
                    val records =
                        DbManager.getDb().eventInfoDao().getEventByDateRange(startTime,endTime)

                    if (records.isEmpty())//没有故障告警记录
                        queDataSrvRet(result)
                    else {
                        result = 11
                        queDataSrvRet(result)
                        val list=mutableListOf<String>()
                        // Twenty events go in each frame, so 45 events give (45 + 19) / 20 = 3
                        // frames holding 20, 20 and 5 lines.
                        val total = (records.size + 20 - 1) / 20
                        var frame=0
                        for (index in records.indices) {
                            // Each line is the stored event time and the translated code. A stored
                            // 52 becomes "<time>: 3050", and an unlisted code shows as 0.
                            val code = getWarnFaultCode(records[index].code)
                            list.add("${records[index].time}: ${code}")
                            val isLast = (index == records.lastIndex)
                            if (list.size == 20||isLast) {
                                ++frame
                                val result = """
                                       frame:${frame}/${total}${list.joinToString("\n")}                                           
                                            """.trimIndent()
                                val map = LogQueryEvt.buildDefault(req = params, result, logQueryEvtSum = total, logQueryEvtNo = frame)
                                MessagePushManager.logQueryEvt(map)
                                list.clear()
                                delay(200L)
                            }
                        }
                    }
                }
            14 ->
                //BMS数据
                CoroutineScope(Dispatchers.IO).launch {
                    var result = 10
                    // BMS entries come from their own MMKV key but are handled as service logs
                    // are: a JSON array of strings, each starting with a 19-character timestamp
                    // and filtered inclusively.
                    var serviceLog = MmkvUtils.getBmsData()
                    if (serviceLog.isEmpty())
                        queDataSrvRet(result)
                    else {
                        val log = ArrayList<String>()
                        val tempLog = try {
                            Gson().fromJson<ArrayList<String>>(
                                serviceLog,
                                object : TypeToken<ArrayList<String>>() {}.type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        tempLog?.let {
                            log.addAll(it)
                        }

                        val startTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.startDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val endTime = CommonDataFormatUtils.parse14(
                            CommonDataFormatUtils.longToDateStringSec(
                                params.stopDate.toLong(),
                                "yyyyMMddHHmmss"
                            )
                        )
                        val otherGunLog =
                            tempLog?.filter {
                                val parseTimeStr=it.subSequence(0,19).toString()
                                val parseTime=CommonDataFormatUtils.format14(parseTimeStr,"yyyy-MM-dd HH:mm:ss")
                                (parseTime.isAfter(startTime)||parseTime==startTime)&&(parseTime.isBefore(endTime)||parseTime==endTime)
                            }
                        if (tempLog ==null||otherGunLog.isNullOrEmpty())//数据为空或者时间范围内没有数据
                            queDataSrvRet(result)
                        else {
                            result = 11
                            queDataSrvRet(result)
                            val list=mutableListOf<String>()

                            // Five entries go in each frame, as for logs, so 7 entries give (7 +
                            // 4) / 5 = 2 frames of 5 and 2.
                            val total = (otherGunLog.size + 5 - 1) / 5
                            var frame=0
                            for (index in otherGunLog.indices) {
                                list.add(GsonConvertUtils.beanToJson(otherGunLog[index]))
                                val isLast = (index == otherGunLog.lastIndex)
                                if (list.size == 5||isLast) {
                                    ++frame
                                    val result = """
                                       frame:${frame}/${total}${list.joinToString("\n")}                                           
                                            """.trimIndent()
                                    val map = LogQueryEvt.buildDefault(req = params, result, logQueryEvtSum = total, logQueryEvtNo = frame)
                                    MessagePushManager.logQueryEvt(map)
                                    list.clear()
                                    delay(200L)
                                }
                            }
                        }
                    }
                }
        }

    }

    /**
     * The fields of the request. startDate and stopDate are numeric strings read with toLong
     * wherever they are used. Only the trade record branch filters by gunNo, where 0 selects all
     * guns, and askType picks the branch in processorResponseData.
     */
    data class Params(
        /**
         * 枪号
         */
        val gunNo: Int,
        /**
         * 请求起始时间
         */
        val startDate: String,
        /**
         * 请求结束时间
         */
        val stopDate: String,
        /**
         * 查询类型
         */
        val askType: Int,
        /**
         * 日志查询流水号
         */
        val logQueryNo: String
    )

    /**
     * Builds a text dump of the request, one field per line. Each date is multiplied by 1000
     * before longToDateString, so a startDate of "1700000000" is passed as "1700000000000", and
     * toLong throws here too on non-numeric input.
     */
    override fun printValues(): String {
        val builder = StringBuilder()
        builder.append("设备日志查询服务 ===\n")

        builder.append("枪号: ${params.gunNo}\n")
        builder.append("开始时间: ${CommonDataFormatUtils.longToDateString((params.startDate.toLong() * 1000).toString())}\n")
        builder.append("结束时间: ${CommonDataFormatUtils.longToDateString((params.stopDate.toLong() * 1000).toString())}\n")
        builder.append("查询类型: ${askTypeText(params.askType)}\n")
        builder.append("查询流水号: ${params.logQueryNo}\n")


        return builder.toString()

    }

    /**
     * Labels a query type for printValues; an unknown value keeps its number, so 15 gives 未知(15).
     */
    fun askTypeText(type: Int) = when (type) {
        10 -> "交易记录"
        11 -> "电表底值"
        12 -> "日志"
        13 -> "故障告警记录"
        14 -> "BMS数据"
        else -> "未知($type)"
    }

    /**
     * Translates a stored event code into the code reported in type 13 frames. Anything not listed
     * returns 0, as 0 itself does, so the result alone cannot tell an unlisted code from 0. Some
     * codes pass through unchanged, such as 1010, 1029 and 4003. Several inputs share one output:
     * 51 to 54 all give 3050, and 57, 1005, 3002, 1013, 1017 and 1024 to 1026 all give 3046.
     */
    fun getWarnFaultCode(code:Int):Int{
        //整车告警
        return when(code){
            //0 -> 正常
            0->0
            /*
            * CCS告警代码
            * */
            //1 -> PEV与充电机CAN通信故障
            //2 -> 电池包与充电机CAN通信故障
            2000->3043
            //3 -> pev通信协议不匹配
            //4 -> 高压回路接触器断开
            2001->3031
            //5 -> 辅助电源输入失效
            //6 -> 充电机传输电流为空
            //7 -> 急停触发
            7,23->3057
            //8 -> 充电枪断开
            //9 -> BMS保护
            51,52,53,54 ->3050
            //11 -> 充电单元主辅绝缘监测
            //12 -> 直流输出接触器故障
            //13-> 充电枪与BMS通信故障
            //14 -> 充电机通信模块异常
            //15,16,17,18,19,20,21,- >均为充电单元绝缘检测故障
            57->3046

            //22 -> 便利店与充电机CAN通信故障
            //23 -> 急停触发
            //24 -> 充电单元绝缘检测故障
            //25 -> 充电单元主绝缘检测故障
            //26 -> 充电单元过压故障
            26->5027
            // These codes have no description beside them but are still mapped. 3004 gives 3056
            // like 141, and 93 gives 3054 like 1020.
            31,32->3049
            93->3054
            141->3056
            153->3045
            3004->3056
            // 1032 and 1033 both report as 1032.
            1032,1033->1032

            /*
            * gb告警代码
            * */
            //0 -> 正常
            //1 -> 充电机急停
            1000->3033
            //2 -> BMS保护
            1001->3065

            // 3 -> 电池温度超本体限值
            1002->3084
            // 4 -> 充电枪故障
            // 5 -> 充电装置与电池间通信异常 > 30s
            1003->3038
            // 6 -> 电池管理系统电池温度超本体限值
            // 7 -> 充电接口不完全,充电枪未插紧
            1004->3032
            // 8 -> 未放电池连接状态或电池连接不可靠
            1005->3046
            // 9 -> SOC 值完成度> 99%
            1006->3052
            // 10 -> 交直流模块故障
            1007->4013
            // 11 -> 绝缘故障
            1008->3085
            // 12 -> 直流输出接触器故障
            1009->3055
            // 13 -> 24V 或 12V 辅助直流模块失效
            // 14 -> 电池总电压异常
            1010->1010
            // 15 -> 电池单体电压异常
            1011->1011
            // 1015 shares its output 3035 with 3001, and 1014 gives 3053.
            1014->3053
            1015->3035
            // 16 -> 直流输出熔丝拉断
            1016->1016
            // 17 -> 连线逻辑错误
            // 18 -> SOC 到达目标值
            1018->1018
            // 19 -> 达到总电压目标值
            1019->1019
            // 20 -> 电池单体电压过高/过低
            1020->3054
            // 21 -> 充电电流偏差
            1021->4018
            // 22~23 -> 充电电压异常
            1022,1023->4008
            // 24,25,26 -> 连接器过温
            //CCS ->充电机通信模块异常错误定义为电池管理系统故障阻断
            1013,1024,1025,1026,1017->3046
            // 27 -> 模块类型异常
            1027->4012
            // 28 -> 设备类型错误
            1028->3004
            // 29 -> PEV强制结束
            1029->1029

            /*
            * 信息
            * */
            // 3001 电感放电故障 == 3035
            3001->3035
            // 3002 充电接口未检测到正常驱动信号 = 3046
            3002->3046
            // 3000 充电接口驱动使能输出异常 = 3000
            3000->3000

            /*
            * 自研告警代码
            * */
            //4000-》过流
            //4001-》过流
            4000,4001->3000
            //4002-》电源未准备好
            4002->4002
            //4003-》与网关CAN通信故障
            4003->4003
            //4004-》急停触发
            4004->3043
            //4005-》门禁触发
            //4006-》振动地磁触发
            4005,4006->3031

            else -> 0
        }
    }


}
