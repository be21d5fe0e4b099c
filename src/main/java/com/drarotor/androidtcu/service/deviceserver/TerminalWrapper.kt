/*
 * Pairs a terminal session with the id it is registered under.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.service.deviceserver.terminal.TerminalSession

data class TerminalWrapper(
    val sessionId: String,
    val session: TerminalSession
)
