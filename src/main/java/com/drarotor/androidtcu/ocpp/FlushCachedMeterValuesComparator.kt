/*
 * Orders cached meter values oldest first by comparing their timestamps with compareValues.
 */
package com.drarotor.androidtcu.ocpp

private class FlushCachedMeterValuesComparator : Comparator<OCPPService.CachedMeterValue> {
    override fun compare(first: OCPPService.CachedMeterValue, second: OCPPService.CachedMeterValue): Int {
        return compareValues(first.timestamp, second.timestamp)
    }
}
