/*
 * Process-wide mutable singleton of server state that starts connected but not logged in, with
 * offline counters.
 */
package com.drarotor.androidtcu.service

object ServerInfo {
  var serverStatus: Boolean = true  //是否已连接服务器

  var serverLoginStatus: Boolean = false   //是否已登录服务器

  var offlineEventSent: Boolean = false

  var serverOfflineDuration: Long = 0L

  var serverOfflineCnt: Int = 0
}
