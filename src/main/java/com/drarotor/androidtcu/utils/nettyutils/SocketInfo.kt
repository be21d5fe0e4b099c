/*
 * Connection target and optional retry policy attached to each channel through SOCKRT_INFO.
 */
package com.drarotor.androidtcu.utils.nettyutils

data class SocketInfo(val host: String, val port: Int,
                      val retryPolicy: RetryPolicy? = null)
