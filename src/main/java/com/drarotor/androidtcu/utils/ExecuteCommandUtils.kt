package com.drarotor.androidtcu.utils

import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * Runs shell commands, through su when asked, and returns what they print.
 */
object ExecuteCommandUtils {
    private val logger = LoggerFactory.getLogger("ExecuteCommand")

    /**
     * Runs [command] in "su" ([need_su]) or "sh" and returns its standard output ("" when the shell
     * can't be started). With [needResult] the exit status is waited for and a failure is logged
     * with the error output.
     */
    @JvmStatic
    fun initCommand(command: String, need_su: Boolean, needResult: Boolean): String {
        var process: Process? = null
        try {
            process = ProcessBuilder(if (need_su) "su" else "sh").start()
            process.outputStream.bufferedWriter().use { w ->
                w.write(command)
                w.write("\nexit\n")
            }
            val out = process.inputStream.bufferedReader().readText()
            if (needResult) {
                val err = process.errorStream.bufferedReader().readText()
                val finished = process.waitFor(30, TimeUnit.SECONDS)
                if (!finished || process.exitValue() != 0) {
                    logger.warn("command failed: {} {}", command, err)
                }
            } else {
                process.waitFor(30, TimeUnit.SECONDS)
            }
            return out
        } catch (e: Exception) {
            logger.error("command error: {} {}", command, e.message)
            return ""
        } finally {
            process?.destroy()
        }
    }
}
