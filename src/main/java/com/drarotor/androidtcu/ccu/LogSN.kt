/*
 * Per-connector last-seen log serial numbers; -1 means none received yet.
 */
package com.drarotor.androidtcu.ccu

data class LogSN(var runLogSN: Int = -1, var dataTransferLogSN: Int = -1)
