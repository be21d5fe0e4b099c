/*
 * Describes a fixed reply layout ordered by MagicField annotations: four bytes successCount, 32
 * bytes pileCode, then one result byte.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class SetWorkParamResponse(
    @MagicField(order = 1, size = 4)
    var successCount:ByteArray= byteArrayOf(),

    @MagicField(order = 2, size = 32)
    var pileCode:ByteArray= byteArrayOf(),
    @MagicField(order = 3, size = 1)
    var result: Byte = 0

    ) : BaseMagic()
