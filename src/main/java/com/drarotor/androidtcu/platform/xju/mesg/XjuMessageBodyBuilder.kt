/*
 * Builds the outgoing frames for the Xju charging-pile platform. Each method collects values from
 * several places: the stored device settings in MmkvUtils, the database, ConnectorService status
 * data and the per-gun state in ChargeDataManager. It turns them into fixed-width byte arrays with
 * DataFormatUtils and fills one request or response bean. That bean then goes to buildFrame, which
 * serializes it through XjuDataFrameManage and draws the next SequenceNumberManager value on every
 * call. Gun numbering is not uniform: some methods take a zero-based index and add 1, others take
 * a one-based number and subtract 1 when indexing lists. Many measured fields are replaced by zero
 * bytes when the gun is not in a charging flow.
 */
package com.drarotor.androidtcu.platform.xju.mesg

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.xinlv.common.HeartSequenceNumberManager
import com.drarotor.androidtcu.platform.xju.mesg.bean.BmsChargingDataRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.BmsSettingInfoRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.CardAuthRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.ChargeEndBmsStatisticsRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.ChargeEventRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.ChargeRecordRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.EventReport130
import com.drarotor.androidtcu.platform.xju.mesg.bean.FaultReportRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.XjuHeartBeatRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.LockControlResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.PeakValleyPriceResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.PowerDistributionResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.RealTimeDataRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.ServerSaveParamResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.SetWorkParamResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.SignInRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.StartChargeAck
import com.drarotor.androidtcu.platform.xju.mesg.bean.StopChargeAck
import com.drarotor.androidtcu.platform.xju.mesg.bean.TerminalControlResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.TerminalSaveParamRequest
import com.drarotor.androidtcu.platform.xju.mesg.bean.UpgradeResponse
import com.drarotor.androidtcu.platform.xju.mesg.bean.VinAuthRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BalanceUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelValideRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingHandshakeRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteRebootResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TimeSettingResponse
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.CP56time2a
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import java.math.BigDecimal

import org.slf4j.LoggerFactory

/**
 * Implements MessageBody, so the override methods are the calls shared with other platforms; the
 * remaining public methods exist only for this protocol. Beyond one constant it holds no state.
 * Every method reads live global state at call time, so two calls in a row can produce different
 * bodies.
 */
class XjuMessageBodyBuilder : MessageBody {
    /**
     * Holds 32768, the value with only bit 15 set; it is fixed at construction.
     */
    val curOffset: Int = 1 shl 15

    /**
     * Builds the sign-in frame. Pile type, module count and software versions come from the first
     * connector only. Counts and the device number are cut to the widths the bean expects before
     * it is assembled.
     */
    override fun login(
        protocolVersion: Int,
        networkType: Int,
        operator: Int
    ): ByteArray {
        // Only the first connector's dc flag decides the pile type. An empty list keeps the
        // default of 1, the AC code.
        val connectorList: List<Connector> = DbManager.db.connectorDao().getAllConnector()
        val ccuStatusData = ConnectorService.getConnector(0).statusData
        var phase = 1
        if (connectorList.isNotEmpty()) {
            if (connectorList[0].dc) {
                //直流
                phase = 0
            } else {
                phase =
                    1
            } //交流
        }
        // The factory record's rated power is sent in 2 bytes. A value above 65535 cannot fit that
        // width.
        val factoryBody: FactoryBody = DbManager.db.factoryDao().getFactoryBody()
        // The boot counter comes from stored settings and is encoded into 4 bytes further down.
        val bootCount: Int = MmkvUtils.getBootCount()
        val moduleNumber: Int = ccuStatusData.moduleCount
        // Module count from connector 0's status data, in a 2-byte field; for example, 6 modules
        // fill two bytes whose value is 6.
        var moduleCount: ByteArray =
            DataFormatUtils.intToByteArray(moduleNumber.toLong(), 2)

        val netPower: ByteArray =
            DataFormatUtils.intToByteArray(factoryBody.power.toLong(), 2)
        // The sign-in interval is the constant 15, encoded in 2 bytes; it does not depend on any
        // stored setting.
        val timeLen: ByteArray = DataFormatUtils.intToByteArray(15, 2)
        // Gun count is the size of the in-memory gun list, later cut to one byte with toByte, so
        // only the low 8 bits survive (300 would go out as 44).
        val gunCount: Int = ChargeDataManager.getGunInfoList().size
        // Device number encoded into the 32-byte pile-number field; most frames in this class use
        // the same 32-byte encoding.
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val gunType: ByteArray =
            DataFormatUtils.intToByteArray(phase.toLong(), 2)

        // The current local time is formatted as text and then packed as BCD by timeToBcd.
        val nowTimeString = DataFormatUtils.timeNow("yyy-MM-dd HH:mm:ss")
        val timeData: ByteArray =
            DataFormatUtils.timeToBcd(nowTimeString)
        // The IMEI is prefixed with a fixed label. It is encoded without a width argument, so the
        // field length follows the string length.
        val imei: String = "IEME:${CellularService.getCellularInfo().imei}"
        val bytesFreImei: ByteArray = DataFormatUtils.string2Bytes(imei)
        val bootCountByteArray: ByteArray =
            DataFormatUtils.intToByteArray(bootCount.toLong(), 4)
        // App version and CCU versions are each squeezed into 4 bytes by string2Bytes.
        val appVersion = SystemUtils.getAppVersion(MyApplication.app)
        val appVersionByte: ByteArray = DataFormatUtils.string2Bytes(appVersion, 4)
        val ccuSoftVersion = ConnectorService.getConnector(0).ccuSoftVersion
        val ccuSoftVersionByte: ByteArray =
            DataFormatUtils.string2Bytes(ccuSoftVersion, 4)
        val ccu2SoftVersion = ConnectorService.getConnector(0).ccuSoftVersion
        val ccu2SoftVersionByte: ByteArray =
            DataFormatUtils.string2Bytes(ccu2SoftVersion, 4)
        // The first three constructor arguments are positional, so their order must match
        // SignInRequest's parameter list.
        val loginRequest = SignInRequest(
            moduleCount,
            netPower,
            deviceId,
            tcuVersion = appVersionByte,
            pileType = gunType,
            bootCount = bootCountByteArray,
            signInterval = timeLen,
            gunCount = gunCount.toByte(),
            currentTime = timeData,
            imei = bytesFreImei,
            ccuVersion = ccuSoftVersionByte,
            ccu2Version = ccu2SoftVersionByte
        )
        // LOGIN_REQUEST is the one frame type that buildFrame logs even before the server is
        // reached and logged in.
        return buildFrame(BusinessType.LOGIN_REQUEST, loginRequest)
    }

    /**
     * Builds the heartbeat from the device number and a 2-byte counter. The counter comes from
     * HeartSequenceNumberManager, which is separate from the frame sequence that buildFrame also
     * advances.
     */
    override fun heartBeat(
        gunIndex: Int,
        gunStatus: Int
    ): ByteArray {
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        // Each heartbeat advances the heartbeat counter once. A 2-byte field carries only the low
        // 16 bits of the counter.
        val serialNumber: ByteArray = DataFormatUtils.intToByteArray(
            HeartSequenceNumberManager.getNextSequenceNumber().toLong(),
            2
        )
        val heartBeatRequest = XjuHeartBeatRequest(
            pileNo = deviceId,
            heartSeq = serialNumber
        )
        return buildFrame(BusinessType.HEARTBEAT_REQUEST, heartBeatRequest)
    }

    /**
     * Unlike most frames here, the pile number is packed as 7 BCD bytes and the time as
     * CP56time2a. This matches the bean shapes borrowed from the ykc package.
     */
    override fun timeSetting(): ByteArray {
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        val timeData: ByteArray = CP56time2a.dateToCP56time2aNow()
        val chargePileTimeSettingResponse = TimeSettingResponse(
            pileId = chargePileNumber,
            currentTime = timeData
        )
        return buildFrame(
            BusinessType.TIME_SETTING_REQUEST,
            chargePileTimeSettingResponse
        )
    }

    /**
     * Sends the stored billing model number back for validation. The number is BCD-packed into 2
     * bytes, so a four-digit number such as "0001" fills both bytes.
     */
    override fun billingModelValidate(): ByteArray {
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        val billingModelNo: String = MmkvUtils.getBillingModelNo()
        val billingModelNoBCDFormat: ByteArray =
            DataFormatUtils.stringToBCD(billingModelNo, 2)

        val billingModelValideRequest =
            BillingModelValideRequest(
                pileId = chargePileNumber,
                billingModelNo = billingModelNoBCDFormat
            )
        return buildFrame(
            BusinessType.BILLING_MODEL_VALIDATE_REQUEST,
            billingModelValideRequest
        )
    }

    /**
     * Requests the billing model; the body carries only the 7-byte BCD pile number.
     */
    override fun billingModel(): ByteArray {
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        val billingModel = BillingModelRequest(
            pileId = chargePileNumber
        )
        return buildFrame(BusinessType.BILLING_MODEL_REQUEST, billingModel)
    }

    /**
     * Result is cut to one byte. The md5 array is handed to the bean as given, so its length is
     * whatever the caller passes.
     */
    fun upgradeResponse(result: Int, md5: ByteArray): ByteArray {
        val upgradeResponse = UpgradeResponse(
            result = result.toByte(),
            md5 = md5
        )
        return buildFrame(BusinessType.DEV_UPDATE_RESPONSE, upgradeResponse)
    }

    /**
     * Assembles the periodic real-time report for one gun. gunInfo.id is one-based and is used
     * minus one to index the connector status, the meter array and the charge parameter list. A
     * missing entry in any of them throws IndexOutOfBounds. Most measured fields depend on dcSta,
     * and BMS demand fields also require a DC gun.
     */
    override fun realTimeData(
        gunInfo: GunInfo,
        chargeParamEvent: ChargeParamEvent
    ): ByteArray {
        // Gun id 1 reads connector 0, so ids must start at 1 and stay within the connector count.
        val connectorStatusData: StatusData =
            ConnectorService.getConnectorStatusData(gunInfo.id - 1)
        //是否处于充电流程 1-是 0-否
        var dcSta: Int = 0
        // dcSta becomes 1 for STARTING, CHARGING and STOPPING. Every field gated on it below goes
        // out as zero bytes in any other state.
        if (gunInfo.status == StatusData.ChargeStatusType.CHARGING || gunInfo.status === StatusData.ChargeStatusType.STARTING || gunInfo.status == StatusData.ChargeStatusType.STOPPING) {
            dcSta = 1
        }
        val isdc: Boolean = gunInfo.isDC
        var worknStatus: Int = 0 //充电口状态
        // Port status mapping: OFFLINE or FAULT is 6, IDLE 0, READY 1, STARTING 2 (8 while
        // discharging), CHARGING 2, STOPPING 7, STOPPED 3. Any other status keeps 0. Only STARTING
        // tells discharge apart; a discharging gun in CHARGING reports 2.
        if (gunInfo.status == StatusData.ChargeStatusType.OFFLINE || gunInfo.status == StatusData.ChargeStatusType.FAULT) {
            worknStatus = 6
        } else if (gunInfo.status === StatusData.ChargeStatusType.IDLE) {
            //未充电
            worknStatus = 0
        } else if (gunInfo.status === StatusData.ChargeStatusType.READY) {
            //充电准备完成
            worknStatus = 1
        } else if (gunInfo.status === StatusData.ChargeStatusType.STARTING) {
            //2充电中
            worknStatus = if (gunInfo.tcuDischarge) 8 else 2
        } else if (gunInfo.status === StatusData.ChargeStatusType.CHARGING) {
            worknStatus = 2
        } else if (gunInfo.status === StatusData.ChargeStatusType.STOPPING) {
            //7充电结束中
            worknStatus = 7
        } else if (gunInfo.status === StatusData.ChargeStatusType.STOPPED) {
            //3充电结束
            worknStatus = 3
        }

        // Connection status: a DC gun reports 2 when plugged and 0 otherwise. An AC gun that is
        // plugged reports 1 or 2 depending on connectorPosition (false gives 1), and 0 when
        // unplugged.
        var connectorStatus: Int = 0
        if (isdc) {
            if (connectorStatusData.plugIn) {
                connectorStatus =
                    2
            } else {
                connectorStatus =  0
            }
        } else {
            if (connectorStatusData.plugIn) {
                if (!connectorStatusData.connectorPosition) {
                    connectorStatus = 1
                } else {
                    connectorStatus = 2
                }
            } else {
                connectorStatus = 0
            }
        }

        //充电累计费用(元)
        val chargeCostMonery: ByteArray
        // Accumulated fee is gunInfo.money as text, converted with scale argument 2 into 4 bytes;
        // outside the charging flow it is four zero bytes.
        chargeCostMonery = if (dcSta != 0) {
            DataFormatUtils.convertToByteArray(gunInfo.money.toString(), 2, 4)
        } else {
            byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }

        //电表信息
        val meterInfo: MeterInfo =
            EleService.outMeterInfo[gunInfo.id - 1]
        //模块数量
        val moduleCount: ByteArray =
            DataFormatUtils.intToByteArray(connectorStatusData.moduleCount.toLong(), 4)

        //充电电压
        val chargeVoltage: ByteArray
        // Output voltage from the gun's text value, scale argument 1, 2 bytes.
        chargeVoltage = if (dcSta != 0) {
            DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2)
        } else {
            byteArrayOf(0x00, 0x00)
        }

        //电流
        val current: ByteArray
        // While discharging, a minus sign is prefixed so the current goes out negative; for
        // example "12.5" becomes "-12.5". The "0" check keeps a zero current from becoming "-0".
        current = if (dcSta != 0) {
            (if (!gunInfo.tcuDischarge || gunInfo.cur == "0") DataFormatUtils.convertToByteArray(
                gunInfo.cur,
                1,
                2
            ) else DataFormatUtils.convertToByteArray("-" + gunInfo.cur, 1, 2))
        } else {
            byteArrayOf(0x00, 0x00)
        }

        //电池需求电压
        val batteryVoltage: ByteArray
        // BMS demand voltage and current exist only for DC guns in the charging flow; AC guns
        // always send zeros here.
        batteryVoltage = if (isdc && dcSta != 0) {
            DataFormatUtils.convertToByteArray(
                connectorStatusData.batteryVoltageDemand.toString(),
                1,
                2
            )
        } else {
            byteArrayOf(0x00, 0x00)
        }

        //电池需求电流
        val batteryCurrent: ByteArray
        batteryCurrent = if (isdc && dcSta != 0) {
            DataFormatUtils.convertToByteArray(
                connectorStatusData.batteryCurrentDemand.toString(),
                1,
                2
            )
        } else {
            byteArrayOf(0x00, 0x00)
        }

        //充电模式
        val bmsChargeMode: Int
        // BMS charge mode is taken as reported by the connector and later cut to one byte.
        bmsChargeMode = if (isdc && dcSta != 0) {
            connectorStatusData.batteryChargingMode
        } else {
            0
        }
        // The phase A, B and C voltages all reuse the single chargeVoltage array, and the three
        // currents below reuse current. Every phase therefore reports the same value.
        val aChargingVoltage: ByteArray
        // When dcSta is 0 the else branch gives the same two zero bytes that chargeVoltage already
        // holds. The condition therefore changes only which array object is passed, not the bytes
        // sent.
        aChargingVoltage = if (dcSta != 0) {
            chargeVoltage
        } else {
            byteArrayOf(0x00, 0x00)
        }
        val bChargingVoltage: ByteArray
        bChargingVoltage = if (dcSta != 0) {
            chargeVoltage
        } else {
            byteArrayOf(0x00, 0x00)
        }
        val cChargingVoltage: ByteArray
        cChargingVoltage = if (dcSta != 0) {
            chargeVoltage
        } else {
            byteArrayOf(0x00, 0x00)
        }
        val aChargingCurrent: ByteArray
        aChargingCurrent = if (dcSta != 0) {
            current
        } else {
            byteArrayOf(0x00, 0x00)
        }
        val bChargingCurrent: ByteArray
        bChargingCurrent = if (dcSta != 0) {
            current
        } else {
            byteArrayOf(0x00, 0x00)
        }
        val cChargingCurrent: ByteArray
        cChargingCurrent = if (dcSta != 0) {
            current
        } else {
            byteArrayOf(0x00, 0x00)
        }
        //剩余时间
        val remainCharingTime: ByteArray
        // Remaining time comes from the gun state, in 2 bytes, for DC guns in the flow only.
        remainCharingTime = if (isdc && dcSta != 0) {
            DataFormatUtils.intToByteArray(gunInfo.remainingTime.toLong(), 2)
        } else {
            byteArrayOf(0x00, 0x00)
        }
        //充电时间
        val chargingTime: ByteArray
        // Elapsed charge time in 4 bytes; zero outside the flow.
        chargingTime = if (dcSta != 0) {
            DataFormatUtils.intToByteArray(gunInfo.chargeTime.toLong(), 4)
        } else {
            byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }
        val chargeDegree: ByteArray
        chargeDegree = if (dcSta != 0) {
            // gunInfo.kwh goes through BigDecimal of its string form, so the decimal text is kept
            // as written before conversion with scale argument 3 into 4 bytes.
            val kwh = BigDecimal(gunInfo.kwh.toString())
            DataFormatUtils.convertToByteArray(
                kwh.toString(),
                3,
                4
            )
        } else {
            byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }
        //充电开始时的电表电量
        val meterDegree: BigDecimal = BigDecimal(meterInfo.kwh)
            .subtract(gunInfo.kwh)
        // Start mode keeps chargeType 0 and 2 as they are and maps every other value, including
        // negatives, to 1.
        val startMode: Int = when (gunInfo.chargeType) {
            0 -> 0
            2 -> 2
            else -> 1
        }

        // 充电策略
        var xjuChargeStrategy: Int =
            ChargeDataManager.getChargeParamList().get(gunInfo.id - 1).type
        // Strategy codes 4, 5 and 6 collapse to 0 and 7 becomes 4; all other codes pass through
        // unchanged. The charge parameter list is indexed by id minus one, like the status data.
        if (xjuChargeStrategy == 4 || xjuChargeStrategy == 5 || xjuChargeStrategy == 6) {
            xjuChargeStrategy = 0
        } else if (xjuChargeStrategy == 7) {
            xjuChargeStrategy = 4
        }

        // 充电策略参数
        var chargeStrategyValue: ByteArray
        // The strategy parameter is a 4-byte integer read from the same charge parameter entry; it
        // is zeroed outside the flow.
        if (dcSta != 0) {
            chargeStrategyValue =
                DataFormatUtils.intToByteArray(
                    ChargeDataManager.getChargeParamList().get(gunInfo.id - 1).param.toLong(),
                    4
                )
        } else {
            chargeStrategyValue = byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }

        // 预约充电倒计时
        val subscribeChargeCountdown: Byte = 0
        // 订单号
        var orderNumber: ByteArray
        // An order number equal to the text "null" marks no order and becomes 32 zero bytes. A
        // Kotlin null would not match this comparison.
        orderNumber = if (gunInfo.orderNo == "null") {
            ByteArray(32)
        } else {
            DataFormatUtils.string2Bytes(gunInfo.orderNo, 32)
        }
        // 充电类型 1-直流 2-交流
        val chargeType: Byte = (if (isdc) 1 else 2).toByte()
        // 开始时间
        val chargeStartTime: ByteArray =
            DataFormatUtils.stringToBCD(gunInfo.startTime.replace("FF", "00"), 8)
        // 值班员信息
        val dutyOfficerInformation: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)
        // 0-默认 1-BC模式 2-放电
        var chargeMode: Int
        // Discharge takes precedence over BC mode. A discharging gun reports 2 even when
        // ConfigInfo.isBcMode is set.
        chargeMode = if (gunInfo.tcuDischarge) {
            2
        } else if (ConfigInfo.isBcMode) {
            1
        } else {
            0
        }
        val chargeModeBytes: ByteArray = DataFormatUtils.intToByteArray(chargeMode.toLong(), 4)
        // 转换充电功率
        var chargePower: ByteArray
        // Charging power from the gun's text value, scale argument 1, 4 bytes.
        chargePower = if (dcSta != 0) {
            DataFormatUtils.convertToByteArray(gunInfo.power, 1, 4)
        } else {
            byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }
        // 环境温度
        val ambientTemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.deviceAmbientTemperature).toLong(),
                4
            )
        // 充电口A温度 转换
        val chargePortATemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.connectorPositiveTemperature).toLong(),
                4
            )
        // 充电口B温度 转换
        val chargePortBTemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.connectorNegativeTemperature).toLong(),
                4
            )
        // 电池限制温度
        val batteryLimitTemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryLimitTemperature).toLong(),
                4
            )
        // 电池限制温度
        val batteryLimitTemperature1: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryLimitTemperature).toLong(),
                4
            )
        // 机器模块温度 放电模块温度
        val moduleTemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.deviceAmbientTemperature).toLong(),
                4
            )
        // PDU 背板温度
        val pduBackplaneTemperature: ByteArray =
            DataFormatUtils.intToByteArray(
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.deviceAmbientTemperature).toLong(),
                4
            )
        // CC1电压
        var cc1Voltage: Byte = 0
        // DC only: the CC1 voltage is multiplied by 10, truncated to an integer, and keeps only
        // its low 8 bits. So 6.0 V becomes 60, and 25.6 V (256) would go out as 0. AC guns keep 0.
        if (isdc) {
            cc1Voltage =
                (connectorStatusData.cc1Voltage * 0x0A).toInt().toByte()
        }
        // 充电开始时电表电能
        var ammeterTotalEnergy: ByteArray
        // meterDegree is the meter total minus the session's energy, which gives the reading when
        // charging began: meter 1250.5 with 20.25 charged gives 1230.25. It is sent only for
        // charging in the flow, as 8 bytes with scale argument 3.
        ammeterTotalEnergy = if (!gunInfo.tcuDischarge && (dcSta != 0)) {
            DataFormatUtils.convertToByteArray(meterDegree.toString(), 3, 8)
        } else {
            byteArrayOf(
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
            )
        }
        // 电表当前总电能
        var reverseAmmeterTotalEnergy: ByteArray
        // The current meter total is sent whenever the gun is not discharging, even outside the
        // charging flow. A discharging gun sends zeros instead.
        reverseAmmeterTotalEnergy =
            if (!gunInfo.tcuDischarge) DataFormatUtils.convertToByteArray(
                meterInfo.kwh.toString(),
                3,
                8
            ) else byteArrayOf(
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
            )

        // 放电开始时电表电能
        var reverseElec: ByteArray
        // The discharge counterpart uses the same start reading but only while discharging in the
        // flow, so at most one of the two start-reading fields is non-zero.
        reverseElec =
            if (gunInfo.tcuDischarge && (dcSta != 0)) {
                DataFormatUtils.convertToByteArray(
                    meterDegree.toString(),
                    3,
                    8
                )
            } else {
                byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
            }

        // 放电电量
        var dischargingCapacity: ByteArray
        // Discharged energy is the session kwh whenever tcuDischarge is set, with no check on the
        // flow state.
        dischargingCapacity =
            if (gunInfo.tcuDischarge) {
                DataFormatUtils.convertToByteArray(BigDecimal(gunInfo.kwh.toString()).toString(), 3, 8)
            } else {
                byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
            }
        // 放电功率
        val dischargePower: ByteArray = byteArrayOf(0x00, 0x00)
        // 预计SOC
        val estimatedSOC: ByteArray = byteArrayOf(0x00, 0x00)
        // 终端id
        val pileNo: ByteArray = DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)

        // The first three arguments are positional. Gun count, gun id, SOC and status are cut to
        // one byte each.
        val realTimeData = RealTimeDataRequest(
            dischargePower,
            estimatedSOC,
            pileNo,  // 终端ID
            ChargeDataManager.getGunInfoList().size.toByte(),  // 终端充电接口数量
            gunInfo.id.toByte(),  // 插口序号
            chargeType,  // 充电类型
            worknStatus.toByte(),  // 充电口状态
            gunInfo.soc.toByte(),  // SOC
            carConnectionStatus = connectorStatus.toByte(),  // 充电口连接状态
            totalChargeFee = chargeCostMonery,  // 充电累计费用
            moduleCount = moduleCount,
            alarmStatus = byteArrayOf(0x00, 0x00, 0x00, 0x00),  // 故障告警
            dcChargeVoltage = chargeVoltage,
            dcChargeCurrent = current,
            bmsDemandVoltage = batteryVoltage,
            bmsDemandCurrent = batteryCurrent,
            bmsChargeMode = bmsChargeMode.toByte(),
            acVoltageA = aChargingVoltage,
            acVoltageB = bChargingVoltage,
            acVoltageC = cChargingVoltage,
            acCurrentA = aChargingCurrent,
            acCurrentB = bChargingCurrent,
            acCurrentC = cChargingCurrent,
            remainingChargeTime = remainCharingTime,  // 剩余充电时长
            chargeDuration = chargingTime,  // 充电时长
            totalChargeEnergy = chargeDegree,  // 充电量
            meterReadingBefore = ammeterTotalEnergy,
            meterReadingCurrent = reverseAmmeterTotalEnergy,
            startMode = startMode.toByte(),
            chargeStrategy = xjuChargeStrategy.toByte(),
            chargeStrategyParam = chargeStrategyValue,
            appointmentFlag = subscribeChargeCountdown,
            orderNo = orderNumber,
            chargeStartTime = chargeStartTime,
            cardBalanceBefore = dutyOfficerInformation,
            chargeMode = chargeModeBytes,
            chargePower = chargePower,
            inletTemperature = ambientTemperature,  // 环境温度
            connectorTempPositive = chargePortATemperature,
            connectorTempNegative = chargePortBTemperature,
            moduleTempMax = batteryLimitTemperature,
            moduleTempMin = batteryLimitTemperature1,
            outletTemperature = moduleTemperature,
            pileTemperature = pduBackplaneTemperature,
            gunConnectVoltage = cc1Voltage,
            dischargeMeterBefore = reverseElec,
            dischargeMeterCurrent = dischargingCapacity
        )
        // The four zero alarm bytes given to the constructor are replaced with bytes computed from
        // the gun id and status data before the frame is built.
        realTimeData.alarmStatus = realTimeData.generateAlarmStatusBytes(gunInfo.id, connectorStatusData)
        return buildFrame(BusinessType.REAL_TIME_DATA_REQUEST, realTimeData)
    }

    /**
     * 充电状态事件上报
     */
    fun dcStChEvt(gunIndex: Int): ByteArray {
        // Here gunIndex is zero-based: it indexes the gun list directly and is sent plus one.
        // Event codes: READY 1, STARTING or CHARGING 3 (14 while discharging), STOPPING or STOPPED
        // 4, and every other status 2.
        var status: Int
        if (ChargeDataManager.getGunInfoList().get(gunIndex).status === StatusData.ChargeStatusType.READY) {
            status = 1
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex).status === StatusData.ChargeStatusType.CHARGING) { //枪在充电中
            if (ChargeDataManager.getGunInfoList().get(gunIndex).tcuDischarge) {
                status = 14
            } else {
                status = 3
            }
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex).status === StatusData.ChargeStatusType.STARTING) { //枪在充电中
            if (ChargeDataManager.getGunInfoList().get(gunIndex).tcuDischarge) {
                status = 14
            } else {
                status = 3
            }
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex).status === StatusData.ChargeStatusType.STOPPING) { //充电完成结束
            status = 4
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex).status === StatusData.ChargeStatusType.STOPPED) { //充电完成结束
            status = 4
        } else { //各种状态都不是
            status = 2
        }

        val chargeOrder: String
        val transactionSerialNumber: ByteArray
        val eventCode: ByteArray
        val gunnumber: Byte //充电口号

        // The "null" text order number again becomes 32 zero bytes; any other value is encoded
        // into the 32-byte order field.
        chargeOrder = ChargeDataManager.getGunInfoList().get(gunIndex).orderNo
        transactionSerialNumber = if (chargeOrder == "null") {
            ByteArray(32)
        } else {
            DataFormatUtils.string2Bytes(chargeOrder, 32)
        }
        // The event code travels as a 4-byte integer. The event parameter below is the text "0000"
        // regardless of status.
        eventCode = DataFormatUtils.intToByteArray(
            status.toLong(),
            4
        )
        //枪号从1开始
        gunnumber = (gunIndex + 1).toByte()
        val chargingStatusCode = "0000"
        val errorCode: ByteArray = DataFormatUtils.string2Bytes(chargingStatusCode, 4)

        // Gun number is one-based here because of the plus one above.
        val dcStChEvtR: ChargeEventRequest = ChargeEventRequest(
            gunNo = gunnumber,
            eventCode = eventCode,
            eventParam = errorCode,
            orderId = transactionSerialNumber
        )
        return buildFrame(
            BusinessType.DC_ST_CHEVT_POST,
            dcStChEvtR
        )
    }

    /**
     * Replies to a server parameter write with success and fail counts, each cut to one byte, plus
     * the per-item failures. The body is serialized here and passed as raw bytes to
     * buildFrameByteArray.
     */
    fun serverSaveParamResponse(
        successCount: Int,
        failCount: Int,
        failList: List<ServerSaveParamResponse.FailItem>
    ): ByteArray {
        val chargePileNumberArray: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val chargParamResponse: ServerSaveParamResponse =
            ServerSaveParamResponse(
                chargePileNumberArray,
                successCount = successCount.toByte(),
                failCount = failCount.toByte()
            )
        // failList must be assigned before toByteArray runs; serializing first would leave the
        // failures out of the body.
        chargParamResponse.failList = failList.toMutableList()

        val messageBody: ByteArray = chargParamResponse.toByteArray()
        // Logged directly, because buildFrameByteArray does no logging, and regardless of the
        // server or print flags that buildFrame checks.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(chargParamResponse.printValues())
        return buildFrameByteArray(BusinessType.SERVER_GENERAL_CONFIG_RESPONSE, messageBody)
    }

    /**
     * 终端主动向服务器发送参数请求
     */
    fun terminalSaveParamRequest(): ByteArray {
        // Asks the server for parameters, declaring a fixed count of 0x1C (28). The bean is
        // serialized and logged here in the same way as serverSaveParamResponse.
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val chargParamRequest: TerminalSaveParamRequest =
            TerminalSaveParamRequest(
                deviceId,
                paramCount = 0x1C.toByte()
            )
        val messageBody: ByteArray = chargParamRequest.toByteArray()
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(chargParamRequest.printValues())
        return buildFrameByteArray(BusinessType.TERMINAL_GENERAL_CONFIG_REQUEST, messageBody)
    }

    /**
     * Result and fail reason are each cut to one byte beside the 32-byte pile number.
     */
    fun terminalControlResponse(result: Int, failReason: Int): ByteArray {
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val terminalControlResponse: TerminalControlResponse =
            TerminalControlResponse(
                deviceId,
                result = result.toByte(),
                failReason = failReason.toByte()
            )
        return buildFrame(
            BusinessType.TERMINAL_CONTROL_RESPONSE,
            terminalControlResponse
        )
    }

    /**
     * gunNo is sent as given, so the caller decides whether it is zero- or one-based.
     */
    fun lockControlResponse(result: Int, gunNo: Int): ByteArray {
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val lockControlResponse: LockControlResponse =
            LockControlResponse(
                pileNo = deviceId,
                connectorNo = gunNo.toByte(),
                result = result.toByte()
            )
        return buildFrame(BusinessType.CRTLOCK_EVT_RESPONSE, lockControlResponse)
    }

    /**
     * 远程停止充电应答
     */
    override fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): ByteArray {
        // Calls whose last argument is an Int resolve to this override and return an empty array.
        // The overload further down, with a String transaction id last, builds the stop
        // acknowledgement.
        return ByteArray(0)
    }

    /**
     * gunNo is one-based: it is sent as the gun id and used minus one to look up the gun's VIN.
     * The event code is a 4-byte integer; the event parameter is mapped to a protocol error-code
     * string by the bean and encoded into 4 bytes.
     */
    fun eventReport130(gunNo: Int, eventCode: Int, eventParam: Int): ByteArray {
        val eventReport = EventReport130(
            gunId = gunNo.toByte(),
            eventCode = DataFormatUtils.intToByteArray(eventCode, 4)
        )
        //车辆VIN码
        if (ChargeDataManager.getGunInfoList().get(gunNo - 1).carVIN != "null") {
            // The VIN is set only when the stored text is not "null"; otherwise the bean keeps its
            // own default.
            val vin: ByteArray =
                DataFormatUtils.string2Bytes(
                    ChargeDataManager.getGunInfoList()
                        .get(gunNo - 1).carVIN,
                    17
                )
            eventReport.vin = vin
        }
        // eventParam is filled after construction and needs the bean itself, because
        // mapToXjuErrorCode is a member of EventReport130.
        eventReport.eventParam =
            DataFormatUtils.string2Bytes(
                eventReport.mapToXjuErrorCode(eventParam),
                4
            )
        return buildFrame(BusinessType.TERMINAL_EVENT_POST, eventReport)
    }

    /**
     * 主动启动充电请求（VIN鉴权）
     */
    override fun proctiveStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String
    ): ByteArray {
        // VIN start request: gunIndex is zero-based and goes out plus one as a single byte. The
        // VIN fills a 17-byte field and the pile number 32 bytes.
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val vinArray: ByteArray = DataFormatUtils.string2Bytes(vinCode, 17)
        val proacticeStartChargeRequest = VinAuthRequest(
            pileNo = chargePileNumber,
            gunNo = (gunIndex + 1).toByte(),
            vin = vinArray
        )
        return buildFrame(
            BusinessType.PROACTIVE_START_CHARGING_REQUEST,
            proacticeStartChargeRequest
        )
    }

    /**
     * 刷卡启动充电鉴权请求
     */
    fun cardStartRequest(
        gunIndex: Int,
        cardNo: String
    ): ByteArray {
        // Card start request: the plug number here takes 2 bytes, unlike the one-byte gun number
        // in the VIN request. The card number fills 16 bytes.
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        //插口序号从1开始
        val plugNo: ByteArray = DataFormatUtils.intToByteArray((gunIndex + 1).toLong(), 2)
        val cardAuthRequest: CardAuthRequest =
            CardAuthRequest(
                chargePileNumber,
                plugNo,
                DataFormatUtils.string2Bytes(cardNo, 16)
            )
        return buildFrame(BusinessType.CARD_START_CHARGING_REQUEST, cardAuthRequest)
    }

    fun faultReport(happen: Boolean, code: Int, connectorIdx: Int): ByteArray {
        // connectorIdx is sent as given. The status byte is inverted from the argument: happen
        // true sends 0 and false sends 1.
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val faultReportRequest: FaultReportRequest =
            FaultReportRequest(
                chargePileNumber,
                connectorIdx.toByte(),
                faultStatus = (if (!happen) 1 else 0).toByte()
            )
        // The numeric fault code is mapped by the bean to a protocol code string and stored in 4
        // bytes.
        faultReportRequest.errorCode =
            DataFormatUtils.string2Bytes(
                faultReportRequest.mapToXjuErrorCode(
                    code
                ), 4
            )
        return buildFrame(BusinessType.TOTAL_FAULT_EVT_POST, faultReportRequest)
    }

    override fun remoteStartResponse(
        pileId: String,
        transactionId: String,
        gunNo: Int,
        result: Int,
        failureReason: Int
    ): ByteArray {
        // Result 2 and result 3 each select their own fixed 4-character code; every other result
        // sends "0000".
        var errCode: ByteArray
        errCode = if (result == 2) {
            DataFormatUtils.string2Bytes("1001", 4)
        } else if (result == 3) {
            DataFormatUtils.string2Bytes("100D", 4)
        } else {
            DataFormatUtils.string2Bytes("0000", 4)
        }
        // The pile number comes from the pileId argument rather than stored settings. gunNo is
        // sent as the caller gives it.
        val chargePileNumberBytes: ByteArray = DataFormatUtils.string2Bytes(pileId, 32)
        val plugNo = gunNo.toByte()
        val transactionSerialNumber: ByteArray =
            DataFormatUtils.string2Bytes(transactionId, 32)
        val startChargeAck = StartChargeAck(
            pileId = chargePileNumberBytes,
            gunNo = plugNo,
            resultCode = errCode,
            orderId = transactionSerialNumber
        )
        return buildFrame(BusinessType.REMOTE_START_CHARGING_RESPONSE, startChargeAck)
    }

    fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        transactionId: String
    ): ByteArray {
        // Uses the same result-to-code mapping as remoteStartResponse: 2 and 3 select their codes
        // and every other value sends "0000".
        var errCodeRequest: ByteArray
        errCodeRequest = if (result == 2) {
            DataFormatUtils.string2Bytes("1001", 4)
        } else if (result == 3) {
            DataFormatUtils.string2Bytes("100D", 4)
        } else {
            DataFormatUtils.string2Bytes("0000", 4)
        }
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(pileId, 32)
        // Despite its name, gunIndex is cut to a byte and sent unchanged; it is not shifted by
        // one.
        val plugNo: Byte = gunIndex.toByte()
        val stopChargeAck = StopChargeAck(
            pileId = chargePileNumber,
            gunNo = plugNo,
            orderId = DataFormatUtils.string2Bytes(transactionId, 32),
            resultCode = errCodeRequest
        )
        return buildFrame(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, stopChargeAck)
    }

    /**
     * gunPort and execResult are each cut to one byte beside the 32-byte stored device number.
     */
    fun powerAdjustResponse(gunPort: Int, execResult: Int): ByteArray {
        val deviceId: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val powerDistributionResponse = PowerDistributionResponse(
            pileNo = deviceId,
            gunNo = gunPort.toByte(),
            result = execResult.toByte()
        )
        return buildFrame(
            BusinessType.POWER_ADJUST_RESPONSE,
            powerDistributionResponse
        )
    }

    fun remoteRebootResponse(
        pileId: String,
        result: Int
    ): ByteArray {
        // The pileId argument is packed into 7 BCD bytes, the format of the ykc reboot bean, not
        // the 32-byte text field.
        val chargePileNumber: ByteArray = DataFormatUtils.stringToBCD(pileId, 7)
        val errorCode: Byte = result.toByte()
        val restartResponse =
            RemoteRebootResponse(chargePileNumber, errorCode)
        return buildFrame(BusinessType.REMOTE_RESTART_REPLY, restartResponse)
    }

    fun remoteUpdateResponse(
        pileId: String,
        result: Int
    ): ByteArray {
        // Shares DEV_UPDATE_RESPONSE with upgradeResponse but sends a different body: a BCD pile
        // id and one result byte instead of a result and md5.
        val chargePileNumber: ByteArray = DataFormatUtils.stringToBCD(pileId, 7)
        val errorCode: Byte = result.toByte()
        val upgradeResponse =
            RemoteUpdateResponse(chargePileNumber, errorCode)
        return buildFrame(BusinessType.DEV_UPDATE_RESPONSE, upgradeResponse)
    }

    /**
     * 账户余额更新响应
     */
    override fun balanceUpdateResponse(
        pileId: String,
        cardNo: String,
        updateResult: Int
    ): ByteArray {
        // The pile number is read from stored settings as 7 BCD bytes. The card number goes
        // through stringToBinBytes, so its length follows the card string.
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        //卡号 HEX
        val userCardId: ByteArray =
            DataFormatUtils.stringToBinBytes(cardNo)
        val balanceUpdateResponse = BalanceUpdateResponse(
            chargePileNumber,
            userCardId,
            updateResult.toByte()
        )
        return buildFrame(BusinessType.BALANCE_UPDATE_RESPONSE, balanceUpdateResponse)
    }

    override fun bmsChargingHandshake(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // The production date is encoded into 4 bytes and the byte order is reversed. Bytes 1, 2
        // and 3 of the reversed array become year, month and day, and byte 0 is dropped.
        val productionTime: ByteArray =
            DataFormatUtils.intToByteArray(statusData.batteryProductionDate.toLong(), 4).reversedArray()
        // The VIN is logged on every call, independent of the print flags used by printValues.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("vin==" + statusData.batteryVin)
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        // The transaction id is packed into 16 BCD bytes here, whereas the other BMS frames send
        // it as 32-byte text.
        val chaSerialNumber: ByteArray =
            DataFormatUtils.stringToBCD(transactionId, 16) //充电流水号
        //插口编号
        val plugNo: Byte = gunIndex.toByte()
        //bms通讯协议编号
        val bmsCommunicationProtocolNumbers: ByteArray = DataFormatUtils.stringToBinBytes("000101")
        //电池类型
        val bmsType: Byte = statusData.batteryBmsVersion.toByte()
        //电池容量
        val batteryCapacity: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2)
        //电池额定电压
        val batteryRatedVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryNominalVoltage.toString(), 1, 2)
        //产品厂家
        val nameOfManufacturer: ByteArray = DataFormatUtils.string2Bytes(statusData.batteryManufacturer)
        // The battery serial is converted to text and then to bytes with stringToBinBytes, so the
        // field length follows the number of digits.
        val manufacturerNumber: ByteArray = DataFormatUtils.stringToBinBytes(statusData.batterySN.toString())
        val manufacturingDateA: Byte = productionTime[1]
        val manufacturingDateM: Byte = productionTime[2]
        val manufacturingDateD: Byte = productionTime[3]
        // Battery property and type values are cut to one byte each; larger codes keep only their
        // low 8 bits.
        val ownershipFlag: Byte = statusData.batteryProperty.toByte()
        //循环次数
        val cycleCount: ByteArray = DataFormatUtils.intToByteArray(statusData.batteryCycleCount.toLong(), 3)
        val vin: ByteArray = DataFormatUtils.string2Bytes(statusData.batteryVin, 17)
        // Named arguments fix each value to its field regardless of the order they are listed in.
        val handShake = BmsChargingHandshakeRequest(
            transactionId = chaSerialNumber,
            pileId = chargePileNumber,
            gunNumber = plugNo,
            bmsProtocolVersion = bmsCommunicationProtocolNumbers,
            bmsBatteryType = bmsType,
            bmsRatedCapacity = batteryCapacity,
            bmsRatedVoltage = batteryRatedVoltage,
            bmsManufacturer = nameOfManufacturer,
            bmsBatteryPackSerial = manufacturerNumber,
            bmsProductionYear = manufacturingDateA,
            bmsProductionMonth = manufacturingDateM,
            bmsProductionDay = manufacturingDateD,
            bmsChargeCount = cycleCount,
            bmsOwnershipFlag = ownershipFlag,
            bmsVin = vin
        )
        return buildFrame(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, handShake)
    }

    override fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // gunIndex is one-based in this method: status data and gun state are read at gunIndex
        // minus one, while the 2-byte plug number carries gunIndex unchanged. BMS values are read
        // from ConnectorService for that connector.
        val bmsParametersRequest: BmsSettingInfoRequest
        //取对应枪的实时状态数据
        val connectorStatusData: StatusData = ConnectorService.getConnector(gunIndex - 1).statusData
        //充电状态
        var connectorStatus: Byte = 0
        // Same status mapping as the real-time report: OFFLINE or FAULT 6, IDLE 0, READY 1,
        // STARTING 2 or 8, CHARGING 2, STOPPING 7, STOPPED 3, otherwise 0.
        if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status === StatusData.ChargeStatusType.OFFLINE || ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status == StatusData.ChargeStatusType.FAULT
        ) {
            connectorStatus = 6
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.IDLE
        ) {
            //未充电
            connectorStatus = 0
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.READY
        ) {
            //充电准备完成
            connectorStatus = 1
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STARTING
        ) {
            //2充电中
            connectorStatus = if (ChargeDataManager.getGunInfoList()
                    .get(gunIndex - 1).tcuDischarge
            ) {
                8
            } else {
                2
            }
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.CHARGING
        ) {
            connectorStatus = 2
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPING
        ) {
            //7充电结束中
            connectorStatus = 7
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPED
        ) {
            //3充电结束
            connectorStatus = 3
        }
        // The pile number and the transaction id each fill a 32-byte text field.
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val chaSerialNumber: ByteArray = DataFormatUtils.string2Bytes(transactionId, 32) //充电流水号
        //插口编号
        val plugNo: ByteArray = DataFormatUtils.intToByteArray(gunIndex.toLong(), 2)
        //BMS版本号
        val bmsVersionNumber: ByteArray = DataFormatUtils.intToByteArray(connectorStatusData.batteryBmsVersion.toLong(), 3)
        //电池类型
        val bmsType: Byte = connectorStatusData.batteryType.toByte()
        //电池容量
        val batteryCapacity: ByteArray = DataFormatUtils.convertToByteArray(connectorStatusData.batteryAh.toString(), 1, 4)
        //电池额定电压
        val batteryRatedVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(connectorStatusData.batteryNominalVoltage.toString(), 1, 4)
        //产品厂家
        val nameOfManufacturer: ByteArray = DataFormatUtils.string2Bytes(connectorStatusData.batteryManufacturer, 4)
        //产品编号
        val manufacturerNumber: ByteArray =
            DataFormatUtils.intToByteArray(connectorStatusData.batterySN.toLong(), 4)

        //循环次数
        val cycleCount: ByteArray = DataFormatUtils.intToByteArray(connectorStatusData.batteryCycleCount.toLong(), 4)

        // Ownership flag and battery type keep only their low 8 bits.
        val propertyFlag: Byte = connectorStatusData.batteryProperty.toByte()

        // The VIN fills 17 bytes and the BMS software version 8 bytes.
        val vin: ByteArray = DataFormatUtils.string2Bytes(connectorStatusData.batteryVin, 17)
        // 供应商软件版本型号
        val bmsSoftwareVersion: ByteArray = DataFormatUtils.string2Bytes(connectorStatusData.batteryBmsSoftVersion, 8)
        //最高单体充电电压
        var highestMonomerVoltage: ByteArray =
                DataFormatUtils.convertToByteArray(connectorStatusData.batteryLimtVoltageSingle.toString(), 2, 4)
        //最高充电电流
        val highestCharingCurrent: ByteArray =
                DataFormatUtils.convertToByteArray(connectorStatusData.batteryLimtCurrent.toString(), 1, 4)
        //电池电量
        val batteryEnergy: ByteArray = DataFormatUtils.convertToByteArray(connectorStatusData.batteryKwh.toString(), 1, 4)

        //最高充电总电压
        val maxChargingTotalVoltage: ByteArray =
                DataFormatUtils.convertToByteArray(connectorStatusData.batteryLimtVoltage.toString(), 1, 4)

        //最高充电温度补偿
        val highestChargingTemperature: Byte = (connectorStatusData.batteryLimitTemperature + 50).toByte()
        //当前SOC
        val currentSoc: ByteArray =
                DataFormatUtils.intToByteArray(connectorStatusData.batterySoc * 10L, 2)

        //电压
        val batteryVoltage: ByteArray =
                DataFormatUtils.convertToByteArray(connectorStatusData.batteryVoltage.toString(), 1, 4)

        //最大数据总量
        val maxTotalAmount: Byte = DataFormatUtils.hexToByte("AA")

        //最大数据单位
        val maximumDataUnit: Byte = DataFormatUtils.hexToByte("AA")

        // Above, the maximum temperature is offset by 50 before toByte, so 45 °C goes out as 95.
        // SOC is multiplied by 10 into 2 bytes, so 80% becomes 800. The first ten arguments are
        // positional and must follow the bean's parameter order.
        bmsParametersRequest = BmsSettingInfoRequest(
                plugNo,
                chargePileNumber,
                chaSerialNumber,
                connectorStatus,
                bmsVersionNumber,
                bmsType,
                batteryCapacity,
                batteryRatedVoltage,
                nameOfManufacturer,
                manufacturerNumber,
                chargeCount = cycleCount,
                propertyFlag = propertyFlag,
                vin = vin,
                bmsSoftwareVersion = bmsSoftwareVersion,
                maxChargeCellVoltage = highestMonomerVoltage,
                maxChargeCurrent = highestCharingCurrent,
                batteryEnergy = batteryEnergy,
                maxChargeVoltage = maxChargingTotalVoltage,
                maxTemperature = highestChargingTemperature,
                soc = currentSoc,
                currentBatteryVoltage = batteryVoltage,
                bmsReady = maxTotalAmount,
                chargerReady = maximumDataUnit
        )
        return buildFrame(
            BusinessType.BMS_PARAMETER_CONFIGURATION,
            bmsParametersRequest
        )
    }

    override fun bmsChargingEnd(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // gunIndex is one-based, as in bmsParamterConfiguraton: connector and gun state are read
        // at gunIndex minus one, and the plug number sends gunIndex as is.
        val bmsChargingEnd: ChargeEndBmsStatisticsRequest
        //取对应枪的实时状态数据
        val connectorStatusData: StatusData = ConnectorService.getConnector(gunIndex - 1).statusData
        //插口编号
        val plugNo: ByteArray = DataFormatUtils.intToByteArray(gunIndex.toLong(), 2)
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val chaSerialNumber: ByteArray = DataFormatUtils.string2Bytes(transactionId, 32) //充电流水号
        //充电状态
        var connectorStatus: Byte = 0
        // Same status mapping as the other BMS frames; a status outside the listed ones leaves 0.
        if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status === StatusData.ChargeStatusType.OFFLINE || ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status == StatusData.ChargeStatusType.FAULT
        ) {
            connectorStatus = 6
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.IDLE
        ) {
            //未充电
            connectorStatus = 0
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.READY
        ) {
            //充电准备完成
            connectorStatus = 1
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STARTING
        ) {
            //2充电中
            connectorStatus = if (ChargeDataManager.getGunInfoList()
                    .get(gunIndex - 1).tcuDischarge
            ) {
                8
            } else {
                2
            }
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.CHARGING
        ) {
            connectorStatus = 2
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPING
        ) {
            //7充电结束中
            connectorStatus = 7
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPED
        ) {
            //3充电结束
            connectorStatus = 3
        }
        //统计的SOC
        val stopSoc: Byte = connectorStatusData.batterySoc.toByte()
        //最低单体电压  V
        val minCellVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(connectorStatusData.batteryMinVoltageSingle.toString(), 2, 2)
        //最高单体电压  V
        val maxCellVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(connectorStatusData.batteryMaxVoltageSingle.toString(), 2, 2)
        //最低温度
        val minimumTemperature: Byte = DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryMinTemperature).toByte()
        //最高温度
        val maximumTemperature: Byte = DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryMaxTemperature).toByte()
        // Unlike the process frames, SOC here is one raw byte without the factor of 10. Cell
        // voltages use scale argument 2 in 2 bytes, and temperatures pass through
        // applyTemperatureOffset instead of adding 50. All arguments are positional.
        bmsChargingEnd = ChargeEndBmsStatisticsRequest(
            plugNo,
            chargePileNumber,
            chaSerialNumber,
            connectorStatus,
            stopSoc,
            minCellVoltage,
            maxCellVoltage,
            minimumTemperature,
            maximumTemperature
        )
        return buildFrame(BusinessType.BMS_CHARGING_END, bmsChargingEnd)
    }

    override fun bmsChargingProcess(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // Mixes two sources. BMS demand, cell and temperature values come from the statusData
        // argument, while charge voltage and current come from the gun list at gunIndex minus one.
        // The two can reflect different moments.
        val bmsChargingProcessR: BmsChargingDataRequest
        //插口编号
        val plugNo: ByteArray = DataFormatUtils.intToByteArray(gunIndex.toLong(), 2)
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)

        val chaSerialNumber: ByteArray = DataFormatUtils.string2Bytes(transactionId, 32) //充电流水号
        //充电状态
        var connectorStatus: Byte = 0
        // Same status mapping, evaluated against the gun list entry for gunIndex minus one.
        if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.OFFLINE || ChargeDataManager.getGunInfoList().get(gunIndex - 1).status == StatusData.ChargeStatusType.FAULT
        ) {
            connectorStatus = 6
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.IDLE
        ) {
            //未充电
            connectorStatus = 0
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.READY
        ) {
            //充电准备完成
            connectorStatus = 1
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.STARTING
        ) {
            //2充电中
            connectorStatus = if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).tcuDischarge) 8 else 2
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.CHARGING
        ) {
            connectorStatus = 2
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.STOPPING
        ) {
            //7充电结束中
            connectorStatus = 7
        } else if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status
            === StatusData.ChargeStatusType.STOPPED
        ) {
            //3充电结束
            connectorStatus = 3
        }
        //电池需求电压V
        val demandVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageDemand.toString(), 1, 4)
        //电池需求电流 A
        val demandCurrent: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryCurrentDemand.toString(), 1, 4)
        //充电模式
        val chargeMode: Byte = statusData.batteryChargingMode.toByte()

        //充电电压
        var chargeVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(ChargeDataManager.getGunInfoList().get(gunIndex - 1).vol, 1, 4)

        //充电电流
        val chargeCurrent: ByteArray =
            DataFormatUtils.convertToByteArray(ChargeDataManager.getGunInfoList().get(gunIndex - 1).cur, 1, 4)

        //当前最高单体电池电压
        val maxCellVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryMaxVoltageSingle.toString(), 2, 4)
        //最高单体电压序号
        val maxCellGroupNo: Byte = statusData.batteryMaxVoltageSingleNo.toByte()
        //预计充电时长
        val remainChargeTime: ByteArray =
            DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime.toLong(), 4)
        //荷电状态SOC(%) 0-105
        val soc: ByteArray =
            DataFormatUtils.intToByteArray(statusData.batterySoc * 10L, 2)
        //最高单体电压序号
        val maxVoltageCellNo: Byte = statusData.batteryMaxVoltageSingleNo.toByte()

        //当前充电最高温度
        val maxTemperature: Byte =
            (statusData.batteryMaxTemperature + 50).toByte()
        //最高温度序号
        val maxTemperaturePointNo: Byte =
            statusData.batteryMaxTemperatureNo.toByte()
        //当前充电最低温度
        val minTemperature: Byte =
            (statusData.batteryMinTemperature + 50).toByte()
        //最低温度序号
        val minTemperaturePointNo: Byte =
            statusData.batteryMinTemperatureNo.toByte()
        // All eighteen arguments are positional. The two cell-number arguments come from the same
        // source field, so both carry the same value.
        bmsChargingProcessR = BmsChargingDataRequest(
            plugNo,
            chargePileNumber,
            chaSerialNumber,
            connectorStatus,
            demandVoltage,
            demandCurrent,
            chargeMode,
            chargeVoltage,
            chargeCurrent,
            maxCellVoltage,
            maxCellGroupNo,
            soc,
            remainChargeTime,
            maxVoltageCellNo,
            maxTemperature,
            maxTemperaturePointNo,
            minTemperature,
            minTemperaturePointNo
        )
        return buildFrame(BusinessType.BMS_CHARGING_PROCESS, bmsChargingProcessR)
    }

    fun bmsChargingProcessInfo(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // Same as bmsChargingProcess except for two things. Charge voltage and current are the BMS
        // measured values from statusData, not the gun's own readings, and the frame goes out as
        // BMS_CHARGING_PROCESS_INFO.
        val bmsChargingProcessR: BmsChargingDataRequest
        //插口编号
        val plugNo: ByteArray = DataFormatUtils.intToByteArray(gunIndex.toLong(), 2)
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val chaSerialNumber: ByteArray = DataFormatUtils.string2Bytes(transactionId, 32) //充电流水号
        //充电状态
        var connectorStatus: Byte = 0
        // Same status mapping again; a status outside the listed ones leaves 0.
        if (ChargeDataManager.getGunInfoList().get(gunIndex - 1).status === StatusData.ChargeStatusType.OFFLINE || ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status == StatusData.ChargeStatusType.FAULT
        ) {
            connectorStatus = 6
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.IDLE
        ) {
            //未充电
            connectorStatus = 0
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.READY
        ) {
            //充电准备完成
            connectorStatus = 1
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STARTING
        ) {
            //2充电中
            connectorStatus = if (ChargeDataManager.getGunInfoList()
                    .get(gunIndex - 1).tcuDischarge
            ) {
                8
            } else {
                2
            }
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.CHARGING
        ) {
            connectorStatus = 2
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPING
        ) {
            //7充电结束中
            connectorStatus = 7
        } else if (ChargeDataManager.getGunInfoList()
                .get(gunIndex - 1).status === StatusData.ChargeStatusType.STOPPED
        ) {
            //3充电结束
            connectorStatus = 3
        }
        //电池需求电压V
        val demandVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageDemand.toString(), 1, 4)
        //电池需求电流 A
        val demandCurrent: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryCurrentDemand.toString(), 1, 4)
        //充电模式
        val chargeMode: Byte = statusData.batteryChargingMode.toByte()

        //充电电压测量值
        var chargeVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 4)

        //充电电流测量值
        val chargeCurrent: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryCurrentMeasure.toString(), 1, 4)

        //当前最高单体电池电压
        val maxCellVoltage: ByteArray =
            DataFormatUtils.convertToByteArray(statusData.batteryMaxVoltageSingle.toString(), 2, 4)
        //最高单体电压序号
        val maxCellGroupNo: Byte = statusData.batteryMaxVoltageSingleNo.toByte()
        //预计充电时长
        val remainChargeTime: ByteArray =
            DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime.toLong(), 4)
        //荷电状态SOC(%) 0-105
        val soc: ByteArray =
            DataFormatUtils.intToByteArray(statusData.batterySoc * 10L, 2)
        //最高单体电压序号
        val maxVoltageCellNo: Byte = statusData.batteryMaxVoltageSingleNo.toByte()

        //当前充电最高温度
        val maxTemperature: Byte = (statusData.batteryMaxTemperature + 50).toByte()
        //最高温度序号
        val maxTemperaturePointNo: Byte =
            statusData.batteryMaxTemperatureNo.toByte()
        //当前充电最低温度
        val minTemperature: Byte = (statusData.batteryMinTemperature + 50).toByte()
        //最低温度序号
        val minTemperaturePointNo: Byte =
            statusData.batteryMinTemperatureNo.toByte()
        // Positional arguments in the same order as bmsChargingProcess, so the bean layout is
        // identical and only the frame type differs.
        bmsChargingProcessR = BmsChargingDataRequest(
            plugNo,
            chargePileNumber,
            chaSerialNumber,
            connectorStatus,
            demandVoltage,
            demandCurrent,
            chargeMode,
            chargeVoltage,
            chargeCurrent,
            maxCellVoltage,
            maxCellGroupNo,
            soc,
            remainChargeTime,
            maxVoltageCellNo,
            maxTemperature,
            maxTemperaturePointNo,
            minTemperature,
            minTemperaturePointNo
        )
        return buildFrame(
            BusinessType.BMS_CHARGING_PROCESS_INFO,
            bmsChargingProcessR
        )
    }

    /**
     * Packs states into 2-bit slots, four per byte, with the first state in the lowest bits. Each
     * state must be within 0..3; larger values are not masked and spill into the next slot's bits.
     * An empty array gives an empty result.
     */
    fun build(states: IntArray): ByteArray {
        // Rounds up to whole bytes: 5 states need (5 + 3) / 4 = 2 bytes and 4 states need 1 byte.
        val result = ByteArray((states.size + 3) / 4) // 计算所需字节数（向上取整）

        var index = 0
        for (state in states) {
            val bitPosition = index % 4 // 每4个状态占1字节，共2位
            val bitShift = bitPosition * 2 // 每个状态占2位
            val byteIndex = index / 4
            // Worked example: [1, 2, 3] gives 1 shl 0 or 2 shl 2 or 3 shl 4 = 1 + 8 + 48 = 57
            // (0x39) in byte 0. Bits set here are never cleared, so OR keeps the earlier slots.
            result[byteIndex] = (result[byteIndex].toInt() or (state shl bitShift)).toByte()
            index++
        }

        return result
    }

    /**
     * The price-setting reply travels under BILLING_MODEL_REQUEST with a single result byte.
     */
    override fun billlingModelSetting(result: Int): ByteArray {
        val response =
            PeakValleyPriceResponse(
                result = result.toByte()
            )
        return buildFrame(BusinessType.BILLING_MODEL_REQUEST, response)
    }

    /**
     * Same body as billlingModelSetting but sent with the DIS_BILLING_MODEL_REQUEST frame type.
     */
    fun disBilllingModelSetting(result: Int): ByteArray {
        val response =
            PeakValleyPriceResponse(
                result = result.toByte()
            )
        return buildFrame(BusinessType.DIS_BILLING_MODEL_REQUEST, response)
    }

    override fun chargingPileConfigResponse(result: Int): ByteArray {
        val status: Byte = 1
        // The reason field is always the constant 1 in 4 bytes, whatever result is passed.
        val reason: ByteArray = DataFormatUtils.intToByteArray(status.toLong(), 4)
        val chargePileNumber: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)
        val response =
            SetWorkParamResponse(
                reason,
                chargePileNumber,
                result.toByte()
            )
        return buildFrame(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, response)
    }

    override fun qrCode64(result: Int): ByteArray {
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)

        // The gun index is fixed at 0 and the pile number is the 7-byte BCD form.
        val response = QRCode64Response(
            pileId = chargePileNumber,
            gunIndex = 0,
            result = result.toByte()
        )
        return buildFrame(BusinessType.QRCode_64_RESPONSE, response)
    }

    override fun qrCodeF0(result: Int): ByteArray {
        val chargePileNumber: ByteArray =
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        // Carries only the BCD pile number and one result byte.
        val response = QRCodeF0Response(chargePileNumber, result.toByte())
        return buildFrame(BusinessType.QRCode_F0_RESPONSE, response)
    }

    override fun uploadTransactionRecord(info: ChargeRecordInfo): ByteArray {
        // The interface entry point delegates to uploadTransactionRecordData so both paths build
        // the same frame.
        return uploadTransactionRecordData(info)
    }

    /**
     * 交易记录上报
     */
    fun uploadTransactionRecordData(info: ChargeRecordInfo): ByteArray {
        // ChargeAmoutFormatUtils supplies the watt-to-kilowatt and fen-to-yuan conversions used
        // for every energy and money field below.
        val moneyFormatUtils = ChargeAmoutFormatUtils
        var rCSerialNumber: ByteArray =
            ByteArray(32)
        // Starts as 32 zero bytes and is replaced only when the serial is not the text "null".
        if (info.chaSerialNumber != "null") {
            rCSerialNumber =
                DataFormatUtils.string2Bytes(info.chaSerialNumber, 32)
        }
        // reserve is parsed with toLong, which throws NumberFormatException for non-numeric text;
        // it also selects discharge or charge meter fields below.
        val chargeType = DataFormatUtils.intToByteArray(info.reserve.toLong(), 2)

        val chargePileNumberArray: ByteArray =
            DataFormatUtils.string2Bytes(MmkvUtils.getDeviceNumber(), 32)

        //插口编号
        val plugNo: Byte = info.gunNo.toByte()
        // 开始时间和结束时间
        val chaStartTimeArray: ByteArray =
            DataFormatUtils.stringToBCD(info.chaStartTime.replace("FF", "00"), 8)
        // Every "FF" in the time text is replaced by "00" before BCD packing into 8 bytes. This
        // applies to both start and end times, wherever the pair appears.
        val chaEndTimeArray: ByteArray =
            DataFormatUtils.stringToBCD(info.chaEndTime.replace("FF", "00"), 8)

        //充电时长 秒
        val chargingTimeArray: ByteArray = DataFormatUtils.intToByteArray(info.chaTotalTime.toLong(), 4)

        // The gun type byte is always 0x01, whatever record is being uploaded.
        val stopCharge: Byte = 0x01

        //开始SOC
        val startSoc: Byte = info.startSoc.toByte()
        //结束SOC
        val endSoc: Byte = info.endSoc.toByte()

        //充电电量
        val energyConsumption: ByteArray  = DataFormatUtils.convertToByteArray(moneyFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString(), 3, 4)

        //充电消费
        val moneyAmountArray: ByteArray = DataFormatUtils.convertToByteArray(moneyFormatUtils.converFenToYuan(
            BigDecimal(info.currentChaPrice)).toString(), 2, 4)

        //卡消费前金额
        val totalConsumptionCarsArray: ByteArray = DataFormatUtils.convertToByteArray(moneyFormatUtils.converFenToYuan(
            BigDecimal(info.chaBeforeCardMoney)).toString(), 2, 4)

        //卡消费
        val consumptionCar: ByteArray  = DataFormatUtils.convertToByteArray(moneyFormatUtils.converFenToYuan(
            BigDecimal(info.chaBeforeCardMoney).subtract(BigDecimal(info.currentChaPrice)).abs()).toString(), 2, 4)

        //服务费
        val serviceMoney: ByteArray  = DataFormatUtils.convertToByteArray(moneyFormatUtils.converFenToYuan(
            BigDecimal(info.chaServicePrice)).toString(), 2, 4)

        // 充电策略
        val chargingStrategy: Byte = info.chargingStrategy.toByteOrNull() ?: 0
        // toByteOrNull and toLongOrNull fall back to 0 on non-numeric or out-of-range text; for
        // example, strategy "300" does not fit a Byte and becomes 0.
        val chargingStrategyParams: ByteArray =
            DataFormatUtils.intToByteArray(info.chargingStrategyParams.toLongOrNull() ?: 0L, 4)

        //车辆VIN
        val vin: ByteArray = DataFormatUtils.string2Bytes(info.carVIN, 17)
        //车牌号
        val carNumber: ByteArray = DataFormatUtils.string2Bytes(info.carNumber, 8)
        //卡号
        val cardNumber: ByteArray = DataFormatUtils.string2Bytes(info.chargeCardNo, 16)

        // Money fields are converted from fen to yuan before scaling, so 2350 fen becomes 23.50.
        // afterBalance receives the absolute difference between the pre-charge card money and the
        // session price: 10000 minus 2350 gives 7650 fen, which is 76.50.
        val request: ChargeRecordRequest = ChargeRecordRequest(
            chargeType = chargeType,
            pileNo = chargePileNumberArray,
            gunType = stopCharge,
            gunNo = plugNo,
            orderNo = rCSerialNumber,
            startTime = chaStartTimeArray,
            endTime = chaEndTimeArray,
            chargeSeconds = chargingTimeArray,
            startSoc = startSoc,
            endSoc = endSoc,
            chargePower = energyConsumption,
            totalMoney = moneyAmountArray,
            beforeBalance = totalConsumptionCarsArray,
            afterBalance = consumptionCar,
            serviceMoney = serviceMoney,
            strategy = chargingStrategy,
            strategyParam = chargingStrategyParams,
            vin = vin,
            plateNo = carNumber,
            cardNo = cardNumber
        )
        // startType is set after construction because it is derived through the bean's own
        // getStartType. startMode.toInt throws on non-numeric text.
        request.startType = request.getStartType(info.startMode.toInt()).toByte()
        // 48个时段电量
        val timePowers = listOf(
            info.time01Power,
            info.time02Power,
            info.time03Power,
            info.time04Power,
            info.time05Power,
            info.time06Power,
            info.time07Power,
            info.time08Power,
            info.time09Power,
            info.time10Power,
            info.time11Power,
            info.time12Power,
            info.time13Power,
            info.time14Power,
            info.time15Power,
            info.time16Power,
            info.time17Power,
            info.time18Power,
            info.time19Power,
            info.time20Power,
            info.time21Power,
            info.time22Power,
            info.time23Power,
            info.time24Power,
            info.time25Power,
            info.time26Power,
            info.time27Power,
            info.time28Power,
            info.time29Power,
            info.time30Power,
            info.time31Power,
            info.time32Power,
            info.time33Power,
            info.time34Power,
            info.time35Power,
            info.time36Power,
            info.time37Power,
            info.time38Power,
            info.time39Power,
            info.time40Power,
            info.time41Power,
            info.time42Power,
            info.time43Power,
            info.time44Power,
            info.time45Power,
            info.time46Power,
            info.time47Power,
            info.time48Power
        )
        // A reserve of "1" fills only the discharge meter fields and any other value fills only
        // the charge meter fields. The unused pair keeps the bean's defaults. Each reading is
        // converted from watts to kilowatts and stored in 8 bytes.
        if (info.reserve == "1") {
            //放电
            request.dischargeStartMeter =
                DataFormatUtils.convertToByteArray(
                    moneyFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString(),
                    3,
                    8
                )
            request.dischargeCurrentMeter =
                DataFormatUtils.convertToByteArray(
                    moneyFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString(),
                    3,
                    8
                )
        } else {
            //充电
            request.startMeter =
                DataFormatUtils.convertToByteArray(
                    moneyFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString(),
                    3,
                    8
                )
            request.endMeter =
                DataFormatUtils.convertToByteArray(
                    moneyFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString(),
                    3,
                    8
                )
        }
        // The 48 period energies are appended in order from time01 to time48, each converted to
        // kilowatts and 4 bytes, which gives 192 bytes in total.
        val periodPowers: MutableList<Byte> = ArrayList()
        for (s in timePowers) {
            periodPowers.addAll(DataFormatUtils.convertToByteArray(moneyFormatUtils.convertWattToKilowatt(BigDecimal(s)).toString(), 3, 4).toList())
        }
        request.periodPowers = periodPowers.toByteArray()
        // endReason2 is parsed with toInt and mapped by the bean to a protocol code string in 4
        // bytes; non-numeric text throws here.
        request.stopReason = DataFormatUtils.string2Bytes(request.mapToXjuErrorCode(info.endReason2.toInt()), 4)
        // Logs the raw end reason, the mapped code and the final bytes in hex, so a mismatch
        // between them can be seen.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("info.endReason2==" + info.endReason2 + "=" + request.mapToXjuErrorCode(
            info.endReason2.toInt()) + " request.stopReason=" + DataFormatUtils.bytesToHexString(request.stopReason))
        return buildFrame(BusinessType.TRANSACTION_RECORD_REQUEST, request)
    }

    /**
     * Empty text is skipped. Anything else is logged only when PlatformTypeTag.IS_PRINT_LOG is
     * set.
     */
    fun printValues(values: String) {
        if (values.length > 0) {
            if (PlatformTypeTag.IS_PRINT_LOG) {
                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("小桔4.0平台===" + values)
            }
        }
    }

    fun buildFrame(
        frameType: BusinessType,
        request: BaseMagic
    ): ByteArray {
        // Only login frames are printed unconditionally. All other frames are printed only when
        // ServerInfo reports both a connection and a completed login.
        if (frameType !== BusinessType.LOGIN_REQUEST) {
            //保证连接服务器才会打印这个日志
            if (ServerInfo.serverStatus && ServerInfo.serverLoginStatus) {
                printValues(request.printValues())
            }
        } else {
            printValues(request.printValues())
        }
        // A new XjuDataFrameManage is created per call. It receives the next frame sequence
        // number, so the numbers follow the order in which frames are built, not the order in
        // which they are sent.
        val dataFrameManage: XjuDataFrameManage = XjuDataFrameManage()
        return dataFrameManage.buildFrame(SequenceNumberManager.getNextSequenceNumber(), frameType, request)
    }

    /**
     * 构造含二进制数据的数据帧
     */
    fun buildFrameByteArray(
        frameType: BusinessType,
        request: ByteArray
    ): ByteArray {
        // Used for bodies already serialized by the caller. It neither logs nor checks server
        // state, but still draws a sequence number like buildFrame.
        val dataFrameManage: XjuDataFrameManage = XjuDataFrameManage()
        return dataFrameManage.buildFrameByteArray(SequenceNumberManager.getNextSequenceNumber(), frameType, request)
    }
}
