/*
 * Builds the outgoing byte frames for one charging-platform protocol. Each public method gathers
 * values from stored settings (MmkvUtils), the live gun, connector, meter and BMS state, the
 * database and the numbering managers. It turns them into byte arrays through DataFormatUtils,
 * places them in a message bean and passes the bean to buildFrame. buildFrame may log the bean,
 * then wraps it through a new WxnDataFrameManage with the next SequenceNumberManager number, the
 * business type and Sm4Utils.encrypt; buildFrameByteArray does the same for bodies the bean has
 * already serialized. The class has no fields, so each frame reflects shared state at the moment
 * it is built, and every frame built advances the shared sequence counter.
 */
package com.drarotor.androidtcu.platform.wxn.mesg

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.wxn.common.StopReasonUtils
import com.drarotor.androidtcu.platform.wxn.common.WxnChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.wxn.common.WxnGunStatus
import com.drarotor.androidtcu.platform.wxn.common.WxnSequenceNumberManager
import com.drarotor.androidtcu.platform.wxn.mesg.bean.BmsChargeProcessReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.BmsMonitorReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.BmsStopChargeReportRequest
import com.drarotor.androidtcu.platform.wxn.mesg.bean.CardAuthRequest
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargeBillReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargeGunStatusReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargePileConfigResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ChargePileEvent
import com.drarotor.androidtcu.platform.wxn.mesg.bean.FaultReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.LogQueryAck
import com.drarotor.androidtcu.platform.wxn.mesg.bean.MeterBaseValueReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PasswordAuthRequest
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PlatformQueryChargeInfoResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.PowerAdjustResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.RequestChargePriceModel
import com.drarotor.androidtcu.platform.wxn.mesg.bean.ResponseChargePriceModel
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StartChargeResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StartChargeResultReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.StopChargeResponse
import com.drarotor.androidtcu.platform.wxn.mesg.bean.TimeSyncRequest
import com.drarotor.androidtcu.platform.wxn.mesg.bean.UpgradeAck
import com.drarotor.androidtcu.platform.wxn.mesg.bean.VinCodeReport
import com.drarotor.androidtcu.platform.wxn.mesg.bean.WxnHeartBeatRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.OrderNumberManager
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BalanceUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelSettingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelValideRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingHandshakeRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RegisterRequest
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.slf4j.LoggerFactory

import unnamed.Sm4Utils

/**
 * Implements MessageBody for this platform and adds its own methods for messages outside that
 * interface. Callers use the returned ByteArray directly as the complete frame.
 */
class WxnMessageBodyBuilder :MessageBody{
    override fun login(
        protocolVersion:Int,
        networkType: Int,
        operator: Int
    ):ByteArray {
        // getOtherSet is read once for this log line and again for each check below, so the logged
        // settings and the settings used are separate reads.
        LoggerFactory.getLogger(PlatformTypeTag.TAG)
            .info("getOtherSet" + MmkvUtils.getOtherSet())
        // The client id is the literal "001127" unless the stored project code is exactly "1004";
        // only then does it come from the stored clientid.
        var clientId="001127"
        if (MmkvUtils.getOtherSet().projectCode=="1004") {
            clientId=MmkvUtils.getOtherSet().clientid
        }
        // Fields in order: app version in 64 bytes, four fixed bytes, a constant 1, the current
        // Unix time in seconds in 4 bytes, the client id in 32 bytes and the SIM ICCID as 24 ASCII
        // bytes from CellularService.
        val requestBody = RegisterRequest(
            DataFormatUtils.string2Bytes(SystemUtils.getAppVersion(MyApplication.app), 64),
            byteArrayOf(1,7,0,0),
            1.toByte(),
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4),
            DataFormatUtils.string2Bytes(clientId,32),
            DataFormatUtils.asciiFixedBytes(CellularService.getCellularInfo().iccid,24),

        )

        // Login frames are always logged by buildFrame, even before the server reports a logged-in
        // state.
        return buildFrame(BusinessType.LOGIN_REQUEST, requestBody)
    }

    /**
     * The body holds the next WxnSequenceNumberManager value and the current Unix seconds, 4 bytes
     * each, so every heartbeat advances that counter, which chargePileEvent also draws from.
     */
    override fun heartBeat(gunIndex: Int, gunStatus: Int):ByteArray {
        val requestBody = WxnHeartBeatRequest(
            DataFormatUtils.intToByteArray(WxnSequenceNumberManager.getNextSequenceNumber().toLong(), 4),
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4),
        )
        return buildFrame(BusinessType.HEARTBEAT_REQUEST, requestBody)
    }

    /**
     * 时钟校准
     */
    override fun timeSetting():ByteArray {
        // Carries only the device's current Unix time in seconds as 4 bytes.
        val timeSettingRequest = TimeSyncRequest(
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4)
        )
        return buildFrame(BusinessType.TIME_SETTING_REQUEST, timeSettingRequest)
    }

    // 计费模型验证请求
    override fun billingModelValidate():ByteArray {
        // Sends the stored device number as 7 BCD bytes and the stored billing model number as 2
        // BCD bytes.
        val request = BillingModelValideRequest(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7), DataFormatUtils.stringToBCD(
                MmkvUtils.getBillingModelNo(), 2
            )
        )
        return buildFrame(BusinessType.BILLING_MODEL_VALIDATE_REQUEST, request)
    }

    override fun billingModel():ByteArray {
        // Unlike most fields in this file, the billing model number goes through the string2Bytes
        // overload that takes no length, so its width follows that overload and the stored string.
        val request = RequestChargePriceModel(
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4),
            DataFormatUtils.string2Bytes(MmkvUtils.getBillingModelNo())
        )
        return buildFrame(BusinessType.BILLING_MODEL_REQUEST, request)
    }

    /**
     * Echoes the gun port and command address back with the result as 2 bytes. The frame type is
     * CHARGING_PILE_CONFIG_REQUEST, while the overriding chargingPileConfigResponse below uses
     * CHARGING_PILE_CONFIG_RESPONSE.
     */
    fun chargePileConfigResponse(
        gunPort: Byte,
        commandAddress: ByteArray,
        result: Int
    ):ByteArray {
        val chargePileConfigResponse = ChargePileConfigResponse(
            gunPort,
            commandAddress,
            DataFormatUtils.intToByteArray(result.toLong(), 2)
        )
        return buildFrame(BusinessType.CHARGING_PILE_CONFIG_REQUEST, chargePileConfigResponse)
    }

    /**
     * The response object serializes itself through buildResponse, so it goes through
     * buildFrameByteArray. It is logged here because that path does not log, and this log is not
     * gated by the login state.
     */
    fun queryChargeInfoResponse(response: PlatformQueryChargeInfoResponse): ByteArray {
        printValues(response.printValues())
        return buildFrameByteArray(
            BusinessType.PLATFORM_QUERY_CHARGE_INFO_RESPONSE, response.buildResponse()
        )
    }

    /**
     * Makes a new order number and sends it with the gun number and the password in 6 bytes. The
     * order number is not stored here, so it exists only inside the returned frame.
     */
    fun passwordAuthRequest(gunIndex: Int, password: String): ByteArray {
        val date = Date()
        val dateFormat = SimpleDateFormat("yyMMddHHmmss", Locale.ROOT)
        val timeString = dateFormat.format(date)
        val deviceNum = MmkvUtils.getDeviceNumber()
        // gunIndex is zero-based; the protocol gun number is one-based.
        val gunNum = gunIndex + 1
        // Every call advances OrderNumberManager. "%02d" pads to two digits, so 7 becomes "07",
        // and values of 100 or more are written with three digits.
        val sequenceNumber = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
        // Layout: device number, "0", gun number, yyMMddHHmmss, sequence. With device number D,
        // gunIndex 1 and sequence 7 this gives D + "02" + the timestamp + "07". A gun number of 10
        // or more adds one character.
        val orderNo = "$deviceNum" + "0" + "$gunNum" + timeString + sequenceNumber
        val passwordAuthRequest = PasswordAuthRequest(
            gunNum.toByte(),
            DataFormatUtils.string2Bytes(orderNo, 32),
            DataFormatUtils.string2Bytes(password, 6)
        )
        return buildFrame(BusinessType.PASSWORD_AUTH_REQUEST, passwordAuthRequest)
    }

    fun logQueryAck(result: Int): ByteArray {
        // Current Unix seconds in 4 bytes, then the result code in 2 bytes.
        val logQueryAck = LogQueryAck(
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4),
            DataFormatUtils.intToByteArray(result.toLong(), 2)
        )
        return buildFrame(BusinessType.LOG_QUERY_RESPONSE, logQueryAck)
    }

    /**
     * Builds the periodic status report for one gun. gunInfo.id is one-based, and the meter and
     * connector lookups use id - 1. Most live values are filled only when WxnGunStatus resolves to
     * STATUS_CHARGING. Otherwise they are zero-length arrays, but battery max temperature and cell
     * max voltage become two zero bytes, so the body length depends on the gun state.
     */
    override fun realTimeData(
        gunInfo: GunInfo,
        chargeParamEvent: ChargeParamEvent
    ):ByteArray {
        var orderNo = ByteArray(0)
        // The order number is compared with the text "null", not with a Kotlin null. In that case,
        // and for any empty value path, the field is a zero-length array.
        if (gunInfo.orderNo!="null") {
            orderNo = DataFormatUtils.string2Bytes(gunInfo.orderNo, 32)
        }
        val meterInfo = EleService.getMeterInfo(gunInfo.id - 1)
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
        // The reported status comes from both the current and the previous gun status, so the same
        // current status can map differently.
        val gunStatus = WxnGunStatus.fromValue(gunInfo.status, gunInfo.prevStatus)
        var connectStatus = 0
        // A plugged-in connector reports 2 and an unplugged one reports 0; this code never
        // produces 1.
        if (connectorStatusData.plugIn) {
            connectStatus = 1 + 1
        }
        val isCharging = gunStatus == WxnGunStatus.STATUS_CHARGING
        val vol = if (isCharging) DataFormatUtils.convertToByteArray(
            gunInfo.vol,
            1, 2
        ) else ByteArray(
            0
        )
        val cur = if (isCharging) DataFormatUtils.convertToByteArray(
            gunInfo.cur,
            1, 2
        ) else ByteArray(
            0
        )
        var temperature: Int = 0 // 使用最高温作为温度
        // When not charging, temperature stays 0 and applyTemperatureOffset is not applied.
        if (isCharging) {
            val temp = Math.max(
                connectorStatusData.connectorNegativeTemperature,
                connectorStatusData.connectorPositiveTemperature
            )
            temperature = DataFormatUtils.applyTemperatureOffset(temp)
        }
        val barMaxTem = if (isCharging) DataFormatUtils.convertToByteArray(
            connectorStatusData.batteryMaxTemperature.toString(),
            0, 2
        ) else ByteArray(
            2
        )
        // Computed whether or not the gun is charging and later cut to one byte. For example, 75
        // gives 25, and 40 gives -10, which toByte sends as 0xF6.
        val barMaxTemNo = (connectorStatusData.batteryMaxTemperature - 50)

        val barMaxVolSingleV = if (isCharging) DataFormatUtils.convertToByteArray(
            connectorStatusData.batteryMaxVoltageSingle.toString(),
            1, 2
        ) else ByteArray(
            2
        )
        // Divides chargeTime by 60, rounds half-up to a whole number and writes 2 bytes. If
        // chargeTime is an integer type, the division truncates first, so 150 gives 2 and the
        // rounding has nothing to act on.
        val chargeTime = DataFormatUtils.intToByteArray(
            BigDecimal(gunInfo.chargeTime / 60)
                .setScale(0, RoundingMode.HALF_UP).toLong(),
            2
        )
        // Remaining time is sent only for DC guns that are charging; AC guns always get a
        // zero-length field.
        val waitTime = if (gunInfo.isDC && isCharging) DataFormatUtils.intToByteArray(
            gunInfo.remainingTime.toLong(),
            2
        ) else ByteArray(
            0
        )
        val kwh = if (isCharging) DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 3, 4) else ByteArray(
            0
        )
        val serviceMoney = if (isCharging) DataFormatUtils.convertToByteArray(
            gunInfo.serviceMoney.toString(), 4, 4
        ) else ByteArray(
            0
        )
        val money = if (isCharging) DataFormatUtils.convertToByteArray(gunInfo.money.toString(), 4, 4) else ByteArray(
            0
        )
        // The energy-only part of the bill is total money minus service money. For example, 10.50
        // total and 2.00 service gives 8.50.
        val kwhMoney = if (isCharging) DataFormatUtils.convertToByteArray(
            gunInfo.money.subtract(gunInfo.serviceMoney).toString(), 4, 4
        ) else ByteArray(
            0
        )
        // Read on every report only for moduleMinV, the last field of the body.
        val entity = DbManager.getDb().factoryDao().getFactoryBody()

        // Ambient temperature is always read from connector 0, whatever gun this is. The single
        // meter voltage and current fill all three phase fields. The twelve nulls are the sharp,
        // peak, flat and valley slots, which are filled below only in one case.
        val chargingGunStatusReport = ChargeGunStatusReport(
            gunInfo.id.toByte(),
            orderNo,
            gunStatus.type,

            connectStatus.toByte(),
            (if (connectorStatusData.chargeStatus==StatusData.ChargeStatusType.CHARGING) 1 else 0).toByte(),
            (if (connectorStatusData.connectorLock) 1 else 0).toByte(),
            vol,
            cur,


            //充电中电压
            DataFormatUtils.convertToByteArray(connectorStatusData.batteryVoltageDemand.toString(), 1, 2),
            //充电中电流
            DataFormatUtils.convertToByteArray(connectorStatusData.batteryCurrentDemand.toString(), 1, 2),
            //充电模式
            connectorStatusData.batteryChargingMode.toByte(),
            //已充电量
            kwh,
            //充电功率
            DataFormatUtils.convertToByteArray(gunInfo.power, 1, 2),
            //A相电压
            DataFormatUtils.convertToByteArray(meterInfo.voltage.toString(), 1, 2),
            //B相电压
            DataFormatUtils.convertToByteArray(meterInfo.voltage.toString(),1,2),
            //C相电压
            DataFormatUtils.convertToByteArray(meterInfo.voltage.toString(),1,2),
            //A相电流
            DataFormatUtils.convertToByteArray(meterInfo.current.toString(),1,2),
            //B相电流
            DataFormatUtils.convertToByteArray(meterInfo.current.toString(),1,2),
            //C相电流
            DataFormatUtils.convertToByteArray(meterInfo.current.toString(),1,2),
            //充电时长
            chargeTime,
            //剩余时间
            waitTime,
            //环境温度
            DataFormatUtils.intToByteArray(ConnectorService.getConnectorStatusData(0).deviceAmbientTemperature.toLong(),2),
            //充电温度
            DataFormatUtils.intToByteArray(temperature.toLong(),2),
            //开始电量
            DataFormatUtils.convertToByteArray(gunInfo.startKwh.toString(), 3, 4),
            //结束电量
            DataFormatUtils.convertToByteArray(gunInfo.endKwh.toString(), 3, 4),
            //电池实际soc
            (gunInfo.soc.toByte()),
            //电池最高温度
            barMaxTem,
            //单体电池最高压差
            barMaxVolSingleV,
            //尖
            null,
            null,
            null,
            //峰
            null,
            null,
            null,
            //平
            null,
            null,
            null,
            //谷
            null,
            null,
            null,
            //充电中账单信息
            kwhMoney,
            serviceMoney,
            money,

            barMaxTemNo.toByte(),
            (if (ConfigInfo.isBcMode) 1 else 0).toByte(),
            DataFormatUtils.convertToByteArray(entity.moduleMinV.toString(), 1, 2),
        )
        // The time-of-use fields are filled only when the connector status says charging, which is
        // a separate test from isCharging above. The record gets gunInfo.kwh times 1000 as text, e.g.
        // 12.345 becomes "12345.0". It is changed in memory before checkAndFix and
        // calculateBilling read it. If no record matches the order number, the sharp, peak, flat
        // and valley fields stay null.
        if (connectorStatusData.chargeStatus==StatusData.ChargeStatusType.CHARGING) {
            // Reads the whole price table and the stored record for this order on every charging
            // report. Both reads are database calls on the caller's thread.
            val billingList = ChargeDataManager.priceInfoDao.getAllPriceInfo()
            val recordInfo =
                ChargeDataManager.chargeRecordInfoDao.queryRecordBySerialNumber(gunInfo.orderNo)
            if (recordInfo != null) {
                var kwh = gunInfo.kwh.toDouble() * 1000
                recordInfo.currentChaPower = kwh.toString() + ""
                // checkAndFix works on the record after its currentChaPower has been overwritten.
                // A false result only triggers a log line, and billing is computed either way.
                val fixed = ChargeRecordPowerFixUtil.checkAndFix(recordInfo)
                if (!fixed) {
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("已补最后时段电量")
                }
                // The same calculateBilling is used for the final transaction record, so the
                // interim and final time-of-use split come from the same rules.
                val billingResult = WxnChargeAmoutFormatUtils.calculateBilling(recordInfo, billingList)
                chargingGunStatusReport.sharpEnergy = billingResult.jianPower
                chargingGunStatusReport.sharpEleFee = billingResult.jianAmount
                // Each ServiceFee slot takes the billing result's LossPower value for that period,
                // and the same mapping repeats for the peak, flat and valley periods.
                chargingGunStatusReport.sharpServiceFee = billingResult.jianLossPower
                chargingGunStatusReport.peakEnergy = billingResult.fengPower;
                chargingGunStatusReport.peakEleFee = billingResult.fengAmount;
                chargingGunStatusReport.peakServiceFee = billingResult.fengLossPower;
                chargingGunStatusReport.flatEnergy = billingResult.pingPower;
                chargingGunStatusReport.flatEleFee = billingResult.pingAmount;
                chargingGunStatusReport.flatServiceFee = billingResult.pingLossPower;
                chargingGunStatusReport.valleyEnergy = billingResult.guPower;
                chargingGunStatusReport.valleyEleFee = billingResult.guAmount;
                chargingGunStatusReport.valleyServiceFee = billingResult.guLossPower;
            }
        }
        // Because the time-of-use fields are set after construction, the bean has to be serialized
        // by buildFrame after these assignments, not in its constructor.
        return buildFrame(BusinessType.REAL_TIME_DATA_REQUEST, chargingGunStatusReport)
    }

    fun chargePileEvent(gunPort: Int, eventType: Int): ByteArray {
        // Writes the next WxnSequenceNumberManager value in 2 bytes. The heartbeat writes the same
        // counter in 4 bytes, so both frames advance one shared sequence.
        val chargePileEvent = ChargePileEvent(
            gunPort.toByte(),
            DataFormatUtils.intToByteArray(eventType.toLong(), 2),
            DataFormatUtils.intToByteArray(WxnSequenceNumberManager.getNextSequenceNumber().toLong(), 2)
        )
        return buildFrame(BusinessType.CHARGE_PILE_EVENT, chargePileEvent)
    }

    /**
     * gunPort is one-based; the meter index is gunPort - 1. The body carries the meter's total
     * energy and the current Unix seconds.
     */
    fun meterBaseValueReport(gunPort: Int): ByteArray {
        val meterInfo = EleService.getMeterInfo(gunPort - 1)
        val totalReadingReport = MeterBaseValueReport(
            gunPort.toByte(),
            DataFormatUtils.convertToByteArray(meterInfo.kwh.toString(), 3, 4),
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4)
        )
        return buildFrame(BusinessType.METER_BASE_VALUE_REQUEST, totalReadingReport)
    }

    fun faultReport(gunPort: Int, faultCodes: List<Int>): ByteArray {

        // Each TCU fault code is mapped through the bean as a string. Duplicates after mapping are
        // removed, keeping first-seen order. For example, inputs 5, 5 and 9 mapping to A, A and B
        // send A and B with a count of 2. An empty list sends a count of 0.
        val alarmData = FaultReport()
        val alarmList: MutableList<Int> = ArrayList<Int>()
        for (code in faultCodes) {
            alarmList.add(alarmData.mapTcuFaultToNewDeviceCode(code.toString()))
        }
        alarmData.gunNo = gunPort.toByte()
        // The count and the list both come from distinct on the same list, so the count always
        // matches the number of codes sent.
        alarmData.faultCount = alarmList.distinct().size
        alarmData.faultCodes = alarmList.distinct().toMutableList()
        printValues(alarmData.printValues())
        // The bean serializes itself, so this uses buildFrameByteArray; the explicit printValues
        // call above replaces buildFrame's logging.
        return buildFrameByteArray(
            BusinessType.TOTAL_FAULT_EVT_POST, alarmData.buildReport()
        )
    }

    fun powerAdjustResponse(
        gunPort: Int,
        adjustMode: Byte,
        adjustType: Byte,
        adjustParam: ByteArray,
        execResult: Int
    ): ByteArray {
        // Echoes the platform's adjust mode, type and parameter bytes unchanged and adds the
        // execution result as one byte.
        val powerAdjustResponse = PowerAdjustResponse(
            gunPort.toByte(),
            adjustMode,
            adjustType,
            adjustParam,
            execResult.toByte()
        )
        return buildFrame(BusinessType.POWER_ADJUST_RESPONSE, powerAdjustResponse)
    }

    /**
     * Builds an order number the same way as passwordAuthRequest and sends it with the VIN in 17
     * bytes. Each call advances OrderNumberManager.
     */
    override fun proctiveStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String
    ):ByteArray {
        val date = Date()
        val dateFormat = SimpleDateFormat("yyMMddHHmmss", Locale.ROOT)
        val timeString = dateFormat.format(date)
        val deviceNum = MmkvUtils.getDeviceNumber()
        val orderGunNo = gunIndex + 1
        val sequenceNumber = String.format("%02d", OrderNumberManager.getNextSequenceNumber())
        val orderNo = "$deviceNum" + "0" + "$orderGunNo" + timeString + sequenceNumber
        val vinCodeReport = VinCodeReport(
            orderGunNo.toByte(),
            DataFormatUtils.string2Bytes(orderNo, 32),
            DataFormatUtils.string2Bytes(vinCode, 17)
        )
        return buildFrame(BusinessType.PROACTIVE_START_CHARGING_REQUEST, vinCodeReport)
    }

    fun proctiveCardStartRequest(
        gunIndex: Int,
        cardNo: String,
        physicalCardNo: String,
        randomNo: String
    ): ByteArray {
        // The constructor order is card number, random number, physical card number, which differs
        // from the parameter order. Gun number is gunIndex + 1.
        val cardAuthRequest = CardAuthRequest(
            (gunIndex+1).toByte(),
            DataFormatUtils.string2Bytes(cardNo, 16),
            DataFormatUtils.string2Bytes(randomNo, 16),
            DataFormatUtils.string2Bytes(physicalCardNo, 32)

        )
        return buildFrame(BusinessType.CARD_START_CHARGING_REQUEST, cardAuthRequest)
    }

    /**
     * Here gunIndex is one-based: it is written as-is and looked up as gunIndex - 1 in the gun
     * list. A value of 0 or one above the list size makes get throw.
     */
    override fun remoteStartResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
       failureReason: Int
    ):ByteArray {
        val transactionIdBytes = DataFormatUtils.string2Bytes(transactionId, 32)
        val startChargeResponse = StartChargeResponse(
            gunIndex.toByte(),
            transactionIdBytes,
            DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4)
        )
        var type: BusinessType
        // The tcuDischarge flag of the gun picks between the discharging and charging response
        // types; the body is the same for both.
        if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).tcuDischarge) {
            type = BusinessType.REMOTE_START_DISCHARGING_RESPONSE
        } else {
            type = BusinessType.REMOTE_START_CHARGING_RESPONSE
        }
        return buildFrame(type, startChargeResponse)
    }

    /**
     * The failure code goes to StopReasonUtils as its decimal string, and the mapped value is what
     * gets sent. gunIndex is written unchanged.
     */
    fun remoteStartResultResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): ByteArray {
        val transactionIdBytes = DataFormatUtils.string2Bytes(transactionId, 32)
        val startChargeResultReport = StartChargeResultReport(
            gunIndex.toByte(),
            transactionIdBytes,
            result.toByte(),
            StopReasonUtils.getStopReason(failureReason.toString())
        )
        return buildFrame(BusinessType.REMOTE_START_RESULT_RESPONSE, startChargeResultReport)
    }

    override fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ):ByteArray {


        // The order number comes from the gun list at gunIndex - 1, so gunIndex must be one-based
        // and within the list. It is written without a fixed width.
        val stopChargeResponse = StopChargeResponse(
            gunIndex.toByte(),
            DataFormatUtils.string2Bytes(ChargeDataManager.getGunInfoList().get(gunIndex - 1).orderNo),
            result.toByte()
        )
        return buildFrame(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, stopChargeResponse)
    }

    override fun balanceUpdateResponse(
        pileId: String,
        cardNo: String,
        updateResult: Int
    ):ByteArray {
        // Sends the device number as 7 BCD bytes, the card number through stringToBinBytes and the
        // result as one byte.
        val balanceUpdateResponse = BalanceUpdateResponse(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            DataFormatUtils.stringToBinBytes(cardNo),
            updateResult.toByte(),
        )
        return buildFrame(BusinessType.BALANCE_UPDATE_RESPONSE, balanceUpdateResponse)
    }

    override fun bmsChargingHandshake(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ):ByteArray {

        // The battery production date is split out of a 4-byte array, and bytes 1, 2 and 3 go into
        // three single-byte fields as they are.
        val productionDate = DataFormatUtils.intToByteArray(statusData.batteryProductionDate.toLong(), 4).reversedArray()
        // Unlike the other BMS frames below, which carry the transaction id as 32 text bytes, this
        // one packs it as 16 BCD bytes. gunIndex is also written without adjustment.
        val chargingRequest = BmsChargingHandshakeRequest(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            (gunIndex).toByte(),
            DataFormatUtils.stringToBinBytes("000101"),
            (statusData.batteryBmsVersion).toByte(),
            DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2),
            DataFormatUtils.convertToByteArray(statusData.batteryNominalVoltage.toString(), 1, 2),
            DataFormatUtils.string2Bytes(statusData.batteryManufacturer),
            DataFormatUtils.stringToBinBytes(statusData.batterySN.toString()),
            productionDate[1],
            productionDate[2],
            productionDate[3],
            DataFormatUtils.intToByteArray(statusData.batteryCycleCount.toLong(), 3),
            statusData.batteryProperty.toByte(),
            0,
            DataFormatUtils.stringToBinBytes(statusData.batteryVin)
        )
        return buildFrame(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, chargingRequest)
    }

    override fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ):ByteArray {

        val transactionIdBytes = DataFormatUtils.string2Bytes(transactionId, 32)

        // The temperature limit has 50 added before conversion, so 55 is sent from "105". All
        // numeric fields use 4 bytes, and the tail is two zeros and a fixed 0xAA.
        val chargingPropertiesReport = BmsMonitorReport(
            gunIndex.toByte(), transactionIdBytes,
            statusData.batterySoc.toByte(),
            1.toByte(),
            (statusData.batteryBmsVersion).toByte(),
            DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryNominalVoltage.toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryLimtVoltage.toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryLimtCurrent.toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryKwh.toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryLimtVoltageSingle.toString(), 1, 4),
            DataFormatUtils.convertToByteArray((statusData.batteryLimitTemperature+50).toString(), 1, 4),
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 4),
            DataFormatUtils.string2Bytes(statusData.batteryManufacturer, 10),
            DataFormatUtils.string2Bytes(statusData.batteryProductionDate.toString(), 8),
            DataFormatUtils.intToByteArray(statusData.batteryCycleCount.toLong(), 4),
            0, 0,
            (0xAA).toByte()
        )
        return buildFrame(BusinessType.BMS_PARAMETER_CONFIGURATION, chargingPropertiesReport)
    }

    override fun bmsChargingEnd(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ):ByteArray {
        val transactionIdBytes = DataFormatUtils.string2Bytes(transactionId, 32)
        // The reason fields start as 0 and an empty array only so the bean can be created; they
        // are overwritten from the mapper below before framing.
        val chargingStopRequest = BmsStopChargeReportRequest(
            gunIndex.toByte(),
            transactionIdBytes,
            0,
            ByteArray(0),
            0.toByte(), statusData.batterySoc.toByte()
        )
        // fromStopCode maps the BMS stop code to a stop reason, a fault bitmap sent as 2 bytes and
        // an error reason, all from the same code.
        val stopReasonMapper = BmsStopChargeReportRequest.BstStopReasonMapper.fromStopCode(statusData.stopReason)
        chargingStopRequest.stopReason = stopReasonMapper.stopReason
        chargingStopRequest.faultReason =
            DataFormatUtils.intToByteArray(
                stopReasonMapper.faultBitmap.toLong(),
                2
            )
        chargingStopRequest.errorReason = stopReasonMapper.errorReason
        return buildFrame(BusinessType.BMS_CHARGING_END, chargingStopRequest)
    }

    override fun bmsChargingProcess(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ):ByteArray {
        // Collects the BMS charging-stage data for one gun. Demand and measured values use 4-byte
        // fields, and the cell minimum and maximum voltages use 2 bytes with a different second
        // argument.
        val transactionIdBytes = DataFormatUtils.string2Bytes(transactionId, 32);
        val gunNo = gunIndex.toByte()
        val requiredVoltage = DataFormatUtils.convertToByteArray(statusData.batteryVoltageDemand.toString(), 1, 4)
        val requiredCurrent = DataFormatUtils.convertToByteArray(statusData.batteryCurrentDemand.toString(), 1, 4)
        val chargingMode = statusData.batteryChargingMode.toByte()
        val measuredVoltage = DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 4)
        val measuredCurrent = DataFormatUtils.convertToByteArray(statusData.batteryCurrentMeasure.toString(), 1, 4)
        val maxVoltageGroup = statusData.batteryMaxVoltageSingleNo.toByte()
        // applyTemperatureOffset gives an Int that toByte cuts to its low 8 bits. A result outside
        // -128 to 127 therefore wraps.
        val maxTemperatureFlag = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte()
        val maxTemperatureGroup = statusData.batteryMaxTemperatureNo.toByte()
        val minTemperatureGroup = statusData.batteryMinTemperatureNo.toByte()
        val minTemperatureFlag = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte()
        val remainingTime = DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime.toLong(), 4)
        val soc = statusData.batterySoc.toByte()
        val minVoltage = DataFormatUtils.convertToByteArray(statusData.batteryMinVoltageSingle.toString(), 2, 2)
        val maxVoltage = DataFormatUtils.convertToByteArray(statusData.batteryMaxVoltageSingle.toString(), 2, 2)
        // These repeat the offset temperatures computed above, so the same min and max values
        // appear twice in the body.
        val minTemperatureFlag2 = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte()
        val maxTemperatureFlag2 = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte()
        // The zero-length array and the literal 0 and 1 values fill body slots this frame does not
        // populate from the BMS.
        val chargingLogReport = BmsChargeProcessReport(
            gunNo,
            transactionIdBytes,
            requiredVoltage,
            requiredCurrent,
            chargingMode,
            measuredVoltage,
            measuredCurrent,
            ByteArray(0),
            0,
            soc, remainingTime,
            maxVoltageGroup,
            maxTemperatureFlag,
            maxTemperatureGroup,
            minTemperatureFlag,
            minTemperatureGroup,
            0, 0,
            0, 0, 0,
            0, 1, minVoltage, maxVoltage, minTemperatureFlag2, maxTemperatureFlag2
        )
        return buildFrame(BusinessType.BMS_CHARGING_PROCESS, chargingLogReport)
    }

    override fun billlingModelSetting(result: Int):ByteArray {
        // Device number as 7 BCD bytes plus the one-byte result of applying the billing model.
        val requestChargingPriceModel = BillingModelSettingRequest(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            result.toByte()
        )
        return buildFrame(BusinessType.BILLING_MODEL_SETTING_REQUEST, requestChargingPriceModel)
    }

    fun responseChargePriceModel(priceModelId: String, result: Int): ByteArray {
        // Echoes the platform's price model id in 16 bytes with a one-byte result, framed as
        // BILLING_MODEL_VALIDATE_RESPONSE.
        val responseModelId = DataFormatUtils.string2Bytes(priceModelId, 16)
        val chargePriceModel = ResponseChargePriceModel(
            responseModelId,
            result.toByte()
        )
        return buildFrame(BusinessType.BILLING_MODEL_VALIDATE_RESPONSE, chargePriceModel)
    }

    override fun chargingPileConfigResponse(result: Int):ByteArray {

        // Device number as 7 BCD bytes plus the one-byte result; compare chargePileConfigResponse
        // above, which uses a different frame type.
        val chargingPileConfigResponse = ChargingPileConfigResponse(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            result.toByte()
        )
        return buildFrame(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, chargingPileConfigResponse)
    }

    override fun qrCode64(result: Int):ByteArray {

        // Device number, a fixed 0 byte, then the result.
        val response = QRCode64Response(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            0,
            result.toByte()
        )
        return buildFrame(BusinessType.QRCode_64_RESPONSE, response)
    }

    override fun qrCodeF0(result: Int):ByteArray {

        // Device number as 7 BCD bytes and the result, with no extra byte, unlike qrCode64.
        val response = QRCodeF0Response(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            result.toByte()
        )
        return buildFrame(BusinessType.QRCode_F0_RESPONSE, response)
    }

    override fun uploadTransactionRecord(info: ChargeRecordInfo):ByteArray {
        // The interface entry point only delegates, so both names produce identical frames.
        return uploadTransactionRecordData(info)
    }
    /**
     * Builds the final bill for a finished charge from its stored record. The price table is read
     * from the database, and the time-of-use split comes from the same calculateBilling used in
     * realTimeData.
     */
    fun uploadTransactionRecordData(info:ChargeRecordInfo): ByteArray {
        var chaSerialNumberStr = ByteArray(0)
        // As in realTimeData, the literal text "null" leaves the order field as a zero-length
        // array.
        if (info.chaSerialNumber!="null") {
            chaSerialNumberStr =
                DataFormatUtils.string2Bytes(info.chaSerialNumber, 32)
        }
        val appDatabase = DbManager.getDb()
        val billingList = appDatabase.priceInfoDao().getAllPriceInfo()
        val recordInfo = WxnChargeAmoutFormatUtils.calculateBilling(info, billingList)

        // Meter readings and charged energy go through convertWattToKilowatt. realTimeData writes
        // gunInfo.kwh times 1000 into currentChaPower, and this step reverses that scale.
        val beforeBalance = DataFormatUtils.convertToByteArray(WxnChargeAmoutFormatUtils.convertWattToKilowatt(
            BigDecimal(
                info.beforeEleValue
            )
        )
        .toString(),3,4)
        val endBalance = DataFormatUtils.convertToByteArray(WxnChargeAmoutFormatUtils.convertWattToKilowatt(
            BigDecimal(
                info.afterEleValue
            )
        )
        .toString(),3,4)
        val electricKwh = DataFormatUtils.convertToByteArray(WxnChargeAmoutFormatUtils.convertWattToKilowatt(
            BigDecimal(info.currentChaPower)).toString(),3,4)
        // The total price goes through converFenToYuan. The electricity fee below is the total
        // minus chaServicePrice before conversion; for example, 1250 and 300 give 950, then
        // convert.
        val kwhPrice = DataFormatUtils.convertToByteArray(
            WxnChargeAmoutFormatUtils.converFenToYuan(BigDecimal(info.currentChaPrice)).toString(),
            4,4)

        // Uses the billing model number stored now, not one saved with the record, so a model
        // change after the charge shows here.
        val billingModelNo = DataFormatUtils.string2Bytes(MmkvUtils.getBillingModelNo(), 4)
        val chargingPileTransactionRecordRequest = ChargeBillReport(
            info.gunNo.toByte(),
            chaSerialNumberStr,
            info.startSoc.toByte(),
            info.endSoc.toByte(),
            DataFormatUtils.buildTimeBytesWxn(info.chaStartTime),
            DataFormatUtils.buildTimeBytesWxn(info.chaEndTime),
            beforeBalance,
            endBalance,
            billingModelNo,
            recordInfo.jianPower,
            recordInfo.jianAmount,
            recordInfo.jianLossPower,
            recordInfo.fengPower,
            recordInfo.fengAmount,
            recordInfo.fengLossPower,
            recordInfo.pingPower,
            recordInfo.pingAmount,
            recordInfo.pingLossPower,
            recordInfo.guPower,
            recordInfo.guAmount,
            recordInfo.guLossPower,
            electricKwh,
            DataFormatUtils.convertToByteArray(
                WxnChargeAmoutFormatUtils.converFenToYuan(
                    BigDecimal(
                        info.currentChaPrice
                    ).subtract(
                        BigDecimal(
                            info.chaServicePrice
                        )
                    )
                ).toString(),
                4, 4
            ),
            DataFormatUtils.convertToByteArray(
                WxnChargeAmoutFormatUtils.converFenToYuan(
                    BigDecimal(
                        info.chaServicePrice
                    )
                ).toString(),
                4, 4
            ),
            kwhPrice,
            ByteArray(0),
            DataFormatUtils.string2Bytes(info.carVIN,17),
            0.toByte(),
            ByteArray(0),
            recordInfo.totalLossPower,
            (if (info.reserve=="1") 1     else 0).toByte(),
        )
        // Charge mode and stop reason are set after construction from the bean's own mapping and
        // StopReasonUtils, using the record's startMode and endReason2.
        chargingPileTransactionRecordRequest.chargeMode = chargingPileTransactionRecordRequest.getStartMode(info.startMode)
        chargingPileTransactionRecordRequest.stopReason = StopReasonUtils.getStopReason(info.endReason2)
        return buildFrame(
            BusinessType.TRANSACTION_RECORD_REQUEST, chargingPileTransactionRecordRequest
        )
    }

    fun updateResultReport(operationSerialNo: String, result: Int): ByteArray {
        // The constructor takes timestamp, result and serial number in that order, the reverse of
        // how they are computed here. The serial number uses 16 bytes and the result 2.
        val swVerByteArray = DataFormatUtils.string2Bytes(operationSerialNo, 16)
        val resultByteArray = DataFormatUtils.intToByteArray(result.toLong(), 2)
        val timestampByteArray = DataFormatUtils.intToByteArray(System.currentTimeMillis() / 1000, 4)

        val devUpdataResp = UpgradeAck( timestampByteArray,resultByteArray,swVerByteArray)
        return buildFrame(BusinessType.DEV_UPDATE_RESPONSE, devUpdataResp)
    }

    /**
     * Logs only when the text is non-empty and PlatformTypeTag.IS_PRINT_LOG is set; otherwise it
     * does nothing.
     */
    fun printValues(values: String) {
        if (values.isNotEmpty()) if (PlatformTypeTag.IS_PRINT_LOG) LoggerFactory.getLogger(PlatformTypeTag.TAG)
            .info("皖小能平台===$values")
    }

    /**
     * Logging is gated on the login state: login frames are always logged, and other frames only
     * while ServerInfo shows both connected and logged in. The frame is built in every case.
     */
    fun buildFrame(frameType: BusinessType, request: BaseMagic):ByteArray {
        if (frameType!= BusinessType.LOGIN_REQUEST) {
            if (ServerInfo.serverStatus&&ServerInfo.serverLoginStatus) {
                printValues(request.printValues())
            }
        }else{
            printValues(request.printValues())
        }
        // SequenceNumberManager numbers the frame itself and is separate from
        // WxnSequenceNumberManager, which some bodies carry. A new WxnDataFrameManage is created
        // on each call.
        return WxnDataFrameManage().buildFrame(
            SequenceNumberManager.getNextSequenceNumber(),
            frameType,
            request,
            Sm4Utils.encrypt,
        )
    }

    /**
     * For bodies the caller has already serialized. Nothing is logged here, so callers call
     * printValues themselves.
     */
    fun buildFrameByteArray(
        frameType: BusinessType,
        messageBody: ByteArray
    ): ByteArray {
        return WxnDataFrameManage().buildFrameByteArray(
            SequenceNumberManager.getNextSequenceNumber(),
            frameType,
            messageBody,
            Sm4Utils.encrypt
        )
    }


}
