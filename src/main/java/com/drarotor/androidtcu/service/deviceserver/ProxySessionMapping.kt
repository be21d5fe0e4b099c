package com.drarotor.androidtcu.service.deviceserver

import java.util.concurrent.ConcurrentHashMap

/** The open proxy sessions by session id. */
object ProxySessionMapping {
    private val sessions = ConcurrentHashMap<String, ProxySession>()

    fun addSession(session: ProxySession) {
        sessions[session.sessionId] = session
    }

    fun getSession(sessionId: String): ProxySession? = sessions[sessionId]

    /** Drops the session and tells the server on its tunnel that the session is closed. */
    fun removeSession(sessionId: String) {
        val session = sessions.remove(sessionId) ?: return
        session.sourceChannel?.takeIf { it.isActive }?.writeAndFlush(MessageBuilder.httpClose(sessionId))
    }

    /** Closes the local connections of the sessions that came in on [sourceChannel]. */
    fun closeSessions(sourceChannel: io.netty.channel.Channel) {
        sessions.values.filter { it.sourceChannel == sourceChannel }.forEach {
            sessions.remove(it.sessionId)
            it.proxyChannel.close()
        }
    }
}
