/*
 * Logs a failure from the network-type job through the shared charge logic logger.
 */
package com.drarotor.androidtcu.ui.activity.manager

fun gunNetTypeError(throwable: Throwable) {
    ChargeLogicManager.logger.error("netTypeJobError: ${throwable.message}")
}
