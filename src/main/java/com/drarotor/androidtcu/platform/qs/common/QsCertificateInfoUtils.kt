package com.drarotor.androidtcu.platform.qs.common

import com.drarotor.androidtcu.platform.qs.bean.QsCertificateInfoData

/**
 * The clearing platform's certificate data, read from its JSON file (JsonFileUtils); null until
 * one was read.
 */
object QsCertificateInfoUtils {
    @JvmField
    var certificateInfoData: QsCertificateInfoData? = null

    fun getCertificateInfoData(): QsCertificateInfoData? = certificateInfoData
}
