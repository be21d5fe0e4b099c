/*
 * Builds the JSON messages this charger sends for one platform protocol by implementing
 * IMessageData. Six overrides produce output: time sync, upgrade progress, upgrade set ack,
 * upgrade cancel ack, real-time data and realAck. Every other override returns an empty string.
 * Each producing method fills a BaseData bean from its input map or from live state and passes it
 * to buildJson, which serializes it with Gson and may log it. realTimeData is the main path: by
 * infoType it gathers positional lists from the helpers below, reading ConnectorService,
 * EleService, FaultUtils and the database, and it uses the errorFirst field across calls to decide
 * when to send an empty fault section.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.google.gson.Gson
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeCancelAck
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeProgressReport
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeSetAck
import com.drarotor.androidtcu.platform.ailuo.bean.RealAckResponse
import com.drarotor.androidtcu.platform.ailuo.bean.RealTimeDataReport
import com.drarotor.androidtcu.platform.ailuo.bean.SyncTimeRequest
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.IMessageData
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.regex.Pattern
import org.slf4j.LoggerFactory

/**
 * Stateless apart from errorFirst, so one instance can serve successive realTimeData calls while
 * keeping fault-reporting state between them.
 */
class AiluoMessageData : IMessageData {

    /**
     * Starts true, so the first realTimeData call without fault data sends an empty error map. Any
     * non-empty warning list sets it true again, and sending an empty map sets it false.
     */
    var errorFirst = true

    override fun dcStChEvt(gunIndex: Int): String {
        return ""
    }

    override fun timeSetting(): String {
        // Uses the registered serial number, or an empty string when
        // CertificateInfoUtils.REGISTERSN is null.
        return buildJson(SyncTimeRequest(CertificateInfoUtils.REGISTERSN ?: ""))
    }

    override fun verInfoEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteUpdateReport(reportData: Map<String, Any?>): String {
        // Each field falls back to a default only when its key is absent. A present value must
        // already have the cast type, so a batchId stored as an Int is not widened to Long here.
        val batchId = if (reportData.containsKey("batchId")) reportData["batchId"] as Long else 0L
        val taskId = if (reportData.containsKey("taskId")) reportData["taskId"] as Long else 0L
        val progress = if (reportData.containsKey("progress")) reportData["progress"] as Int else 0
        val code = if (reportData.containsKey("code")) reportData["code"] as Int else 0
        val message = if (reportData.containsKey("message")) reportData["message"] as String else ""
        // Unlike the other fields, deviceModule stays null when absent rather than defaulting to
        // 0; a default Gson omits null fields, so the JSON then has no such key.
        val deviceModule = if (reportData.containsKey("deviceModule")) reportData["deviceModule"] as Int else null
        return buildJson(DeviceUpgradeProgressReport("DEVICE_HTTP_UPGRADE", batchId, taskId, progress, code, message, deviceModule))
    }

    override fun remoteUpdateReportSet(reportData: Map<String, Any?>): String {
        // The set acknowledgement carries only the task id; a missing key yields 0L.
        val taskId = if (reportData.containsKey("taskId")) reportData["taskId"] as Long else 0L
        return buildJson(DeviceUpgradeSetAck(taskId))
    }

    override fun remoteUpdateCancelAck(reportData: Map<String, Any?>): String {
        val batchId = if (reportData.containsKey("batchId")) reportData["batchId"] as Long else 0L
        val taskId = if (reportData.containsKey("taskId")) reportData["taskId"] as Long else 0L
        val code = if (reportData.containsKey("code")) reportData["code"] as Int else 0
        val message = if (reportData.containsKey("message")) reportData["message"] as String else ""
        // Same key handling as remoteUpdateReport, but without progress or deviceModule and with
        // the cancel type string.
        return buildJson(DeviceUpgradeCancelAck("DEVICE_HTTP_UPGRADE_CANCEL", batchId, taskId, code, message))
    }

    override fun logQueryEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun firmwareInfoEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun getConfSrv(infoData: Map<String, Any?>): String {
        return ""
    }


    override fun confQuerySrvReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun askConfigEvt(): String {
        return ""
    }

    override fun confUpdateSrvReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun realTimeData(infoData: Map<String, Any?>): String {
        // info类型：0=全部，1=连接器信息，2=CCU信息，3=BMS信息，5=BMS充电结束信息
        var infoType: Any? = 0
        // infoType stays the Int 0 when the key is absent. The later == checks compare against Int
        // literals, so only Int values select a section.
        if (infoData.containsKey("infoType")) {
            infoType = infoData["infoType"]
        }
        var taskId: Any? = null
        if (infoData.containsKey("taskId")) {
            taskId = infoData["taskId"]
        }
        var record: ChargeRecordInfo? = null
        if (infoData.containsKey("recordInfo")) {
            record = infoData["recordInfo"] as ChargeRecordInfo?
        }

        // 解析监控时间
        var uploadInfoTime = System.currentTimeMillis()
        if (infoData.containsKey("timestamp")) {
            // The report timestamp defaults to the current time in milliseconds and is used for
            // both tsTimeStamp and the formatted tsDateTime.
            uploadInfoTime = infoData["timestamp"] as Long
        }

        // 解析枪信息列表
        var gunInfoList: MutableList<GunInfo> = ArrayList()
        if (infoData.containsKey("gunInfoList")) {
            // When the list is absent or empty, the block below is skipped entirely: no CCU info,
            // connector data, per-gun data or gun-level warnings are built, whatever infoType
            // says.
            gunInfoList = infoData["gunInfoList"] as MutableList<GunInfo>
        }

        // All sections start null and are created only when needed, so a default Gson leaves every
        // section that was not produced out of the JSON.
        var ccuData: List<Any?>? = null
        var rechargeData: List<Any?>? = null
        var gunData: MutableMap<Int, List<Any?>>? = null
        var faultCodeData: MutableMap<Int, List<Any>>? = null
        var bmsHandShakeData: Map<Int, List<Any>>? = null
        var bmsParameterData: Map<Int, List<Any>>? = null
        var bmsChargeProcessData: MutableMap<Int, List<Any>>? = null
        var bmsChargeEndData: Map<Int, List<Any>>? = null
        if (gunInfoList.size > 0) {
            // CCU info is read once, always for connector index 0, and only for infoType 0 or 2.
            if ((infoType == 2) || (infoType == 0)) {
                ccuData = getInfoData(0)
            }
            if ((infoType == 1) ||
                (infoType == 0) ||
                (infoType == 3) ||
                (infoType == 5)
            ) {
                rechargeData = getConnectorData(gunInfoList)
            }
            for (info in gunInfoList) {
                // For infoType 2 (CCU only), no per-gun work is done, so gunData, BMS data and
                // gun-level warnings stay null.
                if (!((infoType == 1) ||
                            (infoType == 0) ||
                            (infoType == 3) ||
                            (infoType == 5))
                ) {
                    continue
                }

                // Gun ids are 1-based while ConnectorService indexes from 0, so gun id 1 reads
                // status index 0.
                val statusData = ConnectorService.getConnectorStatusData(info.id - 1)

                if (infoType == 3) {
                    // Map plus map builds a new map each time, accumulating one entry per gun; a
                    // duplicate gun id would keep the later gun's list.
                    bmsHandShakeData = bmsHandShakeData.orEmpty() + getBmsHandShakeData(info.id, statusData)
                    bmsParameterData = bmsParameterData.orEmpty() + getBmsConfigData(info.id, statusData)
                }

                if (infoType == 5) {
                    bmsChargeEndData = bmsChargeEndData.orEmpty() + getBmsEndData(info, statusData)
                }

                // Charging-process data is collected for infoType 0, 1 and 5 only, and only for
                // guns currently CHARGING; for example, with two guns where only gun 2 charges,
                // the map holds the key 2 alone.
                if (info.status == StatusData.ChargeStatusType.CHARGING && infoType != 3) {
                    // 充电过程数据
                    if (bmsChargeProcessData.isNullOrEmpty()) {
                        bmsChargeProcessData = mutableMapOf()
                    }
                    bmsChargeProcessData[info.id] = getBmsChargeData(info, statusData)
                }

                // Every gun that passes the infoType filter gets a gunData entry keyed by its id,
                // whether or not it is charging.
                if (gunData.isNullOrEmpty()) {
                    gunData = mutableMapOf()
                }
                gunData[info.id] = getGunData(info, statusData)

                // 告警故障列表
                val gunNo = info.id
                // A gun gets an error entry only when FaultUtils reports a warning for its id. The
                // entry lists the codes of warnings whose faultRange equals that id, and it may be
                // an empty list if none match.
                if (FaultUtils.checkWaringFault(info.id)) {
                    val connectorWarnList: MutableList<Int> = ArrayList()
                    FaultUtils.getWarningList().filter { it.faultRange == gunNo }
                        .forEach { fault ->
                            connectorWarnList.add(fault.faultCode)
                        }
                    if (faultCodeData.isNullOrEmpty()) {
                        faultCodeData = mutableMapOf()
                    }
                    // An empty list does not touch errorFirst, so it alone cannot re-arm the
                    // one-time empty report.
                    if (connectorWarnList.isNotEmpty()) errorFirst = true
                    faultCodeData[info.id] = connectorWarnList
                }
            }
        }

        var recordData: Map<Int, List<Any>>? = null
        if (record != null) {
            val connectorId = if (infoData.containsKey("connectorId")) infoData["connectorId"] else null
            // A record requires a connectorId entry whose text parses as an integer; the key's
            // absence gives the text "null", which Integer.parseInt rejects.
            recordData = getRecordData(Integer.parseInt(connectorId.toString()), record)
        }

        // 桩级告警码（故障范围为0）
        if (FaultUtils.checkWaringFault(0)) {
            val ccuFaultCodeList: MutableList<Int> = ArrayList()
            FaultUtils.getWarningList().filter { it.faultRange == 0 }
                .forEach { fault ->
                    ccuFaultCodeList.add(fault.faultCode)
                }
            if (faultCodeData.isNullOrEmpty()) {
                faultCodeData = mutableMapOf()
            }
            if (ccuFaultCodeList.isNotEmpty()) errorFirst = true
            faultCodeData[0] = ccuFaultCodeList
        }
        // 没有告警数据时，仅上报一次空告警
        if (faultCodeData == null && errorFirst) {
            faultCodeData = mutableMapOf()
            errorFirst = false
        }


        // The Map<Any, Any?> casts only change the static type to fit the bean; keys remain the
        // Int gun or connector ids.
        return buildJson(
            RealTimeDataReport(
                deviceName = CertificateInfoUtils.REGISTERSN ?: "",
                deviceSn = CertificateInfoUtils.REGISTERSN ?: "",
                gunNum = ConnectorService.getConnectorCount(),
                tsTimeStamp = uploadInfoTime,
                tsDateTime = CommonDataFormatUtils.formatTimestampToLong(uploadInfoTime),
                data0 = rechargeData,
                gunData = gunData as Map<Any, Any?>?,
                orderData = recordData as Map<Any, Any?>?,
                info = ccuData,
                error = faultCodeData as Map<Any, Any?>?,
                bmsHandShakeData = bmsHandShakeData as Map<Any, Any?>?,
                bmConfigData = bmsParameterData as Map<Any, Any?>?,
                bmsChargeData = bmsChargeProcessData as Map<Any, Any?>?,
                bmsChargeCompletedData = bmsChargeEndData as Map<Any, Any?>?,
                taskId = taskId as Long?))
    }

    override fun remoteStartReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun startChargeAuthReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStopReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun uploadTransactionRecord(info: ChargeRecordInfo): String {
        return ""
    }

    override fun ctrlLockRetEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun firmwareEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): String {
        return ""
    }

    override fun feeModelUpdateSrvResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun totalFaultEvt(gunNo: Int): String {
        return ""
    }

    override fun dcOutMeterIty(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStartResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStopResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun queDataSrvRet(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun dcDeRealIty(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun billingModel(): String {
        return ""
    }

    override fun billlingModelSetting(result: Int): String {
        return ""
    }

    override fun qrCode64(result: Int): String {
        return ""
    }

    override fun qrCodeF0(result: Int): String {
        return ""
    }

    override fun realAck(type: String): String {
        // Wraps the given type string in an acknowledgement bean.
        return buildJson(RealAckResponse(type))
    }

    override fun dcOrderlyChargeSrvReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun billingModelValidate(): String {
        return ""
    }

    override fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }

    override fun proctiveStartRequest(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }

    override fun devMaintainRetEvtQuery(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun devMaintainRetEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }

    override fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }


    /**
     * 获取终端设备信息
     * @param gunIndex
     * @return
     */
    fun getInfoData(gunIndex: Int): List<Any?> {
        // Returns a positional list whose meaning depends on order: nine device and power fields,
        // then the platform version, build date-time and app version, then two version strings per
        // connector. For example, with two connectors it has 12 + 2*2 = 16 entries.
        val infoData = mutableListOf<Any?>()

        val connectorDao = DbManager.getDb().connectorDao()
        val connectors = connectorDao.getAllConnector()
        val connector = connectorDao.queryConnectorByIdx(gunIndex)
        val factoryBody = DbManager.getDb().factoryDao().getFactoryBody()
        // The connector row and live status are both looked up by gunIndex; realTimeData always
        // passes 0.
        val statusData = ConnectorService.getConnector(gunIndex).statusData

        // When the database has no connector row at that index, the list is returned empty, and
        // the report carries an empty info array rather than omitting it.
        if (connector != null) {
            infoData.add(if (connector.dc) 1 else 2) // 1 直流  2交流
            infoData.add(801)                         // 终端类型:801，交流充电桩
            infoData.add(CommonDataFormatUtils.getStandType(connector.dc, connector.type).toByte())   // 国标/欧标/美标
            infoData.add(if (connector.discharge) 2 else 1) // 是否支持双向
            infoData.add(statusData.maxModuleCount)   // 模块数量
            // Module count is total power divided by single-module power, truncated by toInt. For
            // example, 120 over 40 gives 3, and 130 over 40 also gives 3.
            infoData.add((factoryBody.power / factoryBody.modulePower).toInt()) // 模块数=总功率/单模块功率
            infoData.add(factoryBody.power)         // 总功率
            infoData.add(factoryBody.powerLimit)     // 功率限制
            infoData.add(connectors.size)  // 枪数量
            // The version string depends only on whether the active protocol is OCPP: "1.6" if it
            // is, otherwise "2.0".
            val platVersion = if (ProtocolType.protocolIsOCPP()) "1.6" else "2.0"
            val dateTime = extractDateTime(MmkvUtils.getSystemVersion())
            infoData.add(platVersion)
            infoData.add(dateTime)  //UpdateDateTime

            infoData.add(SystemUtils.getAppVersion(MyApplication.app)) // TCU软件版本
            // Iterates over ConnectorService's connector count, not the database list size used
            // for the gun-count field, so the two can differ.
            for (j in 0 until ConnectorService.getConnectorCount()) {
                val connector = ConnectorService.getConnector(j)
                // Empty strings replace null or empty versions so that each connector always
                // contributes exactly two entries and the positions of later fields do not shift.
                var ccuSoftVersion = if (!connector.ccuSoftVersion.isNullOrEmpty()) connector.ccuSoftVersion else ""
                var ccuHwVrsion = if (!connector.ccuSoftVersion.isNullOrEmpty()) connector.ccuHwVersion else ""
                infoData.add(ccuSoftVersion)   // 枪软件版本
                infoData.add(ccuHwVrsion) // 枪硬件版本
            }
        }



        return infoData
    }


    // 定义一个函数来提取字符串中的日期时间
    fun extractDateTime(versionInfo: String): String {
        // 正则表达式模式：匹配8位数字，点，再匹配6位数字
        val pattern = Pattern.compile("\\d{8}\\.\\d{6}")
        // Searches anywhere in the string and takes the first match. For example,
        // "abc12345678.123456xyz" yields "12345678.123456".
        val matcher = pattern.matcher(versionInfo)
        // Returns a fixed fallback string when no match is found, so the caller always gets a
        // value of the same shape.
        return if (matcher.find()) {
            matcher.group() // 返回匹配到的第一个日期时间
        } else {
            "20241226.171420" // 如果没有找到匹配的日期时间，返回默认值
        }
    }

    /**
     * 终端设备公共保护信息
     * @param gunInfoList
     * @return
     */
    fun getConnectorData(gunInfoList: List<GunInfo>): List<Any?> {
        // Door, arrester, emergency-stop and ambient temperature come from connector 0, while
        // system status and door lock come from the status chosen in the loop below.
        var firstStatusData: StatusData = ConnectorService.getConnectorStatusData(0)
        var chargePower = 0.0  // 充电功率
        var meterVolume = 0.0  // 电表示数
        var statusData: StatusData = ConnectorService.getConnectorStatusData(0)
        // After the loop, statusData belongs to the last CHARGING gun in list order, or to
        // connector 0 when none is charging. chargePower sums the power of only the charging guns.
        for (info in gunInfoList) {
            if (info.status === StatusData.ChargeStatusType.CHARGING) { // 充电状态
                statusData = ConnectorService.getConnectorStatusData(info.id - 1)
                chargePower += with(CommonDataFormatUtils) { info.power.toSafeDouble() }
            }
        }


        // Each meter's kwh is multiplied by PriceCalculator.elecLoss and rounded half-up to three
        // decimals before being added. For example, a product of 12.34567 adds 12.346, so
        // per-meter rounding happens before summing.
        for (i in 0 until EleService.countMeterInfo()) {
            val meterInfo = EleService.getMeterInfo(i)
            // 读取电表度数limit
            var Elimit = BigDecimal(meterInfo.kwh * PriceCalculator.elecLoss)
            val originalNumber = Elimit.setScale(3, RoundingMode.HALF_UP)
            meterVolume += originalNumber.toDouble()
        }

        val connectorData = mutableListOf<Any?>()
        val inMeterInfo = EleService.getInputMeterInfo()
        // Reads the first three entries of the input meter's voltage and current arrays, in that
        // order; the arrays must hold at least three values.
        connectorData.add(inMeterInfo.voltage[0])
        connectorData.add(inMeterInfo.voltage[1])
        connectorData.add(inMeterInfo.voltage[2])
        connectorData.add(inMeterInfo.current[0])
        connectorData.add(inMeterInfo.current[1])
        connectorData.add(inMeterInfo.current[2])
        connectorData.add(meterVolume) //总电量 TotalEle
        connectorData.add(chargePower) //充电功率

        connectorData.add(0) //网络状态

        connectorData.add(firstStatusData.deviceAmbientTemperature)  // 设备内环境温度
        connectorData.add(CommonDataFormatUtils.getSystemStatus(statusData.chargeStatus))  // 系统状态

        connectorData.add(if (firstStatusData.faultEmergency) 1 else 0)  //急停按钮

        // The door-lock field is derived from whether the selected status is charging: 1 while
        // charging, otherwise 0.
        connectorData.add(if (statusData.chargeStatus == StatusData.ChargeStatusType.CHARGING) 1 else 0) // 门锁
        connectorData.add(if (firstStatusData.faultDoor) 1 else 0)   //门禁
        connectorData.add(if (firstStatusData.faultArrester) 1 else 0)   //避雷器
        connectorData.add(1) // 防浪涌保护器状态
        return connectorData
    }

    /**
     * 枪公共属性
     * @param gunInfo
     * @param statusData
     * @return
     */
    fun getGunData(gunInfo: GunInfo, statusData: StatusData): List<Any?> {
        val gunData = mutableListOf<Any?>()
        // The list is positional in the order added: status fields first, then output electrical
        // values, then temperature, duration and energy.
        gunData.add(CommonDataFormatUtils.getGunStatus(gunInfo.status))// 枪的工作状态

        val gunConnectState = if (statusData.connectorPosition) 1 else 0   // 枪插到位（0-否 1-是；）
        // This field comes from the charge status through getBmsStatus, while the plug-in flag is
        // the field after it.
        gunData.add(CommonDataFormatUtils.getBmsStatus(statusData.chargeStatus))    // B 桩侧连接状态:  0-未插枪 1-插枪
        gunData.add(if (statusData.plugIn) 1 else 0) // 导枪连接状态 0:未连接;1:连接
        gunData.add(gunConnectState) // 枪插到位状态
        gunData.add(if (statusData.connectorLock) 1 else 0) // 枪锁状态 0:关锁或者未插枪;1:开锁 2:未连接枪锁接口
        gunData.add(2) // 桩侧绝缘检测结果
        gunData.add(if (statusData.chargeStatus == StatusData.ChargeStatusType.CHARGING) 1 else 0) // 黑启动充电开关
        // The start type is reported only when getStartStatus accepts the gun status; otherwise
        // the field is 0.
        gunData.add(if (CommonDataFormatUtils.getStartStatus(gunInfo.status)) CommonDataFormatUtils.getStartType(gunInfo.chargeType) else 0) // 启动方式
        gunData.add(with(CommonDataFormatUtils) { gunInfo.vol.toSafeDouble() }) // 输出电压
        gunData.add(with(CommonDataFormatUtils) { gunInfo.cur.toSafeDouble() }) // 输出电流
        gunData.add(with(CommonDataFormatUtils) { gunInfo.power.toSafeDouble() }) // 输出功率
        gunData.add(0) // PWM输出   模块温度

        // Reports the higher of the two connector temperatures.
        gunData.add(Math.max(statusData.connectorNegativeTemperature, statusData.connectorPositiveTemperature))   //温度
        // Charge time divided by 60 and scaled to zero decimals with HALF_UP gives the minutes
        // field.
        val minutes: BigDecimal = BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP)  //充电时长（分钟）
        gunData.add(minutes)
        gunData.add(gunInfo.kwh.toDouble())   //当前充电电量
        // The meter reading for gun id n comes from meter index n-1 only when at least n meters
        // exist. For example, gun 3 with two meters reports 0.
        if (EleService.countMeterInfo() >= gunInfo.id) {
            val meterInfo = EleService.getMeterInfo(gunInfo.id - 1)
            // 读取电表度数limit
            gunData.add(meterInfo.kwh)
        } else {
            gunData.add(0)
        }
        return gunData
    }

    /**
     * BMS 充电握手阶段
     * @param connectorId
     * @param statusData
     * @return
     */
    fun getBmsHandShakeData(connectorId: Int, statusData: StatusData): MutableMap<Int, List<Any>> {
        // Returns a single-entry map keyed by connectorId, so realTimeData can merge the results
        // for several guns.
        val bmsParams = mutableMapOf<Int, List<Any>>()
        val bmsAttr = mutableListOf<Any>()
        bmsAttr.add("1.1") // bms协议版本号
        bmsAttr.add(statusData.batteryType)  // 电池类型
        bmsAttr.add(statusData.batteryAh)  // 额定容量
        bmsAttr.add(statusData.batteryNominalVoltage)  // 电池额定电压
        bmsAttr.add(statusData.batteryManufacturer)  // 厂商名称
        bmsAttr.add(statusData.batterySN)  // 电池组类型
        // The production date is split into four bytes and reversed. Byte 1 plus 1985 gives the
        // year field, and bytes 2 and 3 are added unchanged as month and day.
        val year = DataFormatUtils.intToByteArray(statusData.batteryProductionDate.toLong(), 4).reversedArray()
        val year1 = year[1].plus(1985);
        bmsAttr.add(year1) // RP生产年

        bmsAttr.add(year[2]) // RP生产月
        bmsAttr.add(year[3]) // RP生产日

        bmsAttr.add(statusData.batteryCycleCount)  // 电池累计充电次数
        bmsAttr.add(statusData.batteryProperty)  // 电池属性
        bmsAttr.add(0) // 质保日期
        val bmsBIN = statusData.batteryVin
        bmsAttr.add(bmsBIN)  // VIN
        bmsAttr.add(statusData.batteryBmsVersion)  // BMS 版本号

        bmsParams[connectorId] = bmsAttr
        return bmsParams
    }

    /**
     * BMS 参数配置阶段
     * @param connectorId
     * @param statusData
     * @return
     */
    fun getBmsConfigData(connectorId: Int, statusData: StatusData): MutableMap<Int, List<Any>> {
        // Same single-entry map shape as the handshake data; the first seven values come from the
        // BMS status and the next three from the factory record.
        val bmsConfigMap = mutableMapOf<Int, List<Any>>()
        val bmsConfigData = mutableListOf<Any>()

        bmsConfigData.add(statusData.batteryLimtVoltageSingle)// 单体充电电压限值
        bmsConfigData.add(statusData.batteryLimtCurrent)// 充电电流限值
        bmsConfigData.add(statusData.batteryKwh)// 电池总容量
        bmsConfigData.add(statusData.batteryLimtVoltage)// 总电压限值
        bmsConfigData.add(statusData.batteryLimitTemperature)// 单体最高温度限值
        bmsConfigData.add(statusData.batterySoc)// SOC 数值
        bmsConfigData.add(statusData.batteryVoltageMeasure)// 需求电压

        // The module limits are read from the factory row in the database on every call.
        val factoryBody = DbManager.getDb().factoryDao().getFactoryBody()

        DataFormatUtils.convertToByteArray("0", 1, 2)
        bmsConfigData.add(factoryBody.moduleMaxV)   // 模块最高电压
        DataFormatUtils.convertToByteArray("0", 1, 2)
        bmsConfigData.add(factoryBody.moduleMinV)  // 模块最低电压
        DataFormatUtils.convertToByteArray("0", 1, 2)
        bmsConfigData.add(factoryBody.moduleMaxC)     // 模块最大电流
        DataFormatUtils.convertToByteArray("0", 1, 2)
        bmsConfigData.add(5.0)     // 可调功率

        bmsConfigMap[connectorId] = bmsConfigData
        return bmsConfigMap
    }

    /**
     * BMS 充电阶段
     * @param gunInfo
     * @param statusData
     * @return
     */
    fun getBmsChargeData(gunInfo: GunInfo, statusData: StatusData): MutableList<Any> {
        val bmsChargeData = mutableListOf<Any>()

        // The order of this list is the wire format: demand values, mode, measured values, an
        // encoded highest single-cell voltage, SOC, remaining time, output values, duration, cell
        // extremes and a status word.
        bmsChargeData.add(statusData.batteryVoltageDemand) // 需求电压
        bmsChargeData.add(statusData.batteryCurrentDemand) // 需求电流
        bmsChargeData.add(statusData.batteryChargingMode) // 充电模式
        bmsChargeData.add(statusData.batteryVoltageMeasure)// 电池测量电压
        bmsChargeData.add(statusData.batteryCurrentMeasure) // 电池测量电流

        // The highest single-cell voltage and its number are packed by
        // encodeBatteryVoltageAndGroup and sent as a hex string. The number is also sent
        // separately as a plain value later in the list.
        val singVolt = CommonDataFormatUtils.encodeBatteryVoltageAndGroup(statusData.batteryMaxVoltageSingle, statusData.batteryMaxVoltageSingleNo)

        bmsChargeData.add(DataFormatUtils.bytesToHexString(singVolt))    // 最高单体电压
        bmsChargeData.add(statusData.batterySoc)   // 美标SOC
        bmsChargeData.add(statusData.batteryResidueChargingTime)   // 第一版剩余充满时间
        bmsChargeData.add(statusData.voltage)  // 输出电压




        bmsChargeData.add(statusData.current)  // 输出电流
        val minutes: BigDecimal = BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP)  //充电时长（分钟）
        bmsChargeData.add(minutes)  // 累计充电时间
        bmsChargeData.add(statusData.batteryMaxVoltageSingleNo) // 最高单体电压编号
        bmsChargeData.add(statusData.batteryMaxTemperature)  // 最高单体温度
        bmsChargeData.add(statusData.batteryMaxTemperatureNo)  // 最高单体温度编号
        bmsChargeData.add(statusData.batteryMinTemperature)  // 最低单体温度
        bmsChargeData.add(statusData.batteryMinTemperatureNo) // 最低单体温度编号
        // The status word is built with every field 0 except charge set to 1.
        var value = assembleBMSStatus(0, 0, 0, 0, 0, 0, 1);

        bmsChargeData.add(DataFormatUtils.bytesToHexString(value))


        return bmsChargeData
    }


    fun assembleBMSStatus(
        voltageStatus: Int,
        socStatus: Int,
        overCurrent: Int,
        overTemp: Int,
        insulation: Int,
        connector: Int,
        charge: Int,
        reserved: Int = 0
    ): ByteArray {
        // Packs eight two-bit fields into a 16-bit value, voltageStatus in bits 0-1 up to reserved
        // in bits 14-15. Each argument is masked to two bits, so 5 becomes 1.
        val value = ((voltageStatus and 0x03) shl 0) or
                ((socStatus and 0x03) shl 2) or
                ((overCurrent and 0x03) shl 4) or
                ((overTemp and 0x03) shl 6) or
                ((insulation and 0x03) shl 8) or
                ((connector and 0x03) shl 10) or
                ((charge and 0x03) shl 12) or
                ((reserved and 0x03) shl 14)

        // Low byte first. For example, charge=1 alone gives value 0x1000, so the bytes are 0x00
        // and 0x10.
        val b1 = (value and 0xFF).toByte()
        val b2 = (value shr 8 and 0xFF).toByte()
        return byteArrayOf(b1, b2)
    }

    /**
     * BMS 充电结束
     * @param gunInfo
     * @param statusData
     * @return
     */
    fun getBmsEndData(gunInfo: GunInfo, statusData: StatusData): MutableMap<Int, MutableList<Any>> {
        // Keyed by the gun's own id, unlike the handshake and config helpers, which receive the id
        // separately.
        val bmsEndMap = mutableMapOf<Int, MutableList<Any>>()
        val bmsEndData = mutableListOf<Any>()
        bmsEndData.add(statusData.batterySoc) // 终止时的SOC
        bmsEndData.add(statusData.batteryMinVoltageSingle)   // 所有电池终止电压最小值
        bmsEndData.add(statusData.batteryMaxVoltageSingle)     // 所有电池终止电压最大值
        bmsEndData.add(statusData.batteryMinTemperature)     // 所有电池终止温度最小值
        bmsEndData.add(statusData.batteryMaxTemperature)   // 所有电池终止温度最大值
        // Charge duration is converted to minutes the same way as in getGunData, so both report
        // the same value.
        var minutes: BigDecimal = BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP) //充电时长（分钟）
        bmsEndData.add(minutes)  // 充电时间
        bmsEndData.add(gunInfo.kwh)  // 充电电量（度）
        bmsEndData.add(0)        // 电池组编号



        bmsEndMap[gunInfo.id] = bmsEndData

        return bmsEndMap
    }

    /**
     * 交易数据推送
     * @param connectorId
     * @param recordInfo
     * @return
     */
    fun getRecordData(connectorId: Int, recordInfo: ChargeRecordInfo): MutableMap<Int, List<Any>> {
        // The entry is keyed by the connectorId from the caller's map, not by any field of the
        // record.
        val recordMap = mutableMapOf<Int, List<Any>>()
        val recordData = mutableListOf<Any>()
        recordData.add(recordInfo.chargeCardNo) // 充电卡号
        // Removes every "FF" substring from the start and end time strings before they are sent.
        recordData.add(recordInfo.chaStartTime.replace("FF", "")) // 开始时间
        recordData.add(recordInfo.chaEndTime.replace("FF", "")) // 结束时间

        DataFormatUtils.intToByteArray(recordInfo.chaTotalTime.toLong(), 4)
        recordData.add(recordInfo.chaTotalTime.toInt()) // 充电时长
        recordData.add(recordInfo.startSoc.toInt()) // 充电前SOC
        recordData.add(recordInfo.endSoc.toInt())  // 充电后SOC

        DataFormatUtils.string2Bytes(recordInfo.endReason2, 4)
        recordData.add(recordInfo.endReason2) // 充电结束原因
        // Energy values and the meter start and end readings pass through
        // ChargeAmoutFormatUtils.convertWattToKilowatt, and the amount through converFenToYuan,
        // each converted to Double after the BigDecimal result.
        recordData.add(ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(recordInfo.currentChaPower)).toDouble()) // 充电电量
        recordData.add(ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(recordInfo.beforeEleValue)).toDouble())    // 电表起值
        recordData.add(ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(recordInfo.afterEleValue)).toDouble()) // 电表止值
        recordData.add(ChargeAmoutFormatUtils.converFenToYuan(BigDecimal(recordInfo.currentChaPrice)).toDouble()) // 消费金额

        recordData.add(CommonDataFormatUtils.getStartMode(recordInfo.startMode))   // 开始方式
        recordData.add(recordInfo.carVIN)  // VIN
        recordData.add(recordInfo.chaSerialNumber) // 充电订单号
        recordMap[connectorId] = recordData
        return recordMap
    }

    fun printValues(values: String) {
        // Empty strings are skipped so that beans with nothing to print produce no log line.
        if (values.isNotEmpty()) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("发送到艾罗平台===$values")
        }
    }

    fun buildJson(request: BaseData): String {
        // A new Gson instance serializes the bean. The log uses the bean's own printValues() text,
        // which may differ from the JSON that is returned.
        val values = Gson().toJson(request)
        if (PlatformTypeTag.IS_PRINT_LOG) {
            printValues(request.printValues())
        }
        return values
    }
}
