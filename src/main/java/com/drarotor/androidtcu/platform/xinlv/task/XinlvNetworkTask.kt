/*
 * Describes queued network work as a closed set of tasks, each tagged with a business frame type
 * and a priority; the defaults rank login highest (Int.MAX_VALUE), business commands at 2 and
 * heartbeats lowest at 1, and only business commands carry a payload.
 */
package com.drarotor.androidtcu.platform.xinlv.task

import com.drarotor.androidtcu.platform.constants.BusinessType

sealed class XinlvNetworkTask {
    abstract val frameType: BusinessType
    abstract val priority: Int

    // 登录/注册任务（最高优先级）
    data class Login(override val frameType: BusinessType,override val priority: Int = Int.MAX_VALUE) : XinlvNetworkTask()

    // 心跳包（低优先级）
    data class Heartbeat(override val frameType: BusinessType,override val  priority: Int = 1) : XinlvNetworkTask()

    // 业务指令（普通优先级）
    data class BusinessCommand(override val frameType: BusinessType,val byteArray: ByteArray= ByteArray(0),override val  priority: Int = 2) :
        XinlvNetworkTask()
}
