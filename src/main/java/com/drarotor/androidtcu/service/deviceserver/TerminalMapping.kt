/*
 * Keeps a process-wide registry from session id to terminal session, and every read and write of
 * the map happens while holding one shared lock. Removing one entry, or clearing all of them,
 * first stops the affected sessions through closeTerminal and then drops the entries.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.service.deviceserver.terminal.TerminalSession

/**
 *  用于将id和终端绑定到一起
 */
object TerminalMapping {
    @JvmField
    val lock = Any()
    /**
     * Exposed directly to Java callers, so any outside access to the map should also synchronize
     * on lock.
     */
    @JvmField
    val map = HashMap<String, TerminalWrapper>()

    /**
     * +--------------------+--------------------+
     * |  线程 A：shell①    |  线程 B：shell②    |
     * +--------------------+--------------------+
     * |  0. CPU 执行       | 0. CPU 执行        |
     * |  1. 访问主内存     | 1. 访问主内存      |
     * |  2. 读写私有缓存 ->|<- 读写私有缓存     |
     * +--------------------+--------------------+
     * |  ③ 主内存 (RAM) 中的共享变量 a     |
     * |      a = 1           a = 2          |
     * +-------------------------------------+
     **/

    fun addTerminal(sessionId: String, session: TerminalSession) {
        synchronized(lock){
            // Overwrites any existing entry for the same id.
            map[sessionId]=TerminalWrapper(sessionId,session)
        }
    }

    fun getTerminal(sessionId: String): TerminalSession? {
        synchronized(lock){
            return map[sessionId]?.session
        }
    }

    fun removeTerminal(sessionId: String) {
        synchronized(lock){
            val wrapper = map[sessionId]
            if (wrapper!=null){
                // The session is finished while the lock is still held; an unknown id leaves the
                // map unchanged.
                closeTerminal(wrapper.session)
            }
            map.remove(sessionId)
        }
    }

    fun clear() {
        synchronized(lock){
            for ((_, value) in map) {
                closeTerminal(value.session)
            }
            map.clear()
        }
    }

    fun closeTerminal(session: TerminalSession){
        session.finishIfRunning()
    }
}
