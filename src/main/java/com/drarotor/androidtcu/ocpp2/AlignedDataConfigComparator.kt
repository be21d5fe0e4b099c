package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean

/**
 * Other config fields are ignored, so changes outside these three still return true.
 */
object AlignedDataConfigComparator {

    // True when the aligned-data settings are unchanged between the two configs
    operator fun invoke(old: OCPP2ConfigBean, new: OCPP2ConfigBean): Boolean =
        old.alignedDataEnabled == new.alignedDataEnabled &&
            old.alignedDataInterval == new.alignedDataInterval &&
            old.alignedDataTxEndedInterval == new.alignedDataTxEndedInterval
}
