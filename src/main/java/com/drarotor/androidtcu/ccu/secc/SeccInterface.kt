/*
 * Declares the logging, update with progress, restart and version operations a secc backend
 * offers, with close defaulting to nothing.
 */
package com.drarotor.androidtcu.ccu.secc

import java.util.concurrent.CompletableFuture

interface SeccInterface {
    fun init()
    fun setLogLevel(level: LogLevel)
    fun enableLog(enable: Boolean)
    fun startLogger()
    fun stopLogger()
    fun update(filePath: String): CompletableFuture<Boolean>
    fun getUpdatePercent(): Int
    fun restart()
    fun getVersion(): String
    fun close() {}
}
