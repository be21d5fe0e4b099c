/*
 * Builds the outgoing frames for the XinLv platform protocol. Each method reads live values from
 * ChargeDataManager, ConnectorService, FaultUtils and MmkvUtils, encodes them with the
 * DataFormatUtils helpers into a request or response bean, and passes the bean to buildFrame or
 * its raw bytes to buildFrameByteArray. Both wrap the body with the next number from
 * XinLvSequenceNumberManager, so every frame built takes a sequence number whether or not it is
 * sent. The per-gun reports do not use their gun arguments. They emit one block for each entry of
 * ChargeDataManager.gunInfoList, in list order. Several interface methods return an empty array
 * instead of a frame.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xinlv.common.HeartSequenceNumberManager
import com.drarotor.androidtcu.platform.xinlv.common.XinLvSequenceNumberManager
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.CardStartChargingRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.PileOverallStatusReport
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.QueryHistoryOrderCountResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.RemoteChargerControlResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.ServiceTypeApplyRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.TerminalStatusReport
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvBatteryGunInfoBlock
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvChargeGunUpdateBlock
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvCurrentBatteryInfoUpdateRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvCurrentChargeUpdateRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvCurrentModuleParamUpdateRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvGunStatusBlock
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvHeartBeatRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvLoginRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvModuleParamGunBlock
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvRealTimeChargeDataRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvRemoteStartChargingResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvTimeSettingResponse
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinLvVinStartChargingRequest
import com.drarotor.androidtcu.platform.xinlv.mesg.bean.XinlvTransactionRecordRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.applyTemperatureOffset
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.buildCurrentTimeBytes
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.buildTimeBytes
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.calcGunCode
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.convertToByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.diffMinutes
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.generateFaultStatusByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.intToByteArray
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.string2Bytes
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils.stringToBCD
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.bean.XinLvOperatingParamReponse
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.FaultUtils.checkWaringHas
import com.drarotor.androidtcu.utils.MmkvUtils

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

import kotlin.math.max

import org.slf4j.LoggerFactory

/**
 * Holds no state of its own. All shared data lives in the singletons it reads, and each frame is
 * assembled by a fresh XinLvDataFrameManage.
 */
class XinLvMessageBodyBuilder : MessageBody {

    /**
     * The pile id is the stored device number packed as 8 BCD bytes. The software version is a
     * fixed value in 4 bytes. The running minutes are the minutes from the stored start time to
     * now.
     */
    override fun login(protocolVersion: Int, networkType: Int, operator: Int): ByteArray {
        //登录消息
        if (ChargeDataManager.loginStartTime.isEmpty()) {
            // Only a call that finds loginStartTime empty sets it. Later logins therefore report
            // the same last boot time, and runningMinutes keeps growing. For example, a first
            // login at 10:00 and a relogin at 10:45 send 45.
            ChargeDataManager.loginStartTime = buildCurrentTimeBytes()
        }
        val messageBody=XinLvLoginRequest(
            pileId = stringToBCD(MmkvUtils.getDeviceNumber(), 8),
            softwareVersion = intToByteArray(16384,4),
            runningMinutes = intToByteArray(diffMinutes(ChargeDataManager.loginStartTime,buildCurrentTimeBytes()),4),
            lastBootTime =ChargeDataManager.loginStartTime ,
            lastSignTime = buildCurrentTimeBytes()
        )

        // buildFrame always logs a login body. Other frame types are logged only while the server
        // is connected and logged in.
        return buildFrame(BusinessType.LOGIN_REQUEST, messageBody)
    }

    /**
     * Returns an empty array, so the caller gets no frame for this message.
     */
    override fun qrCodeF0(result: Int): ByteArray {
        return ByteArray(0)
    }

    override fun qrCode64(result: Int): ByteArray {
        return ByteArray(0)
    }

    /**
     * The heartbeat counter comes from HeartSequenceNumberManager, which is separate from the
     * frame sequence number that buildFrame adds. The gun arguments are not used.
     */
    override fun heartBeat(gunIndex: Int, gunStatus: Int): ByteArray {
        //心跳消息
        val messageBody = XinLvHeartBeatRequest(
            heartbeatCount =intToByteArray(HeartSequenceNumberManager.getNextSequenceNumber(), 2)
        )
        return buildFrame(BusinessType.HEARTBEAT_REQUEST, messageBody)
    }

    override fun timeSetting(): ByteArray {
        //校时
        Calendar.getInstance().get(Calendar.YEAR)
        // The user id and command sequence are sent as two zero bytes each. Only the send time
        // carries data.
        val messageBody = XinLvTimeSettingResponse(
            userId = byteArrayOf(0x00, 0x00),
            commandSeq = byteArrayOf(0x00, 0x00),
            sendTime = buildCurrentTimeBytes()
        )
        return buildFrame(BusinessType.TIME_SETTING_REQUEST, messageBody)
    }

    /**
     * Produces one XinLvGunStatusBlock per entry of gunInfoList, not only for gunInfoS, and then
     * serializes the whole list with a report time.
     */
    override fun realTimeData(
        gunInfoS: GunInfo,
        chargeParamEvent: ChargeParamEvent
    ): ByteArray {
        //实时数据

        val connectorStatusDataArray = mutableListOf<XinLvGunStatusBlock>()
        // 遍历原始列表
        ChargeDataManager.gunInfoList.forEach { originalEvent ->
            val orderCode = if (originalEvent.orderNo.isNotEmpty() && originalEvent.orderNo != "null") {
                // The order number is cut or padded to 15 bytes. An empty order number or the text
                // "null" becomes 15 zero bytes.
                string2Bytes(originalEvent.orderNo, 15)
            } else {
                ByteArray(15)
            }
            // Gun ids are 1-based and connector slots are 0-based, so gun id 1 reads connector 0.
            val connectorStatusData = ConnectorService.getConnectorStatusData(originalEvent.id - 1)
            val connectorStatus = XinLvGunStatus.fromValue(originalEvent.status)
            // Only STATUS_CHARGING counts as charging. In every other state, voltage, power and
            // temperature are sent as zero.
            val isCharging = when (connectorStatus) {
                XinLvGunStatus.STATUS_CHARGING  -> true
                else -> false
            }
            val voltage =if (isCharging) convertToByteArray(originalEvent.vol, 1, 2) else byteArrayOf(0, 0)
            // The current is always sent, whatever the state. It is shifted by 3200 and encoded
            // with one decimal into 2 bytes. For example, a cur of "-12.5" is encoded as 3187.5,
            // and "0" as 3200.
            val current = convertToByteArray((originalEvent.cur.toDouble() + 3200).toString(), 1, 2)
            val power = if (isCharging) convertToByteArray((originalEvent.power ), 1, 2)else byteArrayOf(0, 0)

            // Takes the higher of the negative and positive connector temperatures and passes it
            // through applyTemperatureOffset. When not charging, it sends 0 without any offset.
            val temperature = if (isCharging) applyTemperatureOffset(max(connectorStatusData.connectorNegativeTemperature, connectorStatusData.connectorPositiveTemperature)) else 0
            // The gun type code is 1 for DC and 2 for AC.
            val gunTyp = if (originalEvent.isDC) {
                1
            } else {
                2
            }
            // This value from the status table is only the initial value. It is replaced by
            // buildActuatorStatus below.
            val actuatorStatus = connectorStatus.type
            // The fault code packs 16 flags into 2 bytes. Only the second, third and fourth flags
            // can be set, from this gun's warnings 3001, 3003 and 1006.
            val gunStatusBlock = XinLvGunStatusBlock(
                voltage = voltage,
                current = current,
                power = power,
                faultCode =  generateFaultStatusByteArray(listOf(
                    false,
                    checkWaringHas(originalEvent.id,3001),
                    checkWaringHas(originalEvent.id,3003),
                    checkWaringHas(originalEvent.id,1006),
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                ),2, false) ,
                gunType = gunTyp.toByte(),
                temperature = temperature.toByte(),
                centerTradeNo = orderCode,
                actuatorStatus = actuatorStatus
            )
            // Overwrites the actuator status with plug-in bits taken from ConnectorService. The
            // temperature state is always reported as NORMAL.
            gunStatusBlock.actuatorStatus = gunStatusBlock.buildActuatorStatus(
                notFullyInserted = !connectorStatusData.plugIn,
                fullyInserted = connectorStatusData.plugIn,
                tempState = XinLvGunStatusBlock.ConnectorTempState.NORMAL
            )
            connectorStatusDataArray.add(gunStatusBlock)
        }
        val realTimeData = XinLvRealTimeChargeDataRequest(
            guns = connectorStatusDataArray,
            reportTime = buildCurrentTimeBytes()
        )
        // Logs here because buildFrameByteArray never logs. Unlike buildFrame, this log is not
        // gated on the server login state, only on IS_PRINT_LOG inside printValues.
        printValues(realTimeData.printValues()) //打印
        return buildFrameByteArray(BusinessType.REAL_TIME_DATA_REQUEST, realTimeData.toByteArray())
    }

    /**
     * gunIndex is 0-based here and is sent as gunIndex + 1. The VIN is fitted to 17 bytes. The
     * full-charge strategy is fixed at 0, with a parameter of 4 in 2 bytes.
     */
    override fun proctiveStartRequest(
        gunIndex: Int,
        startMethod: Int,
        needPassword: Int,
        vinCode: String,
        cardNo: String
    ): ByteArray {
        //主动启动充电
        val reson: Byte = 0
        val systemTime = buildCurrentTimeBytes()
        val connectorNumber = (gunIndex+1).toByte()
        val vin =   string2Bytes(vinCode,17)
        val length = intToByteArray(4, 2)

        val data =  XinLvVinStartChargingRequest(
            tradeTime = systemTime,
            gunIndex = connectorNumber, //枪号 1
            vinCode = vin,
            chargeFullStrategy = reson,
            chargeFullParam = length
        )
        return buildFrame(
            BusinessType.PROACTIVE_START_CHARGING_REQUEST, data
        )
    }

    /**
     * The card number is fitted to 16 bytes, and the gun number is gunIndex + 1, as in
     * proctiveStartRequest. The trade time is the current clock.
     */
    fun proctiveCardStartRequest(
            gunIndex: Int,
            cardNo: String
    ): ByteArray {
        //刷卡启动充电
        val startChargingRequest = CardStartChargingRequest(
                cardNo = string2Bytes(cardNo, 16),
                gunIndex =(gunIndex+1).toByte(), //枪号 1
                tradeTime  = buildCurrentTimeBytes(),
        )
        return buildFrame(
                BusinessType.CARD_START_CHARGING_REQUEST, startChargingRequest
        )
    }

    //端告知服务是否允许进行操作
    fun serviceTypeApplyRequest(
        cardNo: String,
        startType :Byte ,
        tradeTime:ByteArray
    ): ByteArray {
        // Unlike the card start request, the trade time comes from the caller and not from the
        // clock. startType is copied unchanged into the trade type byte.
        val data =  ServiceTypeApplyRequest(
            cardNo = string2Bytes(cardNo, 16),
            tradeType =startType ,
            tradeTime = tradeTime,
        )
        return buildFrame(
            BusinessType.CARD_START_SERVER_REQUEST, data
        )
    }

    /**
     * The card number comes from the stored charge parameters for this gun. The transaction id is
     * fitted to 15 bytes, and result is sent unchanged as the handle status byte.
     */
    override fun remoteStartResponse(
        pileId: String,
        transactionId: String,
        gunIndex: Int,
        result: Int,
        startType: Int
    ): ByteArray {
        //应答远程启动充电
        //卡号
        val cardNo = ChargeDataManager.chargeParamList[gunIndex - 1].cardNo
        // chargeParamList is indexed with gunIndex - 1, so gunIndex is 1-based here. A gunIndex of
        // 0 throws IndexOutOfBoundsException. The port is sent as gunIndex unchanged, while the
        // proactive start methods send gunIndex + 1.
        val data = XinLvRemoteStartChargingResponse(
            cardNo =string2Bytes(cardNo, 16) ,
            centerTradeNo = string2Bytes(transactionId, 15),
            startType =  startType.toByte(),
            tradeTime =buildCurrentTimeBytes() ,
            gunIndex = (gunIndex).toByte(),
            handleStatus =  result.toByte(),
            )
        return buildFrame(
            BusinessType.REMOTE_START_CHARGING_RESPONSE, data
        )

    }

    /**
     * Builds a control response with a single GunControlParam for gunIndex and value 2, under
     * param type 2. It is serialized with toByteArray and framed with buildFrameByteArray, so the
     * body is not logged.
     */
    @Throws(IOException::class)
    override fun remoteStopResponse(
        pileId: String,
        gunIndex: Int,
        result: Int,
        failureReason: Int
    ): ByteArray {
        //应答远程停止充电
        val gunResponses = mutableListOf<RemoteChargerControlResponse.GunControlParam>()
        gunResponses.add(RemoteChargerControlResponse.GunControlParam(gunIndex, 2))

        val data = RemoteChargerControlResponse(
            paramType = 2,
            gunParams = gunResponses
        )
        return buildFrameByteArray(
            BusinessType.REMOTE_STOP_CHARGING_RESPONSE, data.toByteArray()
        )
    }

    /**
     * Sends a charge progress update for every gun in gunInfoList, each with charged energy,
     * minutes charged, meter reading, SOC values and order number.
     */
    override fun bmsParamterConfiguraton(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        //BMS 充电参数配置数据
        val batteryGunInfoList = mutableListOf<XinLvChargeGunUpdateBlock>()
        // 遍历原始列表
        ChargeDataManager.gunInfoList.forEach { originalEvent ->
            val orderCode = if (originalEvent.orderNo != "null") {
                // Only the text "null" falls back to 15 zero bytes here. An empty order number is
                // still passed to string2Bytes.
                string2Bytes(originalEvent.orderNo, 15)
            } else {
                ByteArray(15)
            }
            val connectorStatus = XinLvGunStatus.fromValue(originalEvent.status)
            val isCharging = when (connectorStatus) {
                XinLvGunStatus.STATUS_CHARGING  -> true
                else -> false
            }
            // Charged energy is encoded with three decimals into 4 bytes. Energy, time and meter
            // reading are all zero unless the gun is charging, while both SOC values are always
            // sent.
            val chargeKwh = if (isCharging) convertToByteArray(originalEvent.kwh.toString(), 3, 4) else byteArrayOf(0, 0, 0, 0)
            // chargeTime is divided by 60 and set to scale 0 with HALF_UP before it goes into 2
            // bytes.
            val chargeTime = if (isCharging) { intToByteArray(BigDecimal(originalEvent.chargeTime/60) .setScale(0, RoundingMode.HALF_UP).toLong(), 2)} else { byteArrayOf(0, 0) }
            // Cumulative energy is encoded with 3 decimals into 8 bytes and carried in the meterKwh
            // field.
            val meterKwh = if (isCharging) { convertToByteArray(originalEvent.endKwh.toString() , 3, 8) } else { byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0) }
            val gunTyp = if (originalEvent.isDC) {
                1
            } else {
                2
            }

            val gunStatusBlock = XinLvChargeGunUpdateBlock(
                    gunType = gunTyp.toByte(),
                    chargeKwh = chargeKwh,
                    chargeTime = chargeTime,
                    meterKwh = meterKwh,
                    startSoc = originalEvent.startSoc.toByte(),
                    currentSoc = originalEvent.soc.toByte(),
                    centerTradeNo = orderCode,
            )
            batteryGunInfoList.add(gunStatusBlock)
        }

        val realTimeData = XinLvCurrentChargeUpdateRequest(
                guns = batteryGunInfoList,
                reportTime = buildCurrentTimeBytes()
        )

        printValues(realTimeData.printValues()) //打印

        // Framed as raw bytes, so the only log of this body is the printValues call above.
        return buildFrameByteArray(BusinessType.BMS_PARAMETER_CONFIGURATION, realTimeData.toByteArray())
    }

    override fun bmsChargingHandshake(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        //BMS 充电握手消息
        return ByteArray(0)
    }

    /**
     * Reports the BMS voltage and current demand per gun as a module parameter update. Nothing in
     * this body depends on transactionId, gunIndex or statusData.
     */
    override fun bmsChargingEnd(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        //BMS 充电最后一帧数据
        val gunInfoList = mutableListOf<XinLvModuleParamGunBlock>()
        ChargeDataManager.gunInfoList.forEach { originalEvent ->
            val connectorStatusDataBms = ConnectorService.getConnectorStatusData(originalEvent.id-1)
            val connectorStatus = XinLvGunStatus.fromValue(originalEvent.status)
            val isCharging = when (connectorStatus) {
                XinLvGunStatus.STATUS_CHARGING  -> true
                else -> false
            }

            // The voltage demand is encoded with one decimal into 2 bytes, and is zero unless the
            // gun is charging.
            val voltageDemand = if (isCharging) convertToByteArray(connectorStatusDataBms.batteryVoltageDemand.toString(), 1, 2) else byteArrayOf(0, 0)
            // The current demand is shifted by 3200 whatever the gun state. For example, a demand
            // of 100 is sent as 3300, and 0 as 3200.
            val currentDemand = (connectorStatusDataBms.batteryCurrentDemand + 3200)
            val demandCurrent = convertToByteArray(currentDemand.toString(), 1, 2)

            val gunTyp = if (originalEvent.isDC) {
                1
            } else {
                2
            }
            val gunStatusBlock = XinLvModuleParamGunBlock(
                    gunType = gunTyp.toByte(),
                demandTotalVoltage =  voltageDemand,
                demandCurrent =  demandCurrent
            )
            gunInfoList.add(gunStatusBlock)
        }

        val realTimeData = XinLvCurrentModuleParamUpdateRequest(
                guns = gunInfoList
        )

        printValues(realTimeData.printValues()) //打印

        return buildFrameByteArray(BusinessType.BMS_CHARGING_END, realTimeData.toByteArray())
    }

    /**
     * Sends a battery information block for every gun, built from that gun's connector status data
     * and its gunInfoList entry.
     */
    override fun bmsChargingProcess(
        transactionId: String,
        gunIndex: Int,
        statusData: StatusData
    ): ByteArray {
        //BMS 充电过程数据传输
        val batteryGunInfoList = mutableListOf<XinLvBatteryGunInfoBlock>()
        // 遍历原始列表
        ChargeDataManager.gunInfoList.forEach { originalEvent ->
            val orderCode = if (originalEvent.orderNo != "null") {
                string2Bytes(originalEvent.orderNo, 15)
            } else {
                ByteArray(15)
            }
            val connectorStatusDataBms = ConnectorService.getConnectorStatusData(originalEvent.id - 1)
            val connectorStatus = XinLvGunStatus.fromValue(originalEvent.status)
            val isCharging = when (connectorStatus) {
                XinLvGunStatus.STATUS_CHARGING  -> true
                else -> false
            }

            // The total voltage and current are taken from the BMS demand values and sent in every
            // state. The current uses the same 3200 shift as the other reports.
            val totalVoltage = convertToByteArray(connectorStatusDataBms.batteryVoltageDemand.toString(), 1, 2)
            val currentDemand = (connectorStatusDataBms.batteryCurrentDemand + 3200)
            val totalCurrent = convertToByteArray(currentDemand.toString(), 1, 2)
            // The single-cell voltage is sent only while charging. The remaining time is sent only
            // for a DC gun that is charging, and is zero otherwise.
            val maxCellVoltage = if (isCharging) convertToByteArray(connectorStatusDataBms.batteryLimtVoltageSingle.toString(), 1, 2) else byteArrayOf(0, 0)
            val remainChargeTime = if (originalEvent.isDC&&isCharging) intToByteArray((originalEvent.remainingTime), 2) else byteArrayOf(0, 0)
            val gunTyp = if (originalEvent.isDC) {
                1
            } else {
                2
            }
            // This is 1 when the connector is plugged in and 0 otherwise, and it is carried in the
            // gunStatus field.
            val plugInFlag = if (connectorStatusDataBms.plugIn) 1 else 0

            // Each value passes through applyTemperatureOffset and is then truncated to one byte
            // with toByte.
            val maxTemp = applyTemperatureOffset(connectorStatusDataBms.batteryMaxTemperature).toByte()
            val minTemp = applyTemperatureOffset(connectorStatusDataBms.batteryMinTemperature).toByte()

            val maxTempPos = applyTemperatureOffset(connectorStatusDataBms.batteryMaxTemperatureNo).toByte()
            val minTempPos = applyTemperatureOffset(connectorStatusDataBms.batteryMinTemperatureNo).toByte()

            // SOC and the batteryAh value are both truncated to one byte, so values above 127 turn
            // negative as signed bytes.
            val soc = connectorStatusDataBms.batterySoc.toByte()

            val soh = connectorStatusDataBms.batteryAh.toByte()

            // The work status byte is looked up from the connector's chargeStatus through
            // GunWorkStatus.
            val workStatus = GunWorkStatus
                    .fromValue(connectorStatusDataBms.chargeStatus).type

            val gunStatusBlock = XinLvBatteryGunInfoBlock(
                    gunType = gunTyp.toByte(),
                    gunStatus = plugInFlag.toByte(),
                    totalCurrent = totalCurrent,
                    totalVoltage = totalVoltage,
                    maxCellVoltage = maxCellVoltage,
                    maxTemp = maxTemp,
                    minTemp = minTemp,
                    maxTempPos = maxTempPos,
                    minTempPos = minTempPos,
                    soh = soh,
                    soc = soc,
                    workStatus = workStatus,
                    remainChargeTime =remainChargeTime,
                    centerTradeNo =  orderCode,
            )
            batteryGunInfoList.add(gunStatusBlock)
        }

        val realTimeData = XinLvCurrentBatteryInfoUpdateRequest(
                guns = batteryGunInfoList,
                reportTime = buildCurrentTimeBytes()
        )

        printValues(realTimeData.printValues()) //打印

        return buildFrameByteArray(BusinessType.BMS_CHARGING_PROCESS, realTimeData.toByteArray())
    }

    /**
     * Builds a terminal status report. It packs warning flags into a 4-byte fault field, together
     * with a work status and a second status byte.
     */
    fun terminalStatus(): ByteArray {
        // Flags that use id 0 read the warnings stored under id 0. The flags for 1020, 2000 and
        // 2001 are set when gun id 1 or gun id 2 has that warning.
        val GB_TCU_Product_errorBits_EN = booleanArrayOf(
            checkWaringHas(0,4002),
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            checkWaringHas(0,4005),
            checkWaringHas(1,1020)  || checkWaringHas(2,1020),
            checkWaringHas(1,2000)  || checkWaringHas(2,2000),
            checkWaringHas(1,2001)  || checkWaringHas(2,2001),
            checkWaringHas(0,1000) ,
            false,
            false,
            false,
            false,
            checkWaringHas(0,1003) || checkWaringHas(0,1016),
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            checkWaringHas(0,1001) ,
            false,
            false,
        )

        val gb_tcu_Product_errorBits =generateFaultStatusByteArray(GB_TCU_Product_errorBits_EN.toList(), 4, false)

        val terminalNumber : ByteArray = stringToBCD(MmkvUtils.getDeviceNumber(), 8)
        // Any entry in the fault list gives 3. An empty list gives 2.
        val terminalStatus2006 = if (FaultUtils.getFaultList().isEmpty()) {
            2 //空闲
        } else {
            3 //故障
        }
        // This checks only gun id 1 for warning 2000.
        val terminalStatus1002 = if (checkWaringHas(1,2000)) {
            5
        } else {
            3
        }

        val data = TerminalStatusReport(
            terminalNumber,
            terminalStatus2006.toByte(),
            gb_tcu_Product_errorBits,
            device3 = terminalStatus1002.toByte(),
            )

        return buildFrame(
            BusinessType.TERMINAL_STATUS_REQUEST, data
        )
    }


    override fun balanceUpdateResponse(
        pileId: String,
        cardNo: String,
        updateResult: Int
    ): ByteArray {
        //余额更新应答
        return ByteArray(0)
    }

    fun queryHistoryOrderCount(
        queryType: Int,
        orderCount: Int
    ): ByteArray {
        // queryType chooses which count slot carries orderCount, and all other slots stay zero.
        // For example, type 1 with 7 orders sends 7 as the unreported count, type 0 sends it as
        // the total, type 2 as the reported count, and any other type sends three zeros.
        val (v1, v2, v3) = when (queryType) {
            0 -> Triple(0, orderCount, 0)
            1 -> Triple(orderCount, 0, 0)
            2 -> Triple(0, 0, orderCount)
            else -> Triple(0, 0, 0)
        }

        // Note the slot order: v2 goes to totalOrderCount and v1 goes to unreportedOrderCount.
        val data = QueryHistoryOrderCountResponse(
            queryType = queryType.toByte(),
            totalOrderCount = intToByteArray(v2.toLong(), 2),
            unreportedOrderCount = intToByteArray(v1.toLong(), 2),
            reportedOrderCount = intToByteArray(v3.toLong(), 2),
        )
        return buildFrame(
                BusinessType.TERMINAL_STATUS_REQUEST, data
        )
    }

    /**
     * Builds the pile overall status from connector 0's status data, the fault list and the number
     * of guns.
     */
    fun batteryStatus(): ByteArray {

        val connectorStatusData = ConnectorService.getConnectorStatusData(0)

        //组合故障信息
        val GB_TCU_Product_errorBits_EN = booleanArrayOf(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
        )

        val gb_tcu_Product_errorBits =generateFaultStatusByteArray(GB_TCU_Product_errorBits_EN.toList(), 4)

        // Adds 50 to the ambient temperature and truncates the result to a byte. For example, 25
        // becomes 75, and -10 becomes 40.
        val chargePackageTemperature = ( connectorStatusData.deviceAmbientTemperature + 50).toByte()//+50
        val terminalStatus2006 = if (FaultUtils.getFaultList().isEmpty()) {
            2 //空闲
        } else {
            3 //故障
        }
        // The module count comes from connector 0 only. The gun count is the size of gunInfoList,
        // truncated to a byte.
        val moduleCount = connectorStatusData.moduleCount.toByte()//模块数
        val gunCount =ChargeDataManager.gunInfoList.size.toByte()//枪数
        // The power input status is fixed at 1.
        val data = PileOverallStatusReport(
            powerInputStatus = 1,
            chargerTemp = chargePackageTemperature,
            workStatus = terminalStatus2006.toByte(),
            moduleCount = moduleCount,
            systemFault = gb_tcu_Product_errorBits,
            gunCount =gunCount ,
        )
        printValues(data.printValues())
        return buildFrame(
            BusinessType.BATTERY_STATUS_REQUEST, data
        )
    }

    override fun billingModel(): ByteArray {
        //计费模型
       return ByteArray(0)
    }

    override fun billingModelValidate(): ByteArray {
        return ByteArray(0)
    }

    override fun billlingModelSetting(result: Int): ByteArray {
        return ByteArray(0)
    }

    /**
     * The result code is sent in 2 bytes.
     */
    override fun chargingPileConfigResponse(result: Int): ByteArray {
        //充电桩参数设置
        val reponse =  XinLvOperatingParamReponse(
            result =  intToByteArray(result.toLong(), 2),
        )
        return buildFrame(
            BusinessType.CHARGING_PILE_CONFIG_REQUEST, reponse
        )
    }


    override fun uploadTransactionRecord(
        info: ChargeRecordInfo
    ): ByteArray {

        // Delegates to uploadTransactionRecordData, which callers outside the interface can also
        // call directly.
        return uploadTransactionRecordData(info)
    }

    /**
     * Converts a stored ChargeRecordInfo into a transaction record. Many of its fields are parsed
     * from strings, so input that is not numeric throws: NumberFormatException from BigDecimal,
     * parseInt, parseByte or parseLong. parseByte also throws for any SOC above 127.
     */
    fun uploadTransactionRecordData(
        info: ChargeRecordInfo
    ): ByteArray {
        var centerTradeNo :ByteArray = ByteArray(0)
        if (info.chaSerialNumber != "null") {
            centerTradeNo  = string2Bytes(info.chaSerialNumber, 15)
        }

        // The start and end meter readings go through convertWattToKilowatt and are encoded with
        // three decimals into 8 bytes. The charged energy uses 4 bytes.
        val   startKwh = ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.beforeEleValue)).toString()
        val meterStart= convertToByteArray(startKwh,3,8)
        val  endKwh = ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.afterEleValue)).toString()
        val meterEnd= convertToByteArray(endKwh, 3,8)

        val  chargedKwh = ChargeAmoutFormatUtils.convertWattToKilowatt(BigDecimal(info.currentChaPower)).toString()
        val totalKwh = convertToByteArray(chargedKwh, 3,4)

         val cardNo = string2Bytes(info.chargeCardNo,16)
        // The charger code is derived from the device number and the parsed gun number.
        val device_code = calcGunCode(MmkvUtils.getDeviceNumber(), Integer.parseInt(info.gunNo))

        // 空值时以 17 个空格填充
        val vin = if (info.carVIN.isNotEmpty() ) {
            string2Bytes(info.carVIN, 17)
        } else {
            byteArrayOf(0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20)
        }
        val plateNo = if (info.carNumber.isNotEmpty() ) {
            string2Bytes(info.carNumber,17)
        } else {
            byteArrayOf(0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20,0x20)
        }

        // Both SOC values are parsed straight into signed bytes. The total time is parsed as a
        // long and sent in 4 bytes.
        val startSoc = java.lang.Byte.parseByte(info.startSoc)
        val endSoc = java.lang.Byte.parseByte(info.endSoc)
        val chargingTime = java.lang.Long.parseLong(info.chaTotalTime)
        // The strategy code is mapped through GunWorkStatus.fullStrategy. The strategy parameters
        // are converted with string2Bytes without a fixed length.
        val fullStrategy = GunWorkStatus.fullStrategy(info.chargingStrategy)
        val chargingStrategyParams = string2Bytes(info.chargingStrategyParams)
        val GB_TCU_Product_chargeStartTime = buildTimeBytes(info.chaStartTime)
        val GB_TCU_Product_chargeStopTime = buildTimeBytes(info.chaEndTime)
        val afterChargeTime = buildTimeBytes(info.chaEndTime)

        val requestData = XinlvTransactionRecordRequest(
                chargeType = 1,
                cardNo =cardNo,
                centerTradeNo = centerTradeNo,
                chargerCode = device_code,
                vin = vin,
                plateNo = plateNo,
                startSoc = startSoc,
                endSoc = endSoc,
                totalKwh = totalKwh,
                totalSeconds = intToByteArray(chargingTime,4),
                fullStrategy = fullStrategy,
                fullStrategyParam = chargingStrategyParams,
                chargeStartTime = GB_TCU_Product_chargeStartTime,
                chargeEndTime = GB_TCU_Product_chargeStopTime,
                tradeStartTime = afterChargeTime,
                meterStart = meterStart,
                meterEnd = meterEnd,
        )
        // The end flag is set after construction, from endReason2 through the bean's own
        // getStopReason mapping.
        requestData.endFlag =requestData.getStopReason(info.endReason2)
        return buildFrame(
                BusinessType.TRANSACTION_RECORD_REQUEST, requestData
        )
    }
    /**
     * 日志打印
     */
    fun printValues(values: String){
        //打印
        if (values.isNotEmpty()) {
            // Logs only when there is text and IS_PRINT_LOG is on, under the PlatformTypeTag
            // logger.
            if (PlatformTypeTag.IS_PRINT_LOG) {
                val log = LoggerFactory.getLogger(PlatformTypeTag.TAG)
                log.info("新绿能源平台===$values")
            }
        }
    }

    /**
     * The logging gate affects only printing. The frame is built and a sequence number is taken
     * even when the server is offline or not logged in.
     */
    fun buildFrame(
        frameType: BusinessType, request: BaseMagic
    ): ByteArray {
        if (frameType != BusinessType.LOGIN_REQUEST) {
            if (ServerInfo.serverStatus && ServerInfo.serverLoginStatus) {
                printValues(request.printValues())
            }
        }  else{
            printValues(request.printValues())
        }

        // The sequence number is taken at build time, so frames built and then discarded leave
        // gaps in the sequence.
        return  XinLvDataFrameManage().buildFrame(
                XinLvSequenceNumberManager.getNextSequenceNumber(), frameType, request
        )
    }

    /**
     * Frames a body that is already serialized. It never logs, so each caller prints its own
     * values first.
     */
    fun buildFrameByteArray( frameType: BusinessType, messageBody: ByteArray): ByteArray {
        return  XinLvDataFrameManage().buildFrameByteArray(
                XinLvSequenceNumberManager.getNextSequenceNumber(), frameType, messageBody
        )
    }
}
