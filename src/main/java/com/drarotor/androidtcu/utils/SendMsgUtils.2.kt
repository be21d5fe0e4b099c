package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.SendMsgEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * Built when this file's class first loads, so DbManager.db must already be usable before any send
 * function here is called.
 */
@JvmField
var chargeRecordInfoDao: ChargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()

/*
        发送BMV数据
 */
fun send1205(index: Int) {
    val connector = ConnectorService.getConnector(index)
    val statusData = connector.statusData

    // The same index selects both the connector status and the gun info. An index outside
    // gunInfoList throws before anything is sent.
    val havingGun = ChargeDataManager.gunInfoList[index]
    val sb = StringBuilder()
    //报文头
    sb.append("0301").append("B504")
    sb.append(MmkvUtils.getDeviceNumberHex())
    //枪号
    sb.append(BlueUtils.padPreFix(havingGun.id.toString(), 1))
    //车载唯一识别号 ,上送订单号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(havingGun.orderNo, 32)
        )
    )
    //是否放电输出
    sb.append(
        BlueUtils.padPreFix(
            if (havingGun.tcuDischarge) {
                "2"
            } else {
                "1"
            }, 1
        )
    )
    //电压需求
    sb.append(DataFormatUtils.convertToHex(statusData.batteryVoltageDemand.toString(), 1, 2))
    // 电池电流需求
    sb.append(DataFormatUtils.convertToHex(statusData.batteryCurrentDemand.toString(), 1, 2))
    //充电模式
    sb.append(BlueUtils.padPreFix(statusData.batteryChargingMode.toString(), 1))
    //电池当前电压
    sb.append(DataFormatUtils.convertToHex(statusData.batteryVoltageMeasure.toString(), 1, 2))
    //电池测量电流
    sb.append(DataFormatUtils.convertToHex(statusData.batteryCurrentMeasure.toString(), 1, 2))


    // 单体最高电压及其编号
    sb.append(BlueUtils.buildBatteryMaxVoltageHex(statusData.batteryMaxVoltageSingle, statusData.batteryMaxVoltageSingleNo))

    //电池SOC
    sb.append(BlueUtils.padPreFix(havingGun.soc.toString(16).uppercase(), 1))
    //  电池剩余充电时间
    sb.append(DataFormatUtils.bytesToHexString(DataFormatUtils.intToByteArray(statusData.batteryResidueChargingTime, 2)))
    //电池实际电压
    sb.append(DataFormatUtils.convertToHex(havingGun.vol, 1, 2))
    //电池实际电流
    sb.append(DataFormatUtils.convertToHex(havingGun.cur, 1, 2))
    //最高温度
    sb.append(BlueUtils.padPreFix((statusData.batteryMaxTemperature + 50).toString(16).uppercase(), 1))
    //最高温度检测点
    sb.append(BlueUtils.padPreFix(statusData.batteryMaxTemperatureNo.toString(16).uppercase(), 1))
    //最低温度
    sb.append(BlueUtils.padPreFix((statusData.batteryMinTemperature + 50).toString(16).uppercase(), 1))
    //最低温度检测点
    sb.append(BlueUtils.padPreFix(statusData.batteryMinTemperatureNo.toString(16).uppercase(), 1))
    //电池绝缘状态
    sb.append(BlueUtils.intToHexLE(statusData.bmsBsmStatus))
    //整车动力蓄电池额定容量
    sb.append(DataFormatUtils.convertToHex(statusData.batteryAh.toString(), 0, 2))
    //整车动力蓄电池额定能量
    sb.append(DataFormatUtils.convertToHex(statusData.batteryKwh.toString(), 1, 2))
    //电池标称电压量纲
    sb.append(DataFormatUtils.convertToHex(statusData.batteryNominalVoltage.toString(), 1, 2))
    //电池类型
    sb.append(BlueUtils.padPreFix(statusData.batteryType.toString(), 1))
    //BMS系统版本号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(
                statusData.batteryManufacturer,
                4
            )
        )
    )
    //动力蓄电池编号
    sb.append(BlueUtils.padPreFix(statusData.batterySN.toString(), 4))
    //电池生产日期
    sb.append(String.format("%06X", statusData.batteryProductionDate and 0x00FFFFFF))
    //累计充电次数
    sb.append(BlueUtils.padPreFix(statusData.batteryCycleCount.toString(), 4))
    //电池BMS版本号
    sb.append(
        DataFormatUtils.bytesToHexString(
            DataFormatUtils.string2Bytes(
                statusData.batteryManufacturer,
                8
            )
        )
    )

    // The hex body is handed to sendCCData and posted with event code 1205. Nothing in this
    // function sends it directly.
    val sendCCData = BlueUtils.sendCCData(sb.toString())
    EventBus.getDefault().post(SendMsgEvent(1205, sendCCData))
}


/*
   106	TCU向服务器发送终端状态信息
 */
fun send106() {
    // All callers go through this check, so the platform type decides which 106 layout goes out.
    if (PlatformTypeTag.isKewangPlatform()) {
        send106Kewang()
    } else {
        send106Normal()
    }
}

fun send106Normal() {
    val df: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    val payload = buildString {
        append("03016A0000000000") // 消息头 + 消息首地址

        append(MmkvUtils.getDeviceNumberHex())  // 设备编号

        // 设备连接状态信息
        // 1.当前是否有网络 ‘1’-有 ‘2’-没有
        // 2.枪-桩连接状态
        // 3.M1卡连接状态
        append("000000000000000000000002000000")
        append(BlueUtils.padPreFix(ConnectorService.connectorCount.toString(), 1))

        // 未上发充电历史数量
        append("0000")
        // The pending-record count goes out as lowercase hex, so 26 records become "1a" before
        // padding to four characters.
        append(BlueUtils.padEndFix(chargeRecordInfoDao.countChargeRecordInfo().toString(16), 4))
        // Uses the device's default time zone and always gives 14 digits, e.g. 20240105093000.
        append(df.format(LocalDateTime.now()))  // 当前系统时间（14）
        append("FF") // EVICC 协议版本号
        // 缺省
        append("000000000000000000000000000000000000000000000000") // 低功率协议版本号（必须是两个字节）
        // Random.nextInt(10000) gives 0..9999, so the hex is at most four lowercase digits (9999
        // -> "270f") and fits the four-character width. A new value is sent on every call.
        append(BlueUtils.padEndFix(Random.nextInt(10000).toString(16), 4))   //低功率厂家标识（类型）
        // 电桩参数信息
        // 低功率半小时平均有效值（电流）
        append("000000000000")
    }

    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(106, cMsg))
}

/**
 * Keep this in step with send106Normal. The two builders differ only in the header string and the
 * final six-byte field, so any other field change must go into both.
 */
fun send106Kewang() {
    val df: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    val payload = buildString {
        append("03016A0023000000") // 消息头 + 消息首地址

        append(MmkvUtils.getDeviceNumberHex())  // 设备编号

        // 设备连接状态信息
        // 1.当前是否有网络 ‘1’-有 ‘2’-没有
        // 2.枪-桩连接状态
        // 3.M1卡连接状态
        append("000000000000000000000002000000")
        append(BlueUtils.padPreFix(ConnectorService.connectorCount.toString(), 1))

        // 未上发充电历史数量
        append("0000")
        append(BlueUtils.padEndFix(chargeRecordInfoDao.countChargeRecordInfo().toString(16), 4))
        append(df.format(LocalDateTime.now()))  // 当前系统时间（14）
        append("FF") // EVICC 协议版本号
        // 缺省
        append("000000000000000000000000000000000000000000000000") // 低功率协议版本号（必须是两个字节）
        append(BlueUtils.padEndFix(Random.nextInt(10000).toString(16), 4)) //低功率厂家标识（类型）
        // 电桩参数信息
        // 低功率半小时平均有效值（电流）
        append("230000000000")
    }

    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(106, cMsg))
}

// 108 设备故障响应查询
fun send108() {
    val errorCodes = get108FaultCode()

    val payload = buildString {
        append("03016C0000000000")
        append(MmkvUtils.getDeviceNumberHex())
        // Fault codes are padded to 32 characters before the frame is wrapped.
        append(BlueUtils.padEndFix(errorCodes, 32))
    }

    val cMsg = BlueUtils.sendCCData(payload)
    EventBus.getDefault().post(SendMsgEvent(108, cMsg))
}


// 202 充电记录
fun send202(info: ChargeRecordInfo) {
    // 检测并处理电量不对等问题
    if (!ChargeRecordPowerFixUtil.checkAndFix(info)) {
        // Reaching here means checkAndFix returned false and has already changed info. It is
        // written back before sending so the stored record matches the one reported.
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到电量不对等，已补最后时段电量")
        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(info)
    }
    if (PlatformTypeTag.isKewangPlatform()) {
        send202Kewang(info)
    } else {
        send202Normal(info)
    }
}
