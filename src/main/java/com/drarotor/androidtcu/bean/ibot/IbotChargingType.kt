package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 充电类型常量
 */
object IbotChargingType {
    /** 即时充电 */
    const val IMMEDIATE = 0
    
    /** 预约充电 */
    const val RESERVED = 1
}
