/*
 * Handles the platform's reply to uploaded real-time data by its type string. "info" clears
 * ChargeLogicManager's pending info-update flags, and "link" has no effect. Any type containing
 * "order" marks the local charge record with that serial number as closed and uploaded.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import android.annotation.SuppressLint

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.ailuo.event.RealAckEvent
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//上传实时数据回复
data class RealAckResponse(
    val type:String
) : BaseData() {
    override fun printValues(): String {
        var logValues = ""
        logValues += "上传实时数据回复 ===\n"
        logValues += " 回复类型: ${this.type}"
        return logValues
    }

    @SuppressLint("DefaultLocale")
    override fun processorResponseData() {
        super.processorResponseData()
        ailuoRealAckEvent(RealAckEvent(type))
    }

    fun ailuoRealAckEvent(event: RealAckEvent) {
        val type = event.type
        when {
            type == "info" -> {
                // Clearing both flags marks the device info as delivered, so it is not queued for
                // upload again.
                ChargeLogicManager.updateInfo = false
                ChargeLogicManager.updateFirst = false
            }

            type == "link" -> {
                //桩连接状态
            }

            // The exact "info" and "link" checks come first. substringAfter takes the text after
            // the first "order", so "order123" gives serial number "123".
            type.contains("order") -> {
                val chargeNumber = type.substringAfter("order")
                // The database update runs on a new IO coroutine, so it may finish after this
                // method returns.
                CoroutineScope(Dispatchers.IO).launch {
                    //更新本地订单数据
                    val dao = DbManager.db.chargeRecordInfoDao()
                    val record = dao.queryRecordBySerialNumber(chargeNumber)
                    // If no record has that serial number, nothing is changed. Otherwise close is
                    // set to 2 and uploadSuccess is set, then the record is written back.
                    record?.let {
                        it.close = 2
                        it.uploadSuccess = true
                        dao.updateChargeRecordInfo(it)
                    }
                }



            }
        }

    }
}
