package com.drarotor.androidtcu.bean.ibot

/**
 * 充电枪口类型代码
 */
object ChargingInterfaceCode {
    /** 交流公共充电桩 */
    const val AC_PUBLIC = "12012"

    /** 直流公共充电桩 */
    const val DC_PUBLIC = "12032"

    /** 单相交流设备（私人） */
    const val SINGLE_PHASE_AC_PRIVATE = "12113"

    /** 直流设备（私人） */
    const val DC_PRIVATE = "12133"
}
