/*
 * Replaces the Gson instance held in JSONCommunicator's static field gson with one that uses
 * custom ZonedDateTime adapters and disables HTML escaping. The swap happens by reflection the
 * first time an instance is constructed, and it then applies to every JSONCommunicator in the
 * process.
 */
package com.drarotor.androidtcu.ocpp.utils

import com.google.gson.GsonBuilder
import eu.chargetime.ocpp.JSONCommunicator
import eu.chargetime.ocpp.Radio
import java.time.ZonedDateTime

class LenientJSONCommunicator(radio: Radio?) : JSONCommunicator(radio) {
    companion object {
        /**
         * Marked volatile so the unlocked first check sees a swap made by another thread.
         */
        @Volatile
        private var replaced = false
    }

    init {
        // Double-checked locking: the outer check skips the lock after a swap, and the inner check
        // stops two threads that both passed it from swapping twice.
        if (!replaced) {
            synchronized(LenientJSONCommunicator::class.java) {
                if (!replaced) {
                    try {
                        // 反射替换静态字段gson
                        val gsonField = JSONCommunicator::class.java.getDeclaredField("gson")
                        gsonField.isAccessible = true

                        // 创建宽容的Gson实例
                        val lenientGson = GsonBuilder()
                            .registerTypeAdapter(
                                ZonedDateTime::class.java,
                                LenientZonedDateTimeDeserializer()
                            )
                            .registerTypeAdapter(
                                ZonedDateTime::class.java,
                                LenientZonedDateTimeSerializer()
                            )
                            .disableHtmlEscaping()
                            .create()

                        // 设置新的Gson实例
                        gsonField.set(null, lenientGson)

                        println("===ocpplog===反射JSONCommunicator，支持微秒/纳秒解析 ===")
                        // Set only after the swap succeeds, so a failed attempt is retried by the
                        // next constructor.
                        replaced = true
                    } catch (e: Exception) {
                        // The exception is swallowed, so construction still completes using the
                        // library's original Gson.
                        e.printStackTrace()
                        println("===ocpplog===反射JSONCommunicator，替换失败: ${e.message} ===")
                    }
                }
            }
        }
    }

    fun makeCallResultError(uniqueId: String?, errorCode: String?, errorDescription: String?, errorDetails: String?): Any {
        TODO("Not yet implemented")
    }

    fun makeSend(uniqueId: String?, action: String?, payload: Any?): Any {
        TODO("Not yet implemented")
    }
}
