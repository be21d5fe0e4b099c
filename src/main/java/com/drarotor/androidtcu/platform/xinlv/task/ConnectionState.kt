/*
 * Models a connection's lifecycle as a closed set of states, from disconnected through logged in,
 * plus an error carrying its cause.
 */
package com.drarotor.androidtcu.platform.xinlv.task

// 连接状态
sealed class ConnectionState {
    object Disconnected : ConnectionState()
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object LoggingIn : ConnectionState()
    object LoggedIn : ConnectionState()
    class Error(val cause: Throwable) : ConnectionState()
}
