/*
 * Keeps the suspended state of EleService.sendEleRead: saved values, the step label and the last
 * result. Resuming re-enters sendEleRead with this object as its continuation. The file-wide
 * Suppress allows extending the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "UNCHECKED_CAST")

package com.drarotor.androidtcu.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SendEleReadContinuation(private val service: EleService, continuation: Continuation<Any?>?) :
    ContinuationImpl(continuation) {
    var savedObject1: Any? = null
    var savedFlag: Boolean = false
    var savedObject0: Any? = null
    var savedInt: Int = 0
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Or-ing in Int.MIN_VALUE sets only the sign bit and keeps the low bits. For example,
        // label 2 becomes Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        // The suspend function called with its continuation made explicit, as the JVM sees it.
        return (EleService::sendEleRead as (EleService, String?, Boolean, Int, Continuation<Any?>) -> Any?)(service, null,
            false,
            0, this)
    }

}
