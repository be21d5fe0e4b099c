package com.drarotor.androidtcu.bean.ibot

/**
 * iBot ADV2.0 设备类型码常量定义
 * 
 * 设备类型码：
 * - 12012: 交流公共桩
 * - 12032: 直流公共桩
 * - 12112: 单相交流桩（私人）
 * - 12122: 三相交流桩（私人）
 * - 12132: 直流设备（私人）
 */
object IbotDeviceTypeCode {
    
    /** 交流公共桩 */
    const val AC_PUBLIC = "12012"
    
    /** 直流公共桩 */
    const val DC_PUBLIC = "12032"
    
    /** 单相交流桩（私人） */
    const val SINGLE_PHASE_AC_PRIVATE = "12112"
    
    /** 三相交流桩（私人） */
    const val THREE_PHASE_AC_PRIVATE = "12122"
    
    /** 直流设备（私人） */
    const val DC_PRIVATE = "12132"
}
