/*
 * Gson-mapped traffic record keeping the timestamp and three byte counters, without the time
 * string or lastBoot fields.
 */
package com.drarotor.androidtcu.service

import com.google.gson.annotations.SerializedName

data class TrafficWebEntity(
  @SerializedName("timestamp") val timestamp: Long,
  @SerializedName("appBytes") val appBytes: Long,
  @SerializedName("totalMobileBytes") val totalMobileBytes: Long,
  @SerializedName("totalBytes") val totalBytes: Long
)
