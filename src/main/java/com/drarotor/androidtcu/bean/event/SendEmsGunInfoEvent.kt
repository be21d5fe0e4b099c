/*
 * Bundles an integer code with a list of GunInfo records as one value.
 */
package com.drarotor.androidtcu.bean.event

import com.drarotor.androidtcu.bean.device.GunInfo

data class SendEmsGunInfoEvent(var code: Int, var gunInfoList: List<GunInfo>)
