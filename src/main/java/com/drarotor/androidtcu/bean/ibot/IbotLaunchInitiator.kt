package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 发起方式常量
 *
 * 用于标识充电启动的发起方式
 */
object IbotLaunchInitiator {
    /** 无效发起方式 */
    const val INVALID = -1
    
    /** 平台下发 */
    const val PLATFORM = 0
    
    /** 刷卡/NFC刷卡 */
    const val CARD_NFC = 1
    
    /** 蓝牙 */
    const val BLUETOOTH = 2
    
    /** 无线 */
    const val WIRELESS = 3
    
    /** 插枪 */
    const val PLUG_IN = 4
}
