/*
 * Holds one active warning or fault entry, keyed by connector and code.
 */
package com.drarotor.androidtcu.utils

data class FaultInfo(
    var connectorIdx: Int,
    val faultCode: Int,
    val faultRange: Int,
    val isFault: Boolean,
    val param: Int = 0
)
