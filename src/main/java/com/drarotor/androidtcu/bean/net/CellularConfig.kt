/*
 * Holds the cellular setting; the link is enabled by default.
 */
package com.drarotor.androidtcu.bean.net

data class  CellularConfig(
    val enable: Boolean = true,
)
