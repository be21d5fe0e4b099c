/*
 * Hands out message IDs as decimal strings from one shared atomic counter seeded from the clock,
 * wrapping to 1 after MAX_ID.
 */
package com.drarotor.androidtcu.platform.evs.common

import java.util.concurrent.atomic.AtomicLong

object MessageIdGenerator {
    // 最大值：FFFFFFFF = 4294967295
    const val MAX_ID = 4294967295L // 0xFFFFFFFF

    // 初始化为当前时间戳（取模 MAX_ID 保证不越界）
    @JvmField
    val atomicId = AtomicLong(System.currentTimeMillis() % MAX_ID)

    fun nextId():String{
        // 超过最大值后重置为 1，跳过 0
        return atomicId.updateAndGet { if (it >= MAX_ID) 1L else it + 1 }.toString()
    }
}
