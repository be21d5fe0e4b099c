/*
 * Returns true when the old and new config agree on both the TxEnded sampled interval and the
 * sampled-data enabled flag.
 */
package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean

internal object TxEndedSampledConfigComparator {
    operator fun invoke(
        old: OCPP2ConfigBean,
        bean: OCPP2ConfigBean,
    ): Boolean =
        old.sampledDataTxEndedInterval == bean.sampledDataTxEndedInterval &&
            old.sampledDataEnabled == bean.sampledDataEnabled
}
