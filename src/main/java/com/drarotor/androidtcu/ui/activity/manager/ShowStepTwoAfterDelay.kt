/*
 * Waits three seconds, then asks the UI listener, if one is set, to show step two for the event's
 * gun, type and card.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.event.StartChargeFragmentEvent
import com.drarotor.androidtcu.platform.encap.ChargeManager
import kotlinx.coroutines.delay

suspend fun showStepTwoAfterDelay(event: StartChargeFragmentEvent) {
    delay(3000)
    ChargeManager.uiListener?.showStepTwo(event.gunIdx, event.type, event.cardNo)
}
