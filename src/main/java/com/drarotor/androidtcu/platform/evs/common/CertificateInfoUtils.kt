/*
 * Shared mutable credential values that stay empty until assigned; REGISTERSN is read from
 * MmkvUtils when the object is first accessed.
 */
package com.drarotor.androidtcu.platform.evs.common

import com.drarotor.androidtcu.utils.MmkvUtils

object CertificateInfoUtils {

    var PRODUCTKEY: String  = ""
    var DEVICENAME: String  = ""
    var DEVICESECRET: String  = ""
    var REGISTERSN: String?  = MmkvUtils.getDeviceNumber()

}
