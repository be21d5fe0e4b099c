/*
 * Builds every outgoing byte frame for the platform link. Each method gathers values from its
 * arguments, MmkvUtils, the database DAOs, ConnectorService, CellularService or ChargeDataManager,
 * encodes them into a body object through DataFormatUtils, and hands that body with a BusinessType
 * to buildFrame. buildFrame logs the body when the server and print flags allow, then wraps it
 * with a frame manager chosen by ProtocolType and a number from SequenceNumberManager. The only
 * instance state is curOffset, which the BMS frames subtract current readings from. Several bodies
 * get fields assigned after construction, and those assignments must happen before buildFrame
 * serialises the body. remoteStartResponse and bmsChargingProcess treat gunIndex as one-based when
 * reading ChargeDataManager, while the proactive start requests take a zero-based index and send
 * it plus 1.
 */
package com.drarotor.androidtcu.platform.ykc.mesg

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatExUtils
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.SequenceNumberManager
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BalanceUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelSettingRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BillingModelValideRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingEndRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingHandshakeRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingProcessInfoRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsChargingProcessRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.BmsParameterConfigurationRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ChargingPileConfigResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.HeartBeatRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.LoginRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ProactiveChargingBCStartRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ProactiveChargingStartRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode59Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCode64Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.QRCodeF0Response
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataDischargeRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RealTimeChargeDataRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteBCStartChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteRebootResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStartChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteStopChargingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.RemoteUpdateResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TimeSettingResponse
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordRequest
import com.drarotor.androidtcu.platform.ykc.mesg.bean.TransactionRecordRequestEx
import com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2.QRCode5AResponse
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2DataFrameManage
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.CP56time2a
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.slf4j.LoggerFactory
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

/**
 * Implements MessageBody and holds no state besides curOffset. Every method returns the ByteArray
 * produced by buildFrame rather than the bare body object.
 */
class MessageBodyBuilder : MessageBody {

    /**
     * Fixed once, when the instance is created: 2000 when PlatformTypeTag.isCtPlatform is true,
     * otherwise 400. A later change of that flag is not seen by an existing instance. The BMS
     * frames send currents as curOffset minus the reading; for example, with 400 a demand of 32.5
     * is sent as 367.5.
     */
    val curOffset = if (PlatformTypeTag.isCtPlatform) 2000 else 400

    // TCU 登录
    override fun login(protocolVersion: Int, networkType: Int, operator: Int): ByteArray {
        //设备类型: 直流0, 交流1
        val allConnector = DbManager.db.connectorDao().getAllConnector()
        // Only the first connector returned by the DAO decides the type. The type is 0 when that
        // connector is dc, and 1 when it is not or when the list is empty, so a mixed set of
        // connectors reports whatever the first one is.
        var deviceType =
            if (allConnector.isNotEmpty() && allConnector[0].dc)
                0
            else
                1
        // The device number is encoded with BCD length 7 and the ICCID with length 10.
        // protocolVersion, networkType and operator keep only their low byte through toByte, so a
        // value of 300 would be sent as 44.
        val loginRequest = LoginRequest(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            deviceType.toByte(),
            ConnectorService.getConnectorCount().toByte(),
            protocolVersion.toByte(),
            SystemUtils.getAppVersion(MyApplication.app),
            networkType.toByte(),
            DataFormatUtils.stringToBCD(CellularService.getCellularInfo().iccid, 10),
            operator.toByte(),
        )
        // buildFrame logs login frames whenever printing is enabled. Every other type is logged
        // only once ServerInfo reports both a connection and a completed login.
        return buildFrame(BusinessType.LOGIN_REQUEST, loginRequest)
    }

    // TCU 心跳
    override fun heartBeat(gunIndex: Int, gunStatus: Int): ByteArray {
        // gunIndex is sent exactly as passed, without the +1 that proctiveStartRequest adds.
        val heartBeatRequest =
            HeartBeatRequest(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                gunIndex.toByte(), gunStatus.toByte()
            )
        return buildFrame(BusinessType.HEARTBEAT_REQUEST, heartBeatRequest)
    }

    // TCU 对时
    override fun timeSetting(): ByteArray {
        // The time is taken from CP56time2a.dateToCP56time2aNow when the frame is built. A frame
        // built early and sent later therefore carries the build time, not the send time.
        val timeSettingResponse =
            TimeSettingResponse(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                CP56time2a.dateToCP56time2aNow()
            )
        return buildFrame(BusinessType.TIME_SETTING_REQUEST, timeSettingResponse)
    }

    // 计费模型验证
    override fun billingModelValidate(): ByteArray {
        // Both values are read from MmkvUtils at call time. The billing model number is encoded
        // with BCD length 2, the device number with length 7.
        val billingModelValideRequest =
            BillingModelValideRequest(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                DataFormatUtils.stringToBCD(MmkvUtils.getBillingModelNo(), 2)
            )
        return buildFrame(BusinessType.BILLING_MODEL_VALIDATE_REQUEST, billingModelValideRequest)
    }

    // 请求计费模型
    override fun billingModel(): ByteArray {
        // Carries only the device number. The BILLING_MODEL_REQUEST type is what sets it apart
        // from the frame that billingModelValidate builds.
        val billingModelRequest =
            BillingModelRequest(DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7))
        return buildFrame(BusinessType.BILLING_MODEL_REQUEST, billingModelRequest)
    }

    // 云快充实时数据
    override fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent): ByteArray {
        // discharge only picks which body class is built at the end. The gun status and the
        // current sign below follow tcuDischarge instead, so the two flags can disagree.
        var discharge = gunInfo.discharge
        var serialByte = ByteArray(0)
        // orderNo is compared with the literal text "null". In that case serialByte stays a
        // zero-length array instead of being BCD-encoded to length 16.
        if (gunInfo.orderNo != "null")
            serialByte = DataFormatUtils.stringToBCD(gunInfo.orderNo, 16)

        //桩状态
        val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)
        //桩唯一标识
        val facturyCode = DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7)
        //枪口编号
        val gunNo = gunInfo.id.toByte()

        //枪状态
        val gunStatus =
            YkcGunStatus.fromValue(
                gunInfo.status,
                gunInfo.tcuDischarge
            )  // 枪状态 0x00无效0x01空闲,0x02工作 0x03充电,0x04预约状态 0x05故障

        //充电插座归位标识
        val gunPosition = if (connectorStatusData.connectorPosition) 1.toByte() else 0.toByte()
        // 电子锁状态
        val gunLock = if (connectorStatusData.plugIn) 1.toByte() else 0.toByte()
        // Only the charging and discharging statuses count as live. In every other status the
        // voltage, current, kWh and money arrays stay empty and both temperatures stay 0, so an
        // idle or faulted gun reports no readings.
        val gunrealTime =
            gunStatus == YkcGunStatus.STATUS_CHARGING || gunStatus == YkcGunStatus.STATUS_DISCHARGING // 是否进行实时数据擦写
        //输出电流
        var current = gunInfo.cur
        // A discharging gun reports a negative current by prefixing the text, so "12.5" becomes
        // "-12.5". The value "0" is left unchanged, so "-0" is never produced.
        if (gunInfo.tcuDischarge && (gunInfo.cur != "0")) current = "-" + gunInfo.cur
        var voltageByte = ByteArray(0)  // 输出电压 V  范围：0~10000 ，精确到小数点后1位
        var tcuCurrent = ByteArray(0) // 输出电流 A 1 范围：-2000.0~2000.0，精确到小数点后1位
        // Voltage and current share the (1, 2) encoding arguments; the range notes on the two
        // declarations above describe these values.
        if (gunrealTime) {
            voltageByte = DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2)
            tcuCurrent = DataFormatUtils.convertToByteArray(current, 1, 2)
        }
        //枪温度
        var gunTemperature = 0
        if (gunrealTime) {
            // The hotter of the two connector temperatures is chosen before the offset is applied.
            // For example, readings of 35 and 41 send the offset value of 41.
            gunTemperature = DataFormatUtils.applyTemperatureOffset(
                max(
                    connectorStatusData.connectorNegativeTemperature,
                    connectorStatusData.connectorPositiveTemperature
                )
            )
        }
        //电池温度
        var batteryTemperature = 0
        // Battery temperature needs both a DC gun and a live status, so AC guns always send 0
        // here.
        if (gunInfo.isDC && gunrealTime)
            batteryTemperature =
                DataFormatUtils.applyTemperatureOffset(connectorStatusData.batteryMaxTemperature)

        //已经充电时间
        val seconds = gunInfo.chargeTime
        // 转换为分钟
        val minutes = seconds / 60
        //已充电时间(分钟)
        var chargeMinutes = DataFormatUtils.intToByteArray(
            BigDecimal(minutes).setScale(0, RoundingMode.HALF_UP).toLong(), 2
        )

        //剩余充电时间
        var intRemainTime = ByteArray(0)
        // Like battery temperature, remaining time is only filled for a live DC gun. The charge
        // minutes above are sent in every status. The division by 60 happens before BigDecimal
        // rounds half up, so the rounding only matters when the quotient itself has a fraction.
        if (gunInfo.isDC && gunrealTime) intRemainTime =
            DataFormatUtils.intToByteArray(gunInfo.remainingTime.toLong(), 2)

        //拟定充电度数
        var requestKwh = ByteArray(0)
        // Both the requested kWh and the cumulative kWh below are taken from gunInfo.kwh as text,
        // each with the (4, 4) encoding arguments.
        if (gunrealTime)
            requestKwh = DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 4, 4)

        //累计输出度数
        var cumulativeKwh = ByteArray(0)
        if (gunrealTime)
            cumulativeKwh = DataFormatUtils.convertToByteArray(gunInfo.kwh.toString(), 4, 4)

        //累计输出金额
        var cumulativeMoney = ByteArray(0)
        // Money also uses the (4, 4) arguments on the text of gunInfo.money. When the gun is not
        // live, all three arrays are empty and the body gets zero-length fields for them.
        if (gunrealTime)
            cumulativeMoney = DataFormatUtils.convertToByteArray(gunInfo.money.toString(), 4, 4)

        // The list order is the bit order handed to generateFaultStatusByteArray, so entries must
        // not be reordered or removed. Entries that are constant false always report clear, and
        // each FaultUtils code is checked only for this gun's id.
        val faultList: List<Boolean> = listOf(
            FaultUtils.checkWaringHas(gunInfo.id, 1000),    // 急停故障,无法自恢复
            false,                                          // 绝缘故障
            connectorStatusData.faultOverTemperature,       // 充电枪过温故障
            FaultUtils.checkWaringHas(gunInfo.id, 1002),    // 充电枪连接故障
            false,  //充电阀门故障
            connectorStatusData.faultLeakageCurrent,        //漏电流告警
            FaultUtils.checkWaringHas(gunInfo.id, 2000),    // 车位地锁遇阻
            FaultUtils.checkWaringHas(gunInfo.id, 4002),    // 充电回路粘连
            false,  //充电阀门故障
            FaultUtils.checkWaringHas(gunInfo.id, 1015),    // 绝缘检测电路故障
            false,  //充电枪归位故障
            connectorStatusData.faultAcContactor,           //交流接触器故障
            FaultUtils.checkWaringHas(gunInfo.id, 3001),    // VIN码码遇阻故障
        )

        // The 13 flags are packed once with 2 as the second argument, and the same bytes go into
        // whichever body is built below.
        val faultBytes = DataFormatUtils.generateFaultStatusByteArray(faultList, 2);
        // Both branches pass identical values under the same REAL_TIME_DATA_REQUEST type. Only the
        // body class differs, chosen by gunInfo.discharge.
        return if (discharge) {
            val realTimeDataDischargeRequest =
                RealTimeChargeDataDischargeRequest(
                    serialByte,
                    facturyCode,
                    gunNo,
                    gunStatus.type,
                    gunPosition,
                    gunLock,
                    voltageByte,
                    tcuCurrent,
                    gunTemperature.toByte(),
                    soc = gunInfo.soc.toByte(),
                    batteryTemperature = batteryTemperature.toByte(),
                    totalChargeTime = chargeMinutes,
                    remainingTime = intRemainTime,
                    chargingAmount = requestKwh,
                    lossChargingAmount = cumulativeKwh,
                    chargedAmount = cumulativeMoney,
                    hardwareFault = faultBytes
                )
            buildFrame(BusinessType.REAL_TIME_DATA_REQUEST, realTimeDataDischargeRequest)
        } else {
            val realTimeDataRequest =
                RealTimeChargeDataRequest(
                    serialByte,
                    facturyCode,
                    gunNo,
                    gunStatus.type,
                    gunPosition,
                    gunLock,
                    voltageByte,
                    tcuCurrent,
                    gunTemperature.toByte(),
                    soc = gunInfo.soc.toByte(),
                    batteryTemperature = batteryTemperature.toByte(),
                    totalChargeTime = chargeMinutes,
                    remainingTime = intRemainTime,
                    chargingAmount = requestKwh,
                    lossChargingAmount = cumulativeKwh,
                    chargedAmount = cumulativeMoney,
                    hardwareFault = faultBytes
                )
            buildFrame(BusinessType.REAL_TIME_DATA_REQUEST, realTimeDataRequest)
        }
    }

    // TCU 主动请求充电,单枪
    override fun proctiveStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String,
    ): ByteArray {
        // gunIndex is zero-based here and sent as gunIndex + 1, so 0 becomes gun 1. The card
        // number is converted with hexToFixedByteArray to length 8, unlike the dual-gun variant.
        // needPassword is cut to one byte.
        val proctiveStartRequest =
            ProactiveChargingStartRequest(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                (gunIndex + 1).toByte(),
                startMethod.toByte(),
                needPassword.toByte(),//0x00 固化模式, 0x01交易流水模式
                DataFormatUtils.hexToFixedByteArray(cardNo, 8),
                vinCode = DataFormatUtils.string2Bytes(vinCode)
            )
        // This must run after construction and before buildFrame, because the body is serialised
        // inside buildFrame and a later change would not reach the frame.
        proctiveStartRequest.setVinCodeIfNeeded()
        return buildFrame(BusinessType.PROACTIVE_START_CHARGING_REQUEST, proctiveStartRequest)
    }

    // TCU 主动请求充电,双枪
    fun proctiveStartBCRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String,
        mainGunFlag: Int,
        parallelChargeSeq: ByteArray,
    ): ByteArray {
        // Same fields as proctiveStartRequest, plus mainGunFlag cut to a byte and
        // parallelChargeSeq passed through unchanged. The card number goes through
        // stringToBinBytes instead of hexToFixedByteArray, so its length follows the input.
        val proctiveStartBCRequest =
            ProactiveChargingBCStartRequest(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                (gunIndex + 1).toByte(),
                startMethod.toByte(),
                needPassword.toByte(),//0x00 固化模式, 0x01交易流水模式
                DataFormatUtils.stringToBinBytes(cardNo),
                vinCode = DataFormatUtils.string2Bytes(vinCode),
                mainGunFlag = mainGunFlag.toByte(),
                parallelChargeSeq = parallelChargeSeq
            )
        // As in the single-gun request, the VIN adjustment has to happen before the body reaches
        // buildFrame.
        proctiveStartBCRequest.setVinCodeIfNeeded()
        return buildFrame(
            BusinessType.PROACTIVE_BCSTART_CHARGING_REQUEST,
            proctiveStartBCRequest
        )
    }

    // 平台 远程启动充电,单枪
    override fun remoteStartResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): ByteArray {

        // pileId comes from the caller, not from MmkvUtils. The transaction id is encoded with BCD
        // length 16 and gunIndex is sent as given, so here it is the one-based gun number.
        val remoteStartResponse = RemoteStartChargingResponse(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex.toByte(),
            result.toByte(),
            failureReason.toByte()
        )
        // gunIndex must be at least 1 and within ChargeDataManager.gunInfoList, because 0 would
        // read index -1 and throw. The body is the same either way; only the frame type follows
        // that gun's tcuDischarge flag at the moment of the call.
        val isDischarging = ChargeDataManager.gunInfoList[gunIndex - 1].tcuDischarge
        val frameType = when (isDischarging) {
            true -> BusinessType.REMOTE_START_DISCHARGING_RESPONSE
            false -> BusinessType.REMOTE_START_CHARGING_RESPONSE
        }
        return buildFrame(frameType, remoteStartResponse)
    }

    // 平台 远程启动充电,双枪
    fun remoteBCStartResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int,
        mainGunFlag: Int,
        parallelChargeSeq: ByteArray
    ): ByteArray {

        // Unlike remoteStartResponse, this does not look at the discharge flag and always uses
        // REMOTE_BCSTART_CHARGING_RESPONSE. mainGunFlag is cut to a byte and parallelChargeSeq is
        // placed as given.
        val remoteStartResponse = RemoteBCStartChargingResponse(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(pileId, 7),
            gunIndex.toByte(),
            result.toByte(),
            failureReason.toByte(),
            mainGunFlag.toByte(),
            parallelChargeSeq
        )
        return buildFrame(BusinessType.REMOTE_BCSTART_CHARGING_RESPONSE, remoteStartResponse)
    }

    // 平台 远程停止充电
    override fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int,
    ): ByteArray {
        // Built only from caller values; gunIndex is sent as given, and result and failureReason
        // keep their low byte.
        val remoteStopResponse =
            RemoteStopChargingResponse(
                DataFormatUtils.stringToBCD(pileId, 7),
                gunIndex.toByte(),
                result.toByte(),
                failureReason.toByte()
            )
        return buildFrame(BusinessType.REMOTE_STOP_CHARGING_RESPONSE, remoteStopResponse)
    }

    // 平台 远程重启
    fun remoteRebootResponse(pileId: String, result: Int): ByteArray {
        // The caller's pileId is BCD-encoded to length 7 with a single result byte, under the
        // REMOTE_RESTART_REPLY type.
        val remoteRebootResponse =
            RemoteRebootResponse(
                DataFormatUtils.stringToBCD(pileId, 7),
                result.toByte(),
            )
        return buildFrame(BusinessType.REMOTE_RESTART_REPLY, remoteRebootResponse)
    }

    // 平台 远程更新
    fun remoteUpdateResponse(pileId: String, result: Int): ByteArray {
        // Same body shape as the reboot reply, sent as DEV_UPDATE_RESPONSE.
        val remoteUpdateResponse =
            RemoteUpdateResponse(
                DataFormatUtils.stringToBCD(pileId, 7),
                result.toByte(),
            )
        return buildFrame(BusinessType.DEV_UPDATE_RESPONSE, remoteUpdateResponse)
    }

    // TCU 通知平台更新余额
    override fun balanceUpdateResponse(
        pileId: String,
        cardNo: String,
        updateResult: Int,
    ): ByteArray {
        // The device number comes from MmkvUtils and the card number is converted with
        // stringToBinBytes; updateResult is cut to one byte.
        val balanceUpdateResponse =
            BalanceUpdateResponse(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                DataFormatUtils.stringToBinBytes(cardNo),
                updateResult.toByte()
            )
        return buildFrame(BusinessType.BALANCE_UPDATE_RESPONSE, balanceUpdateResponse)
    }

    // TCU BMS 充电握手
    override fun bmsChargingHandshake(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // Only bytes 1 to 3 of this 4-byte value are used, sent as they are.
        val batteryProductionDate = DataFormatUtils.intToByteArray(statusData.batteryProductionDate.toLong(), 4).reversedArray()
        val vin = statusData.batteryVin
        // Logs the raw VIN text under the platform tag every time, whatever
        // PlatformTypeTag.IS_PRINT_LOG is set to.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("vin==" + vin);
        // The BMS version and battery property are cut to one byte, and the cycle count is written
        // in 3 bytes. The manufacturer text uses string2Bytes without a length, while the VIN is
        // given a fixed length of 17. Capacity and nominal voltage share the (1, 2) encoding
        // arguments.
        val bmsChargingHandshakeRequest = BmsChargingHandshakeRequest(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunIndex.toByte(),
            DataFormatUtils.stringToBinBytes("000101"),
            statusData.batteryBmsVersion.toByte(),
            DataFormatUtils.convertToByteArray(statusData.batteryAh.toString(), 1, 2),
            DataFormatUtils.convertToByteArray(statusData.batteryNominalVoltage.toString(), 1, 2),
            DataFormatUtils.string2Bytes(statusData.batteryManufacturer),
            DataFormatUtils.stringToBinBytes(statusData.batterySN.toString()),
            batteryProductionDate[1],
            batteryProductionDate[2],
            batteryProductionDate[3],
            DataFormatUtils.intToByteArray(statusData.batteryCycleCount.toLong(), 3),
            statusData.batteryProperty.toByte(),
            bmsVin = DataFormatUtils.string2Bytes(statusData.batteryVin, 17)
        )
        return buildFrame(BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, bmsChargingHandshakeRequest)
    }

    // TCU BMS 充电参数配置
    override fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // Both lookups query the database on every call. The connector list must not be empty,
        // because index 0 is read directly and an empty list throws.
        val factory = DbManager.db.factoryDao().getFactoryBody()
        val connector = DbManager.db.connectorDao().getAllConnector()[0]
        // Both current limits are sent as curOffset minus the value. For example, with 400 a
        // battery limit of 250 becomes 150 and a connector limit of 63 becomes 337. The
        // single-cell voltage uses (2, 2) and the other voltages use (1, 2). The module maximum
        // and minimum come from the factory record.
        val bmsParameterConfigurationRequest =
            BmsParameterConfigurationRequest(
                DataFormatUtils.stringToBCD(transactionId, 16),
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                gunIndex.toByte(),
                DataFormatUtils.convertToByteArray(
                    statusData.batteryLimtVoltageSingle.toString(),
                    2,
                    2
                ),
                DataFormatUtils.convertToByteArray(
                    (curOffset - statusData.batteryLimtCurrent).toString(),
                    1,
                    2
                ),
                DataFormatUtils.intToByteArray(statusData.batteryKwh.toLong(), 2),
                DataFormatUtils.convertToByteArray(statusData.batteryLimtVoltage.toString(), 1, 2),
                DataFormatUtils.applyTemperatureOffset(statusData.batteryLimitTemperature).toByte(),
                DataFormatUtils.convertToByteArray(statusData.batterySoc.toString(), 1, 2),
                DataFormatUtils.convertToByteArray(
                    statusData.batteryVoltageMeasure.toString(),
                    1,
                    2
                ),
                DataFormatUtils.convertToByteArray(factory.moduleMaxV.toString(), 1, 2),
                DataFormatUtils.convertToByteArray(factory.moduleMinV.toString(), 1, 2),
                DataFormatUtils.convertToByteArray((curOffset - connector.currentLimit).toString(), 1, 2)
            )
        return buildFrame(
            BusinessType.BMS_PARAMETER_CONFIGURATION,
            bmsParameterConfigurationRequest
        )
    }

    // BMS 充电结束
    override fun bmsChargingEnd(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // The minimum and maximum single-cell voltages use the (2, 2) arguments, and both
        // temperatures pass through applyTemperatureOffset, as in the other BMS frames.
        val bmsChargingEndRequest =
            BmsChargingEndRequest(
                DataFormatUtils.stringToBCD(transactionId, 16),
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                gunIndex.toByte(),
                statusData.batterySoc.toByte(),
                DataFormatUtils.convertToByteArray(
                    statusData.batteryMinVoltageSingle.toString(),
                    2,
                    2
                ),
                DataFormatUtils.convertToByteArray(statusData.batteryMaxVoltageSingle.toString(), 2, 2),
                DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte(),
                DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte(),
            )
        return buildFrame(
            BusinessType.BMS_CHARGING_END,
            bmsChargingEndRequest
        )
    }

    // TCU 充电过程
    override fun bmsChargingProcess(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        // gunIndex is one-based here; index gunIndex - 1 must exist in
        // ChargeDataManager.gunInfoList or the call throws.
        val gunInfo = ChargeDataManager.gunInfoList[gunIndex - 1]
        val bmsChargingProcessRequest = BmsChargingProcessRequest(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunIndex.toByte(),
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageDemand.toString(), 1, 2),
            DataFormatUtils.convertToByteArray(
                (curOffset - statusData.batteryCurrentDemand).toString(),
                1,
                2
            ),
            statusData.batteryChargingMode.toByte(),
            DataFormatUtils.convertToByteArray(statusData.batteryVoltageMeasure.toString(), 1, 2),
            DataFormatUtils.convertToByteArray(
                (curOffset - statusData.batteryCurrentMeasure).toString(),
                1,
                2
            ),
            bmsSoc = statusData.batterySoc.toByte(),
            bmsRemainingChargeTime = DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime, 2),
            pileVoltageOutput = DataFormatUtils.convertToByteArray(gunInfo.vol, 1, 2),
            pileCurrentOutput = DataFormatUtils.convertToByteArray(
                (curOffset - gunInfo.cur.toDouble()).toString(),
                1,
                2
            ),
            accumulatedChargingTime = DataFormatUtils.intToByteArray(
                BigDecimal(gunInfo.chargeTime / 60).setScale(0, RoundingMode.HALF_UP).toLong(), 2
            )
        )
        // Filled after construction from the maximum cell voltage and its cell number, and it must
        // be set before buildFrame serialises the body.
        bmsChargingProcessRequest.bmsMaxCellVoltageAndGroup = (
            bmsChargingProcessRequest.buildMaxCellVoltageBytes(
                statusData.batteryMaxVoltageSingle,
                statusData.batteryMaxVoltageSingleNo
            )
        )
        return buildFrame(
            BusinessType.BMS_CHARGING_PROCESS,
            bmsChargingProcessRequest
        )
    }

    // TCU 充电过程
    fun bmsChargingProcessInfo(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {

        // Eight 2-bit states with only the seventh set to 1. build packs them into two bytes, 0x00
        // and 0x10, because index 6 lands in byte 1 at bit 4.
        val byteArray =
            build(
                intArrayOf(
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    1,
                    0,
                )
            )

        // Carries the cell and sensor numbers of the extremes with their offset temperatures; the
        // packed state bytes go last.
        val bmsChargingProcessRequest = BmsChargingProcessInfoRequest(
            DataFormatUtils.stringToBCD(transactionId, 16),
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunIndex.toByte(),
            statusData.batteryMaxVoltageSingleNo.toByte(),
            DataFormatUtils.applyTemperatureOffset(statusData.batteryMaxTemperature).toByte(),
            statusData.batteryMaxTemperatureNo.toByte(),
            DataFormatUtils.applyTemperatureOffset(statusData.batteryMinTemperature).toByte(),
            statusData.batteryMinTemperatureNo.toByte(),
            byteArray // 按照通用 输出u8
        )
        return buildFrame(
            BusinessType.BMS_CHARGING_PROCESS_INFO,
            bmsChargingProcessRequest
        )
    }

    // 每个状态占2位，每字节存放4个状态，低位在前
    fun build(states: IntArray): ByteArray {
        // Rounds up to whole bytes, so 5 states need (5 + 3) / 4 = 2 bytes, and an empty array
        // gives an empty result.
        val dataLength = (states.size + 3) / 4
        val data = ByteArray(dataLength)
        var index = 0
        states.forEach { state ->
            val byteIndex = index / 4
            val bitPosition = (index % 4) * 2
            // States are not masked, so each must be 0 to 3. A larger value spills into the next
            // slot's bits in the same byte, and toByte drops anything shifted past bit 7.
            val shiftedValue = (state shl bitPosition).toByte()
            // ORs into the byte, so slots are only ever set and never cleared; this relies on the
            // array starting with every byte at zero.
            data[byteIndex] = (data[byteIndex].toInt() or shiftedValue.toInt()).toByte()
            index++
        }
        return data
    }

    // 计费模式设置
    override fun billlingModelSetting(result: Int): ByteArray {
        // Sends the caller's result for a billing model setting together with the stored device
        // number.
        var billingModelSettingRequest =
            BillingModelSettingRequest(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                result.toByte()
            )
        return buildFrame(BusinessType.BILLING_MODEL_SETTING_REQUEST, billingModelSettingRequest)
    }

    override fun chargingPileConfigResponse(result: Int): ByteArray {
        // Same shape as the billing model setting reply: the stored device number and one result
        // byte, under CHARGING_PILE_CONFIG_RESPONSE.
        var chargingPileConfigResponse =
            ChargingPileConfigResponse(
                DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
                result.toByte()
            )
        return buildFrame(BusinessType.CHARGING_PILE_CONFIG_RESPONSE, chargingPileConfigResponse)
    }

    // 二维码：终端 → 平台（5B）
    fun qrCode5B(gunIndex: Int, result: Int): ByteArray {
        // The 5B frame reuses the QRCode5AResponse body with the caller's gunIndex and result,
        // sent as QRCode_5B_REQUEST.
        val qRCode5BResponse = QRCode5AResponse(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunIndex.toByte(),
            result.toByte(),
        )
        return buildFrame(BusinessType.QRCode_5B_REQUEST, qRCode5BResponse)
    }

    // 二维码: 平台→终端(59)
    fun qrCode59(gunIndex: Int, result: Int): ByteArray {
        // gunIndex and result are sent as given, each cut to one byte.
        val qRCode59Response = QRCode59Response(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            gunIndex.toByte(),
            result.toByte()
        )
        return buildFrame(BusinessType.QRCode_59_RESPONSE, qRCode59Response)
    }

    // 二维码: 终端→平台(64)
    override fun qrCode64(result: Int): ByteArray {
        // The gun byte is always 0 for this frame; only the result comes from the caller.
        val qRCode64Response = QRCode64Response(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            0,
            result.toByte()
        )
        return buildFrame(BusinessType.QRCode_64_RESPONSE, qRCode64Response)
    }

    // 二维码：平台 → 终端（F0）
    override fun qrCodeF0(result: Int): ByteArray {
        // Holds only the device number and a result byte, with no gun byte.
        val qRCodeF0Response = QRCodeF0Response(
            DataFormatUtils.stringToBCD(MmkvUtils.getDeviceNumber(), 7),
            result.toByte(),
        )
        return buildFrame(BusinessType.QRCode_F0_RESPONSE, qRCodeF0Response)
    }

    // TCU -> 平台 充电交易上报
    override fun uploadTransactionRecord(
        info: ChargeRecordInfo,
    ): ByteArray {
        // Any price entry with perId 4 switches to the extended record, which has a fifth rate
        // segment; otherwise the four-segment record is built. The extended path reads the price
        // table again itself.
        var priceAllList = DbManager.db.priceInfoDao().getAllPriceInfo()
        var is4 = priceAllList.any { it.perId == 4 };
        return if (is4) {
            uploadTransactionRecordDataEx(info)
        } else {
            uploadTransactionRecordData(info)
        }
    }

    fun uploadTransactionRecordData(
        info: ChargeRecordInfo,
    ): ByteArray {

        // As in realTimeData, a serial number equal to the literal text "null" leaves the field as
        // a zero-length array.
        var serialByte = ByteArray(0)
        if (info.chaSerialNumber != "null")
            serialByte = DataFormatUtils.stringToBCD(info.chaSerialNumber, 16)
        var priceAllList = DbManager.db.priceInfoDao().getAllPriceInfo().toMutableList()
        // On the V2G platform, a non-empty discharge price JSON in MmkvUtils replaces the database
        // list entirely. If jsonToList returns null, the database prices are kept.
        if (PlatformTypeTag.isYkcV2GPlatform) {
            var dischargePrice = MmkvUtils.getDischargePrice()
            if (dischargePrice.isNotEmpty()) {
                var dischargePrice = MmkvUtils.getDischargePrice()
                GsonConvertUtils.jsonToList<PriceInfo>(dischargePrice)
                    ?.let {
                        priceAllList.clear()
                        priceAllList.addAll(it)
                    }
            }
        }
        // calculateBilling splits the record over the jian, feng, ping and gu segments of the
        // chosen price list. Its results go into the body as returned. The meter readings below
        // use (4, 5) after convertWattToKilowatt, and the energy and amount use (4, 4).
        val billingResult =
            ChargeAmoutFormatUtils.calculateBilling(info, priceAllList)
        //开始电量
        val beforeEle = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue))
                .toString(), 4, 5
        )
        //结束电量
        val afterEle = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue))
                .toString(), 4, 5
        )
        //充电度数
        val currentChaPowerDataFormatUtils = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString(),
            4,
            4
        )
        //充电金额
        val currentChaPrice = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.converFenToYuan(BigDecimal(info.currentChaPrice)).toString(),
            4,
            4
        )
        // These two lines log the raw start reading and its encoded bytes under the YkcService
        // logger, whatever PlatformTypeTag.IS_PRINT_LOG is set to.
        LoggerFactory.getLogger("YkcService").info("开始电量原始===" + info.beforeEleValue)
        LoggerFactory.getLogger("YkcService").info("开始电量===" + DataFormatUtils.bytesToHexString(beforeEle))

        // transactionFlag and stopReason are passed as 0 and replaced right after construction.
        // The VIN goes through string2Bytes without a fixed length, and the start time is written
        // a second time near the end.
        val transactionRecordRequest = TransactionRecordRequest(
            serialByte,//启动命令流水号
            DataFormatUtils.stringToBCD(info.deviceNumber, 7),//桩唯一标识
            info.gunNo.toByte(),//枪口编号
            DataFormatUtils.dateToCP56time2a(info.chaStartTime),//充电开始时间
            DataFormatUtils.dateToCP56time2a(info.chaEndTime),//充电结束时间
            //尖
            billingResult.jianPrice,
            billingResult.jianPower,//T1
            billingResult.jianLossPower,//R1L
            billingResult.jianAmount,//R1
            //峰
            billingResult.fengPrice,
            billingResult.fengPower,//T2
            billingResult.fengLossPower,//R2L
            billingResult.fengAmount,//R2
            //平
            billingResult.pingPrice,
            billingResult.pingPower,//T3
            billingResult.pingLossPower,//R3L
            billingResult.pingAmount,//R3
            //谷
            billingResult.guPrice,
            billingResult.guPower,//T4
            billingResult.guLossPower,//R4L
            billingResult.guAmount,//R4
            beforeEle,//电表读数起始
            afterEle,//电表读数结束
            currentChaPowerDataFormatUtils,//充电度数
            billingResult.totalLossPower,//损失度数
            currentChaPrice,//充电金额
            DataFormatUtils.string2Bytes(info.carVIN),//VIN码
            0,//交易标识
            DataFormatUtils.dateToCP56time2a(info.chaStartTime),//充电起始时间
            0,//停止原因
            DataFormatUtils.stringToBinBytes(info.chargeCardNo)//交易卡号
        )
        // These must follow construction and come before buildFrame. The start mode here is
        // derived from the whole record, while the extended record uses only info.startMode.
        transactionRecordRequest.transactionFlag = transactionRecordRequest.getStartMode(info)
        transactionRecordRequest.stopReason = transactionRecordRequest.getStopReason(info.endReason2)
        // A reserve value equal to "1" selects TRANSACTION_DISRECORD_REQUEST; any other value
        // sends TRANSACTION_RECORD_REQUEST.
        return buildFrame(
            if (info.reserve == "1") BusinessType.TRANSACTION_DISRECORD_REQUEST else BusinessType.TRANSACTION_RECORD_REQUEST,
            transactionRecordRequest
        )
    }

    fun uploadTransactionRecordDataEx(
        info: ChargeRecordInfo,
    ): ByteArray {

        var serialByte = ByteArray(0)
        if (info.chaSerialNumber != "null")
            serialByte = DataFormatUtils.stringToBCD(info.chaSerialNumber, 16)
        // Always uses the database prices, without the V2G discharge price replacement done in the
        // four-segment path, and splits them with ChargeAmoutFormatExUtils.
        var priceAllList = DbManager.db.priceInfoDao().getAllPriceInfo()

        val billingResult = ChargeAmoutFormatExUtils.calculateBilling(info, priceAllList)
        //开始电量
        val beforeEle = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue))
                .toString(), 4, 5
        )
        //结束电量
        val afterEle = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue))
                .toString(), 4, 5
        )
        //充电度数
        val currentChaPowerDataFormatUtils = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString(),
            4,
            4
        )
        //充电金额
        val currentChaPrice = DataFormatUtils.convertToByteArray(
            ChargeAmoutFormatUtils.converFenToYuan(BigDecimal(info.currentChaPrice)).toString(), 4, 4
        )
        LoggerFactory.getLogger("YkcService").info("开始电量原始===" + info.beforeEleValue)
        LoggerFactory.getLogger("YkcService").info("开始电量===" + DataFormatUtils.bytesToHexString(beforeEle))
        // Same field order as TransactionRecordRequest, with the hgu segment's price, power, loss
        // and amount placed after gu.
        val transactionRecordRequestEx = TransactionRecordRequestEx(
            serialByte,//启动命令流水号
            DataFormatUtils.stringToBCD(info.deviceNumber, 7),//桩唯一标识
            info.gunNo.toByte(),//枪口编号
            DataFormatUtils.dateToCP56time2a(info.chaStartTime),//充电开始时间
            DataFormatUtils.dateToCP56time2a(info.chaEndTime),//充电结束时间
            //尖
            billingResult.jianPrice,
            billingResult.jianPower,//T1
            billingResult.jianLossPower,//R1L
            billingResult.jianAmount,//R1
            //峰
            billingResult.fengPrice,
            billingResult.fengPower,//T2
            billingResult.fengLossPower,//R2L
            billingResult.fengAmount,//R2
            //平
            billingResult.pingPrice,
            billingResult.pingPower,//T3
            billingResult.pingLossPower,//R3L
            billingResult.pingAmount,//R3
            //谷
            billingResult.guPrice,
            billingResult.guPower,//T4
            billingResult.guLossPower,//R4L
            billingResult.guAmount,//R4
            //第五费率段
            billingResult.hguPrice,
            billingResult.hguPower,
            billingResult.hguLossPower,
            billingResult.hguAmount,
            beforeEle,//电表读数起始
            afterEle,//电表读数结束
            currentChaPowerDataFormatUtils,//充电度数
            billingResult.totalLossPower,//损失度数
            currentChaPrice,//充电金额
            DataFormatUtils.string2Bytes(info.carVIN),//VIN码
            0,//交易标识
            DataFormatUtils.dateToCP56time2a(info.chaStartTime),//充电起始时间
            0,//停止原因
            DataFormatUtils.stringToBinBytes(info.chargeCardNo),//交易卡号
        )
        // Set before buildFrame, as in the standard record. The frame type is always
        // TRANSACTION_RECORD_REQUESTB3, with no check of reserve.
        transactionRecordRequestEx.transactionFlag = transactionRecordRequestEx.getStartMode(info.startMode)
        transactionRecordRequestEx.stopReason = transactionRecordRequestEx.getStopReason(info.endReason2)
        return buildFrame(
            BusinessType.TRANSACTION_RECORD_REQUESTB3,
            transactionRecordRequestEx
        )
    }

    //打印日志
    fun printValues(values: String) {
        // Writes only when the text is non-empty and PlatformTypeTag.IS_PRINT_LOG is set.
        if (values.isNotEmpty() && PlatformTypeTag.IS_PRINT_LOG)
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("云快充平台===" + values)
    }

    fun buildFrame(frameType: BusinessType, request: BaseMagic): ByteArray {
        // Non-login frames are logged only while ServerInfo reports both a server connection and a
        // completed login. The login frame skips that check, so it can be logged before any login
        // exists.
        if (frameType != BusinessType.LOGIN_REQUEST) {
            if (ServerInfo.serverStatus && ServerInfo.serverLoginStatus)
                printValues(request.printValues())
        } else {
            printValues(request.printValues())
        }
        // Every frame built takes the next number from SequenceNumberManager, even if the bytes
        // are never sent. A fresh frame manager is used for each call; the ZSH bodies built here go
        // in the YKC 2 frame (see ZshFrameBuffer).
        val manage = if (ProtocolType.getPlatformType() == ProtocolType.PROTOCOL_ZSH) Ykc2DataFrameManage() else YkcDataFrameManage()
        // The platform type is checked on every call, so a switch to PROTOCOL_ZSH takes effect
        // from the next frame. The sequence number is fetched after the logging step.
        return manage.buildFrame(
            SequenceNumberManager.getNextSequenceNumber(),
            frameType,
            request
        )
    }
}
