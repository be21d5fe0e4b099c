package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 数据版本常量
 */
object IbotDataVersion {
    /** ADV1.0 数据版本 */
    const val ADV1_0 = "ADV1.0"
    
    /** ADV2.0 数据版本 */
    const val ADV2_0 = "ADV2.0"
}
