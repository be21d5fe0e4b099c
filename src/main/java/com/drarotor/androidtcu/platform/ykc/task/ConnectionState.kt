package com.drarotor.androidtcu.platform.ykc.task

/**
 * 远程连接状态
 */
sealed class ConnectionState {

    // 未连接
    object Disconnected : ConnectionState()

    // 正在连接中
    object Connecting : ConnectionState()

    // 已连接
    object Connected : ConnectionState()

    // 正在登录中
    object LoggingIn : ConnectionState()

    // 已登录
    object LoggedIn : ConnectionState()

    // 错误状态
    class Error(val cause: Throwable) : ConnectionState()
}
