/*
 * Sends the charger's messages to the ZSH platform and encodes them. Each ZshFrameSengUtils method
 * asks ZshFrameProcessor.messageBodyBuilder for a finished frame. It wraps that frame with its
 * BusinessType in a ZshNetworkTask.BusinessCommand and passes it to ZshFrameProcessor.sendTask.
 * ZshMessageBodyBuilder hands the MessageBody members it does not override to a YKC
 * MessageBodyBuilder. Its own methods fill ZSH bean requests from GunInfo, StatusData, database
 * rows and the MMKV device number, then frame them with ykc.buildFrame; the transaction record
 * goes through Ykc2DataFrameManage with the next sequence number. Several of them read shared
 * state, so ChargeDataManager, ConnectorService and the DbManager tables must be filled before
 * these calls.
 */
package com.drarotor.androidtcu.platform.zsh.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.MessageBodyBuilder
import com.drarotor.androidtcu.platform.ykc.mesg.YkcGunStatus
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrameManage
import com.drarotor.androidtcu.platform.zsh.common.ChargeRateFormatUtils
import com.drarotor.androidtcu.platform.zsh.mesg.bean.BmsChargeEndRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.BmsChargeHandshakeRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.BmsChargeProcessInfoRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.BmsChargeProcessRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.HeartBeatRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.KeyUpdateResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.LoginAuthRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.ParameterSettingResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.PowerModifyResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.QRCode5BResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RealTimeDataRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.RemoteStartChargeResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.StartChargeResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.TransactionChargeRecordRequest
import com.drarotor.androidtcu.platform.zsh.mesg.bean.TransactionRecordRecallResponse
import com.drarotor.androidtcu.platform.zsh.mesg.bean.ZshBmsParameterConfigurationRequest
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

/**
 * Description: 封装了发送各种消息的 具体方法
 */
object ZshFrameSengUtils {


    /**
     * 心跳
     */
    fun heartBeat() {
        // The frame bytes are built here, before sendTask runs. Every value the builder reads,
        // such as the device number or gun data, is taken at the moment of the call, not when the
        // queued task is sent.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.HEARTBEAT_REQUEST, ZshFrameProcessor.messageBodyBuilder.heartBeat(0, 0)))
    }

    /**
     * 实时数据
     */
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent?) {
        // Only gunInfo reaches the builder here; chargeParamEvent goes no further than this
        // method.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REAL_TIME_DATA_REQUEST, ZshFrameProcessor.messageBodyBuilder.realTimeData(gunInfo)))
    }

    /**
     * 远程启动充电响应
     */
    fun remoteStartResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int) {
        // The pile id is the device number stored in MMKV at call time. transactionId comes from
        // the platform's start command, so the reply can be matched to it.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_START_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteStartResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason)))
    }

    /**
     * 远程启动结果
     */

    fun startResultResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int) {
        // Sent after remoteStartResponse once the outcome of the start is known. failureReason
        // travels with this frame.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_START_RESULT_RESPONSE, ZshFrameProcessor.messageBodyBuilder.startResultResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason)))
    }

    /**
     * 远程启动响应--
     */
    fun remoteStartBCResponse(transactionId: String, gunIndex: Int, result: Int, failureReason: Int, mainGunFlag: Int, parallelChargeSeq: ByteArray) {
        // parallelChargeSeq is passed through unchanged, and mainGunFlag goes with it as given.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteBCStartResponse(MmkvUtils.getDeviceNumber(), transactionId, gunIndex, result, failureReason, mainGunFlag, parallelChargeSeq)))
    }


    /**
     * 远程停止充电响应
     */
    fun remoteStopResponse(gunIndex: Int, result: Int, failureReason: Int) {
        // No transaction id is passed, so the stop reply is identified by device number and gun
        // index only.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.remoteStopResponse(MmkvUtils.getDeviceNumber(), gunIndex, result, failureReason)))
    }

    /**
     * 插枪主动充电请求
     */
    fun proctiveStartRequest(gunIndex: Int, startMethod: Int, needPassword: Int, vinCode: String, cardNo: String) {
        // This request does not pass a device number; any pile id in the frame is added by the
        // builder.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.PROACTIVE_START_CHARGING_REQUEST, ZshFrameProcessor.messageBodyBuilder.proctiveStartRequest(gunIndex, startMethod, needPassword, vinCode, cardNo)))
    }


    /**
     * 进入充电阶段
     */

    fun startChargeCompleteComplete(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Three frames are queued in this order: handshake, BMS parameter configuration, then one
        // real-time data frame for the same gun. gunIndex is 1-based, so gun 1 reads element 0 of
        // ChargeDataManager.gunInfoList and chargeParamList. A gunIndex of 0 or one above the list
        // size throws.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, ZshFrameProcessor.messageBodyBuilder.bmsChargingHandshake(transactionId, gunIndex, statusData)))
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_PARAMETER_CONFIGURATION, ZshFrameProcessor.messageBodyBuilder.bmsParamterConfiguraton(transactionId, gunIndex, statusData)))
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.REAL_TIME_DATA_REQUEST, ZshFrameProcessor.messageBodyBuilder.realTimeData(ChargeDataManager.gunInfoList.get(gunIndex - 1), ChargeDataManager.chargeParamList.get(gunIndex - 1))))
    }


    /**
     * BMS 充电结束
     */
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Sent once per charge end with the final BMS values from statusData.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_END, ZshFrameProcessor.messageBodyBuilder.bmsChargingEnd(transactionId, gunIndex, statusData)))
    }

    /**
     * BMS 充电过程
     */
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData) {
        // Two frames are queued for each call: the process frame first, then the process info
        // frame, both from the same statusData snapshot.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_PROCESS, ZshFrameProcessor.messageBodyBuilder.bmsChargingProcess(transactionId, gunIndex, statusData)))
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BMS_CHARGING_PROCESS_INFO, ZshFrameProcessor.messageBodyBuilder.bmsChargingProcessInfo(transactionId, gunIndex, statusData)))

    }

    /**
     * 卡余额更新应答
     */
    fun balanceUpdateResponse(cardNo: String, updateResult: Int) {
        // The card number and result are echoed back along with the device number from MMKV.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.BALANCE_UPDATE_RESPONSE, ZshFrameProcessor.messageBodyBuilder.balanceUpdateResponse(MmkvUtils.getDeviceNumber(), cardNo, updateResult)))
    }


    /**
     * 上传交易记录
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo) {
        //流水号包含 admin 的不上传
        if (info.chaSerialNumber.contains("admin")) {
        } else {
            // A reserve of "1" marks the record as a dis-record, and the command then carries
            // TRANSACTION_DISRECORD_REQUEST as its type. Any other value, including null, gives
            // TRANSACTION_RECORD_REQUEST. The frame bytes come from the same builder call in both
            // cases.
            val command = ZshNetworkTask.BusinessCommand(if (info.reserve == "1") BusinessType.TRANSACTION_DISRECORD_REQUEST else BusinessType.TRANSACTION_RECORD_REQUEST, ZshFrameProcessor.messageBodyBuilder.uploadTransactionRecord(info))
            ZshFrameProcessor.sendTask(command)
        }
    }


    /**
     * 交易回执
     */

    fun transactionRecordRecallResponse(transactionId: String, pileId: String, gunNo: Int, recallResult: Int, failureReason: Int) {
        // Unlike the other replies, the pile id here is given by the caller and is not read from
        // MMKV.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.UPLOAD_UNREPORTED_RECORD_RESPONSE, ZshFrameProcessor.messageBodyBuilder.transactionRecordRecallResponse(transactionId, pileId, gunNo, recallResult, failureReason)))
    }


    /**
     * 调节功率
     */
    fun powerModifyResponse(pileId: String, gunNo: Int, setResult: Int) {
        // Replies to a power adjustment with the caller's pile id, gun number and set result.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.POWER_ADJUST_RESPONSE, ZshFrameProcessor.messageBodyBuilder.powerModifyResponse(pileId, gunNo, setResult)))
    }

    /**
     * 密钥更新应答
     */
    fun keyUpdateResponse(pileId: String, setResult: Int) {
        // Only the pile id and the result are sent; no key material is part of this reply.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.KEY_UPDATE_RESPONSE, ZshFrameProcessor.messageBodyBuilder.keyUpdateResponse(pileId, setResult)))
    }

    /**
     * 参数设置应答
     */
    fun parameterSettingResponse(pileId: String, setResult: Int) {
        // Same shape as keyUpdateResponse, but sent under TERMINAL_PARAM_SETTING_RESPONSE.
        ZshFrameProcessor.sendTask(ZshNetworkTask.BusinessCommand(BusinessType.TERMINAL_PARAM_SETTING_RESPONSE, ZshFrameProcessor.messageBodyBuilder.parameterSettingResponse(pileId, setResult)))
    }
}

/**
 * Builds the ZSH frames. ZSH frames have the YKC layout and YkcDataFrameManage takes the command
 * code from the current platform's strategy, so messages for which ZSH has no body of its own are
 * built by the YKC MessageBodyBuilder; those with a ZSH body (zsh/mesg/bean) are built here.
 */
class ZshMessageBodyBuilder(
    private val ykc: MessageBodyBuilder = MessageBodyBuilder()
) : MessageBody by ykc {

    /** BMS currents are sent as offset minus value; the ZSH bodies name the offset -800 A. */
    private val curOffset = 800

    /**
     * Each call reads the device number again from MMKV and packs it into 7 BCD bytes, two digits
     * per byte, which holds up to 14 digits.
     */
    private fun pileId(): ByteArray = DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)

    /**
     * The app version string is written into an 11-byte field, and its length is capped at 11. For
     * example, "1.2.3" gives mainVersionLen 5, and a 14-character version gives 11. gunNum is the
     * connector count cut to one byte.
     */
    override fun login(protocolVersion: Int, networkType: Int, operator: Int): ByteArray {
        // The version is read from the running application on every login.
        val version = SystemUtils.getAppVersion(MyApplication.app)
        // currentNetType repeats networkType, so both fields always hold the same byte.
        val request = LoginAuthRequest(
            pileId = pileId(),
            gunNum = ConnectorService.getConnectorCount().toByte(),
            mainVersionLen = minOf(version.length, 11).toByte(),
            mainVersion = DataFormatUtils.string2Bytes(version, 11),
            networkType = networkType.toByte(),
            operator = operator.toByte(),
            currentNetType = networkType.toByte()
        )
        // ZSH uses the YKC frame layout, so ykc.buildFrame adds the header and checksum around
        // this ZSH body.
        return ykc.buildFrame(BusinessType.LOGIN_REQUEST, request)
    }

    /**
     * The ZSH heartbeat body holds only the pile id; gunIndex and gunStatus are not written into
     * it.
     */
    override fun heartBeat(gunIndex: Int, gunStatus: Int): ByteArray {
        return ykc.buildFrame(BusinessType.HEARTBEAT_REQUEST, HeartBeatRequest(pileId()))
    }

    /** Real-time data of one gun; the charge parameters are not part of the ZSH body. */
    override fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent): ByteArray = realTimeData(gunInfo)

    /**
     * Builds one gun's real-time data. gunInfo.id is 1-based, so gun 1 reads connector status 0.
     * Outside the charging and discharging states, voltage, current, gun temperature, energy and
     * fees are zero-filled at the widths that convertToByteArray is given (2 or 4 bytes). SOC,
     * plug and return flags, charge time and the meter value are always sent.
     */
    fun realTimeData(gunInfo: GunInfo): ByteArray {
        // Gives the plug-in and returned flags, the connector temperatures and the battery maximum
        // temperature used below.
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
        // The gun state is derived from both the status value and the tcuDischarge flag.
        val gunStatus = YkcGunStatus.fromValue(gunInfo.status, gunInfo.tcuDischarge)
        // working is true only for charging or discharging; it gates most of the measured fields.
        val working = gunStatus == YkcGunStatus.STATUS_CHARGING || gunStatus == YkcGunStatus.STATUS_DISCHARGING
        // An orderNo equal to the string "null" gives 16 zero bytes for the serial. Gun
        // temperature is the higher of the two connector temperatures, with the offset applied.
        // Battery temperature and remaining time are filled only for a working DC gun. chargeTime
        // / 60 is rounded half up to a whole number and written in 2 bytes.
        val request = RealTimeDataRequest(
            transactionSerialNumber = if (gunInfo.orderNo != "null") DataFormatUtils.stringToBCD(gunInfo.orderNo, 16) else ByteArray(16),
            pileId = pileId(),
            gunIndex = gunInfo.id.toByte(),
            status = gunStatus.type,
            isGunReturned = if (connectorStatusData.connectorPosition) 1 else 0,
            isGunPlugged = if (connectorStatusData.plugIn) 1 else 0,
            outputVoltage = if (working) DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2) else ByteArray(2),
            outputCurrent = if (working) DataFormatUtils.convertToByteArray(gunInfo.cur, 1, 2) else ByteArray(2),
            gunTemperature = if (working) DataFormatUtils.applyTemperatureOffset(
                max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature)
            ).toByte() else 0,
            soc = gunInfo.soc.toByte(),
            batteryTemperature = if (gunInfo.isDC && working) DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryMaxTemperature).toByte() else 0,
            totalChargeTime = DataFormatUtils.intToByteArray(BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP).toLong(), 2),
            remainingTime = if (gunInfo.isDC && working) DataFormatUtils.intToByteArray(gunInfo.remainingTime.toLong(), 2) else ByteArray(2),
            chargingAmount = if (working) DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 4, 4) else ByteArray(4),
            chargedElectricFee = if (working) DataFormatUtils.convertToByteArray(gunInfo.money.toString(), 4, 4) else ByteArray(4),
            chargedServiceFee = if (working) DataFormatUtils.convertToByteArray(gunInfo.serviceMoney.toString(), 4, 4) else ByteArray(4),
            meterValue = DataFormatUtils.convertToByteArray(gunInfo.endKwh.toString(), 4, 8)
        )
        // The frame uses the REAL_TIME_DATA_REQUEST code and the YKC frame layout.
        return ykc.buildFrame(BusinessType.REAL_TIME_DATA_REQUEST, request)
    }

    /**
     * The transaction id is packed into 16 BCD bytes and the given pile id into 7. gunIndex and
     * result are each cut to one byte.
     */
    override fun remoteStartResponse(pileId: String, transactionId: String, gunIndex: Int, result: Int, failureReason: Int): ByteArray {
        // The ZSH reply carries only the start result; failureReason has no field in it.
        val response = RemoteStartChargeResponse(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex.toByte(),
            result.toByte()
        )
        return ykc.buildFrame(BusinessType.REMOTE_START_CHARGING_RESPONSE, response)
    }

    /**
     * Unlike remoteStartResponse, this body carries failureReason as a fifth single byte after the
     * result.
     */
    fun startResultResponse(pileId: String, transactionId: String, gunIndex: Int, result: Int, failureReason: Int): ByteArray {
        val response = StartChargeResponse(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex.toByte(),
            result.toByte(),
            failureReason.toByte()
        )
        return ykc.buildFrame(BusinessType.REMOTE_START_RESULT_RESPONSE, response)
    }

    /**
     * No ZSH body exists for this reply, so the YKC builder makes the whole frame with all of its
     * arguments.
     */
    fun remoteBCStartResponse(
        pileId: String, transactionId: String, gunIndex: Int, result: Int, failureReason: Int,
        mainGunFlag: Int, parallelChargeSeq: ByteArray
    ): ByteArray = ykc.remoteBCStartResponse(pileId, transactionId, gunIndex, result, failureReason, mainGunFlag, parallelChargeSeq)

    /**
     * The body is the pile id, a fixed 0 byte, then the result cut to one byte.
     */
    override fun qrCode64(result: Int): ByteArray {
        return ykc.buildFrame(BusinessType.QRCode_64_RESPONSE, QRCode5BResponse(pileId(), 0, result.toByte()))
    }

    /**
     * The battery production date is turned into 4 bytes and reversed. Bytes 1, 2 and 3 of the
     * reversed array become year, month and day, and byte 0 is not sent. The BMS protocol version
     * is a fixed string, not a value from statusData.
     */
    override fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {
        // Reversing before indexing decides which byte becomes the year.
        val productionDate = DataFormatUtils.intToByteArray(statusData.batteryProductionDate.toLong(), 4).reversedArray()
        val request = BmsChargeHandshakeRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = pileId(),
            gunNumber = gunIndex.toByte(),
            bmsProtocolVersion = DataFormatUtils.stringToBinBytes("000101"),
            bmsBatteryType = statusData.batteryBmsVersion.toByte(),
            bmsRatedCapacity = DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2),
            bmsRatedVoltage = DataFormatUtils.convertToByteArray(statusData.batteryNominalVoltage.toString(), 1, 2),
            bmsManufacturer = DataFormatUtils.string2Bytes(statusData.batteryManufacturer, 4),
            bmsBatteryPackSerial = DataFormatUtils.stringToBinBytes(statusData.batterySN.toString()),
            bmsProductionYear = productionDate[1],
            bmsProductionMonth = productionDate[2],
            bmsProductionDay = productionDate[3],
            bmsChargeCount = DataFormatUtils.intToByteArray(statusData.batteryCycleCount.toLong(), 3),
            bmsOwnershipFlag = statusData.batteryProperty.toByte(),
            bmsVin = DataFormatUtils.string2Bytes(statusData.batteryVin, 17)
        )
        return ykc.buildFrame(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, request)
    }

    /**
     * Reads the factory row and the first connector row on each call, so both tables need data.
     * getAllConnector()[0] throws on an empty list. Currents are written as 800 minus the value,
     * so a battery current limit of 250 is sent as 550. The pile's maximum current uses the first
     * connector's limit the same way, whatever gunIndex is.
     */
    override fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {
        // moduleMaxV and moduleMinV from this row become the pile voltage limits.
        val factory = DbManager.db.factoryDao().getFactoryBody()
        val connector = DbManager.db.connectorDao().getAllConnector()[0]
        val request = ZshBmsParameterConfigurationRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = pileId(),
            gunNumber = gunIndex.toByte(),
            bmsMaxChargingVoltage = DataFormatUtils.convertToByteArray(statusData.batteryLimtVoltageSingle.toString(), 2, 2),
            bmsMaxChargingCurrent = DataFormatUtils.convertToByteArray((curOffset - statusData.batteryLimtCurrent).toString(), 1, 2),
            bmsNominalEnergy = DataFormatUtils.intToByteArray(statusData.batteryKwh.toLong(), 2),
            bmsMaxTotalChargingVoltage = DataFormatUtils.convertToByteArray(statusData.batteryLimtVoltage.toString(), 1, 2),
            bmsMaxTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryLimitTemperature).toByte(),
            bmsSoc = DataFormatUtils.convertToByteArray(statusData.batterySoc.toString(), 1, 2),
            bmsCurrentVoltage = DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 2),
            pileMaxVoltage = DataFormatUtils.convertToByteArray(factory.moduleMaxV.toString(), 1, 2),
            pileMinVoltage = DataFormatUtils.convertToByteArray(factory.moduleMinV.toString(), 1, 2),
            pileMaxCurrent = DataFormatUtils.convertToByteArray((curOffset - connector.currentLimit).toString(), 1, 2)
        )
        return ykc.buildFrame(BusinessType.BMS_PARAMETER_CONFIGURATION, request)
    }

    /**
     * SOC is sent as a single byte here, while the parameter frame encodes it through
     * convertToByteArray into 2 bytes. Both cell voltages use 2 as the second argument, as the
     * cell voltage limit does in the parameter frame.
     */
    override fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {
        val request = BmsChargeEndRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = pileId(),
            gunNumber = gunIndex.toByte(),
            bmsAbortSoc = statusData.batterySoc.toByte(),
            bmsMinCellVoltage = DataFormatUtils.convertToByteArray(statusData.batteryMinVoltageSingle.toString(), 2, 2),
            bmsMaxCellVoltage = DataFormatUtils.convertToByteArray(statusData.batteryMaxVoltageSingle.toString(), 2, 2),
            bmsMinTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte(),
            bmsMaxTemperature = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte()
        )
        return ykc.buildFrame(BusinessType.BMS_CHARGING_END, request)
    }

    /**
     * gunInfo is taken at gunIndex - 1, so gun 1 reads element 0. The BMS demand and measured
     * currents and the pile's output current are each sent as 800 minus the value: a demand of 120
     * becomes 680. gunInfo.cur is a string parsed to a double, so "32.5" becomes 767.5.
     * Accumulated time is chargeTime / 60 rounded half up to a whole number.
     */
    override fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {
        val gunInfo = ChargeDataManager.gunInfoList[gunIndex - 1]
        val request = BmsChargeProcessRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = pileId(),
            gunNumber = gunIndex.toByte(),
            bmsVoltageRequest = DataFormatUtils.convertToByteArray(statusData.batteryVoltageDemand.toString(), 1, 2),
            bmsCurrentRequest = DataFormatUtils.convertToByteArray((curOffset - statusData.batteryCurrentDemand).toString(), 1, 2),
            bmsChargingMode = statusData.batteryChargingMode.toByte(),
            bmsChargingVoltage = DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 2),
            bmsChargingCurrent = DataFormatUtils.convertToByteArray((curOffset - statusData.batteryCurrentMeasure).toString(), 1, 2),
            bmsSoc = statusData.batterySoc.toByte(),
            bmsRemainingChargeTime = DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime, 2),
            pileVoltageOutput = DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2),
            pileCurrentOutput = DataFormatUtils.convertToByteArray((curOffset - gunInfo.cur.toDouble()).toString(), 1, 2),
            accumulatedChargingTime = DataFormatUtils.intToByteArray(
                BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP).toLong(), 2
            )
        )
        // The maximum cell voltage and its group are set after construction through the request's
        // own buildMaxCellVoltageBytes, so that field is filled before the frame is built.
        request.bmsMaxCellVoltageAndGroup =
            request.buildMaxCellVoltageBytes(statusData.batteryMaxVoltageSingle, statusData.batteryMaxVoltageSingleNo)
        return ykc.buildFrame(BusinessType.BMS_CHARGING_PROCESS, request)
    }

    /**
     * Fills the cell and temperature extremes with their point numbers. Temperatures get the same
     * offset as in the other BMS frames.
     */
    fun bmsChargingProcessInfo(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray {
        val request = BmsChargeProcessInfoRequest(
            transactionId = DataFormatUtils.stringToBCD(transactionId, 16),
            pileId = pileId(),
            gunNumber = gunIndex.toByte(),
            maxCellVoltageIndex = statusData.batteryMaxVoltageSingleNo.toByte(),
            maxBatteryTemp = DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte(),
            maxTempPointIndex = statusData.batteryMaxTemperatureNo.toByte(),
            minBatteryTemp = DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte(),
            minTempPointIndex = statusData.batteryMinTemperatureNo.toByte(),
            // Same state bits as the YKC message: only the seventh state is set.
            bmsStatusBits = ykc.build(intArrayOf(0, 0, 0, 0, 0, 0, 1, 0))
        )
        return ykc.buildFrame(BusinessType.BMS_CHARGING_PROCESS_INFO, request)
    }

    /**
     * The 0x3D record in ZSH's layout (TransactionChargeRecordRequest), for an upload and for a recall: one
     * rate item for each half hour with energy, and the totals of those items.
     */
    override fun uploadTransactionRecord(info: ChargeRecordInfo): ByteArray {
        // The rate items come from the record and every stored price row. All the totals below are
        // taken from this one list, so they match the items sent.
        val rates = ChargeRateFormatUtils.buildRateList(info, DbManager.db.priceInfoDao().getAllPriceInfo())
        // toByteArray writes each field as it is: the BCD fields keep their widths
        val request = TransactionChargeRecordRequest().apply {
            // When the serial is the string "null", transactionSerial is left at the request's own
            // default. Otherwise copyOf(16) keeps exactly 16 bytes, cutting off extra bytes or
            // padding with zeros.
            if (info.chaSerialNumber != "null") transactionSerial = DataFormatUtils.stringToBCD(info.chaSerialNumber, 16).copyOf(16)
            // The pile id comes from the record's own deviceNumber, not from MMKV. A record stored
            // under another device number is therefore uploaded under that number.
            pileId = DataFormatUtils.stringToBCD(info.deviceNumber, 7).copyOf(7)
            gunIndex = info.gunNo.toByte()
            startTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime)
            endTime = DataFormatUtils.dateToCP56time2a(info.chaEndTime)
            // Both meter readings go through convertWattToKilowatt before being encoded in 8
            // bytes.
            startMeterValue = DataFormatUtils.convertToByteArray(ChargeRateFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString(), 4, 8)
            endMeterValue = DataFormatUtils.convertToByteArray(ChargeRateFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString(), 4, 8)
            // totalEnergy and totalAmount come from ChargeRateFormatUtils over the same rates
            // list.
            totalEnergy = DataFormatUtils.convertToByteArray(ChargeRateFormatUtils.getTotalEnergy(rates).toString(), 4, 4)
            // Each item's 4-byte lossEnergy is decoded back to a number, summed and rounded half
            // up to 4 places. For example, 1.5 and 0.25 give 1.7500.
            lossTotalEnergy = DataFormatUtils.convertToByteArray(
                rates.sumOf { BigDecimal(DataFormatUtils.byteArrayToDoubleData(it.lossEnergy, 4)) }.setScale(4, RoundingMode.HALF_UP).toString(), 4, 4)
            totalAmount = DataFormatUtils.convertToByteArray(ChargeRateFormatUtils.getTotalAmount(rates).toString(), 4, 4)
            vinCode = DataFormatUtils.string2Bytes(info.carVIN, 17)
            transactionFlag = getStartMode(info)
            // transactionTime repeats the start time, not the end time.
            transactionTime = DataFormatUtils.dateToCP56time2a(info.chaStartTime)
            stopReason = getStopReason(info.endReason2)
            // The charge card number is packed into an 8-byte field.
            physicalCardNumber = DataFormatUtils.stringToBinBytes(info.chargeCardNo, 8)
            rateList = rates.toMutableList()
        }
        // The field values are handed to ykc.printValues before the frame is built.
        ykc.printValues(request.printValues())
        // This frame is built by Ykc2DataFrameManage, not by ykc.buildFrame. It takes the next
        // number from SequenceNumberManager and the request's own toByteArray bytes, and it always
        // carries TRANSACTION_RECORD_REQUEST as its type.
        return Ykc2DataFrameManage().buildBusinessFrame(BusinessType.TRANSACTION_RECORD_REQUEST, SequenceNumberManager.getNextSequenceNumber(), request.toByteArray())
    }

    /**
     * The transaction id is packed into 16 BCD bytes and the pile id into 7. The gun number,
     * recall result and failure reason are each cut to one byte.
     */
    fun transactionRecordRecallResponse(transactionId: String, pileId: String, gunNo: Int, recallResult: Int, failureReason: Int): ByteArray {
        val response = TransactionRecordRecallResponse(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(pileId, 7),
            gunNo.toByte(),
            recallResult.toByte(),
            failureReason.toByte()
        )
        return ykc.buildFrame(BusinessType.UPLOAD_UNREPORTED_RECORD_RESPONSE, response)
    }

    /**
     * Body order is pile id, gun number, then set result.
     */
    fun powerModifyResponse(pileId: String, gunNo: Int, setResult: Int): ByteArray {
        val response = PowerModifyResponse(DataFormatUtils.stringToBCD(pileId, 7), gunNo.toByte(), setResult.toByte())
        return ykc.buildFrame(BusinessType.POWER_ADJUST_RESPONSE, response)
    }

    /**
     * Body is the 7-byte BCD pile id followed by the result byte.
     */
    fun keyUpdateResponse(pileId: String, setResult: Int): ByteArray {
        val response = KeyUpdateResponse(DataFormatUtils.stringToBCD(pileId, 7), setResult.toByte())
        return ykc.buildFrame(BusinessType.KEY_UPDATE_RESPONSE, response)
    }

    /**
     * Same body shape as keyUpdateResponse, but with the TERMINAL_PARAM_SETTING_RESPONSE code.
     */
    fun parameterSettingResponse(pileId: String, setResult: Int): ByteArray {
        val response = ParameterSettingResponse(DataFormatUtils.stringToBCD(pileId, 7), setResult.toByte())
        return ykc.buildFrame(BusinessType.TERMINAL_PARAM_SETTING_RESPONSE, response)
    }
}
