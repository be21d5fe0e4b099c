package com.drarotor.androidtcu.platform.common.utils

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager

/**
 * Only the Ailuo platform gets the cancel ack, with code 5 for success and 6 for failure.
 */
fun updateCancelReport(task: UpdateTask, success: Boolean, msg: String) {
    if (PlatformTypeTag.isAiluoPlatform) {
        val mapData = mapOf(
            "code" to if (success) 5 else 6,
            "msg" to msg,
            "batchId" to task.batchId,
            "taskId" to task.taskId,
            "deviceModule" to task.deviceModule
        )
        MessagePushManager.remoteUpdateCancelAck(mapData)
    }
}
