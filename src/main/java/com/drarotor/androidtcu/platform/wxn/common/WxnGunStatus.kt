/*
 * Maps StatusData.ChargeStatusType values onto one-byte gun status codes with display names, and
 * offers a lookup from code to constant through valueMap.
 */
package com.drarotor.androidtcu.platform.wxn.common

import com.drarotor.androidtcu.ccu.StatusData

/**
 * STATUS_DISCHARGING reuses code 0x04 of STATUS_STOPED, so a type byte does not always identify a
 * single constant.
 */
enum class WxnGunStatus(val type: Byte,val statusName:String) {

    // 基础状态
    STATUS_IDLE(0x00, "空闲"),       // 空闲
    STATUS_READY(0x01, "插枪"),     // 就绪
    STATUS_STARTING(0x02, "启动中"),    // 启动中
    STATUS_CHARGING(0x03, "充电"),     // 充电中
    STATUS_STOPED(0x04, "充电完成"),     //充电结束
    STATUS_REVER(0x05, "预约"),     //预约
    STATUS_ERROR(0x06, "故障"),     //故障
    STATUS_DISCHARGING(0x04, "放电"),     // 放电

    ;

    companion object {
        /**
         * Grouping keeps the first constant in declaration order for each code, so 0x04 resolves
         * to STATUS_STOPED and never to STATUS_DISCHARGING.
         */
        @JvmField
        val valueMap: Map<Byte, WxnGunStatus> = WxnGunStatus.values().groupBy { it.type }.mapValues { it.value.first() }
        /**
         * 根据充电状态获取对应的枚举
         */
        fun fromValue(status: StatusData.ChargeStatusType,statusPre: StatusData.ChargeStatusType): WxnGunStatus {
            // The when has no else, so it must cover every ChargeStatusType value and a new value
            // needs a branch here. STATUS_REVER and STATUS_DISCHARGING are never returned.
            return when (status) {
                StatusData.ChargeStatusType.IDLE -> {
                    STATUS_IDLE
                }
                StatusData.ChargeStatusType.AUTHORIZE,StatusData.ChargeStatusType.READY -> {
                    STATUS_READY
                }
                StatusData.ChargeStatusType.STARTING -> {
                    STATUS_STARTING
                }
                StatusData.ChargeStatusType.CHARGING -> {
                    STATUS_CHARGING
                }
                // Both branches give STATUS_CHARGING, so a stopping gun still reports charging
                // whatever statusPre holds.
                StatusData.ChargeStatusType.STOPPING -> {
                    if (statusPre == StatusData.ChargeStatusType.CHARGING) {
                        STATUS_CHARGING
                    }else{
                        STATUS_CHARGING
                    }
                }
                StatusData.ChargeStatusType.STOPPED -> {
                    STATUS_STOPED
                }
                StatusData.ChargeStatusType.FAULT -> {
                    STATUS_ERROR
                }
                // Offline is reported the same as a fault.
                StatusData.ChargeStatusType.OFFLINE -> {
                    STATUS_ERROR
                }
            }
        }

    }
}
