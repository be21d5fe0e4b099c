/*
 * Describes one module: fixed vender, model and version plus mutable live fields; csq stays -1
 * until a reading is stored.
 */
package com.drarotor.androidtcu.cellular

data class CellularInfo(
    val vender: String = "",
    val model: String = "",
    val version: String = "",
    var imei: String = "",
    var iccid: String = "",
    var operator: String = "",
    var csq: Int = -1,
    var linkUp: Boolean = false,
)
