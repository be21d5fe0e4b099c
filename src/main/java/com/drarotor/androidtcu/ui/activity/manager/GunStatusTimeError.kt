/*
 * Logs the throwable's message under the gunStatusTimeJob label.
 */
package com.drarotor.androidtcu.ui.activity.manager

fun gunStatusTimeError(it: Throwable) {
    ChargeLogicManager.logger.error("gunStatusTimeJob: ${it.message}" )
}
