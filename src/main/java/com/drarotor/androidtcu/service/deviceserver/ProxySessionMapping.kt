package com.drarotor.androidtcu.service.deviceserver

import java.util.concurrent.ConcurrentHashMap

/** The open proxy sessions by session id. */
object ProxySessionMapping {
    private val sessions = ConcurrentHashMap<String, ProxySession>()

    fun addSession(session: ProxySession) {
        sessions[session.sessionId] = session
    }

    fun getSession(sessionId: String): ProxySession? = sessions[sessionId]

    fun removeSession(sessionId: String) {
        sessions.remove(sessionId)
    }
}
