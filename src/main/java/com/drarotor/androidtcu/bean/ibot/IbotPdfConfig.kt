/*
 * Holds fixed protocol-version and device-scene constants for iBot payloads.
 */
package com.drarotor.androidtcu.bean.ibot

object IbotPdfConfig {

    /**
     * 协议版本，固定 "ADV2.0"
     */
    const val TRUSTIOT_ADV = "ADV2.0"

    /**
     * 设备场景标识
     */
    const val SCENE = "DEMOVENDOR-0101"
}
