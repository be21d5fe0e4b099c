/*
 * Records uncaught exceptions to a timestamped log file on external storage before passing them
 * on. init must run first: it saves the previous default handler and installs this object in its
 * place.
 */
package com.drarotor.androidtcu.utils

import android.os.Environment
import android.util.Log
import org.slf4j.LoggerFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CrashHandler : Thread.UncaughtExceptionHandler {

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * The write is wrapped so that a failing save cannot stop the crash from reaching the previous
     * handler; only Exception is caught, not Error.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            saveCrashToFile(thread, throwable)
        } catch (ex: Exception) {
            LoggerFactory.getLogger("CrashHandler").info("save crash failed", ex)
        }
        // Passing the throwable on lets the earlier handler do its usual crash handling; if there
        // was none, nothing more happens here.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    fun saveCrashToFile(thread: Thread, throwable: Throwable) {
        val dir = File(
            Environment.getExternalStorageDirectory(),
            "HJLAndroidData/crash"
        )

        // If the directory is missing and cannot be created, the method logs and returns without
        // writing.
        if (!dir.exists() && !dir.mkdirs()) {
            LoggerFactory.getLogger("CrashHandler").info("mkdirs failed: ${dir.absolutePath}")
            return
        }

        // The name has one-second resolution, so a second crash in the same second overwrites the
        // earlier file.
        val file = File(dir, "crash_${formatTimeForFile()}.log")

        file.bufferedWriter(Charsets.UTF_8).use { writer ->
            writer.appendLine("===== CRASH =====")
            writer.appendLine("Time      : ${formatTime()}")
            writer.appendLine("Thread    : ${thread.name}")
            writer.appendLine("Thread ID : ${thread.id}")
            writer.appendLine()
            // getStackTraceString includes the chained causes of the throwable.
            writer.appendLine(Log.getStackTraceString(throwable))
        }
    }

    fun formatTime(): String {
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        ).format(Date())
    }

    fun formatTimeForFile(): String {
        return SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.US
        ).format(Date())
    }
}
