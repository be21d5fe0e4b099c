/*
 * Closed set of connection states: five singleton stages from disconnected through logged in, plus
 * an error state carrying its cause.
 */
package com.drarotor.androidtcu.platform.zsh.task

sealed class ConnectionState {
    object Disconnected : ConnectionState()
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object LoggingIn : ConnectionState()
    object LoggedIn : ConnectionState()
    class Error(val cause: Throwable) : ConnectionState()
}
