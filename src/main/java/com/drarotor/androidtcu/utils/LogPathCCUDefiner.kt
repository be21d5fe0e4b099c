/*
 * Gives logback the CCU log directory: the external storage path, then MmkvUtils.getRootPath(),
 * then /logs/ccu.
 */
package com.drarotor.androidtcu.utils

import android.os.Environment
import ch.qos.logback.core.PropertyDefinerBase

class LogPathCCUDefiner : PropertyDefinerBase() {
    override fun getPropertyValue(): String {
        return Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/logs/ccu"
    }
}
