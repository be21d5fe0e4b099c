package com.drarotor.androidtcu

import android.app.Application
import com.drarotor.androidtcu.utils.CrashHandler
import com.drarotor.androidtcu.utils.SystemInfoUtils
import com.tencent.mmkv.MMKV
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The Application the manifest names. It keeps the process-wide context and logger, records the
 * start time, and readies crash logging and the settings store before any other part runs.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        startTime = SystemInfoUtils.getSysRunTime()
        CrashHandler.init()
        MMKV.initialize(this)
        logger.info("application started")
    }

    companion object {
        lateinit var app: MyApplication

        /**
         * Taken at first use, after onCreate has started MMKV: the first logger starts logback,
         * whose logback.xml asks MmkvUtils for the log folders.
         */
        @get:JvmName("logger")
        val logger: Logger by lazy { LoggerFactory.getLogger("TCU") }

        /** Seconds of elapsedRealtime at start, as SystemInfoUtils.getAppRunTime reads it. */
        var startTime = 0L

        fun getLogger(): Logger = logger
    }
}
