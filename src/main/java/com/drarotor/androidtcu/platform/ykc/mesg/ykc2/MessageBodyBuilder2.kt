/*
 * Builds the binary frames a charging pile sends to the platform: login, heartbeat, clock and
 * billing-model requests, real-time gun data, fault events, BMS reports, transaction records, and
 * replies to remote commands. Each public method gathers values from its arguments and from shared
 * sources such as the connector database, ConnectorService, EleService meter readings and
 * ChargeDataManager. It encodes them with DataFormatUtils into a request bean and passes the bean
 * to buildFrame. buildFrame logs the bean's text form, then has a new Ykc2DataFrameManage wrap it
 * with the next sequence number, encrypting it when the caller asks. The only state kept between
 * calls is the device number and version string read when the builder is created.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.ykc2

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag.IS_PRINT_LOG
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag.isYkc2Platform
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils2
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.common.TripleDES
import com.drarotor.androidtcu.platform.ykc.mesg.YkcGunStatus
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BalanceUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelSettingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelValideRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingEndRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingHandshakeRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingProcessInfoRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingProcessRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsParameterConfigurationRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargerStartCompleteRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.HeartBeatRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ProactiveChargingStartRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteBCStartChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStopChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TimeSettingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordRequest1
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DefaultMaxPowerReply
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DeviceFaultReport
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.DeviceFaultResetReport
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.LoginRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.PowerLimitReply
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.QRCode5AResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RealTimeChargeDataRequest2
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteParallelChargeStartReply
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteRebootReply
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteTransactionRecordSummonResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RsaKeyUpdateResponse
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.max
import org.slf4j.LoggerFactory

/**
 * Implements MessageBody; the methods not marked override add frame types that interface does not
 * declare, and callers reach them through this class directly.
 */
class MessageBodyBuilder2 : MessageBody {

    /**
     * Read once when the builder is created and used as the 7-byte BCD pile id in most frames. A
     * device number stored later is not seen by this instance, except in bmsChargingProcessInfo,
     * which reads MmkvUtils afresh.
     */
    val deviceNumber = MmkvUtils.getDeviceNumber()
    /**
     * Version text chosen by the platform flag; login makes the same choice again for its version
     * bytes and its programVersion string.
     */
    val proType = if (isYkc2Platform) "2.1.0" else "2.1.1"


    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Pile type is 0 when the first stored connector is DC, and 1 when it is not or when no
     * connector is stored. A pile is therefore typed by its first connector only.
     */
    override fun login(protocolVersion: Int, networkType: Int, operator: Int): ByteArray {
        val connector = DbManager.getDb().connectorDao().getAllConnector()
        var type = if (connector.isNotEmpty()) {
            if (connector[0].dc) 0 else 1
        } else {
            1
        }


        // A new encrypted random key is made on every login. It is logged as hex directly rather
        // than through printValues, so it is written whatever IS_PRINT_LOG says.
        var randomKey = TripleDES.encryptAESKeyWithRSA()
        LoggerFactory.getLogger("platform5")
            .info("encryptedRandomKey==" + DataFormatUtils.bytesToHexString(randomKey))

        // The version bytes 2,1,0 or 2,1,1 follow the same flag as programVersion. The SIM field
        // gets a fixed all-zero BCD string while the cellular ICCID goes into phoneNumber, and the
        // last four positional arguments are passed as fixed values.
        val request = LoginRequest2(
            encryptedRandomKey = randomKey,
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            pileType = type.toByte(),
            gunNum = ConnectorService.getConnectorCount().toByte(),
            protocolVersion = if (isYkc2Platform) byteArrayOf(2, 1, 0) else byteArrayOf(
                2,
                1,
                1
            ),
            programVersion = if (isYkc2Platform) "2.1.0" else "2.1.1",
            networkType = networkType.toByte(),
            simCard = DataFormatUtils.stringToBCD("00000000000", 10),
            operator = operator.toByte(),
            token = DataFormatUtils.stringToBCD("0", 7),
            phoneNumber = DataFormatUtils.string2Bytes(CellularService.getCellularInfo().iccid),
            3.toByte(),
            3.toByte(),
            0,
            0
        )

        // Login is sent with encrypt left at its default of false. buildFrame always prints it,
        // even before the server reports a login.
        return buildFrame(BusinessType.LOGIN_REQUEST, request)
    }

    /**
     * Gun index and status are sent as given by the caller, each cut to one byte; the frame is not
     * encrypted.
     */
    override fun heartBeat(gunIndex: Int, gunStatus: Int): ByteArray {
        val request = HeartBeatRequest(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunIndex = gunIndex.toByte(),
            gunStatus = gunStatus.toByte()
        )

        return buildFrame(BusinessType.HEARTBEAT_REQUEST, request)
    }

    /**
     * Replies with the pile's current clock in the CP56Time2a encoding that DataFormatUtils
     * produces; not encrypted.
     */
    override fun timeSetting(): ByteArray {

        val request = TimeSettingResponse(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            currentTime = DataFormatUtils.nowToCP56Time2a()
        )
        return buildFrame(BusinessType.TIME_SETTING_REQUEST, request)
    }

    /**
     * Sends the stored billing model number, packed into 2 BCD bytes, together with the pile id;
     * encrypted.
     */
    override fun billingModelValidate(): ByteArray {

        val request = BillingModelValideRequest(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            billingModelNo = DataFormatUtils.stringToBCD(MmkvUtils.getBillingModelNo(), 2)

        )
        return buildFrame(BusinessType.BILLING_MODEL_VALIDATE_REQUEST, request, true)
    }

    /**
     * The only payload is the pile id; encrypted.
     */
    override fun billingModel(): ByteArray {

        val request = BillingModelRequest(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7)
        )
        return buildFrame(BusinessType.BILLING_MODEL_REQUEST, request, true)
    }

    /**
     * Gun ids are 1-based here, so gunInfo.id - 1 selects the connector status. Connector 0 always
     * supplies the pile ambient temperature. Whether the gun counts as charging, derived from
     * status and tcuDischarge, decides which fields get values; the rest go out as empty arrays or
     * 0.
     */
    override fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent): ByteArray {

        // 1. 基础数据准备
        val transactionNumberBytes = if (gunInfo.orderNo != "null") {
            DataFormatUtils.stringToBCD(gunInfo.orderNo, 16)
        } else {
            byteArrayOf()
        }
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
        val firstConnectorStatusData = ConnectorService.getConnectorStatusData(0)

        // 设备编号 (7字节)
        val deviceIdBytes = DataFormatUtils.stringToBCD(deviceNumber, 7)

        // 2. 枪状态处理
        val gunCharged = YkcGunStatus.fromValue(gunInfo.status, gunInfo.tcuDischarge)
        // Lock position and plug-in state are reported in every gun state, not only while
        // charging.
        val gunLock = if (connectorStatusData.connectorPosition) 1 else 0
        val isConnected = if (connectorStatusData.plugIn) 1 else 0

        // 3. 根据 gunCharged 判断是否需要设置数据
        val isCharging = gunCharged == YkcGunStatus.STATUS_CHARGING

        // 4. 电气参数处理
        val voltageBytes = if (isCharging) {
            DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2)  // 充电时才设置电压
        } else {
            byteArrayOf()
        }

        val currentBytes = if (isCharging) {
            DataFormatUtils.convertToByteArray(gunInfo.cur, 1, 2)  // 充电时才设置电流
        } else {
            byteArrayOf()
        }


        // 5. 温度数据处理
        val connectorTemperatureMax = if (isCharging) {
            val negativeTemperature = connectorStatusData.connectorNegativeTemperature
            val positiveTemperature = connectorStatusData.connectorPositiveTemperature
            DataFormatUtils.applyTemperatureOffset(max(negativeTemperature, positiveTemperature))  // 充电时取正负极温度中的较大值
        } else {
            0
        }

        // 电池温度：直流 + 充电时才设置
        val batteryTemperature = if (gunInfo.isDC && isCharging) {
            DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryMaxTemperature)
        } else {
            0
        }

        // 6. 时间数据处理
        val chargeTimeBytes = DataFormatUtils.intToByteArray(
            BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP).toLong(),
            2
        )
        // 剩余时间（只有直流充电时才有剩余时间）
        val remainingTimeBytes = if (gunInfo.isDC && isCharging) {
            DataFormatUtils.intToByteArray(gunInfo.remainingTime, 2)
        } else {
            byteArrayOf()
        }

        // 7. 电量和费用处理
        val kwhBytes = if (isCharging) {
            DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 4, 4)  // 充电时才设置电量
        } else {
            byteArrayOf()
        }

        val stopSoc = if (isCharging) {
            DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 4, 4)  // 充电时才设置电量
        } else {
            byteArrayOf()
        }

        // Money uses the same 4-decimal, 4-byte layout as energy and is empty outside charging.
        val currentChargingAmount = if (isCharging) {
            DataFormatUtils.convertToByteArray(gunInfo.money.toString(), 4, 4)  // 充电时才设置金额
        } else {
            byteArrayOf()
        }

        // 8. 故障状态处理
        val gunFaultData = listOf(
            FaultUtils.checkWaringHas(gunInfo.id, 1000),
            false,
            connectorStatusData.faultOverTemperature,
            FaultUtils.checkWaringHas(gunInfo.id, 1002),
            false,
            connectorStatusData.faultLeakageCurrent,
            FaultUtils.checkWaringHas(gunInfo.id, 2000),
            FaultUtils.checkWaringHas(gunInfo.id, 4002),
            false,
            FaultUtils.checkWaringHas(gunInfo.id, 1015),
            false,
            connectorStatusData.faultAcContactor,
            FaultUtils.checkWaringHas(gunInfo.id, 3001)

        )
        // Code 4002 is checked again here only to log it; the same check already sits in the fault
        // list.
        val card = FaultUtils.checkWaringHas(gunInfo.id, 4002)
        LoggerFactory.getLogger("YkcService").info("云快充平台===card=" + card)
        val gunFaultDataBytes = DataFormatUtils.generateFaultStatusByteArray(gunFaultData, 2)
        // Meters are indexed like guns. With 2 meters, gun 2 reads meter index 1, while gun 3
        // finds no meter and sends 0.0. The reading keeps 4 decimals in 5 bytes.
        val meterValue = if (EleService.countMeterInfo() >= gunInfo.id) {
            EleService.getMeterInfo(gunInfo.id - 1).kwh
        } else {
            0.0
        }

        val meterValueBytes = DataFormatUtils.convertToByteArray(meterValue.toString(), 4, 5)
        // 9. 构建数据包，根据 gunCharged 设置数据为空或有值
        val realTimeChargeData = RealTimeChargeDataRequest2(
            transactionSerialNumber = transactionNumberBytes,
            pileId = deviceIdBytes,
            gunIndex = gunInfo.id.toByte(),
            status = gunCharged.type,
            isGunReturned = gunLock.toByte(),
            isGunPlugged = isConnected.toByte(),
            outputVoltage = voltageBytes,  // 充电时才设置电压
            outputCurrent = currentBytes,  // 充电时才设置电流
            gunTemperature = connectorTemperatureMax.toByte(),
            soc = gunInfo.soc.toByte(),
            batteryTemperature = batteryTemperature.toByte(),
            totalChargeTime = chargeTimeBytes,
            remainingTime = remainingTimeBytes,  // 充电时才设置
            chargingAmount = kwhBytes,  // 充电时才设置电量
            lossChargingAmount = stopSoc,  // 充电时才设置
            chargedAmount = currentChargingAmount,  // 充电时才设置
            hardwareFault = gunFaultDataBytes,
            pileTemp = firstConnectorStatusData.deviceAmbientTemperature.toByte(),  // 设备温度总是有值
            meterValue = meterValueBytes
        )
        // Real-time frames are encrypted.
        return buildFrame(
            BusinessType.REAL_TIME_DATA_REQUEST,
            realTimeChargeData,
            true
        )
    }

    // 当某个设备触发故障上报时调用
    fun deviceFaultReport(code: Int, connectorIdx: Int): ByteArray {

        // 构建数据包
        val deviceFaultReport = DeviceFaultReport(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNo = connectorIdx.toByte(),
            faultType = if (code == 4005) 3.toByte() else 4.toByte(),
            faultTime = DataFormatUtils.nowToCP56Time2a()
        )

        deviceFaultReport.faultCode = deviceFaultReport.toFaultBytes(code)

        return buildFrame(BusinessType.TOTAL_FAULT_EVT_POST, deviceFaultReport, true)
    }

    // 当某个设备故障恢复时调用
    fun deviceFaultResetReport(code: Int, connectorIdx: Int): ByteArray {

        // 构建数据包
        val deviceFaultReport = DeviceFaultResetReport(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNo = connectorIdx.toByte(),
            //3: BMS, 4:电桩故障
            faultType = if (code == 4005) 3.toByte() else 4.toByte(),
            resetTime = DataFormatUtils.nowToCP56Time2a()
        )

        deviceFaultReport.faultCode = deviceFaultReport.toFaultBytes(code)
        return buildFrame(BusinessType.TOTAL_FAULT_RESET_EVT_POST, deviceFaultReport, true)
    }

    /**
     * Callers pass a 0-based gunIndex and the frame carries it plus one, so index 0 is sent as gun
     * 1. The card number goes through stringToBinBytes and the VIN through string2Bytes.
     * setVinCodeIfNeeded then runs on the bean before framing.
     */
    override fun proctiveStartRequest(
        gunIndex: Int, startMethod: Int,
        needPassword: Int, vinCode: String, cardNo: String
    ): ByteArray {
        val request = ProactiveChargingStartRequest(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunIndex = (gunIndex + 1).toByte(),
            startMode = startMethod.toByte(),
            needPassword = needPassword.toByte(),
            cardNumberOrAccount = DataFormatUtils.stringToBinBytes(cardNo),
            vinCode = DataFormatUtils.string2Bytes(vinCode),
        )
        request.setVinCodeIfNeeded()

        return buildFrame(
            BusinessType.PROACTIVE_START_CHARGING_REQUEST2,
            request,
            true
        )
    }

    /**
     * Echoes the pile id and transaction id given by the caller rather than the stored device
     * number, BCD-encoded to 7 and 16 bytes.
     */
    override fun remoteStartResponse(
        pileId: String, transactionId: String, gunIndex: Int,
        result: Int, failureReason: Int
    ): ByteArray {


        val response = RemoteStartChargingResponse(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex = gunIndex.toByte(),
            startResult = result.toByte(),
            failureReason = failureReason.toByte()
        )
        return buildFrame(BusinessType.REMOTE_START_CHARGING_RESPONSE2, response, true)
    }

    /**
     * Also uses the caller's pile id; unlike the start reply, it carries no transaction id.
     */
    override fun remoteStopResponse(
        pileId: String, gunIndex: Int,
        result: Int, failureReason: Int
    ): ByteArray {
        val response = RemoteStopChargingResponse(
            pileId = DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex = gunIndex.toByte(),
            stopResult = result.toByte(),
            failureReason = failureReason.toByte()
        )


        return buildFrame(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, response, true)
    }

    /**
     * Reports the balance update result for one card under the stored device number; the card
     * number is converted by stringToBinBytes.
     */
    override fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): ByteArray {

        val request = BalanceUpdateResponse(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            physicalCardNumber = DataFormatUtils.stringToBinBytes(cardNo),
            updateResult = updateResult.toByte()
        )
        return buildFrame(BusinessType.BALANCE_UPDATE_RESPONSE, request, true)
    }

    /**
     * The 4-byte production date is reversed, and indexes 1 to 3 of the result fill year, month
     * and day in that order; index 0 is not sent. Capacity and rated voltage keep 1 decimal in 2
     * bytes, and the cycle count takes 3 bytes.
     */
    override fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {

        val productionDate = DataFormatUtils.intToByteArray(statusData.batteryProductionDate, 4).reversedArray()

        // The first date byte is sent as it is, the same as in bmsStartCopplete.
        val request = BmsChargingHandshakeRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNumber = gunIndex.toByte(),
            bmsProtocolVersion = DataFormatUtils.stringToBinBytes("000101"),
            bmsBatteryType = statusData.batteryBmsVersion.toByte(),
            bmsRatedCapacity = DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2),
            bmsRatedVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryNominalVoltage.toString(), 1, 2
            ),
            bmsManufacturer = DataFormatUtils.string2Bytes(statusData.batteryManufacturer),
            bmsBatteryPackSerial = DataFormatUtils.stringToBinBytes(statusData.batterySN.toString()),
            bmsProductionYear = productionDate[1],
            bmsProductionMonth = productionDate[2],
            bmsProductionDay = productionDate[3],
            bmsChargeCount = DataFormatUtils.intToByteArray(statusData.batteryCycleCount, 3),
            bmsOwnershipFlag = statusData.batteryProperty.toByte(),

            // 无 VIN 时填 17 个 0
            bmsVin = DataFormatUtils.stringToBinBytes(
                statusData.batteryVin.takeIf { !it.isNullOrEmpty() } ?: "00000000000000000"
            )
        )
        return buildFrame(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, request, true)
    }

    /**
     * As the note on bmsChargingEnd shows, the second argument of convertToByteArray sets the
     * decimals and the third the byte length. Here the single-cell limit keeps 2 decimals and the
     * totals keep 1. The current limit is sent as 400 minus the reading, so a 120 A limit goes out
     * as 280. Nominal energy is a plain 2-byte integer, and the temperature limit goes through
     * applyTemperatureOffset.
     */
    override fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {

        val request = BmsParameterConfigurationRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNumber = gunIndex.toByte(),
            bmsMaxChargingVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtVoltageSingle.toString(), 2,
                2
            ), //			 最高允许单体电池电压
            bmsMaxChargingCurrent = DataFormatUtils.convertToByteArray(
                (400 - statusData.batteryLimtCurrent).toString(),
                1, 2
            ), //		最高允许充电电流, 用400减去得到的数据
            bmsNominalEnergy = DataFormatUtils.intToByteArray(statusData.batteryKwh, 2), //			 动力蓄电池标称总能量
            bmsMaxTotalChargingVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtVoltage.toString(),
                1, 2
            ), //最高允许充电总电压
            bmsMaxTemperature = DataFormatUtils.applyTemperatureOffset(
                statusData.batteryLimitTemperature
            ).toByte(), //最高允许充电温度
            bmsSoc = DataFormatUtils.convertToByteArray(
                statusData.batterySoc.toString(),
                1, 2
            ), // SOC
            bmsCurrentVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryVoltageMeasure.toString(), 1, 2
            ) //测量总电压
        )

        return buildFrame(BusinessType.BMS_PARAMETER_CONFIGURATION, request, true)
    }

    /**
     * The single-cell minimum and maximum voltages use 2 decimals, and the
     * temperatures are offset.
     */
    override fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {

        // Abort SOC is one raw byte here, whereas bmsParamterConfiguraton sends SOC with 1 decimal
        // in 2 bytes.
        val request = BmsChargingEndRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNumber = gunIndex.toByte(),
            bmsAbortSoc = statusData.batterySoc.toByte(),
            bmsMinCellVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryMinVoltageSingle.toString(), 2, 2
            ), //最小单体动力蓄电池电压
            bmsMaxCellVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryMaxVoltageSingle.toString(),
                2, 2
            ), //最高单体动力蓄电池电压
            bmsMinTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature)
                .toByte(), //最低动力蓄电池温度
            bmsMaxTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature)
                .toByte() //最高动力蓄电池温度
        )

        return buildFrame(BusinessType.BMS_CHARGING_END, request, true)
    }

    /**
     * gunIndex is 1-based. It selects ChargeDataManager.gunInfoList[gunIndex - 1], so it has to
     * lie between 1 and the list size. The frame itself carries gunIndex unchanged.
     */
    override fun bmsChargingProcess(
        transactionId: String, gunIndex: Int,
        statusData: StatusData
    ): ByteArray {

        val index = gunIndex - 1 // 转换为从 0 开始的索引

        val gunInfo = ChargeDataManager.gunInfoList[index]
        // This value fills accumulatedChargingTime, not a remaining time. It is the gun's
        // chargeTime divided by 60, the same calculation realTimeData uses. The BMS remaining time
        // comes from statusData instead.
        val remainTime = DataFormatUtils.intToByteArray(
            BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP)
                .toLong(), 2
        )
        // Demand current, measured current and gun output current all use the 400-minus form, so a
        // measured 50.5 A is sent as 349.5. Voltages keep 1 decimal in 2 bytes. The highest cell
        // voltage and its group number are packed together by CommonDataFormatUtils.
        val request = BmsChargingProcessRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNumber = gunIndex.toByte(),
            bmsVoltageRequest = DataFormatUtils.convertToByteArray(
                statusData.batteryVoltageDemand.toString(),
                1, 2
            ), //    需求电压
            bmsCurrentRequest = DataFormatUtils.convertToByteArray(
                (400 - statusData.batteryCurrentDemand).toString(), 1, 2
            ),//需求电流
            bmsChargingMode = statusData.batteryChargingMode.toByte(), //充电模式
            bmsChargingVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryVoltageMeasure.toString(), 1, 2
            ), //当前 充电电压
            bmsChargingCurrent = DataFormatUtils.convertToByteArray(
                (400 - statusData.batteryCurrentMeasure).toString(), 1, 2
            ), //当前充电电流
            bmsMaxCellVoltageAndGroup = CommonDataFormatUtils.encodeBatteryVoltageAndGroup(
                statusData.batteryMaxVoltageSingle,
                statusData.batteryMaxVoltageSingleNo
            ),
            bmsSoc = statusData.batterySoc.toByte(), //SOC
            bmsRemainingChargeTime = DataFormatUtils.intToByteArray(
                statusData.batteryResidueChargingTime,
                2
            ), //剩余充电时间
            pileVoltageOutput = DataFormatUtils.convertToByteArray(
                gunInfo.vol,
                1, 2
            ),  //枪输出电压
            pileCurrentOutput = DataFormatUtils.convertToByteArray(
                (400 - gunInfo.cur.toDouble()).toString(), 1, 2
            ),  //枪输出电流
            accumulatedChargingTime = remainTime  //已充电时长（分钟）
        )
        return buildFrame(BusinessType.BMS_CHARGING_PROCESS, request, true)
    }

    /**
     * Sends the cell and temperature-point numbers of the extremes, with both temperatures through
     * applyTemperatureOffset. It reads the device number afresh and is sent unencrypted.
     */
    fun bmsChargingProcessInfo(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {

        val request = BmsChargingProcessInfoRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunNumber = gunIndex.toByte(),
            maxCellVoltageIndex = statusData.batteryMaxVoltageSingleNo.toByte(),
            maxBatteryTemp = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature)
                .toByte(),
            maxTempPointIndex = statusData.batteryMaxTemperatureNo.toByte(),
            minBatteryTemp = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature)
                .toByte(),
            minTempPointIndex = statusData.batteryMinTemperatureNo.toByte()
        )
        return buildFrame(BusinessType.BMS_CHARGING_PROCESS_INFO, request)
    }

    /**
     * reportData must hold startResult as Int and failReason as String; a missing key or a
     * different type makes the cast throw. The raw result fills startResult, while bmsReady and
     * chargerReady get 0xAA when it is 0 and 0x55 for any other value.
     */
    fun bmsStartCopplete(reportData: Map<String, Any>, transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {

        val result = reportData["startResult"] as Int
        val failReason = reportData["failReason"] as String

        val startResult = if (result == 0) 0xAA else 0x55

        //拿到电表的的度数
        val count = EleService.countMeterInfo()
        // Same meter rule as realTimeData: a gun with no matching meter reports 0.0, and the
        // reading keeps 4 decimals in 5 bytes.
        val endValue: Double = if (count >= gunIndex) {
            EleService.getMeterInfo(gunIndex - 1).kwh
        } else {
            0.0
        }

        // Bytes 1 to 3 of this array are sent as they are, as in bmsChargingHandshake.
        val productionDate = DataFormatUtils.intToByteArray(statusData.batteryProductionDate, 4).reversedArray()
        // Module voltage and current limits come from the stored factory record, while the minimum
        // output current is fixed at 5.0. Manufacturer, VIN and software version are cut or padded
        // by string2Bytes to 4, 17 and 8 bytes.
        val factoryBody = DbManager.getDb().factoryDao().getFactoryBody()

        val request = ChargerStartCompleteRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNumber = gunIndex.toByte(),
            startResult = result.toByte(),

            // 电表示值
            meterValue = DataFormatUtils.convertToByteArray(endValue.toString(), 4, 5),
            maxAllowVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtVoltage.toString(),
                1, 2
            ),
            bmsProtocolVersion = byteArrayOf(1, 1, 2),
            bmsBatteryType = statusData.batteryType.toByte(),
            bmsRatedCapacity = DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2),
            bmsRatedVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryNominalVoltage.toString(), 1, 2
            ),
            bmsManufacturer = DataFormatUtils.string2Bytes(statusData.batteryManufacturer, 4),
            bmsPackSerial = DataFormatUtils.intToByteArray(statusData.batterySN, 4),
            bmsProdYear = productionDate[1],
            bmsProdMonth = productionDate[2],
            bmsProdDay = productionDate[3],
            bmsChargeCount = DataFormatUtils.intToByteArray(statusData.batteryCycleCount, 3),
            bmsOwnership = statusData.batteryProperty.toByte(),

            // VIN码，17字节，无 VIN 时填 17 个 0
            vin = DataFormatUtils.string2Bytes(
                statusData.batteryVin.takeIf { !it.isNullOrEmpty() } ?: "00000000000000000", 17
            ),

            // BMS 软件版本
            bmsSoftwareVersion = DataFormatUtils.string2Bytes(statusData.batteryBmsSoftVersion, 8),

            bmsCellMaxAllowVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtVoltageSingle.toString(),
                2, 2
            ),
            bmsMaxAllowCurrent = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtCurrent.toString(),
                1, 2
            ),

            bmsNominalEnergy = DataFormatUtils.convertToByteArray(
                statusData.batteryKwh.toString(),
                1, 2
            ),

            //最高允许充电总电压
            bmsMaxAllowTotalVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryLimtVoltage.toString(),
                1, 2
            ),

            bmsMaxTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature)
                .toByte(),

            // 当前 SOC
            bmsSoc = DataFormatUtils.convertToByteArray(
                statusData.batterySoc.toString(),
                1, 2
            ),

            bmsCurrentVoltage = DataFormatUtils.convertToByteArray(
                statusData.batteryVoltage.toString(),
                1, 2
            ),

            // 模块最高电压
            pileMaxOutputVoltage = DataFormatUtils.convertToByteArray(
                factoryBody.moduleMaxV.toString(),
                1, 2
            ),

            // 模块最低电压
            pileMinOutputVoltage = DataFormatUtils.convertToByteArray(
                factoryBody.moduleMinV.toString(),
                1, 2
            ),
            // 模块最大电流
            pileMaxOutputCurrent = DataFormatUtils.convertToByteArray(
                factoryBody.moduleMaxC.toString(),
                1, 2
            ),
            pileMinOutputCurrent = DataFormatUtils.convertToByteArray(
                "5.0",
                1, 2
            ),

            bmsReady = startResult.toByte(),

            chargerReady = startResult.toByte()
        )
        // The failReason text is mapped to the frame's reason code by the bean after construction,
        // then the frame is encrypted.
        request.failReason = request.getStopReason(failReason)
        return buildFrame(BusinessType.START_COMPLETE_POST, request, true)
    }

    /**
     * Replies to a billing model setting with the given result byte under the stored pile id;
     * encrypted.
     */
    override fun billlingModelSetting(result: Int): ByteArray {

        val request = BillingModelSettingRequest(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7), result = result.toByte()
        )
        return buildFrame(BusinessType.BILLING_MODEL_SETTING_REQUEST, request, true)
    }

    /**
     * Same shape as the billing setting reply, with the result in setResult.
     */
    override fun chargingPileConfigResponse(result: Int): ByteArray {
        val request = ChargingPileConfigResponse(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7), setResult = result.toByte()
        )
        return buildFrame(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, request, true)
    }

    /**
     * The QR code replies differ only in business type, and qrCode5A additionally carries the gun
     * index; all three are encrypted.
     */
    override fun qrCode64(result: Int): ByteArray {
        val request = QRCode64Response(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            result = result.toByte()
        )

        return buildFrame(BusinessType.QRCode_64_RESPONSE, request, true)
    }

    override fun qrCodeF0(result: Int): ByteArray {
        val request = QRCodeF0Response(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            result = result.toByte()
        )
        return buildFrame(BusinessType.QRCode_F0_RESPONSE, request, true)
    }

    fun qrCode5A(gunIndex: Int, result: Int): ByteArray {
        val request = QRCode5AResponse(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunIndex = gunIndex.toByte(),
            result = result.toByte()
        )
        return buildFrame(BusinessType.QRCode_5A_RESPONSE, request, true)
    }


    /**
     * Picks the record layout by platform flag. isYkc2Platform uses TransactionRecordRequest1 with
     * build48TimePowerByteArray1, and otherwise TransactionRecordRequest2 with
     * build48TimePowerByteArray. Both are sent under the same business type.
     */
    override fun uploadTransactionRecord(info: ChargeRecordInfo): ByteArray {

        return if (isYkc2Platform) {
            uploadTransactionRecordData1(info)
        } else {
            uploadTransactionRecordData(info)
        }
    }

    /**
     * Reply to a public key update that carries only the result byte; encrypted.
     */
    fun updateKeyReply(result: Int): ByteArray {
        val request = RsaKeyUpdateResponse(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7), result = result.toByte()
        )
        return buildFrame(BusinessType.PUBLIC_KEY_REPLY, request, true)

    }

    /**
     * Map values are forwarded without re-encoding. transactionId, pileId and parallelChargeSeq
     * must already be byte arrays and gunNumber a Byte. startResult, failReason and gunFlag are
     * Int and are cut to one byte. A missing or differently typed entry makes its cast throw.
     */
    fun remoteParallelChargeReply(reportData: Map<String, Any>): ByteArray {

        val transactionNumberByte = reportData["transactionId"] as ByteArray
        val pileIdByte = reportData["pileId"] as ByteArray
        val gunId = reportData["gunNumber"] as Byte
        val startResult = reportData["startResult"] as Int
        val failReason = (reportData["failReason"] as Int).toByte()
        val flag = reportData["gunFlag"] as Int
        val seq = reportData["parallelChargeSeq"] as ByteArray

        val request = RemoteParallelChargeStartReply(

            transactionId = transactionNumberByte,
            pileId = pileIdByte,
            gunNumber = gunId,
            startResult = startResult.toByte(),
            failReason = failReason,
            gunFlag = flag.toByte(),
            parallelChargeSeq = seq
        )

        return buildFrame(BusinessType.REMOTE_START_PARALLEL_REPLY, request, true)
    }

    /**
     * Same map contract as remoteParallelChargeReply without gunFlag and parallelChargeSeq. The
     * startResult entry fills summonResult.
     */
    fun RemoteTransactionRecordSummonResponse(reportData: Map<String, Any>): ByteArray {

        val transactionNumberByte = reportData["transactionId"] as ByteArray
        val pileIdByte = reportData["pileId"] as ByteArray
        val gunId = reportData["gunNumber"] as Byte
        val startResult = reportData["startResult"] as Int
        val failReason = (reportData["failReason"] as Int).toByte()

        // The fully qualified name selects the bean class, because this method has the same simple
        // name.
        val request = com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.RemoteTransactionRecordSummonResponse(

            transactionId = transactionNumberByte,
            pileId = pileIdByte,
            gunNumber = gunId,
            summonResult = startResult.toByte(),
            failReason = failReason
        )

        return buildFrame(BusinessType.REMOTE_TRANSACTION_RECORD_REPLY, request, true)
    }

    /**
     * An empty serial is sent when chaSerialNumber is the text "null". Start and end meter values
     * go through convertWattToKilowatt and keep 4 decimals in 5 bytes. Charged energy keeps 4
     * decimals in 4 bytes and fills both totalEnergy and lossTotalEnergy.
     */
    fun uploadTransactionRecordData1(info: ChargeRecordInfo): ByteArray {
        val transactionNumberByte = if (info.chaSerialNumber != "null") {
            DataFormatUtils.stringToBCD(info.chaSerialNumber, 16)
        } else {
            byteArrayOf()
        }

        // Every stored price entry is read and spread, together with the record, over 48 time
        // periods. The result gives both the per-period bytes and the total amount.
        val priceInfoList: List<PriceInfo> = DbManager.getDb().priceInfoDao().getAllPriceInfo()
        // 构建 48 时段电量信息
        val time48PeroArray = ChargeAmoutFormatUtils2.build48TimePowerByteArray1(
            info,
            priceInfoList
        )
        //开始电量
        val startPerodValue = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString(),
            4,
            5
        )

//            结束电量
        val endPerodValue = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString(),
            4,
            5
        )

        //电量
        val chargingCurrentAmount = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString(),
            4,
            4
        )

        //充电金额转换成小数点后4位
        val chargePrice = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.converFenToYuan(BigDecimal(info.currentChaPrice)).toString(),
            4,
            4
        )

        // 默认使用第一块电表，枪号对应的电表存在时使用该电表
        var meterInfo = EleService.getMeterInfo(0)
        // The first meter is read up front and replaced by meter gunNo - 1 when that many meters
        // exist. With one meter, gun 2 keeps meter 0 and its address and protocol.
        if (EleService.countMeterInfo() >= info.gunNo.toInt()) {
            meterInfo = EleService.getMeterInfo(info.gunNo.toInt() - 1)
        }

        // Logs the raw start reading beside its encoded bytes. Below, the 48-period total is cut
        // to 2 decimals with RoundingMode.DOWN, so 12.3456 becomes 12.34, not 12.35.
        LoggerFactory.getLogger("YkcService").info("开始电量原始===" + info.beforeEleValue)
        LoggerFactory.getLogger("YkcService").info("开始电量===" + DataFormatUtils.bytesToHexString(startPerodValue))

        // 总金额保留两位小数
        val totalAmountBytes = DataFormatUtils.convertToByteArray(
            time48PeroArray.totalAmount.setScale(2, RoundingMode.DOWN).toString(),
            4,
            4
        )

        // 构建数据包
        val ykcV2ChargeRecord = TransactionRecordRequest1(
            transactionSerial = transactionNumberByte,
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunIndex = info.gunNo.toByte(),
            startTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime),
            endTime = DataFormatUtils.dateToCP56time2a(info.chaEndTime),
            meterNo = DataFormatUtils.stringToBCD(meterInfo.address, 7),
            meterProtocolVersion = DataFormatUtils.intToByteArray(meterInfo.protocol, 2),
            encryptionMethod = 1,
            totalStartValue = startPerodValue,
            totalEndValue = endPerodValue,
            totalEnergy = chargingCurrentAmount,
            lossTotalEnergy = chargingCurrentAmount,
            consumptionAmount = totalAmountBytes,
            vinCode = DataFormatUtils.string2Bytes(info.carVIN),
            transactionTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime),
            physicalCardNumber = DataFormatUtils.stringToBinBytes(info.chargeCardNo),
            feePeriodCount = 48
        )
        // Start mode, stop reason and the 48 period segments are set after construction through
        // the bean's own mappings. transactionTime repeats the start time. The record is
        // encrypted.
        ykcV2ChargeRecord.transactionFlag = ykcV2ChargeRecord.getStartMode(info.startMode)
        ykcV2ChargeRecord.stopReason = ykcV2ChargeRecord.getStopReason(info.endReason2)
        ykcV2ChargeRecord.feeSegment = time48PeroArray.power48Array
        return buildFrame(BusinessType.TRANSACTION_RECORD_REQUEST3D, ykcV2ChargeRecord, true)
    }


    /**
     * Same steps as uploadTransactionRecordData1, but with build48TimePowerByteArray and
     * TransactionRecordRequest2. A change to a shared step has to be made in both methods.
     */
    fun uploadTransactionRecordData(info: ChargeRecordInfo): ByteArray {


        val transactionNumberByte = if (info.chaSerialNumber != "null") {
            DataFormatUtils.stringToBCD(info.chaSerialNumber, 16)
        } else {
            byteArrayOf()
        }
        val priceInfoList: List<PriceInfo> = DbManager.getDb().priceInfoDao().getAllPriceInfo()
        // 构建 48 时段电量信息
        val time48PeroArray = ChargeAmoutFormatUtils2.build48TimePowerByteArray(
            info,
            priceInfoList
        )
        //开始电量
        val startPerodValue = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString(),
            4,
            5
        )

//            结束电量
        val endPerodValue = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString(),
            4,
            5
        )

        //电量
        val chargingCurrentAmount = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString(),
            4,
            4
        )

        //充电金额转换成小数点后4位
        val chargePrice = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.converFenToYuan(BigDecimal(info.currentChaPrice)).toString(),
            4,
            4
        )

        // 默认使用第一块电表，枪号对应的电表存在时使用该电表
        var meterInfo = EleService.getMeterInfo(0)
        // Same meter choice as the other record method: meter gunNo - 1 when it exists, otherwise
        // the first meter.
        if (EleService.countMeterInfo() >= info.gunNo.toInt()) {
            meterInfo = EleService.getMeterInfo(info.gunNo.toInt() - 1)
        }

        LoggerFactory.getLogger("YkcService").info("开始电量原始===" + info.beforeEleValue)
        LoggerFactory.getLogger("YkcService").info("开始电量===" + DataFormatUtils.bytesToHexString(startPerodValue))

        // 总金额保留两位小数
        val totalAmountBytes = DataFormatUtils.convertToByteArray(
            time48PeroArray.totalAmount.setScale(2, RoundingMode.DOWN).toString(),
            4,
            4
        )

        // 构建数据包
        val ykcV2ChargeRecord = TransactionRecordRequest2(
            transactionSerial = transactionNumberByte,
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunIndex = info.gunNo.toByte(),
            startTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime),
            endTime = DataFormatUtils.dateToCP56time2a(info.chaEndTime),
            meterNo = DataFormatUtils.stringToBCD(meterInfo.address, 7),
            meterProtocolVersion = DataFormatUtils.intToByteArray(meterInfo.protocol, 2),
            encryptionMethod = 1,
            totalStartValue = startPerodValue,
            totalEndValue = endPerodValue,
            totalEnergy = chargingCurrentAmount,
            lossTotalEnergy = chargingCurrentAmount,
            consumptionAmount = totalAmountBytes,
            vinCode = DataFormatUtils.string2Bytes(info.carVIN),
            transactionTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime),
            physicalCardNumber = DataFormatUtils.stringToBinBytes(info.chargeCardNo),
            feePeriodCount = 48
        )
        // Start mode, stop reason and period segments are mapped by the bean after construction,
        // exactly as in uploadTransactionRecordData1.
        ykcV2ChargeRecord.transactionFlag = ykcV2ChargeRecord.getStartMode(info.startMode)
        ykcV2ChargeRecord.stopReason = ykcV2ChargeRecord.getStopReason(info.endReason2)
        ykcV2ChargeRecord.feeSegment = time48PeroArray.power48Array

        // 构建最终数据帧

        return buildFrame(BusinessType.TRANSACTION_RECORD_REQUEST3D, ykcV2ChargeRecord, true)
    }

    /**
     * Shares its business type with remoteParallelChargeReply, but BCD-encodes the string ids
     * itself, takes the sequence bytes as given and is sent unencrypted.
     */
    fun remoteBCStartResponse(
        pileId: String, transactionId: String, gunIndex: Int,
        result: Int, failureReason: Int, mainGunFlag: Int, parallelChargeSeq: ByteArray
    ): ByteArray {


        val response = RemoteBCStartChargingResponse(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex = gunIndex.toByte(),
            startResult = result.toByte(),
            failureReason = failureReason.toByte(),
            mainGunFlag = mainGunFlag.toByte(),
            parallelChargeSeq = parallelChargeSeq,
        )
        return buildFrame(BusinessType.REMOTE_START_PARALLEL_REPLY, response)
    }


    /**
     * Gun port and result are each cut to one byte; this reply is sent unencrypted.
     */
    fun powerLimitReply(gunPort: Int, result: Int): ByteArray {
        val request = PowerLimitReply(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNo = gunPort.toByte(),
            result = result.toByte(),
        )
        return buildFrame(BusinessType.POWER_ADJUST_RESPONSE, request)
    }

    /**
     * Same layout as powerLimitReply under its own business type; unencrypted.
     */
    fun defaultMaxPowerReply(gunPort: Int, result: Int): ByteArray {
        val request = DefaultMaxPowerReply(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            gunNo = gunPort.toByte(),
            result = result.toByte()
        )
        return buildFrame(BusinessType.MAX_POWER_ADJUST_RESPONSE, request)
    }

    /**
     * Carries only the pile id and result byte; unencrypted.
     */
    fun remoteRebootReply(result: Int): ByteArray {
        val request = RemoteRebootReply(
            pileId = DataFormatUtils.stringToBCD(deviceNumber, 7),
            result = result.toByte()
        )
        return buildFrame(BusinessType.REMOTE_RESTART_REPLY, request)
    }

    /**
     * Writes only when the text is non-empty and IS_PRINT_LOG is on, under the platform5 logger.
     */
    fun printValues(values: String) {
        if (values.isNotEmpty() && IS_PRINT_LOG) {
            val logger = LoggerFactory.getLogger("platform5")
            logger.info("云快充2平台===$values")
        }
    }


    /**
     * Every builder ends here, and encrypt defaults to false for callers that leave it out.
     * Non-login frames are printed only while ServerInfo shows both a connection and a login,
     * while a login frame is always printed.
     */
    fun buildFrame(
        frameType: BusinessType,
        request: BaseMagic,
        encrypt: Boolean = false
    ): ByteArray {
        if (frameType != BusinessType.LOGIN_REQUEST) {
            // 非登录帧仅在服务器已连接且已登录时打印
            if (ServerInfo.serverStatus && ServerInfo.serverLoginStatus) {
                printValues(request.printValues())
            }
        } else {
            printValues(request.printValues())
        }

        // A new Ykc2DataFrameManage is made for each frame, and each call takes the next number
        // from SequenceNumberManager before the frame is built.
        val manage = Ykc2DataFrameManage()
        return manage.buildFrame(SequenceNumberManager.getNextSequenceNumber(), frameType, request, encrypt)
    }

}
