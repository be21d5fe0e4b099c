package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.AccountInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.ErrorInfoAiluo
import com.drarotor.androidtcu.bean.db.GunErrorInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluo
import com.drarotor.androidtcu.bean.db.PowerInfo
import com.drarotor.androidtcu.bean.db.PowerInfoAiluo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.SendEmsGunInfoEvent
import com.drarotor.androidtcu.bean.event.SendEmsMsgEvent
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

val logger: Logger = LoggerFactory.getLogger("sendMsg")

/**
 * Top-level properties initialise when this file is first touched, so DbManager.db must be ready
 * before any send function here is called.
 */
var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

var accountQueryGunNo: Int = 1

/**
 * 刷卡查询
 * 柯旺平台走柯旺查询，否则走正常查询
 */
fun send204(info: AccountInfo) {
    if (PlatformTypeTag.isKewangPlatform()) {
        send204Kewang(info)
    } else {
        send204Normal(info)
    }
}

/**
 * 正常查询
 */
fun send204Normal(info: AccountInfo) {
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}${BlueUtils.padPreFix(info.gunNo, 1)}" +
                "0000${MmkvUtils.deviceNumberHex}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}

/**
 * 柯旺卡密一致查询
 */
fun send204Kewang(info: AccountInfo) {
    // The Kewang frame puts 00 where the gun byte goes, so the queried gun is kept only in this
    // global.
    accountQueryGunNo = info.gunNo.toInt()
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}" +
                "000000${MmkvUtils.deviceNumberHex}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}

/**
 * Builds the same frame as send204Normal and also posts it under code 204.
 */
fun send8(info: AccountInfo) {
    val data =
        "0301CC00${BlueUtils.padPreFix(info.queryType, 1)}${BlueUtils.padPreFix(info.gunNo, 1)}" +
                "0000${MmkvUtils.deviceNumberHex}${BlueUtils.rightZeroShift(BlueUtils.string2HexString(info.chargeCardNo),64)}" +
                "${BlueUtils.padPreFix(BlueUtils.string2HexString(info.chaCardMoney), 4)}" +
                "${info.blacklistSign}${info.password}${info.randomNumber}${info.m1No}"
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(204, sendDataHex))
}


fun send1204(info: PowerInfo) {
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsg(gunPowerInfo)
    }
    // The 1204 frame reuses the per-gun encoder for the pile total, while sendEms1204 uses
    // createPilePowerMsg for it.
    val allGunPowerStr = createGunPowerMsg(info.allGunPowerInfo)
    // Gun count in hex, e.g. 12 guns gives "C", padded to the 1-byte count field that comes before
    // the per-gun blocks.
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    val sendDataHex = BlueUtils.sendCCData(data)
    EventBus.getDefault().post(SendMsgEvent(1204, sendDataHex))
}

fun sendEms1204(info: PowerInfo) {
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsg(gunPowerInfo)
    }
    val allGunPowerStr = createPilePowerMsg(info.allGunPowerInfo)
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    EventBus.getDefault().post(SendEmsMsgEvent(1204, sendEmsDataHex))
}

fun sendEms1204Ailuo(info: PowerInfoAiluo) {
    var gunPowerStr: String = ""
    info.gunPowerList.forEach { gunPowerInfo ->
        gunPowerStr += createGunPowerMsgAiluo(gunPowerInfo)
    }
    val allGunPowerStr = createGunPowerMsgAiluoAll(info.allGunPowerInfo)
    val size = info.gunPowerList.size.toString(16).uppercase(Locale.getDefault())
    val data = "0301B404" + allGunPowerStr + "${BlueUtils.padPreFix(size, 1)}" + gunPowerStr
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    EventBus.getDefault().post(SendEmsMsgEvent(1204, sendEmsDataHex))
}

/**
 * EMS 故障上报帧（CMD=0x01B5）
 * [0x03][0x01][0xB5][0x04][DeviceErrorCount(1)][GunsErrors]
 */
fun sendEms1205Ailuo(info: ErrorInfoAiluo) {
    var gunsErrorHex = ""
    info.errorList.forEach { gunErrorInfo ->
        gunsErrorHex += createGunErrorMsg(gunErrorInfo)
    }
    // The count byte comes from errorCount, not errorList.size, so the two must agree or the
    // receiver misreads the gun-error blocks.
    val count = info.errorCount
    val countHex = count.toString(16).uppercase(Locale.getDefault())
    val data = "0301B504" + BlueUtils.padPreFix(countHex, 1) + gunsErrorHex
    val sendEmsDataHex = BlueUtils.sendEmsData(data)
    EventBus.getDefault().post(SendEmsMsgEvent(1205, sendEmsDataHex))
}

/** 生成单条 GunErrors：故障码 + 枪号 */
fun createGunErrorMsg(gunErrorInfo: GunErrorInfo): String {
    // Each error block is 3 bytes: a 2-byte error code followed by a 1-byte gun index.
    val errorCodeHex = gunErrorInfo.errorCode.toString(16).uppercase()
    val errorCodeResultHex = BlueUtils.formatMsg(errorCodeHex, 2)
    val gunIndexHex = gunErrorInfo.gunIndex.toString(16).uppercase()
    val gunIndexResultHex = BlueUtils.formatMsg(gunIndexHex, 1)
    return errorCodeResultHex + gunIndexResultHex
}

/** ---------- V2G 1206/1210 ---------- **/

/**
 * 发送 1206
 *
 * 数据区：
 *  CHAOrderID[32hex(16B)] + OrderIDQty[0001] + StartTime[BCD7] + StopTime[BCD7]
 *  + DeviceNumber[14] + GunNo[1B] + ChaPrice[4B] + ChaDegree[4B]
 *  + ReportTime[BCD7] + EndReason[1B]
 */
fun sendEms1206V2G(orderNo: String) {
    // Returns without sending when there is no record for this order or no EMS IP is configured.
    val info = chargeRecordInfoDao.queryRecordBySerialNumber(orderNo)
    if (info == null) return
    if (MmkvUtils.getEmsInfo().emsIP.isEmpty()) return
    logger.info("==sendEms1206V2G info== $info")

    // 1) CHAOrderID：ASCII -> 16B（不足补0）
    val chaOrderIdHex = asciiToFixedHex(info.chaSerialNumber, 16)

    // 2) Start/End：时间 -> BCD7(7B, hex)
    val startBcd = timeToBcd7(info.chaStartTime)
    // The stop time is also sent again as ReportTime at the end of the payload.
    val endBcd = timeToBcd7(info.chaEndTime)

    // 3) DeviceNumber：取前14位
    val deviceNoHex = info.deviceNumber.take(14)

    // 4) GunNo：1B
    val gunNoHex = "${BlueUtils.padPreFix(info.gunNo, 1)}"

    // 5) ChaPrice：4B
    val chaPriceHex = BlueUtils.intToHexBE( info.currentChaPrice.toInt(),4)


    // 6) ChaDegree：4B
    val chaDegreeKWH = info.currentChaPower.toInt()
    // toInt() drops any fraction of the charged degree before it is encoded as 4 bytes.
    val chaDegreeHex = BlueUtils.intToHexBE(chaDegreeKWH,4)

    // 8) EndReason：1B
    val endReasonHex = run {
        // 先把 endReason2 安全转成 Int（失败/空都当 0）
        val code = info.endReason2.toIntOrNull() ?: 0

        // Codes above 1000 collapse to 0x15. Other codes keep only their low byte, e.g. 300 gives
        // "2C" and -1 gives "FF". A blank or non-numeric value is sent as 00.
        if (code > 1000) {
            // >1000 才传固定值 0x15
            "15"
        } else {
            // 直接取低 8 位（0~255）
            String.format("%02X", (code and 0xFF))
        }
    }

    // 拼接数据区
    val payload =
        chaOrderIdHex + "0001" + startBcd + endBcd +
                deviceNoHex + gunNoHex + chaPriceHex + chaDegreeHex +
                endBcd + endReasonHex

    val ems1206Data = BlueUtils.sendEmsData("0301B604" + payload)
    logger.info("==sendEms1206V2G emsSend== $ems1206Data")
    EventBus.getDefault().post(SendEmsMsgEvent(1206, ems1206Data))
}

/** ---------- V2G 1210 ---------- **/

fun sendEms1210(gunInfoList: MutableList<GunInfo>) {
    EventBus.getDefault().post(SendEmsGunInfoEvent(1210, gunInfoList))
}

/* ---------------- 工具函数 ---------------- */

/** 把ASCII字符串转换为定长字节的十六进制（不足补0，超长截断） */
fun asciiToFixedHex(src: String, byteLen: Int): String {
    // Pads with NUL and then truncates, e.g. "AB" with 4 bytes gives "41420000". Characters
    // outside ASCII are encoded as '?' (3F).
    val padded = src.padEnd(byteLen, '\u0000').substring(0, byteLen)
    val bytes = padded.toByteArray(Charsets.US_ASCII)
    return bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}

/** 时间字符串 → BCD7(hex) */
fun timeToBcd7(timeStr: String): String {
    // Every F or f is removed first. What is left must be at least 14 characters, e.g.
    // "20YYMMDDHHmmss" gives "YYMMDDHHmmss00". Shorter input throws
    // StringIndexOutOfBoundsException.
    val s = timeStr.replace("F", "", true)
    // 前两位年份前缀（如 "20"）不入 BCD7，取 YYMMDDHHmmss
    val core = s.substring(2, 14)          // 12位
    // 最后补一对 00，凑7字节(14 hex)
    return core + "00"
}

/**
 * 单个充电枪功率数据处理
 */
fun createGunPowerMsg(gunPowerInfo: GunPowerInfo): String {
    // The field order and widths are fixed by the frame: four 2-byte powers, a 1-byte status,
    // 2-byte voltage, current and energy, a 1-byte SOC, and a trailing 00 byte.
    val ratedPowerHex = gunPowerInfo.ratedPower.toString(16).uppercase()
    val ratedPowerResultHex = BlueUtils.formatMsg(ratedPowerHex, 2)
    val maxAllowedPowerHex = gunPowerInfo.maxAllowedPower.toString(16).uppercase()
    val maxAllowedPowerResultHex = BlueUtils.formatMsg(maxAllowedPowerHex, 2)
    val currentPowerHex = gunPowerInfo.currentPower.toString(16).uppercase()
    val currentPowerResultHex = BlueUtils.formatMsg(currentPowerHex, 2)
    val demandPowerHex = gunPowerInfo.demandPower.toString(16).uppercase()
    val demandPowerResultHex = BlueUtils.formatMsg(demandPowerHex, 2)
    val workingStatusHex = gunPowerInfo.workingStatus.toString(16).uppercase()
    val workingStatusResultHex = BlueUtils.padPreFix(workingStatusHex, 1)
    val voltageHex = gunPowerInfo.voltage.toString(16).uppercase()
    val voltageResultHex = BlueUtils.formatMsg(voltageHex, 2)
    val currentHex = gunPowerInfo.current.toString(16).uppercase()
    val currentResultHex = BlueUtils.formatMsg(currentHex, 2)
    val energyHex = gunPowerInfo.energy.toString(16).uppercase()
    val energyResultHex = BlueUtils.formatMsg(energyHex, 2)
    val socHex = gunPowerInfo.soc.toString(16).uppercase()
    val socResultHex = BlueUtils.padPreFix(socHex, 1)
    val returnStr =
        ratedPowerResultHex +
                maxAllowedPowerResultHex +
                currentPowerResultHex +
                demandPowerResultHex +
                workingStatusResultHex +
                voltageResultHex +
                currentResultHex +
                energyResultHex +
                socResultHex +
                "00"
    return returnStr
}
