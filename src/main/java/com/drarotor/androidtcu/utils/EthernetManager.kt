/*
 * Wraps the hidden android.net.EthernetManager through reflection to read and write interface
 * configurations and to list interfaces.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import com.drarotor.androidtcu.MyApplication
import java.lang.reflect.InvocationTargetException

class EthernetManager {
    /**
     * The class and getConfiguration lookups run at construction, so creating an instance throws
     * if the platform lacks them.
     */
    @SuppressLint("PrivateApi")
    private val ethernetManagerClass = Class.forName("android.net.EthernetManager")

    @SuppressLint("WrongConstant")
    private val ethernetManager = MyApplication.app.applicationContext.getSystemService("ethernet")

    private val getConfigurationMethod = ethernetManagerClass.getMethod("getConfiguration", String::class.java)

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getConfiguration(iface: String): Any? {
        // Unlike the other methods, this one does not catch errors, so reflection failures reach
        // the caller.
        return getConfigurationMethod.invoke(ethernetManager, iface)
    }

    fun setConfiguration(iface: String, cfg: Any) {
        try {
            // The setter is looked up by cfg's runtime class, so cfg must be exactly the type the
            // platform method declares, or the lookup fails.
            ethernetManagerClass.getMethod("setConfiguration", String::class.java, cfg::class.java).invoke(ethernetManager, iface, cfg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAvailableInterfaces(): Array<String> {
        return try {
            ethernetManagerClass.getMethod("getAvailableInterfaces").invoke(ethernetManager) as Array<String>
        } catch (e: Exception) {
            e.printStackTrace()
            // Any reflection failure yields an empty array, not an exception.
            arrayOf()
        }
    }
}
