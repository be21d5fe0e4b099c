package com.drarotor.androidtcu.platform.ailuo.bean

import java.io.Serializable

/**
 * TLS 证书相关数据类
 */

data class CertificateDataBean(
    val ca_certificate: String,
    val client_certificate: String,
    val client_private_key: String,
) : Serializable
