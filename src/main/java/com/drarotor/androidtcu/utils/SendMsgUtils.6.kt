package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.db.GunPowerInfo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluo
import com.drarotor.androidtcu.bean.db.GunPowerInfoAiluoAll
import com.drarotor.androidtcu.bean.event.SendByteMsgEvent
import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.net.bean.Cmd102
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Fields are joined in a fixed order, so that order is the message layout. Locale.ROOT keeps hex
 * digits uppercase whatever the device locale is. A negative value makes toString(16) emit a
 * leading '-'.
 */
fun createPilePowerMsg(pileInfo: GunPowerInfo): String {
    //额定功率
    val m1 = pileInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //最大允许功率
    val m2 = pileInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m3 = pileInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m4 = pileInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m5 = pileInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // Sixteen '0' characters always follow the status field; adding or reordering fields shifts
    // everything after them.
    return "$m1$m2$m3$m4${m5}0000000000000000"
}

/**
 * Same layout rules as createPilePowerMsg. Energy gets width 6 and temperature width 1, not 2.
 */
fun createGunPowerMsgAiluo(gunPowerInfo: GunPowerInfoAiluo): String {
    //额定功率
    val m1 = gunPowerInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //累计能量
    val m2 = gunPowerInfo.totalEnergy.toString(16).uppercase(Locale.ROOT).formatMsg(6)
    //温度
    val m3 = gunPowerInfo.temperature.toString(16).uppercase(Locale.ROOT).formatMsg(1)
    //电压
    val m4 = gunPowerInfo.voltage.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //电流
    val m5 = gunPowerInfo.current.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //最大允许功率
    val m6 = gunPowerInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m7 = gunPowerInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m8 = gunPowerInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求电压
    val m9 = gunPowerInfo.demandVoltage.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求电流
    val m10 = gunPowerInfo.demandCurrent.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m11 = gunPowerInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // The status field sits just before the sixteen trailing '0' characters.
    return "$m1$m2$m3$m4$m5$m6$m7$m8$m9$m10${m11}0000000000000000"
}

fun createGunPowerMsgAiluoAll(gunPowerInfo: GunPowerInfoAiluoAll): String {
    //额定功率
    val m1 = gunPowerInfo.ratedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //累计能量
    val m2 = gunPowerInfo.totalEnergy.toString(16).uppercase(Locale.ROOT).formatMsg(6)
    //温度
    val m3 = gunPowerInfo.temperature.toString(16).uppercase(Locale.ROOT).formatMsg(1)
    //电压
    val m4 = gunPowerInfo.voltageA.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    // Phases go A, B, C; swapping them swaps their positions in the message.
    val m5 = gunPowerInfo.voltageB.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    val m6 = gunPowerInfo.voltageC.toString(16).uppercase(Locale.ROOT).formatMsg(2)

    //电流
    val m7 = gunPowerInfo.currentA.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    val m8 = gunPowerInfo.currentB.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    val m9 = gunPowerInfo.currentC.toString(16).uppercase(Locale.ROOT).formatMsg(2)

    //最大允许功率
    val m10 = gunPowerInfo.maxAllowedPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //当前功率
    val m11 = gunPowerInfo.currentPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //需求功率
    val m12 = gunPowerInfo.demandPower.toString(16).uppercase(Locale.ROOT).formatMsg(2)
    //工作状态
    val m13 = gunPowerInfo.workingStatus.toString(16).uppercase(Locale.ROOT).padPreFix(1)

    // Field order here is the layout for this variant.
    return "$m1$m2$m3$m4$m5$m6$m7$m8$m9$m10${m11}${m12}${m13}0000000000000000"
}

fun testMsg() {
    val cmd2 = Cmd102(deviceNumber = MmkvUtils.getDeviceNumber())
    val msg = MessageBuilder.serializeAddCheck(cmd2)
    // 8 is passed to SendByteMsgEvent unchanged.
    EventBus.getDefault().post(SendByteMsgEvent(8, msg))
}
