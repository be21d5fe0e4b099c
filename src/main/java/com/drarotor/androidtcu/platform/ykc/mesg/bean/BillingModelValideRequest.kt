/*
 * Binary message bean for billing-model validation with a 7-byte nullable pileId at order 1 and a
 * 2-byte billingModelNo at order 3.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class BillingModelValideRequest(
    @field:MagicField(order = 1,size = 7)
    var pileId: ByteArray? = byteArrayOf(),
    @field:MagicField(order = 3,size = 2)
    var billingModelNo: ByteArray = byteArrayOf()
) : BaseMagic()
