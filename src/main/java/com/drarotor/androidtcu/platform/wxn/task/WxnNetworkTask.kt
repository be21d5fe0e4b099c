/*
 * Models network tasks as a closed set of variants, each carrying a business frame type and a
 * priority; the default priorities are Int.MAX_VALUE for Login, 2 for BusinessCommand and 1 for
 * Heartbeat.
 */
package com.drarotor.androidtcu.platform.wxn.task

import com.drarotor.androidtcu.platform.constants.BusinessType

sealed class WxnNetworkTask {
    abstract val frameType: BusinessType
    abstract val priority: Int

    // 登录任务
    data class Login(
        override val frameType: BusinessType,
        override val priority: Int = Int.MAX_VALUE
    ) : WxnNetworkTask()

    // 心跳任务
    data class Heartbeat(
        override val frameType: BusinessType,
        override val priority: Int = 1
    ) : WxnNetworkTask()

    // 业务命令
    data class BusinessCommand(
        override val frameType: BusinessType,
        val byteArray: ByteArray = byteArrayOf(),
        override val priority: Int = 2
    ) : WxnNetworkTask() {
        /**
         * Compares the payload by content, because the generated data-class equals would compare
         * the ByteArray by reference and treat commands with identical bytes as different.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is BusinessCommand) return false

            if (frameType != other.frameType) return false
            if (!byteArray.contentEquals(other.byteArray)) return false
            if (priority != other.priority) return false

            return true
        }

        /**
         * Uses contentHashCode so commands that are equal here also get equal hashes in hash-based
         * collections.
         */
        override fun hashCode(): Int {
            var result = frameType.hashCode()
            result = 31 * result + byteArray.contentHashCode()
            result = 31 * result + priority
            return result
        }
    }
}
