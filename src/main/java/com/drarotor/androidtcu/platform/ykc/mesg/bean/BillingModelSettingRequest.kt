/*
 * Binary message bean with a 7-byte pileId at MagicField order 1 and a single result byte at order
 * 3.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class BillingModelSettingRequest(
    @field:MagicField(order = 1,size = 7)
    var pileId: ByteArray = byteArrayOf(),
    @field:MagicField(order = 3,size = 1)
    var result : Byte
) : BaseMagic()
