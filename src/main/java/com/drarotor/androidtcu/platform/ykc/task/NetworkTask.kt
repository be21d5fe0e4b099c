/*
 * Defines the kinds of network task, each carrying a BusinessType frame type and an integer
 * priority; Login defaults to Int.MAX_VALUE, Heartbeat to 1, and BusinessCommand to 2 with an
 * optional payload.
 */
package com.drarotor.androidtcu.platform.ykc.task

import com.drarotor.androidtcu.platform.constants.BusinessType

/**
 * 网络任务定义
 */
sealed class NetworkTask{
    abstract val frameType: BusinessType

    abstract val priority:Int

    data class Login(override val frameType: BusinessType,override val priority:Int=Int.MAX_VALUE):NetworkTask()
    {

    }

    data class Heartbeat(override val frameType: BusinessType,override val priority:Int = 1):NetworkTask()
    {

    }

    data class BusinessCommand(override val frameType: BusinessType,val byteArray: ByteArray = ByteArray(0),override val priority:Int=2):NetworkTask()
    {

    }
}
