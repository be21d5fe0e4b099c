package com.drarotor.androidtcu.platform.qs.common

import com.drarotor.androidtcu.platform.qs.bean.QsCertificateInfoData

/**
 * 清算平台证书信息，由 JsonFileUtils 读取 qs 目录下的设备 JSON 后写入；未读取时为 null
 */
object QsCertificateInfoUtils {
    @get:JvmName("certificateInfoDataValue")
    @set:JvmName("certificateInfoDataValue")
    var certificateInfoData: QsCertificateInfoData? = null

    fun getCertificateInfoData(): QsCertificateInfoData? = certificateInfoData
}
