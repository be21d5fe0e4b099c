/*
 * Builds the periodic reports this charger sends upstream: a per-connector real-time status
 * record, power summaries for the platform and for an EMS, an EMS alarm list and a hex
 * fault-status code. Each function combines the GunInfo objects it receives with live state read
 * from ConnectorService, EleService, PowerControl, MmkvUtils and FaultUtils. It scales physical
 * values to fixed-point integers or strings, mostly ×10, ×100 or ×1000 with temperatures offset by
 * 50, and passes the finished record to a send function such as send104, send1204 or
 * sendEms1205Ailuo. The top-level factoryDao and factoryBody are initialised once when this file's
 * class loads and are shared by every power report, so a fresh factory body needs factoryBody
 * reassigned. Two String extensions at the end parse numbers with a fallback.
 */
@file:JvmName("RealTimeStatusUtilsKt")

package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.ErrorInfoAiluo
import com.drarotor.androidtcu.bean.db.FactoryDao
import com.drarotor.androidtcu.bean.db.GunErrorInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluoAll
import com.drarotor.androidtcu.bean.db.PowerInfo
import com.drarotor.androidtcu.bean.db.PowerInfoAiluo
import com.drarotor.androidtcu.bean.db.RealTimeStatusInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.device.InputMeterInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import java.math.BigDecimal
import java.math.RoundingMode
import org.slf4j.LoggerFactory

@JvmField
var factoryDao: FactoryDao = DbManager.db.factoryDao()
/**
 * Loaded once through factoryDao at initialisation; its power, multiplied by 10 and truncated, is
 * the rated-power field in every power report below (60.0 becomes 600).
 */
@JvmField
var factoryBody: FactoryBody = factoryDao.getFactoryBody()
/**
 * 上报连接器实时状态
 */
fun sendRealTimeStatus(gunInfo:GunInfo, chargeParamEvent: ChargeParamEvent){

    //Vin启动 未验证完成 不发送 充电中状态
    if(gunInfo.chargeType == 1 && gunInfo.status == StatusData.ChargeStatusType.CHARGING){
        // Together with the outer check, this holds back only a CHARGING report for a gun started
        // with chargeType 1 until vinStartComplete is set; every other status is still sent.
        if(!gunInfo.vinStartComplete){
            LoggerFactory.getLogger("CommService").info("Vin 启动 未验证完成 不发送 充电中状态")
            return
        }
    }
    // Every report field starts as the string "0", so a state branch that does not assign a field
    // sends "0" for it.
    var status = "0"
    var Charge_Total_Fee = "0"
    var Charge_Capacity = "0"
    var Charge_Time = "0"
    var Charge_St_Power = "0"
    var Charge_End_Power = "0"
    var pwrMode = "0"
    var Charge_Serial = "0"
    var usrCard = "0"
    var i = "0"
    var u = "0"

    // gunInfo.id is 1-based while ConnectorService indexes from 0, so gun 1 reads index 0.
    val connectorStatusData = ConnectorService.getConnectorStatusData(gunInfo.id - 1)

    var isInsertGun = false
    // A gun of type 6 is always reported as plugged in, whatever the plugIn flag says.
    if(connectorStatusData.plugIn || gunInfo.type ==6){
        isInsertGun = true
    }
    val gunStatus = if(isInsertGun){
        "2"
    }else{
        "0"
    }
    var vin = connectorStatusData.batteryVin
    // A null or empty VIN is replaced with "0" so that slot is never empty.
    if(vin == null || vin.isEmpty()){
        vin = "0"
    }


    // OFFLINE, STOPPED and the states without a branch leave every field at its "0" default.
    when(connectorStatusData.chargeStatus){
        StatusData.ChargeStatusType.OFFLINE -> {

        }
        StatusData.ChargeStatusType.IDLE -> {
            status = "0"
            Charge_Total_Fee = "0"
            Charge_Capacity = "0"
            Charge_Time = "0"
            Charge_St_Power = "0"
            Charge_End_Power = "0"
            pwrMode = "0"
            Charge_Serial = "0"
            usrCard = "0"
            u = "0"
            i = "0"
            // With emsNoChanger set, the idle status code becomes "7"; READY and FAULT apply the
            // same override.
            if (gunInfo.emsNoChanger) {
                status = "7"
            }
        }
        StatusData.ChargeStatusType.READY -> {
            status = "0"
            Charge_Total_Fee = "0"
            Charge_Capacity = "0"
            Charge_Time = "0"
            Charge_St_Power = "0"
            Charge_End_Power = "0"
            pwrMode = "0"
            Charge_Serial = "0"
            usrCard = "0"
            u = "0"
            i = "0"
            if (gunInfo.emsNoChanger) {
                status = "7"
            }
        }
        StatusData.ChargeStatusType.STARTING -> {
            status = "1"
            Charge_Total_Fee = "0"
            Charge_Capacity = "0"
            Charge_Time = "0"
            Charge_St_Power = "0"
            Charge_End_Power = "0"
            pwrMode = "0"
            Charge_Serial = "0"
            usrCard = "0"
            u = "0"
            i = "0"
        }
        StatusData.ChargeStatusType.CHARGING -> {
            // The fee moves two decimal places right and rounds half-up to a whole number, e.g.
            // 12.345 becomes 1234.5 and then 1235.
            Charge_Total_Fee = gunInfo.money.movePointRight(2).setScale(0,RoundingMode.HALF_UP).toInt().toString()
            // Voltage and current are sent in tenths and truncated rather than rounded: 380.26
            // becomes 3802.6 and then 3802.
            u = (gunInfo.vol.toDouble() * 10).toInt().toString()
            i = (gunInfo.cur.toDouble() * 10).toInt().toString()
            Charge_Time = gunInfo.chargeTime.toString()
            // Energy is sent in thousandths, e.g. 1.2345 becomes 1234.5 and then 1235 under
            // HALF_UP.
            Charge_Capacity = gunInfo.kwh.movePointRight(3).setScale(0,RoundingMode.HALF_UP).toInt().toString()
            // The start and end readings keep two implied decimals and stay BigDecimal strings
            // without an Int conversion, so 10.456 is sent as "1046".
            Charge_St_Power = gunInfo.startKwh.movePointRight(2).setScale(0,RoundingMode.HALF_UP).toString()
            Charge_End_Power = gunInfo.endKwh.movePointRight(2).setScale(0,RoundingMode.HALF_UP).toString()
            // The order number and card number are filled in only while CHARGING or STOPPING;
            // every other state sends "0".
            Charge_Serial = gunInfo.orderNo
            usrCard = chargeParamEvent.cardNo
            status = "2"
            // The mode code depends on how the charge was started. Type 1 sends "01" when
            // PlatformTypeTag.isKewangPlatform is true and "03" otherwise. Types 0, 3 and
            // unknown types send "00".
            when(gunInfo.chargeType){
                0 -> {
                    pwrMode = "00"
                }
                1 -> {
                    if(PlatformTypeTag.isKewangPlatform){
                        pwrMode = "01"
                    }else{
                        pwrMode = "03"
                    }

                }
                2 -> {
                    pwrMode = "02"
                }
                3 -> {
                    pwrMode = "00"
                }
                4 -> {
                    pwrMode = "01"
                }
                else -> {
                    pwrMode = "00"
                }
            }
        }
        // STOPPING repeats the CHARGING measurements with status "3" but leaves pwrMode at "0".
        StatusData.ChargeStatusType.STOPPING -> {
            status = "3"
            Charge_Total_Fee = gunInfo.money.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt().toString()
            u = (gunInfo.vol.toDouble() * 10).toInt().toString()
            i = (gunInfo.cur.toDouble() * 10).toInt().toString()
            Charge_Time = gunInfo.chargeTime.toString()
            Charge_Capacity = gunInfo.kwh.movePointRight(3).setScale(0, RoundingMode.HALF_UP).toString()
            Charge_St_Power = gunInfo.startKwh.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toString()
            Charge_End_Power = gunInfo.endKwh.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toString()
            Charge_Serial = gunInfo.orderNo
            usrCard = chargeParamEvent.cardNo
        }
        StatusData.ChargeStatusType.STOPPED -> {

        }
        // FAULT sets only the status code; all measurements stay at "0".
        StatusData.ChargeStatusType.FAULT -> {
            if (gunInfo.emsNoChanger) {
                status = "7"
            } else{
                status = "6"
            }
        }
        else -> {}
    }

    val gunType: String = if(gunInfo.isDC){
        "1"
    }else{
        "2"
    }

    // RealTimeStatusInfo takes its arguments by position, so this order must match its constructor
    // exactly. Battery limit current and voltage and charge demands are in tenths and cell
    // voltages in hundredths, all truncated; temperatures are offset by 50 (−10 becomes 40). The
    // two slots repeating vol and cur are filled only for non-DC guns. The connector temperature
    // is the larger of the two sensors plus 50. faultDoor true sends "0". The BMS version is
    // written in hex, so 258 becomes "102".
    val batteryStatusInfo =
        RealTimeStatusInfo(
            0,
            MmkvUtils.getDeviceNumberHex(),
            ConnectorService.getConnectorCount().toString(),
            gunInfo.id.toString(),
            gunType,
            status,
            gunInfo.soc.toString(),
            "0",
            gunStatus,
            Charge_Total_Fee,
            (connectorStatusData.batteryLimtCurrent * 10).toInt().toString(),
            (connectorStatusData.batteryLimtVoltageSingle * 100).toInt().toString(),
            u,
            i,
            (connectorStatusData.batteryVoltageDemand * 10).toInt().toString(),
            (connectorStatusData.batteryCurrentDemand * 10).toInt().toString(),
            connectorStatusData.batteryChargingMode.toString(),
            if(gunInfo.isDC) "0" else (gunInfo.vol.toDouble() * 10).toInt().toString(),
            "0",
            "0",
            if(gunInfo.isDC) "0" else (gunInfo.cur.toDouble() * 10).toInt().toString(),
            "0",
            "0",
            connectorStatusData.batteryResidueChargingTime.toString(),
            Charge_Time,
            Charge_Capacity,
            Charge_St_Power,
            Charge_End_Power,
            pwrMode,
            chargeParamEvent.type.toString(),
            chargeParamEvent.param.toInt().toString(),
            "0",
            usrCard,
            "0",
            gunInfo.startTime,
            "0",
            (connectorStatusData.batteryLimitTemperature + 50).toString(),
            BigDecimal(gunInfo.power).movePointRight(1).setScale(0, RoundingMode.HALF_UP).toString(),
            gunInfo.serviceMoney.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt().toString(),
            connectorStatusData.batteryAh.toString(),
            (connectorStatusData.batteryMaxVoltageSingle * 100).toInt().toString(),
            "50",
            (connectorStatusData.deviceAmbientTemperature + 50).toString(),
            Math.max(connectorStatusData.connectorNegativeTemperature + 50, connectorStatusData.connectorPositiveTemperature + 50).toString(),
            vin,
            if(connectorStatusData.faultDoor) "0" else "1",
            Charge_Serial,
            connectorStatusData.batteryBmsVersion.toString(16),
            connectorStatusData.batteryMinVoltageSingle.toInt().toString(),
            (connectorStatusData.batteryMaxTemperature + 50).toString(),
            (connectorStatusData.batteryMinTemperature + 50).toString(),
        )
    send104(batteryStatusInfo)
}



/**
 * 根据当前功率信息生成功率模块数据包,上报平台
 */
fun sendPowerInfo(gunInfoList : List<GunInfo>){

    // Rated power comes from factoryBody; the let block only copies factoryBody.power into this
    // variable.
    var totalPowerPrecise = 0.00
    factoryBody?.let {
        totalPowerPrecise = factoryBody.power
    }
    var totalPower = (totalPowerPrecise * 10).toInt()
    // Maximum allowed power is read from MmkvUtils and truncated to an Int.
    var maxAllowedPower = MmkvUtils.getMaxAllowedPower().toInt()
    var totalWorkingStatus:Boolean = false

    val gunPowerInfoList = ArrayList<GunPowerInfo>();
    var currentPower = 0;
    var demandPower = 0;
    for(curGunInfo:GunInfo in gunInfoList){
        // Each gun's current power is vol × cur / 100, truncated, so 500 and 100 give 500; demand
        // power uses demandVol × demandCur the same way. Every per-gun entry repeats the station
        // rated and max-allowed values in its first two fields, and workingStatus is 1 only while
        // isCharging is true.
        val currentGunPowerInfo = GunPowerInfo(totalPower,maxAllowedPower,
            ((curGunInfo.vol.toDouble() * curGunInfo.cur.toDouble() / 100).toInt()),
            ((curGunInfo.demandVol.toDouble() * curGunInfo.demandCur.toDouble() / 100).toInt()),
            if(curGunInfo.isCharging) 1 else 0)

        currentPower += currentGunPowerInfo.currentPower

        demandPower += currentGunPowerInfo.demandPower

        gunPowerInfoList.add(currentGunPowerInfo)
    }
    // The station counts as working if at least one gun reports workingStatus 1.
    gunPowerInfoList.forEach { it ->
        if(it.workingStatus == 1)
            totalWorkingStatus = true
    }
    // The station record carries the sums of the per-gun current and demand powers.
    val totalGunPowerInfo = GunPowerInfo(totalPower,maxAllowedPower,currentPower,demandPower,
        if(totalWorkingStatus) 1 else 0)

    var powerInfo = PowerInfo(totalGunPowerInfo,gunPowerInfoList.size,gunPowerInfoList)
    send1204(powerInfo)
}

fun sendEmsPowerInfo(gunInfoList : List<GunInfo>){
    val powerInfoList = ArrayList<GunPowerInfo>()
    var currentPowerTotal = 0
    var requestPowerTotal = 0
    var isWorking = false
    for(curGunInfo:GunInfo in gunInfoList){
        val currentPowerPrecise = (curGunInfo.vol.toDouble() * curGunInfo.cur.toDouble() / 100).toInt()
        val requestPowerPrecise =
            (curGunInfo.demandVol.toDouble() * curGunInfo.demandCur.toDouble() / 100).toInt()
        // Unlike sendPowerInfo, each gun's limit comes from PowerControl at index id − 1, times
        // 10. The gun counts as working in READY, STARTING, CHARGING or STOPPING. The record adds
        // vol and cur in tenths, kwh rounded half-up to one decimal (2.35 becomes 24), and soc.
        val gunPowerInfo = GunPowerInfo(
            (factoryBody.power * 10).toInt(),
            (PowerControl.getPowerLimit(curGunInfo.id - 1) * 10).toInt(),
            currentPowerPrecise,
            requestPowerPrecise,
            if (curGunInfo.status == StatusData.ChargeStatusType.READY
                || curGunInfo.status == StatusData.ChargeStatusType.STARTING
                || curGunInfo.status == StatusData.ChargeStatusType.CHARGING
                || curGunInfo.status == StatusData.ChargeStatusType.STOPPING
            ) {
                1
            } else {
                0
            },
            (
                with(CommonDataFormatUtils) { curGunInfo.vol.toSafeDouble() } * 10
            ).toInt() ,
            (with(CommonDataFormatUtils) { curGunInfo.cur.toSafeDouble() } * 10).toInt(),
            curGunInfo.kwh.movePointRight(1).setScale(
                0,
                RoundingMode.HALF_UP
            ).toInt(),
            curGunInfo.soc,
        )
        powerInfoList.add(gunPowerInfo)
        currentPowerTotal += gunPowerInfo.currentPower
        requestPowerTotal += gunPowerInfo.demandPower
    }

    // The scan stops at the first working gun, since one is enough to mark the station working.
    for(gunPower in powerInfoList){
        if(gunPower.workingStatus == 1){
            isWorking = true
            break
        }
    }


    // The station limit here is the stored max allowed power, not the sum of the per-gun
    // PowerControl limits.
    var totalPowerInfo = GunPowerInfo(
        (factoryBody.power * 10).toInt(),
        MmkvUtils.getMaxAllowedPower().toInt(),
        currentPowerTotal,
        requestPowerTotal,
        if(isWorking) 1 else 0,
    )

    var powerInfo = PowerInfo(totalPowerInfo,gunInfoList.size,powerInfoList)
    sendEms1204(powerInfo)

    // When the EMS protocol setting is 2 or 4, the raw gun list is also reported through
    // sendEms1210, after the 1204 record.
    if(MmkvUtils.getEmsInfo().emsProtocol == 2
        || MmkvUtils.getEmsInfo().emsProtocol == 4) {
        sendEms1210(gunInfoList);
    }
}

/**
 * 根据当前功率信息上报EMS
 */
fun sendEmsPowerInfoAiluo(gunInfoList: List<GunInfo>) {
    val gunPowerInfoAiluoList = ArrayList<GunPowerInfoAiluo>()
    for (curGunInfo in gunInfoList) {
        val connectorIndex = curGunInfo.id - 1
        //- 表端读数 * 损耗系数
        val gunElec = EleService.getMeterInfo(connectorIndex).kwh * PriceCalculator.elecLoss
        // The meter reading times elecLoss is rounded half-up to three decimals, then scaled by
        // 1000 into a Long count of thousandths.
        val gunMeterValue = (BigDecimal(gunElec).setScale(3, RoundingMode.HALF_UP).toDouble() * 1000).toLong()
        val connectorStatusData = ConnectorService.getConnectorStatusData(connectorIndex)
        // The gun temperature is the hotter of the two connector sensors plus 50.
        val gunTemp = Math.max(connectorStatusData.connectorNegativeTemperature,
            connectorStatusData.connectorPositiveTemperature) + 50
        val vol = with(CommonDataFormatUtils) { curGunInfo.vol.toSafeDouble() }
        val cur = with(CommonDataFormatUtils) { curGunInfo.cur.toSafeDouble() }
        // This mapping feeds the station aggregation below: only 2, 3 and 6 affect it, and FAULT
        // and OFFLINE both map to 6.
        val workingStatus = when (curGunInfo.status) {
            StatusData.ChargeStatusType.IDLE -> 0
            StatusData.ChargeStatusType.READY -> 1
            StatusData.ChargeStatusType.STARTING,
            StatusData.ChargeStatusType.CHARGING,
            StatusData.ChargeStatusType.STOPPING -> 2
            StatusData.ChargeStatusType.STOPPED -> 3
            StatusData.ChargeStatusType.FAULT,
            StatusData.ChargeStatusType.OFFLINE -> 6
            else -> 0
        }
        // GunPowerInfoAiluo is positional; each gun's current and demand power use the same vol ×
        // cur / 100 truncation as the other reports.
        gunPowerInfoAiluoList.add(
            GunPowerInfoAiluo(
                (factoryBody.power * 10).toInt(),
                gunMeterValue,
                gunTemp,
                (vol * 10).toInt(),
                (cur * 10).toInt(),
                (PowerControl.getPowerLimit(curGunInfo.id - 1) * 10).toInt(),
                (curGunInfo.vol.toDouble() * curGunInfo.cur.toDouble() / 100).toInt(),
                (curGunInfo.demandVol.toDouble() * curGunInfo.demandCur.toDouble() / 100).toInt(),
                (with(CommonDataFormatUtils) { curGunInfo.demandVol.toSafeDouble() } * 10).toInt(),
                (with(CommonDataFormatUtils) { curGunInfo.demandCur.toSafeDouble() } * 10).toInt(),
                workingStatus,
            )
        )
    }

    // The total covers every meter EleService counts, not only the guns passed in, using the same
    // loss factor and thousandths scaling.
    var totalMeterValue: Long = 0
    val size = EleService.countMeterInfo()
    for (i in 0 until size) {
        val meterInfo = EleService.getMeterInfo(i)
        //- 表端读数 * 损耗系数
        val service = PriceCalculator.elecLoss * (meterInfo.kwh)
         totalMeterValue +=
            ((BigDecimal(service).setScale(3, RoundingMode.HALF_UP).toDouble() * 1000)*1L).toLong()
    }
    //- 测试模块系统温度
    val sysTemp: Int = ConnectorService.getConnectorStatusData(0).deviceAmbientTemperature + 50
    var emsPowerLimit = 0
    // The EMS limit is the sum of each gun's PowerControl limit in tenths, e.g. 30.0 and 30.0 give
    // 600.
    for(info in gunInfoList){
        emsPowerLimit += (PowerControl.getPowerLimit(info.id - 1)* 10).toInt()
    }
    //- 动态库获取电表3相电压
    val meterInfo: InputMeterInfo = EleService.getInputMeterInfo()
    var totalCurrentPower = 0
    var totalRequestPower = 0
    var isConnectGun = false
    var isWorking = 0
    for(gunPower in gunPowerInfoAiluoList){
        totalCurrentPower += gunPower.currentPower
        totalRequestPower += gunPower.demandPower
    }

    // Station state: any gun at 6 gives 2; otherwise any gun at 2 or 3 gives 1; otherwise 0. So
    // guns at [2, 0] give 1, and guns at [2, 6] give 2.
    gunPowerInfoAiluoList.forEach { gunPower ->
        if(gunPower.workingStatus == 6){
            isConnectGun = true
        }
    }

    if(isConnectGun){
        isWorking = 2
    }else{
        gunPowerInfoAiluoList.forEach { gunPower ->
            if(gunPower.workingStatus == 2 || gunPower.workingStatus == 3){
                isWorking = 1
            }
        }
    }

    // Reading indexes 0 to 2 requires the input meter's voltage and current arrays to have at
    // least three entries; phase values are sent in tenths, truncated.
    val powerInfoAiluoAll = GunPowerInfoAiluoAll(
        (factoryBody.power * 10).toInt(),
        totalMeterValue,
        sysTemp,
        (meterInfo.voltage[0].toDouble() * 10).toInt(),
        (meterInfo.voltage[1].toDouble() * 10).toInt(),
        (meterInfo.voltage[2].toDouble() * 10).toInt(),
        (meterInfo.current[0].toDouble() * 10).toInt(),
        (meterInfo.current[1].toDouble() * 10).toInt(),
        (meterInfo.current[2].toDouble() * 10).toInt(),
        emsPowerLimit,
        totalCurrentPower,
        totalRequestPower,
        isWorking,
    )

    val emsData = PowerInfoAiluo(powerInfoAiluoAll,gunPowerInfoAiluoList.size,gunPowerInfoAiluoList)
    sendEms1204Ailuo(emsData)
}

/**
 * 上报EMS告警信息
 */
fun sendEmsErrorAiluo(){
    val gunErrorInfoList = arrayListOf<GunErrorInfo>()
    val connectorCount = ConnectorService.getConnectorCount()
    // The loop checks ranges 0 through connectorCount inclusive; for each range with an active
    // warning, it collects every warning whose faultRange equals that range.
    for(i in 0 .. connectorCount){
        if(FaultUtils.checkWaringFault(i)){
            for(warningInfo in FaultUtils.getWarningList().filter {
                it.faultRange == i
            }){
                val gunErrorInfo = GunErrorInfo(warningInfo.faultCode,warningInfo.faultRange)
                gunErrorInfoList.add(gunErrorInfo)
            }
        }
    }

    // When no warning is active, an empty list with count 0 is still sent.
    val errorInfo = ErrorInfoAiluo(gunErrorInfoList.size, gunErrorInfoList)

    sendEms1205Ailuo(errorInfo)
}

/**
 * 生成故障状态代码
 */
fun get108FaultCode(): String {
    // The code starts as a string of '0' characters; each recognised fault code sets one character
    // to '1', unknown codes are ignored, and a repeated code sets the same character again.
    var binaryString = BlueUtils.padEndFix("0", 32)
    for (warningCode in FaultUtils.getWarningList()) {
        when (warningCode.faultCode) {
            1000 -> binaryString = binaryString.replaceRange(6,7, "1")
            1001 -> binaryString = binaryString.replaceRange(17,18, "1")
            1002 -> binaryString = binaryString.replaceRange(18,19, "1")
            1003 -> binaryString = binaryString.replaceRange(10,11, "1")
            1004 -> binaryString = binaryString.replaceRange(28,29, "1")
            1005 -> binaryString = binaryString.replaceRange(39,40, "1")
            1010 -> binaryString = binaryString.replaceRange(34,35, "1")
            1013 -> binaryString = binaryString.replaceRange(0,1, "1")
            // The position depends on faultRange: range 1 gives 57 − 1 = 56, so the character at
            // index 55 is set.
            1014 -> {
                val faultPosition = Integer.valueOf(57 - warningCode.faultRange)
                binaryString = binaryString.replaceRange(faultPosition -1,faultPosition, "1")
            }
            1016 -> binaryString = binaryString.replaceRange(15,16, "1")
            1018 -> binaryString = binaryString.replaceRange(4,5, "1")
            1021 -> binaryString = binaryString.replaceRange(5,6, "1")
            1025 -> binaryString = binaryString.replaceRange(37,38, "1")
            1026 -> binaryString = binaryString.replaceRange(36,37, "1")
            1032 -> binaryString = binaryString.replaceRange(58,59, "1")
            1033 -> binaryString = binaryString.replaceRange(59,60, "1")
            2000 -> {
                 // Same scheme with base 49: range 2 gives 47, setting index 46.
                 val opbDocoordError = Integer.valueOf(49 - warningCode.faultRange)
                binaryString = binaryString.replaceRange(opbDocoordError -1 ,opbDocoordError, "1")
            }
            3002 -> {
                // Same scheme with base 45: range 1 gives 44, setting index 43.
                val insShortCcLNError = Integer.valueOf(45 - warningCode.faultRange)
                binaryString = binaryString.replaceRange(insShortCcLNError - 1,insShortCcLNError, "1")
            }
            4002 -> binaryString = binaryString.replaceRange(32,33, "1")
        }
    }

    // Split binaryString into groups of 8 bits
    var result = ""
    // Eight 8-character groups are each converted to hex, padded through padPreFix and
    // concatenated in order.
    for (i in 0..7) {
        val bits = binaryString.substring(i * 8, i * 8 + 8)
        result += BlueUtils.padPreFix(BlueUtils.binaryToHex(bits), 1)
    }
    return result
}

/**
 * Any exception while parsing, such as on "abc", returns defaultValue (0.0 unless given) instead
 * of propagating.
 */
fun String.toSafeDouble(defaultValue: Double = 0.0): Double {
    return try {
        toDouble()
    } catch (e: Exception) {
        defaultValue
    }
}

/**
 * The string is parsed as a Double and then truncated toward zero, so "12.9" gives 12 and "-3.7"
 * gives −3; unparseable input returns defaultValue.
 */
fun String.toSafeInt(defaultValue: Int = 0): Int {
    return try {
        toDouble().toInt()
    } catch (e: Exception) {
        defaultValue
    }
}
