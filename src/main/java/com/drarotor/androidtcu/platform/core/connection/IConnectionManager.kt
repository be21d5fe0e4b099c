/*
 * Contract each platform connection manager fulfils, used by CommonConnectService to connect,
 * reconnect, switch host and send commands, with type defaulting to 0.
 */
package com.drarotor.androidtcu.platform.core.connection

import android.content.Context

import unnamed.JestSwitchResponse

// 平台连接接口
interface IConnectionManager {
    fun connect(context: Context)      // 连接方法

    fun disconnect()                // 断开方法

    fun changeHost(hostData: JestSwitchResponse)                // 修改ip服务

    fun sendCommand(command: String, message: String, type: Int = 0) : Boolean

    fun  isConnected(): Boolean

    fun checkDisconnect()

}
