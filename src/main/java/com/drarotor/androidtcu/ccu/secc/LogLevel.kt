/*
 * Two levels that can be passed to SeccInterface.setLogLevel.
 */
package com.drarotor.androidtcu.ccu.secc

enum class LogLevel {
    DEBUG,
    INFO
}
