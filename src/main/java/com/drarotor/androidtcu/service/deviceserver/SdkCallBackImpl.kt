/*
 * Answers the device-server SDK's callbacks. A reboot request becomes a RebootEvent on the default
 * EventBus, deviceServerInfo builds a text summary from stored settings, live connectors and the
 * factory record, and setPassword writes straight to the user table. Both DAOs are fetched when
 * the object is first touched, so DbManager.db must already be usable by then.
 */
package com.drarotor.androidtcu.service.deviceserver

import android.os.Build
import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

object SdkCallBackImpl: SdkCallBack {
    private val userInfoDao = DbManager.db.userInfoDao()
    private val factoryDao = DbManager.db.factoryDao()

    override fun reboot(system: Boolean) {
        EventBus.getDefault().post(RebootEvent(false, true, emptyList()))
    }

    override val deviceServerInfo: DeviceServerInfo
        get() {
            // Maps the API level to the Android release name, so 33 gives "android-13", while an
            // unlisted level such as 29 yields "android-SDK_INT 29".
            val version = when(Build.VERSION.SDK_INT) {
                30 -> "11"
                31 -> "12"
                32 -> "12L"
                33 -> "13"
                34 -> "14"
                35 -> "15"
                36 -> "16"
                else -> "SDK_INT ${Build.VERSION.SDK_INT}"
            }
            val sb = StringBuilder()
            sb.append("sn: ${MmkvUtils.getSerialNumber()}\n")
            // Adds one line per connector, numbered from 1, such as "ccu1: <soft
            // version>/DC/CCS2".
            for (i in 0 until ConnectorService.getConnectorCount()) {
                val connector = ConnectorService.getConnector(i)
                val configData = connector.configData
                sb.append("ccu${i+1}: ${connector.ccuSoftVersion}/${if (configData.dc) "DC" else "AC"}/${getConnectorTypeStr(configData.dc, configData.type)}\n")
            }
            sb.append("addr: ${MmkvUtils.getCCAddress()} port: ${MmkvUtils.getCCPort()} protocol: ${MmkvUtils.getProtocol()}\n")
            // 功率模型
            val body = factoryDao.getFactoryBody()
            // With no factory record the model line is left out. Power is truncated, so 120.9
            // prints as 120kW, and this last line has no trailing newline.
            if (body != null) {
                sb.append("model: ${body.power.toInt()}kW")
                if (body.moduleVender == 20) {
                    sb.append("_FT")
                }
            }
            return DeviceServerInfo("android-${version}",sb.toString())
        }

    override fun setPassword(user: String, password: String) {
        userInfoDao.updateUserInfo(user, password)
    }

    /**
     * Type codes are read according to the current kind. Code 0 is GBT for both DC and AC, and any
     * unlisted code, such as DC 7, is printed as its number.
     */
    private fun getConnectorTypeStr(dc: Boolean, type: Int): String {
        return if (dc) {
            when(type) {
                0 -> "GBT"
                1 -> "CCS2"
                2 -> "CHAdeMO"
                3 -> "CCS1"
                4 -> "TESLA"
                else -> type.toString()
            }
        } else {
            when(type) {
                0 -> "GBT"
                1 -> "Type2"
                2 -> "Type1"
                else -> type.toString()
            }
        }
    }
}
