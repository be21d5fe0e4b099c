/*
 * Bundles a gunId with an account number, a balance and an update flag as a Parcelable.
 */
package com.drarotor.androidtcu.bean.device

import android.os.Parcelable
import com.drarotor.androidtcu.net.Const
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * accountNo defaults to the text "null", not a null reference.
 */
@Parcelize
data class CardUserInfo(
    var gunId: Int,
    var accountNo: String = "null",
    var accountMoney: BigDecimal = Const.ACCOUNT_MONEY,
    var isAccountUpdate: Boolean = false,
) : Parcelable
