package com.drarotor.androidtcu

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Robolectric builds MyApplication again for each test in one JVM, and CrashHandler.init then takes
 * the previous test's handler, itself, as the one it passes crashes on to: a thread's crash would
 * loop (writing crash files) until its stack ran out, holding a worker. After each test the JVM's
 * default handler is cleared, as a new process would have it. Registered in the pom (surefire).
 */
class CrashHandlerReset : RunListener() {
    override fun testFinished(description: Description) = Thread.setDefaultUncaughtExceptionHandler(null)
}
