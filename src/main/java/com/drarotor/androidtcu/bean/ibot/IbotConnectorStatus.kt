package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 枪状态常量定义
 */
object IbotConnectorStatus {
    /** 空闲 */
    const val IDLE = 0
    
    /** 已插枪待命 */
    const val PLUGGED = 1
    
    /** 充电中 */
    const val CHARGING = 2
    
    /** 充电完毕(待插枪) */
    const val CHARGE_COMPLETE = 3
    
    /** 放电准备中 */
    const val DISCHARGE_PREPARE = 4

    /** 放电中 */
    const val DISCHARGING = 5
    
    /** 放电完毕(待插枪) */
    const val DISCHARGE_COMPLETE = 6
    
    /** 预约状态 */
    const val RESERVED = 7
    
    /** 调试状态 */
    const val DEBUGGING = 8
    
    /** 故障 */
    const val FAULT = 255
}
