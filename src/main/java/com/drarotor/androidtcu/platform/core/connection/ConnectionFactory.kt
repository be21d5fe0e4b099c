/*
 * Maps each protocol type to a connection manager built once, when the object is first used. The
 * same instance is handed out on every createConnection call, so repeated calls share one manager
 * and its state.
 */
package com.drarotor.androidtcu.platform.core.connection

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.core.connection.impl.AiluoConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.CcydConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.EvsConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.QsConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.WxnConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.XinLvConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.XjuConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.Ykc2ConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.YkcConnectionManager
import com.drarotor.androidtcu.platform.core.connection.impl.ZshConnectionManager

// 连接工厂
object ConnectionFactory {
    /**
     * PROTOCOL_OCPP2 and PROTOCOL_OCPP each get their own AiluoConnectionManager instance, so they
     * do not share connection state.
     */
    private val strategies = mapOf(
        ProtocolType.PROTOCOL_CCYD to CcydConnectionManager(),
        ProtocolType.PROTOCOL_YKC to YkcConnectionManager(),
        ProtocolType.PROTOCOL_YKC2 to Ykc2ConnectionManager(),
        ProtocolType.PROTOCOL_OCPP2 to AiluoConnectionManager(),
        ProtocolType.PROTOCOL_OCPP to AiluoConnectionManager(),
        ProtocolType.PROTOCOL_EVS to EvsConnectionManager(),
        ProtocolType.PROTOCOL_XL to XinLvConnectionManager(),
        ProtocolType.PROTOCOL_WXN to WxnConnectionManager(),
        ProtocolType.PROTOCOL_QS to QsConnectionManager(),
        ProtocolType.PROTOCOL_ZSH to ZshConnectionManager(),
        ProtocolType.PROTOCOL_XJU to XjuConnectionManager(),
    )

    /**
     * Despite the name, no new manager is created here. A protocol missing from the map, for
     * example one added to ProtocolType but not listed above, throws IllegalArgumentException.
     */
    fun createConnection(platform: ProtocolType): IConnectionManager =
        strategies[platform] ?: throw IllegalArgumentException("Unsupported platform")
}
