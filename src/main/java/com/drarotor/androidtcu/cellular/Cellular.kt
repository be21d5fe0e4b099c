/*
 * Lists what a module driver provides: identification, AT channel, SIM ID, dial-up.
 */
package com.drarotor.androidtcu.cellular

interface Cellular {
    fun match(): CellularInfo?
    fun getCommander(): AtCommander
    fun getIccid(): String
    fun dialup(): Boolean
    fun getDialupStatus(): Boolean
}
