/*
 * Detects the target board by matching one exact Android SDK level.
 */
package com.drarotor.androidtcu.utils

import android.os.Build

object HardwarePlatformUtils {

    fun isPlatform3562(): Boolean{
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

}
