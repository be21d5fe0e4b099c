/*
 * Network tasks of three kinds, each tagged with a business frame type and an integer priority. A
 * business command also carries an optional byte payload, which is empty by default.
 */
package com.drarotor.androidtcu.platform.zsh.task

import com.drarotor.androidtcu.platform.constants.BusinessType

sealed class ZshNetworkTask {
    abstract val frameType: BusinessType
    /**
     * Default priorities per subclass: login Int.MAX_VALUE, heartbeat 1, business command 2.
     */
    abstract val priority: Int

    // 认证任务
    data class Login(override val frameType: BusinessType, override val priority: Int = Int.MAX_VALUE) : ZshNetworkTask()

    // 心跳任务
    data class Heartbeat(override val frameType: BusinessType, override val priority: Int = 1) : ZshNetworkTask()

    // 业务指令
    data class BusinessCommand(
        override val frameType: BusinessType,
        val byteArray: ByteArray = byteArrayOf(),
        override val priority: Int = 2
    ) : ZshNetworkTask() {

    }
}
