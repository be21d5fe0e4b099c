/*
 * Snapshot of byte counters with a timestamp, mapped by Gson to JSON keys identical to the
 * property names.
 */
package com.drarotor.androidtcu.service

import com.google.gson.annotations.SerializedName

data class TrafficEntity(
  @SerializedName("timestamp") val timestamp: Long,
  @SerializedName("timeStr") val timeStr: String,
  @SerializedName("appBytes") val appBytes: Long,
  @SerializedName("totalMobileBytes") val totalMobileBytes: Long,
  @SerializedName("totalBytes") val totalBytes: Long,
  @SerializedName("lastBootApp") val lastBootApp: Long,
  @SerializedName("lastBootTotalMobile") val lastBootTotalMobile: Long,
  @SerializedName("lastBootTotal") val lastBootTotal: Long
)
