/*
 * Serializable holder of a product key, a device name and a device secret.
 */
package com.drarotor.androidtcu.platform.evs.common

import java.io.Serializable

data class CertificateInfoData(val productKey : String,val deviceName:String,val deviceSecret:String) : Serializable
