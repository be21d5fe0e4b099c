/*
 * Describes the heartbeat message as three 2-byte fields. The MagicField order values 1, 3 and 5
 * set their sequence in the encoded form.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic

class XinLvHeartBeatRequest(
    @MagicField(
        order = 1,
        size = 2,
    )
    var userId: ByteArray = ByteArray(0),

    @MagicField(
        order = 3,
        size = 2,
    )
    var commandSeq: ByteArray = ByteArray(0),

    @MagicField(
        order = 5,
        size = 2,
    )
    var heartbeatCount: ByteArray = ByteArray(0),

    ) : BaseMagic()
