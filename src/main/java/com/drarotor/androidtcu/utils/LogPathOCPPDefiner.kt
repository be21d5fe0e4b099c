/*
 * Gives logback the OCPP log directory: the external storage path, then MmkvUtils.getRootPath(),
 * then /logs/ocpp.
 */
package com.drarotor.androidtcu.utils

import android.os.Environment
import ch.qos.logback.core.PropertyDefinerBase

class LogPathOCPPDefiner : PropertyDefinerBase() {
    override fun getPropertyValue(): String {
        return Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/logs/ocpp"
    }
}
