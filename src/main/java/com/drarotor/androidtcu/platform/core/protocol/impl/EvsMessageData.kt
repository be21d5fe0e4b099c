/*
 * Turns charger state and prepared reply objects into JSON messages for the platform this layer
 * serves, with one IMessageData method per message kind. Most methods do one of two things. Some
 * take a BaseData object placed under the "params" key of the incoming map and serialize it
 * unchanged. Others assemble a message from live sources: ChargeDataManager's gun list,
 * ConnectorService status data, EleService meters, MmkvUtils settings and the database. Every
 * built message goes through buildJson, which serializes it with Gson and may log it; methods with
 * nothing to build, and forwarders whose input key is missing, return an empty string.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.google.gson.Gson
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.IMessageData
import com.drarotor.androidtcu.platform.evs.bean.AskFeeModelRequest
import com.drarotor.androidtcu.platform.evs.bean.BillingModelReply
import com.drarotor.androidtcu.platform.evs.bean.ConfQuerySrvReply
import com.drarotor.androidtcu.platform.evs.bean.ConfUpdateSrvReply
import com.drarotor.androidtcu.platform.evs.bean.CtrlLockSrvResponse
import com.drarotor.androidtcu.platform.evs.bean.DcBmsRunIty
import com.drarotor.androidtcu.platform.evs.bean.DcDeReality
import com.drarotor.androidtcu.platform.evs.bean.DcGunMonitorRequest
import com.drarotor.androidtcu.platform.evs.bean.DcOrderlyChargeSrvReply
import com.drarotor.androidtcu.platform.evs.bean.DcOutMeterIty
import com.drarotor.androidtcu.platform.evs.bean.DcStatusChangeRequest
import com.drarotor.androidtcu.platform.evs.bean.DevMaintainSrvQueryReply
import com.drarotor.androidtcu.platform.evs.bean.DevMaintainSrvResponse
import com.drarotor.androidtcu.platform.evs.bean.EvsBillingResult
import com.drarotor.androidtcu.platform.evs.bean.EvsTimeSettingRequest
import com.drarotor.androidtcu.platform.evs.bean.FirmwareEvt
import com.drarotor.androidtcu.platform.evs.bean.LogQueryEvt
import com.drarotor.androidtcu.platform.evs.bean.OrderUpdateEvent
import com.drarotor.androidtcu.platform.evs.bean.OtaDeviceInformRequest
import com.drarotor.androidtcu.platform.evs.bean.OtaDeviceProgressReport
import com.drarotor.androidtcu.platform.evs.bean.QueDataSrvResponse
import com.drarotor.androidtcu.platform.evs.bean.StartChargeAuthEvent
import com.drarotor.androidtcu.platform.evs.bean.StartChargeResultEvent
import com.drarotor.androidtcu.platform.evs.bean.StopChargeResultEvent
import com.drarotor.androidtcu.platform.evs.bean.TotalFaultEvt
import com.drarotor.androidtcu.platform.evs.bean.TradeNoReply
import com.drarotor.androidtcu.platform.evs.bean.VerInfoEvt
import com.drarotor.androidtcu.platform.evs.common.EvsChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.evs.common.MessageIdGenerator
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import org.slf4j.LoggerFactory
import unnamed.StartChargeAuthReply

/**
 * 国网数据处理层
 */
class EvsMessageData : IMessageData {
    /**
     * Returns an empty string without reading its arguments; the other overrides below whose body
     * is only return "" behave the same way.
     */
    override fun bmsChargingEnd(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): String {
        return ""
    }

    override fun bmsChargingHandshake(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): String {
        return ""
    }

    override fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): String {
        return ""
    }

    /**
     * gunIndex is 1-based here, because the trade number comes from entry gunIndex - 1 of
     * ChargeDataManager's gun list, so an index of 0 throws IndexOutOfBoundsException. Each
     * statusData value goes through multiplyAndConvert with the digit count shown before it is
     * placed in the DcBmsRunIty request, and batteryLimtVoltage fills two positions.
     */
    override fun bmsChargingProcess(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): String {
        // current limits carry a +400 offset, temperature limits a +50 offset
        val dcBmsRunIty = DcBmsRunIty(
            gunIndex,
            transactionId,
            ChargeDataManager.getGunInfoList()[gunIndex - 1].tradeNo,
            statusData.batterySoc,
            11,
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryLimtVoltage, 1),
            statusData.batteryType,
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryAh.toDouble(), 1),
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryNominalVoltage, 1),
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryLimtVoltageSingle, 2),
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryLimtCurrent + 400, 1),
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryKwh.toDouble(), 1),
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryLimtVoltage, 1),
            statusData.batteryLimitTemperature + 50,
            CommonDataFormatUtils.multiplyAndConvert(statusData.batteryVoltage, 1)
        )
        // The raw battery type is first passed to the constructor and then replaced by the value
        // DcBmsRunIty.getBatteryType derives from it, so the serialized field holds the converted
        // form.
        dcBmsRunIty.batType = dcBmsRunIty.getBatteryType(statusData.batteryType)
        return buildJson(dcBmsRunIty)
    }

    /**
     * Builds an output-meter reading for the gun stored under the "gunInfo" key. If the key is
     * missing it returns an empty string; if the key is present but its value is null, the
     * non-null cast throws.
     */
    override fun dcOutMeterIty(infoData: Map<String, Any?>): String {
        var gunInfo: GunInfo? = null
        if (infoData.containsKey("gunInfo")) {
            gunInfo = infoData["gunInfo"] as GunInfo
        }
        if (gunInfo != null) {
            // The current date-time comes back as a Long and is sent as its string form.
            val realTime = CommonDataFormatUtils.getCurrentDateTimeAsLong()
            var ammeterData: MeterInfo? = null
            // Meters are looked up by position: gun id n reads meter n - 1, but only when at least
            // n meters are counted. For example, gun 2 with a single meter gets no meter, and its
            // meter fields stay null.
            if (EleService.countMeterInfo() > 0 && EleService.countMeterInfo() >= gunInfo.id) {
                ammeterData = EleService.getMeterInfo(gunInfo.id - 1)
            }

            // With no meter, ammeterData?.id.toString() yields the text "null" rather than a null
            // value, while the address, the reading and the used energy stay null.
            val dcOutMeterIty = DcOutMeterIty(
                gunInfo.id,
                realTime.toString(),
                ammeterData?.address,
                ammeterData?.id.toString(),
                "",
                ammeterData?.kwh?.let { CommonDataFormatUtils.multiplyAndConvert(it, 3).toString() },
                gunInfo.orderNo,
                ammeterData?.let { CommonDataFormatUtils.multiplyAndConvert(it.useKwh, 3) }
            )
            return buildJson(dcOutMeterIty)
        }
        return ""
    }

    /**
     * gunIndex is 0-based here, since the message carries gunIndex + 1. The plug state maps to 10
     * when plugged and 11 otherwise. The timestamp is Unix seconds as a string, so 1700000000123
     * ms becomes "1700000000".
     */
    override fun dcStChEvt(gunIndex: Int): String {
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunIndex)
        val dcStatusChangeRequest = DcStatusChangeRequest(
            gunIndex + 1,
            (if (connectorStatusData.plugIn) 10 else 11),
            (System.currentTimeMillis() / 1000).toString()
        )
        return buildJson(dcStatusChangeRequest)
    }

    /**
     * Sends the current time in milliseconds as a string, inside the same request type that
     * timeSetting uses.
     */
    override fun askConfigEvt(): String {

        val realTime = System.currentTimeMillis().toString()
        val askFeeModelRequest = EvsTimeSettingRequest(realTime)
        return buildJson(askFeeModelRequest)
    }

    /**
     * Forwards a LogQueryEvt supplied under "params". As with the other "params" forwarders below,
     * a missing key gives an empty string, and a null value or an object of another class makes
     * the cast throw.
     */
    override fun logQueryEvt(infoData: Map<String, Any?>): String {
        var logQueryEvt: LogQueryEvt? = null
        if (infoData.containsKey("params")) {
            logQueryEvt = infoData["params"] as LogQueryEvt
        }

        if (logQueryEvt != null) {
            return buildJson(logQueryEvt)
        }
        return ""
    }

    override fun qrCode64(result: Int): String {
        return ""
    }

    override fun qrCodeF0(result: Int): String {
        return ""
    }

    override fun realAck(type: String): String {
        return ""
    }

    override fun startChargeAuthReply(infoData: Map<String, Any?>): String {
        var authReply: StartChargeAuthReply? = null
        if (infoData.containsKey("params")) {
            authReply = infoData["params"] as StartChargeAuthReply
        }

        if (authReply != null) {
            return buildJson(authReply)
        }
        return ""
    }

    /**
     * Unlike dcStChEvt, which sends seconds, the time here stays in milliseconds.
     */
    override fun timeSetting(): String {

        val realTime = System.currentTimeMillis().toString()
        val timeSettingRequest = EvsTimeSettingRequest(realTime)
        return buildJson(timeSettingRequest)
    }

    override fun remoteStartResponse(infoData: Map<String, Any?>): String {
        var chargeResultEvent: StartChargeResultEvent? = null
        if (infoData.containsKey("params")) {
            chargeResultEvent = infoData["params"] as StartChargeResultEvent
        }

        if (chargeResultEvent != null) {
            return buildJson(chargeResultEvent)
        }
        return ""
    }

    /**
     * Both remoteStartReply and remoteStopReply forward a TradeNoReply from "params" and differ
     * only in which interface method is called.
     */
    override fun remoteStartReply(infoData: Map<String, Any?>): String {
        var remoteStartCommandReply: TradeNoReply? = null
        if (infoData.containsKey("params")) {
            remoteStartCommandReply = infoData["params"] as TradeNoReply
        }

        if (remoteStartCommandReply != null) {
            return buildJson(remoteStartCommandReply)
        }
        return ""
    }

    override fun remoteStopReply(infoData: Map<String, Any?>): String {
        var remoteStopCommandReply: TradeNoReply? = null
        if (infoData.containsKey("params")) {
            remoteStopCommandReply = infoData["params"] as TradeNoReply
        }

        if (remoteStopCommandReply != null) {
            return buildJson(remoteStopCommandReply)
        }
        return ""
    }

    override fun remoteStopResponse(infoData: Map<String, Any?>): String {
        var stopChargeResultEvent: StopChargeResultEvent? = null
        if (infoData.containsKey("params")) {
            stopChargeResultEvent = infoData["params"] as StopChargeResultEvent
        }

        if (stopChargeResultEvent != null) {
            return buildJson(stopChargeResultEvent)
        }
        return ""
    }

    override fun confUpdateSrvReply(infoData: Map<String, Any?>): String {
        var resp: ConfUpdateSrvReply? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as ConfUpdateSrvReply
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun confQuerySrvReply(infoData: Map<String, Any?>): String {
        var resp: ConfQuerySrvReply? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as ConfQuerySrvReply
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun remoteUpdateCancelAck(mapData: Map<String, Any?>): String {
        return ""
    }

    /**
     * The local toJson stays empty, so this method returns the same results as the other
     * forwarders.
     */
    override fun remoteUpdateReport(infoData: Map<String, Any?>): String {
        var toJson = ""
        var otaDeviceProgressReport: OtaDeviceProgressReport? = null
        if (infoData.containsKey("params")) {
            otaDeviceProgressReport = infoData["params"] as OtaDeviceProgressReport
        }

        if (otaDeviceProgressReport != null) {
            return buildJson(otaDeviceProgressReport)
        }
        return toJson;
    }

    override fun remoteUpdateReportSet(reportData: Map<String, Any?>): String {
        return ""
    }

    /**
     * Combines a stored charge record with every price entry from the database into an order
     * update. calculateBilling supplies the energy and amounts for the four periods used below.
     * The start and end times are parsed and divided by 1000 into whole seconds, so 1700000000999
     * ms becomes 1700000000.
     */
    override fun uploadTransactionRecord(info: ChargeRecordInfo): String {
        val chargeRecord = info
        val priceInfo = DbManager.db.priceInfoDao().getAllPriceInfo();
        val resultPrice = EvsChargeAmoutFormatUtils.calculateBilling(chargeRecord, priceInfo)
        var chaStartTime: Long? = DataFormatUtils.parseDate(chargeRecord.chaStartTime)?.time
        // If parseDate returns null, the value stays null, and the message carries the text "null"
        // as the time.
        if (chaStartTime != null) {
            chaStartTime = chaStartTime / 1000

        }
        var chaEndTime: Long? = DataFormatUtils.parseDate(chargeRecord.chaEndTime)?.time
        if (chaEndTime != null) {
            chaEndTime = chaEndTime / 1000

        }
        // The difference currentChaPrice minus chaServicePrice is later put in totalPowerCost, and
        // chaServicePrice itself goes to totalServCost; both first pass through multiplyAndConvert
        // with 2.
        var serviceAmount = CommonDataFormatUtils.multiplyAndConvert(
            (chargeRecord.currentChaPrice.toDouble() - chargeRecord.chaServicePrice.toDouble()),
            2
        )
        var electricityAmount = CommonDataFormatUtils.multiplyAndConvert(
            chargeRecord.chaServicePrice.toDouble(),
            2
        )
        // For customer code 4, the same two amounts are taken as whole values from toInt() without
        // multiplyAndConvert. For example, 35 and 10 give 25 and 10.
        if (MmkvUtils.getCustomerCode() == 4) {
            serviceAmount = chargeRecord.currentChaPrice.toInt() - chargeRecord.chaServicePrice.toInt()
            electricityAmount = chargeRecord.chaServicePrice.toInt()

        }


        // gunNo must be 1 or more, because the trade number is read from gun list entry gunNo - 1.
        // preTradeNo carries the record's serial number.
        val orderUpdateEvent = OrderUpdateEvent(
            gunNo = chargeRecord.gunNo.toInt(),
            preTradeNo = chargeRecord.chaSerialNumber,
            tradeNo = ChargeDataManager.getGunInfoList()[chargeRecord.gunNo.toInt() - 1].tradeNo,
            vinCode = chargeRecord.carVIN,
            timeDivType = 10,
            chargeStartTime = chaStartTime.toString(),
            chargeEndTime = chaEndTime.toString(),
            startSoc = chargeRecord.startSoc.toInt(),
            endSoc = chargeRecord.endSoc.toInt(),
        reason = chargeRecord.endReason2.toInt(),
            eleModelId = MmkvUtils.getBillingModelNo(),
            serModelId = MmkvUtils.getSerModelNo(),
            sumStart = chargeRecord.beforeEleValue,
            sumEnd = chargeRecord.afterEleValue,
            totalElect = chargeRecord.currentChaPower.toInt(),
            sharpElect = resultPrice.jianPower,
            peakElect = resultPrice.fengPower,
            flatElect = resultPrice.pingPower,
            valleyElect = resultPrice.guPower,
        totalPowerCost = serviceAmount,
            totalServCost = electricityAmount,
            sharpPowerCost = resultPrice.jianAmount,
            peakPowerCost = resultPrice.fengAmount,
            flatPowerCost = resultPrice.pingAmount,
            valleyPowerCost = resultPrice.guAmount,
            sharpServCost = resultPrice.jianPrice,
            peakServCost = resultPrice.fengPrice,
            flatServCost = resultPrice.pingPrice,
            valleyServCost = resultPrice.guPrice

        )
        // The reason first set from endReason2.toInt() is overwritten here by getStopReason
        // applied to the raw endReason2, so the converted code is the one that gets sent.
        orderUpdateEvent.reason =
            orderUpdateEvent.getStopReason(chargeRecord.endReason2)
        return buildJson(orderUpdateEvent)
    }


    /**
     * Reports the stored billing and service model numbers. The !! assertions mean a missing
     * stored number throws NullPointerException and no request is built.
     */
    override fun billingModel(): String {

        var clientid = MmkvUtils.getBillingModelNo()
        var serverid = MmkvUtils.getSerModelNo()
        var billingModelUpdateRequest = AskFeeModelRequest(
            1,
            clientid!!,
            serverid!!
        )

        return buildJson(billingModelUpdateRequest)
    }

    override fun billingModelValidate(): String {
        return ""
    }

    override fun billlingModelSetting(result: Int): String {
        return ""
    }

    /**
     * Describes the device using the first stored connector, the factory settings, the SIM ICCID
     * and stored settings. An empty connector table makes connectors[0] throw. The device type is
     * 12 when the first connector is DC and 10 otherwise, and portNum counts all stored
     * connectors.
     */
    override fun firmwareEvt(infoData: Map<String, Any?>): String {
        val connectors = DbManager.db.connectorDao().getAllConnector()
        val connector: Connector = connectors[0]
        val factoryBody = DbManager.db.factoryDao().getFactoryBody()
        var gunChargeType = if (connector.dc) 12 else 10
        // iccid
        val iccid = CellularService.getCellularInfo().iccid
        // 计费模型编号
        val billingModelNo = MmkvUtils.getBillingModelNo()
        // 服务计费模型编号
        val serModelNo = MmkvUtils.getSerModelNo()

        val model = "model-" + factoryBody.moduleVender
        // 设备编号
        var deviceNumber = MmkvUtils.getDeviceNumber().substring(0, 4).toInt()
        var orderNumber = MmkvUtils.getDeviceNumber()
        val gunNumber = connectors.size
        val macAddress = CommonDataFormatUtils.getLocalMacAddress();
        // Power and voltage limits come from the factory settings, and the current limit from the
        // first connector only; each passes through multiplyAndConvert with 1.
        var maxPower = CommonDataFormatUtils.multiplyAndConvert(factoryBody.power, 1)
        var minOutVoltage =
            CommonDataFormatUtils.multiplyAndConvert(factoryBody.moduleMinV, 1)
        var maxOutVoltage = CommonDataFormatUtils.multiplyAndConvert(factoryBody.moduleMaxV, 1)
        var maxOutCurrent =
            CommonDataFormatUtils.multiplyAndConvert(connector.currentLimit, 1)
        // The input-meter list is sent empty, while the output-meter list comes from
        // getOutMeterAddress.
        var ip = ArrayList<String>()
        var modelAddress = getOutMeterAddress()
        var firmwareEvt = FirmwareEvt(
            simNo = iccid,
            eleModelId = billingModelNo,
            serModelId = serModelNo,
            stakeModel = model,
            vendorCode = deviceNumber,
            devSn = orderNumber,
            devType = gunChargeType,
            portNum = gunNumber,
            simMac = macAddress,
            longitude = 0,
            latitude = 0,
            height = 0,
            gridType = 10,
            btMac = "00-00-00-00-00-00",
            meaType = 10,
            otRate = maxPower,
            otMinVol = minOutVoltage,
            otMaxVol = maxOutVoltage,
            otCur = maxOutCurrent,
            inMeter = ip,
            outMeter = modelAddress,
            CT = 1,
            isGateLock = 10,
            isGroundLock = 10
        )

        return buildJson(firmwareEvt)
    }

    /**
     * Collects EleService's output meter addresses in list order, each cut to its first 12
     * characters. Shorter addresses pass through unchanged, and no meters gives an empty list.
     */
    fun getOutMeterAddress(): ArrayList<String> {
        val ammeterList = EleService.outMeterInfo
        if (ammeterList.isEmpty()) {
            return ArrayList<String>();
        } else {
            var addressList = ArrayList<String>()
            for (item in ammeterList) {
                addressList.add(item.address.take(12));
            }
            return addressList
        }

    }

    /**
     * Ignores infoData and sends the same request type as billingModel, but without reading the
     * stored model numbers.
     */
    override fun getConfSrv(infoData: Map<String, Any?>): String {
        var clientid = ""
        var serverid = ""
        var billingModelUpdateRequest = AskFeeModelRequest(
            1,
            clientid,
            serverid
        )
        return buildJson(billingModelUpdateRequest)
    }

    /**
     * The version data comes from connector 0 alone, however many guns there are.
     */
    override fun verInfoEvt(infoData: Map<String, Any?>): String {

        var versionEvt = VerInfoEvt(
            16,
            ConnectorService.getConnector(0).ccuSoftVersion,
            ConnectorService.getConnector(0).ccuHwVersion,
            "1.1.7"
        )
        return buildJson(versionEvt)
    }

    /**
     * Uses the "version" entry when that key exists, and otherwise connector 0's CCU software
     * version. A present but null entry becomes the text "null" through toString. Every call takes
     * a fresh id from MessageIdGenerator.
     */
    override fun firmwareInfoEvt(infoData: Map<String, Any?>): String {
        var version = if (infoData.containsKey("version")) infoData["version"].toString()
        else ConnectorService.getConnector(0).ccuSoftVersion
        var param = OtaDeviceInformRequest.Params(
            version = version,
            module = "default"
        )
        var otaDeviceInformRequest = OtaDeviceInformRequest(
            id = MessageIdGenerator.nextId(), param
        )
        return buildJson(otaDeviceInformRequest)
    }

    override fun ctrlLockRetEvt(infoData: Map<String, Any?>): String {
        var resp: CtrlLockSrvResponse? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as CtrlLockSrvResponse
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun devMaintainRetEvt(infoData: Map<String, Any?>): String {
        var resp: DevMaintainSrvResponse? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as DevMaintainSrvResponse
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun devMaintainRetEvtQuery(infoData: Map<String, Any?>): String {
        var resp: DevMaintainSrvQueryReply? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as DevMaintainSrvQueryReply
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    /**
     * Gathers the current warnings and faults whose faultRange equals gunNo, converts each code
     * with getWarnFaultCode, and sets the counts from the list sizes. For example, two warnings
     * and one fault for gun 1 give warnSum 2 and faultSum 1.
     */
    override fun totalFaultEvt(gunNo: Int): String {
        val warnList = ArrayList<Int>()
        val faultList = ArrayList<Int>()
        val totalFaultEvt = TotalFaultEvt(
            gunNo = gunNo,
            faultSum = 0,
            warnSum = 0,
            faultValue = faultList,
            warnValue = warnList
        )

        // Entries from the warning list fill warnList, and entries from the fault list below fill
        // faultList.
        val faultInfos = FaultUtils.getWarningListInfo().filter { it.faultRange == gunNo }
        faultInfos.forEach {
            warnList.add(totalFaultEvt.getWarnFaultCode(it.faultCode))
        }
        val warnInfos = FaultUtils.getFaultListInfo().filter {
            it.faultRange == gunNo
        }
        warnInfos.forEach {
            faultList.add(totalFaultEvt.getWarnFaultCode(it.faultCode))
        }

        // The lists were already handed to the constructor and filled in place. The sums start at
        // 0 and are set only here, after both lists are complete.
        totalFaultEvt.faultSum = faultList.size
        totalFaultEvt.warnSum = warnList.size
        totalFaultEvt.faultValue = faultList
        totalFaultEvt.warnValue = warnList
        return buildJson(totalFaultEvt)
    }

    /**
     * Sends fixed values plus the two stored model numbers; infoData is not read.
     */
    override fun dcDeRealIty(infoData: Map<String, Any?>): String {
        var dcDeReality = DcDeReality(
            13,
            30,
            12,
            0,
            0,
            0,
            0,
            0,
            0,
            750,
            750,
            750,
            MmkvUtils.getBillingModelNo(),
            MmkvUtils.getSerModelNo()
        )
        return buildJson(dcDeReality)
    }

    /**
     * Builds live monitoring data for the gun under "gunInfo". gunInfo.id is 1-based, so connector
     * status comes from index id - 1. Fields common to every state are set in the constructor; the
     * charging fields start as null and are filled only while the gun status is CHARGING.
     */
    override fun realTimeData(infoData: Map<String, Any?>): String {
        var gunInfo: GunInfo? = null
        if (infoData.containsKey("gunInfo")) {
            gunInfo = infoData["gunInfo"] as GunInfo
        }
        if (gunInfo != null) {
            val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
            // Both temperature positions receive the higher of the connector's negative and
            // positive temperatures after applyTemperatureOffset. The lock field is 11 when
            // connectorLock is set and 10 otherwise.
            val dcGunMonitorRequest = DcGunMonitorRequest(
                gunInfo.id,
                getWorkStatus(gunInfo.status),
                if (connectorStatusData.plugIn) 10 else 11,
                if (connectorStatusData.connectorLock) 11 else 10,
                10,
                10,
                10,
                10,
                DataFormatUtils
                    .applyTemperatureOffset(
                        (max(
                            connectorStatusData.connectorNegativeTemperature,
                            connectorStatusData.connectorPositiveTemperature
                        ))
                    ),
                DataFormatUtils
                    .applyTemperatureOffset(
                        (max(
                            connectorStatusData.connectorNegativeTemperature,
                            connectorStatusData.connectorPositiveTemperature
                        ))
                    ),
                CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.vol.toDouble(),
                    1
                ),
                CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.cur.toDouble(),
                    2
                ),
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null
            )
            // A gun in any other state, including STOPPING, is sent with the charging fields left
            // null.
            if (gunInfo.status == StatusData.ChargeStatusType.CHARGING) {

                // The record is found by the gun's order number. When none exists, resultPrice
                // stays null and the four period energy fields are sent as null.
                var chargeRecord = DbManager.db.chargeRecordInfoDao()
                    .queryRecordBySerialNumber(
                        gunInfo.orderNo
                    );
                var resultPrice: EvsBillingResult? = null

                chargeRecord?.let {
                    val priceInfo = DbManager.db.priceInfoDao().getAllPriceInfo();
                    // The record's energy is overwritten in memory with the live kWh times 1000 as
                    // a string, so 12.5 kWh gives "12500.0". This makes billing use the running
                    // session's energy rather than the stored value.
                    chargeRecord.currentChaPower = (gunInfo.kwh.toDouble() * 1000).toString()
                    resultPrice = EvsChargeAmoutFormatUtils.calculateBilling(
                        chargeRecord, priceInfo

                    );
                }
                // preTradeNo takes the order number and tradeNo the gun's trade number, the same
                // pairing as in uploadTransactionRecord.
                dcGunMonitorRequest.preTradeNo = gunInfo.orderNo
                dcGunMonitorRequest.tradeNo = gunInfo.tradeNo
                dcGunMonitorRequest.chgType = dcGunMonitorRequest.getChargeType(gunInfo.chargeType)
                dcGunMonitorRequest.realPower = CommonDataFormatUtils.multiplyAndConvert(
                    BigDecimal(gunInfo.power).toDouble(),

                    2
                )
                dcGunMonitorRequest.chgTime = BigDecimal(gunInfo.chargeTime / 60)
                    .setScale(0, RoundingMode.HALF_UP)
                    .toInt()
                dcGunMonitorRequest.socVal = gunInfo.soc
                dcGunMonitorRequest.needVol = CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.demandVol.toDouble(),
                    1
                )
                dcGunMonitorRequest.needCur = CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.demandCur.toDouble(),
                    1
                )
                // Battery charging mode 1 maps to 11, and any other mode to 12.
                dcGunMonitorRequest.chargeMode =
                    if (connectorStatusData.batteryChargingMode == 1) 11 else 12
                dcGunMonitorRequest.bmsVol = CommonDataFormatUtils.multiplyAndConvert(
                    connectorStatusData.batteryVoltageMeasure,
                    1
                )
                // The measured battery current gets the same +400 offset as the current limit in
                // bmsChargingProcess before conversion.
                dcGunMonitorRequest.bmsCur = CommonDataFormatUtils.multiplyAndConvert(
                    connectorStatusData.batteryCurrentMeasure + 400,
                    1
                )
                dcGunMonitorRequest.SingleMHV = CommonDataFormatUtils.multiplyAndConvert(
                    connectorStatusData.batteryMaxVoltageSingle,
                    2
                )
                dcGunMonitorRequest.remainT = gunInfo.remainingTime.toLong()
                dcGunMonitorRequest.MHTemp = CommonDataFormatUtils.multiplyAndConvert(
                    (DataFormatUtils.applyTemperatureOffset(
                        connectorStatusData.batteryMaxTemperature

                    )).toDouble(),
                    1
                )

                dcGunMonitorRequest.MLTemp = CommonDataFormatUtils.multiplyAndConvert(
                    (DataFormatUtils.applyTemperatureOffset(
                        connectorStatusData.batteryMinTemperature

                    )).toDouble(),
                    1
                )
                dcGunMonitorRequest.totalElect = CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.kwh.toDouble(),
                    3
                )
                // These four values are null when no charge record was found for the order.
                dcGunMonitorRequest.sharpElect = resultPrice?.jianPower
                dcGunMonitorRequest.peakElect = resultPrice?.fengPower
                dcGunMonitorRequest.flatElect = resultPrice?.pingPower
                dcGunMonitorRequest.valleyElect = resultPrice?.guPower
                dcGunMonitorRequest.totalCost = CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.money.toDouble(),
                    4
                )
                dcGunMonitorRequest.totalServCost = CommonDataFormatUtils.multiplyAndConvert(
                    gunInfo.serviceMoney.toDouble(),
                    4
                )
                // Both costs are assigned just above, before these !! reads. The power cost is the
                // total minus the service cost, so 1500 and 300 give 1200.
                dcGunMonitorRequest.totalPowerCost = ((dcGunMonitorRequest.totalCost!! -
                        dcGunMonitorRequest.totalServCost!!)).toInt()

                dcGunMonitorRequest.DCK1Status = 11
                dcGunMonitorRequest.DCK2Status = 11
                dcGunMonitorRequest.DCPlusFuseStatus = 11
                dcGunMonitorRequest.DCMinusFuseStatus = 11
            }
            return buildJson(dcGunMonitorRequest)

        }
        return ""
    }

    /**
     * Maps a charge state to a numeric work status: CHARGING and STOPPING share 13, FAULT gives
     * 16, READY 11, STARTING 12 and STOPPED 14. Null or any other state gives 10.
     */
    fun getWorkStatus(statusType: ChargeStatusType?): Int {
        var status = 0
        when (statusType) {
            ChargeStatusType.CHARGING -> status = 13
            ChargeStatusType.STOPPING -> status = 13
            ChargeStatusType.FAULT -> status = 16
            ChargeStatusType.READY -> status = 11
            ChargeStatusType.STARTING -> status = 12
            ChargeStatusType.STOPPED -> status = 14
            else -> status = 10
        }
        return status
    }


    /**
     * Forwards the StartChargeAuthEvent from "params" under the same key rules as the other
     * forwarders.
     */
    override fun proctiveStartRequest(infoData: Map<String, Any?>): String {
        var startChargeAuthEvent: StartChargeAuthEvent? = null
        if (infoData.containsKey("params")) {
            startChargeAuthEvent = infoData["params"] as StartChargeAuthEvent
        }

        if (startChargeAuthEvent != null) {
            return buildJson(startChargeAuthEvent)
        }
        return ""
    }


    override fun feeModelUpdateSrvResponse(infoData: Map<String, Any?>): String {
        var resp: BillingModelReply? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as BillingModelReply
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun dcOrderlyChargeSrvReply(infoData: Map<String, Any?>): String {
        var resp: DcOrderlyChargeSrvReply? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as DcOrderlyChargeSrvReply
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun queDataSrvRet(infoData: Map<String, Any?>): String {
        var resp: QueDataSrvResponse? = null
        if (infoData.containsKey("params")) {
            resp = infoData["params"] as QueDataSrvResponse
        }

        if (resp != null) {
            return buildJson(resp)
        }
        return ""
    }

    override fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): String {
        return ""
    }


    /**
     * Logs the text under PlatformTypeTag.TAG at info level; an empty string logs nothing.
     */
    fun printValues(values: String) {
        if (values.length > 0) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("发送到国网平台===$values")
        }
    }

    /**
     * Every call serializes with a new Gson instance and returns that JSON whether or not logging
     * happens. Logging needs both ServerInfo.serverStatus and PlatformTypeTag.IS_PRINT_LOG, and it
     * logs request.printValues() rather than the JSON string.
     */
    fun buildJson(request: BaseData): String {
        val jsonData = Gson().toJson(request)
        if (ServerInfo.serverStatus && PlatformTypeTag.IS_PRINT_LOG) {
            printValues(request.printValues())
        }


        return jsonData;
    }


}
