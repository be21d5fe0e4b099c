/*
 * Saves the gun's charge record using the start event's reason, and drops the record that
 * updateChargeRecord returns.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent
import com.drarotor.androidtcu.utils.updateChargeRecord

internal fun updateChargeRecordOnStart(event: CCUStartChargeCompleteEvent, info: GunInfo) {
    // 保存充电记录
    updateChargeRecord(event.reason, info)
}
