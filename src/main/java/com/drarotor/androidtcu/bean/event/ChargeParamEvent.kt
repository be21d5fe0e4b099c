/*
 * Parcelable value, generated by @Parcelize, so it can be put in an Android Bundle or Intent;
 * gunType and cardNo must be given, and the other fields have defaults.
 */
package com.drarotor.androidtcu.bean.event

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChargeParamEvent(
    var type: Int = 0,
    var param: BigDecimal = BigDecimal.ZERO,
    var gunType: Int,
    var cardNo: String,
    var parentIdTag: String = ""
): Parcelable
