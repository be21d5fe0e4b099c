package com.drarotor.androidtcu.cellular

interface Cellular {
    /**
     * A nullable result lets match() report that there is no CellularInfo.
     */
    fun match(): CellularInfo?
    val commander: AtCommander
    val iccid: String
    fun dialup(): Boolean
    val dialupStatus: Boolean
}
