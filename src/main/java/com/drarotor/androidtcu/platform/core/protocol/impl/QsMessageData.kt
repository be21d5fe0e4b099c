/*
 * Builds the outgoing JSON messages for the QS platform protocol. Each message method reads
 * current state from the Room-style DAOs on DbManager.db, MMKV settings, ConnectorService,
 * EleService and FaultUtils, and fills a request bean. It then hands the bean to buildJson.
 * buildJson serializes the bean with Gson and encrypts it. It wraps the ciphertext in a
 * CommonRequest envelope with the operator id, timestamp, sequence number and province code, then
 * signs those fields. Because every message passes through buildJson, each successful build
 * advances the shared QS sequence number.
 */
package com.drarotor.androidtcu.platform.core.protocol.impl

import com.google.gson.Gson
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.core.protocol.IMessageData
import com.drarotor.androidtcu.platform.evs.bean.AskFeeModelRequest
import com.drarotor.androidtcu.platform.evs.bean.EvsTimeSettingRequest
import com.drarotor.androidtcu.platform.qs.QsSequenceNumberManager
import com.drarotor.androidtcu.platform.qs.bean.CommonRequest
import com.drarotor.androidtcu.platform.qs.bean.DcAmmeterPropertyPost
import com.drarotor.androidtcu.platform.qs.bean.DcBmsConfEvt
import com.drarotor.androidtcu.platform.qs.bean.DcBmsHandshakeEvt
import com.drarotor.androidtcu.platform.qs.bean.DcChargePropertyPost
import com.drarotor.androidtcu.platform.qs.bean.DcIdleRealtimeProperty
import com.drarotor.androidtcu.platform.qs.bean.DcStChEvt
import com.drarotor.androidtcu.platform.qs.bean.FirmwareInfoEvt
import com.drarotor.androidtcu.platform.qs.bean.OrderUpdateEvt
import com.drarotor.androidtcu.platform.qs.bean.PileTotalFaultEvt
import com.drarotor.androidtcu.platform.qs.bean.QsBillingResult
import com.drarotor.androidtcu.platform.qs.common.AesUtils
import com.drarotor.androidtcu.platform.qs.common.QsCertificateInfoUtils
import com.drarotor.androidtcu.platform.qs.common.QsChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.max

import org.slf4j.LoggerFactory

/**
 * Has no fields of its own, so every call reads fresh data from the services and database rather
 * than from cached values.
 */
class QsMessageData : IMessageData {

    /**
     * Sends the current time as epoch milliseconds from System.currentTimeMillis. Most other
     * messages stamp push_time_stamp with DataFormatUtils.timeNowSecond instead.
     */
    override fun timeSetting(): String {
        return buildJson(
            EvsTimeSettingRequest(
                System.currentTimeMillis().toString()
            )
        )
    }

    /**
     * Requests the fee model, reporting the billing and service model numbers currently stored in
     * MMKV so the platform can compare them with its own.
     */
    override fun billingModel(): String {
        val billingModelNo: String = MmkvUtils.getBillingModelNo()
        val serModelNo: String = MmkvUtils.getSerModelNo()
        return buildJson(AskFeeModelRequest(1,billingModelNo,serModelNo))
    }

    /**
     * infoData is not read. The pile type and connector current limit come from the first
     * connector row, so the connector table must hold at least one row. The connector count is the
     * size of the whole table, and power and module voltage limits come from the factory body.
     */
    override fun firmwareEvt(infoData: Map<String, Any?>): String {
        val allConnector = DbManager.db.connectorDao().getAllConnector()
        val connectorInfo: Connector = allConnector[0]
        val factoryBody: FactoryBody = DbManager.db.factoryDao().getFactoryBody()
        // Only the first connector's dc flag decides the type for the whole pile: 12 when it is
        // DC, 10 otherwise.
        val type =   if (connectorInfo.dc) 12 else 10
        var iccid: String = CellularService.getCellularInfo().iccid
        // An empty ICCID is replaced by a fixed string of twenty zeros, so the field is never sent
        // empty.
        if (iccid.isEmpty()){
            iccid = "00000000000000000000"
        }
        val billingModelNo: String = MmkvUtils.getBillingModelNo()
        val serModelNo: String = MmkvUtils.getSerModelNo()

        val evt = FirmwareInfoEvt(
            iccid,
            billingModelNo,
            serModelNo,
            "model-" + factoryBody.moduleVender,
            "OPERATOR_CREDIT_CODE",
            MmkvUtils.getDeviceNumber(),
            type,
            allConnector.size,
            CommonDataFormatUtils.getLocalMacAddress(),
            0.0,
            0.0,
            0.0,
            10,
            "",
            10,
            CommonDataFormatUtils.multiplyAndConvert(factoryBody.power,1).toDouble(),
            CommonDataFormatUtils.multiplyAndConvert(factoryBody.moduleMinV,1).toDouble(),
            CommonDataFormatUtils.multiplyAndConvert(factoryBody.moduleMaxV,1).toDouble(),
            CommonDataFormatUtils.multiplyAndConvert(connectorInfo.currentLimit,1).toDouble(),
            ArrayList<String>(),
            getOutMeterAddress(),
            1,
            10,
            10,
            DataFormatUtils.timeNowSecond(),
        )
        // buildJson encrypts and signs the event, so the returned string is the full envelope and
        // not the bare FirmwareInfoEvt JSON.
        return buildJson(evt)
    }
    /**
     * Collects output-meter addresses for the firmware event, keeping at most the first 12
     * characters of each. For example, a 14-character address is sent as its first 12, and a
     * 10-character one is sent whole.
     */
    fun getOutMeterAddress(): ArrayList<String>{
        val outMeterInfo = EleService.getOutMeterInfo()
        // With no output meters, an empty list is returned, so the firmware event carries an empty
        // address array rather than null.
        if (outMeterInfo.isEmpty()){
            return  ArrayList()
        }
        val addresses = mutableListOf<String>()
        for ( info in outMeterInfo){
            addresses.add(info.address.take(12))
        }
        // The cast relies on Kotlin's mutableListOf creating a java.util.ArrayList on the JVM.
        return addresses as ArrayList<String>
    }
    /**
     * Builds the per-gun fault summary. The event is created first with empty lists because
     * getWarnFaultCode is an instance method on it and is needed to convert each code. The lists
     * are filled afterwards, and the counts are set from their final sizes.
     */
    override fun totalFaultEvt(gunNo: Int): String {
        val warnValue:MutableList<Int> = mutableListOf()
        val faultValue:MutableList<Int> = mutableListOf()
        val evt = PileTotalFaultEvt(gunNo,0,0,faultValue,warnValue,DataFormatUtils.timeNowSecond())
        val warnList = FaultUtils.getWarningListInfo()
        // Only entries whose faultRange equals gunNo are kept. Codes are not deduplicated, so two
        // warnings with the same code add two entries.
        val warnListByRange = warnList.filter { it.faultRange == gunNo }
        // 收集本枪的告警码
        warnListByRange.forEach { faultInfo ->
            val warnCodeIndex = evt.getWarnFaultCode(faultInfo.faultCode)
            warnValue.add(warnCodeIndex)
        }
        val faultList = FaultUtils.getFaultListInfo()
        val faultListByRange = faultList.filter { it.faultRange == gunNo }
        faultListByRange.forEach { faultInfo ->
            val faultCodeIndex = evt.getWarnFaultCode(faultInfo.faultCode)
            faultValue.add(faultCodeIndex)
        }
        // Counts come from list sizes after filtering. For example, two matching warnings and one
        // matching fault give warnSum 2 and faultSum 1.
        evt.faultSum = faultValue.size
        evt.warnSum = warnValue.size
        evt.faultValue = faultValue
        evt.warnValue = warnValue
        return buildJson(evt)
    }

    /**
     * Returns an empty string when infoData has no gunInfo entry. Otherwise it chooses between the
     * idle and the charging property message by the gun status.
     */
    override fun realTimeData(infoData: Map<String, Any?>): String {
        val gunInfo = if (infoData.containsKey("gunInfo")) infoData["gunInfo"] as GunInfo else null
        if (gunInfo != null) {
            // gunInfo.id is 1-based while ConnectorService is indexed from 0, so gun 1 reads index
            // 0.
            val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
            val workStatus = getWorkStatus(gunInfo.status)
            // Every status other than CHARGING, including STARTING and STOPPING, is reported with
            // the idle message.
            if (gunInfo.status != StatusData.ChargeStatusType.CHARGING) {
                // The plugged-in flag maps to 10 when true and 11 when false, while the lock flag
                // maps the other way: 11 when locked and 10 when not. Both temperature fields
                // carry the higher of the two connector temperatures; for example, 35 and 41 give
                // 41.0.
                val evt = DcIdleRealtimeProperty(
                    gunInfo.id,
                    workStatus,
                    if (connectorStatusData.plugIn)10 else 11,
                    if (connectorStatusData.connectorLock)11 else 10,
                    10,
                    10,
                    10,
                    10,
                    max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature).toDouble(),
                    max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature).toDouble(),
                    gunInfo.vol.toDouble(),
                    gunInfo.cur.toDouble(),
                    DataFormatUtils.timeNowSecond()
                )
                return buildJson(evt)
            }else{
                var billingResult: QsBillingResult? = null
                // The billing split is computed only when a charge record matches the order
                // number. Without a match, every split and cost field below falls back to 0.0.
                val queryRecordBySerialNumber = DbManager.db.chargeRecordInfoDao()
                    .queryRecordBySerialNumber(gunInfo.orderNo)
                if (queryRecordBySerialNumber != null){
                    val allPriceInfo = DbManager.db.priceInfoDao().getAllPriceInfo()
                    // Converts the live kWh reading into the unit calculateBilling reads from
                    // currentChaPower; for example, 12.5 kWh becomes "12500.0". Only the loaded
                    // record object is changed here, and this method calls no DAO update.
                    queryRecordBySerialNumber.currentChaPower = (gunInfo.kwh.toDouble() * 1000).toString() + ""
                    billingResult = QsChargeAmoutFormatUtils.calculateBilling(
                        queryRecordBySerialNumber,
                        allPriceInfo
                    )
                }
                // Uses the same plugged-in and lock mapping as the idle branch. chargeMode is 11
                // when the battery charging mode is 1 and 12 otherwise. totalElect comes from
                // gunInfo.kwh, while the sharp, peak, flat and valley energies and the costs come
                // from the billing result.
                val evt = DcChargePropertyPost(
                    gunInfo.id,
                    gunInfo.orderNo,
                    workStatus,
                    if (connectorStatusData.plugIn)10 else 11,
                    if (connectorStatusData.connectorLock)11 else 10,
                    11,
                    11,
                    11,
                    11,
                    max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature).toDouble(),
                    max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature).toDouble(),
                    gunInfo.vol.toDouble(),
                    gunInfo.cur.toDouble(),
                    realPower = BigDecimal(gunInfo.power).toDouble(),
                    chgTime = BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP).toInt(),
                    socVal = gunInfo.soc,
                    needVol =  gunInfo.demandVol.toDouble(),
                    needCur =   gunInfo.demandCur.toDouble(),
                    chargeMode = if (connectorStatusData.batteryChargingMode == 1) 11 else 12,
                    bmsVol = connectorStatusData.batteryVoltageMeasure,
                    bmsCur = connectorStatusData.batteryCurrentMeasure,
                    SingleMHV = connectorStatusData.batteryMaxVoltageSingle,
                    remainT =  gunInfo.remainingTime,
                    MHTemp = connectorStatusData.batteryMaxTemperature.toDouble(),
                    MLTemp = connectorStatusData.batteryMinTemperature.toDouble(),
                    totalElect = CommonDataFormatUtils.multiplyAndConvert(gunInfo.kwh.toDouble(),3).toDouble(),
                    sharpElect = billingResult?.jianPower ?: 0.0,
                    peakElect = billingResult?.fengPower ?: 0.0,
                    flatElect = billingResult?.pingPower ?: 0.0,
                    valleyElect = billingResult?.guPower ?: 0.0,
                    totalCost =  billingResult?.totalAmount ?: 0.0,
                    totalPowerCost =  billingResult?.totalEleAmount ?: 0.0,
                    totalServCost =  billingResult?.totalSerAmount ?: 0.0,
                    push_time_stamp = DataFormatUtils.timeNowSecond()
                )
                // chgType is not a constructor argument, so it is set after construction through
                // the event's own getChargeType mapping.
                evt.chgType = evt.getChargeType(gunInfo.chargeType)
                return buildJson(evt)
            }

        }
        return ""
    }
     /**
      * Maps the charge status to the platform work-status code. CHARGING and STOPPING both give
      * 13, and any status not listed falls to 10.
      */
     fun getWorkStatus(chaType: StatusData.ChargeStatusType):Int{
         val chaGunWorkStatus = when (chaType) {
             StatusData.ChargeStatusType.READY -> 11
             StatusData.ChargeStatusType.STARTING -> 12
             StatusData.ChargeStatusType.CHARGING -> 13
             StatusData.ChargeStatusType.STOPPING -> 13
             StatusData.ChargeStatusType.FAULT -> 16
             StatusData.ChargeStatusType.STOPPED -> 14
             else -> 10
         }
         return chaGunWorkStatus
    }

    override fun realAck(type: String): String {
        return ""
    }

    /**
     * Builds the BMS handshake event from the status snapshot. bat_product_date is always the
     * fixed string "19700101", whatever the battery reports.
     */
    override fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        val evt = DcBmsHandshakeEvt(
            gunNo = gunIndex,
            preTradeNo = transactionId,
            BMSVer = 11,
            BMSMaxVol = statusData.batteryLimtVoltage,
            batType = statusData.batteryType,
            batRatedCap = statusData.batteryAh.toDouble(),
            batRatedTotalVol = statusData.batteryNominalVoltage,
            push_time_stamp = DataFormatUtils.timeNowSecond(),
            bat_factory_name = statusData.batteryManufacturer,
            bat_product_date = "19700101",
            bat_charge_count = statusData.batteryCycleCount
        )
        // batType is first filled with the raw battery type and then overwritten with the value
        // from getBatteryType, so the mapping decides what is sent.
        evt.batType = evt.getBatteryType(statusData.batteryType)
        return buildJson(evt)
    }

    /**
     * Copies the BMS configuration limits (single-cell and pack voltage, current, energy,
     * temperature, SOC) from the status snapshot without conversion, apart from batteryKwh
     * becoming a Double.
     */
    override fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        val evt = DcBmsConfEvt(
            gunNo = gunIndex,
            preTradeNo = transactionId,
            socVal = statusData.batterySoc,
            singlBatMaxAllowVol = statusData.batteryLimtVoltageSingle,
            maxAllowCur = statusData.batteryLimtCurrent,
            battotalEnergy = statusData.batteryKwh.toDouble(),
            maxVol = statusData.batteryLimtVoltage,
            maxTemp = statusData.batteryLimitTemperature,
            batCurVol = statusData.batteryVoltage,
            push_time_stamp = DataFormatUtils.timeNowSecond()
        )
        return buildJson(evt)
    }

    override fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }

    override fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): String {
        return ""
    }

    /**
     * Builds the order-settlement event for a finished record. The time-of-use split is
     * recalculated here from the full price table rather than read from stored values.
     */
    override fun uploadTransactionRecord(info: ChargeRecordInfo): String {
        val allPriceInfo = DbManager.db.priceInfoDao().getAllPriceInfo()
        val billingResult = QsChargeAmoutFormatUtils.calculateBilling(
            info,
            allPriceInfo
        )
        // Dates are parsed and divided by 1000 to give epoch seconds. If parsing returns null, the
        // safe-call chain yields null and the time fields below carry the text "null".
        val startTimeLong =  DataFormatUtils.parseDate(info.chaStartTime)?.time?.div(1000)
        val endTimeLong =  DataFormatUtils.parseDate(info.chaEndTime)?.time?.div(1000)
        // The electricity cost is the total price minus the service price, and both are divided by
        // 100. For example, currentChaPrice 2500 and chaServicePrice 500 give totalPowerCost 20.0
        // and totalServCost 5.0.
        val value = info.currentChaPrice.toDouble() - info.chaServicePrice.toDouble()
        val chaAmount =value / 100
        val chaServiceAmount =info.chaServicePrice.toDouble() / 100
        // begin_start_time and chargeStartTime both get the same start time. Per-period energies
        // and costs come from billingResult, but the two totals come from the record's own prices.
        val evt = OrderUpdateEvt(
            gunNo = info.gunNo.toInt(),
            preTradeNo = info.chaSerialNumber,
            vinCode = info.carVIN,
            timeDivType = 10,
            begin_start_time = startTimeLong.toString(),
            chargeStartTime = startTimeLong.toString(),
            chargeEndTime = endTimeLong.toString(),
            startSoc = info.startSoc.toInt(),
            endSoc = info.endSoc.toInt(),
            reason = info.endReason2.toInt(),
            eleModelId = MmkvUtils.getBillingModelNo(),
            serModelId = MmkvUtils.getSerModelNo(),
            sumStart = info.beforeEleValue,
            sumEnd = info.afterEleValue,
            totalElect = info.currentChaPower.toDouble(),
            sharpElect = billingResult.jianPower,
            peakElect = billingResult.fengPower,
            flatElect = billingResult.pingPower,
            valleyElect = billingResult.guPower,
            totalPowerCost = chaAmount,
            totalServCost = chaServiceAmount,
            sharpPowerCost = billingResult.jianEleAmount,
            peakPowerCost = billingResult.fengEleAmount,
            flatPowerCost = billingResult.pingEleAmount,
            valleyPowerCost = billingResult.guEleAmount,
            sharpServCost = billingResult.jianSerAmount,
            peakServCost = billingResult.fengSerAmount,
            flatServCost = billingResult.pingSerAmount,
            valleyServCost = billingResult.guSerAmount,
            push_time_stamp = DataFormatUtils.timeNowSecond()
        )
        // reason is first filled with the raw numeric end reason and then replaced by the event's
        // getStopReason mapping, so the mapped value is what is sent.
        evt.reason = evt.getStopReason(info.endReason2)
        return buildJson(evt)
    }

    override fun ctrlLockRetEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun devMaintainRetEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun devMaintainRetEvtQuery(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun dcDeRealIty(infoData: Map<String, Any?>): String {
        return ""
    }

    /**
     * Unlike realTimeData, the caller passes a 0-based gunIndex here, and gunNo adds 1.
     * yxOccurTime uses timeNow while push_time_stamp uses timeNowSecond.
     */
    override fun dcStChEvt(gunIndex: Int): String {
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunIndex)
        val dcStChEvt = DcStChEvt(
            gunNo = gunIndex + 1,
            yxOccurTime = DataFormatUtils.timeNow(),
            connCheckStatus = if (connectorStatusData.plugIn) 10 else 11,
            push_time_stamp = DataFormatUtils.timeNowSecond(),
        )
        return buildJson(dcStChEvt)
    }

    /**
     * Reports meter data for the gun in gunInfo, or returns an empty string when that entry is
     * missing.
     */
    override fun dcOutMeterIty(infoData: Map<String, Any?>): String {
        val gunInfo = if (infoData.containsKey("gunInfo")) infoData["gunInfo"] as GunInfo else null
        if (gunInfo != null) {
            var outMeterInfo: MeterInfo? = null
            val countMeterInfo = EleService.countMeterInfo()
            // Gun N reads meter index N-1 only when at least N meters exist. For example, with 2
            // meters, gun 3 gets no meter, so mailAddr is "", both energy fields are 0.0 and
            // meterNo is the text "null".
            if (countMeterInfo > 0 && countMeterInfo >=
                gunInfo.id
            ) {
                outMeterInfo = EleService.getMeterInfo(
                    gunInfo.id - 1
                )
            }
            val evt = DcAmmeterPropertyPost(
                gunNo = gunInfo.id,
                acqTime = CommonDataFormatUtils.getCurrentDateTimeAsLong().toString(),
                mailAddr = (outMeterInfo?.address)?.trim() ?: "",
                meterNo = outMeterInfo?.id.toString(),
                assetId = "",
                sumMeter =  if (outMeterInfo != null) CommonDataFormatUtils.multiplyAndConvert(outMeterInfo.kwh,3).toDouble() else 0.0,
                lastTrade = gunInfo.orderNo,
                power = if (outMeterInfo != null) CommonDataFormatUtils.multiplyAndConvert(outMeterInfo.useKwh,3).toDouble() else 0.0,
                push_time_stamp = DataFormatUtils.timeNowSecond()

            )
            return buildJson(evt)
        }
        return ""
    }

    override fun dcOrderlyChargeSrvReply(infoData: Map<String, Any?>): String {
       TODO("Not yet implemented")
    }

    override fun feeModelUpdateSrvResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun getConfSrv(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun confQuerySrvReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun confUpdateSrvReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun verInfoEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun firmwareInfoEvt(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun queDataSrvRet(infoData: Map<String, Any?>): String {
        TODO("Not yet implemented")
    }

    override fun logQueryEvt(infoData: Map<String, Any?>): String {
        TODO("Not yet implemented")
    }

    /**
     * Logs only non-empty messages, under a logger named from "platform" plus the QS protocol
     * type.
     */
    fun printValues(values: String) {
        if (values.length > 0) {
            LoggerFactory.getLogger("platform" + ProtocolType.PROTOCOL_QS.type)
                .info("发送到清算平台===" + values)
        }
    }

    /**
     * Serializes, encrypts and signs a message bean into the envelope sent to the platform. Each
     * call takes the next sequence number, so building a message uses up a number even if the
     * result is never sent.
     */
    fun buildJson(request: BaseData): String {
        val gson = Gson()
        val json = gson.toJson(request)
        val encryptedData = AesUtils.encrypt(json)
        val timestamp = DataFormatUtils.timeNow()
        val sequenceNumber = QsSequenceNumberManager.getNextSequenceNumber()
        // When no certificate info is available, fixed defaults are used for the province code and
        // operator id. The certificate info is fetched separately for each of the two fields.
        val subAreaCode = QsCertificateInfoUtils.getCertificateInfoData()?.provinceCode ?: "430000"
        val operatorId = QsCertificateInfoUtils.getCertificateInfoData()?.operatorId ?: "OPERATOR_ID"
        val r   = CommonRequest(
            OperatorID = operatorId,
            Data = encryptedData,
            TimeStamp = timestamp,
            Seq = sequenceNumber,
            province_code = subAreaCode
        )
        // 签名内容：运营商ID + 加密数据 + 时间戳 + 序列号 + 区域码
        val encDataToSign = operatorId + encryptedData + timestamp + sequenceNumber + subAreaCode
        val sign = AesUtils.hmacMd5(encDataToSign)
        // Sig is set after construction because it depends on the envelope's other fields.
        r.Sig = sign
        return  gson.toJson(r).replace("\\u003d","=")
    }

    override fun qrCodeF0(result: Int): String {
        return ""
    }

    override fun qrCode64(result: Int): String {
        return ""
    }

    override fun remoteStartReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStopReply(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteUpdateReportSet(reportData: Map<String, Any?>): String {
        return ""
    }

    override fun startChargeAuthReply(infoData: Map<String, Any?>): String {
        TODO("Not yet implemented")
    }

    override fun billingModelValidate(): String {
        return ""
    }

    override fun remoteUpdateCancelAck(mapData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteUpdateReport(reportData: Map<String, Any?>): String {
        return ""
    }

    override fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): String {
        return ""
    }

    override fun proctiveStartRequest(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStartResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun remoteStopResponse(infoData: Map<String, Any?>): String {
        return ""
    }

    override fun billlingModelSetting(mode: Int): String {
        return ""
    }

    override fun askConfigEvt(): String {
        return ""
    }
}
