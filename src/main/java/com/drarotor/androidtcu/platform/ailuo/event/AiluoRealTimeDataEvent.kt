/*
 * Immutable value pairing an optional task id with an integer type code.
 */
package com.drarotor.androidtcu.platform.ailuo.event

data class AiluoRealTimeDataEvent(val taskId: Long?, val type: Int)
