/*
 * Mutable holder of start options; as a data class, its equality compares the array field by
 * reference.
 */
package com.drarotor.androidtcu.ccu

data class StartArgs(
    var disCharge: Boolean = false,
    var vinStart: Boolean = false,
    var autoCharge: Boolean = false,
    var bcMode: Boolean = false,
    var bcMasterIdx: Int = 0,
    var bcConnectorIdxList: Array<Int?>? = null
)
