/*
 * Carries a connector index with two version strings, all read-only and required.
 */
package com.drarotor.androidtcu.bean.event

data class CCUGetVersionEvent(
    val connectorIdx: Int,
    val ccuSoftVersion: String,
    val ccuHardVersion: String
)
