/*
 * Maps each ProtocolType to a strategy that translates between command strings and BusinessType.
 * init must run before getStrategy, because reading the lateinit map earlier throws
 * UninitializedPropertyAccessException. OCPP and OCPP2 both get an AiluoCommandStrategy, each as
 * its own instance.
 */
package com.drarotor.androidtcu.platform.core.command

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.core.command.impl.AiluoCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.EvsCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.QsCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.WxnCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.XinLvCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.XjuCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.Ykc2CommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.YkcCommandStrategy
import com.drarotor.androidtcu.platform.core.command.impl.ZshCommandStrategy

object CommandFactory {
    private lateinit var strategies: Map<ProtocolType, CommandStrategy>
    /**
     * Each call builds fresh strategy instances and replaces the previous map.
     */
    fun init() {
        strategies = mapOf(
            ProtocolType.PROTOCOL_YKC2 to Ykc2CommandStrategy(),
            ProtocolType.PROTOCOL_YKC to YkcCommandStrategy(),
            ProtocolType.PROTOCOL_OCPP2 to AiluoCommandStrategy(),
            ProtocolType.PROTOCOL_OCPP to AiluoCommandStrategy(),
            ProtocolType.PROTOCOL_EVS to EvsCommandStrategy(),
            ProtocolType.PROTOCOL_XL to XinLvCommandStrategy(),
            ProtocolType.PROTOCOL_WXN to WxnCommandStrategy(),
            ProtocolType.PROTOCOL_QS to QsCommandStrategy(),
            ProtocolType.PROTOCOL_ZSH to ZshCommandStrategy(),
            ProtocolType.PROTOCOL_XJU to XjuCommandStrategy(),

        )
    }
    /**
     * A protocol missing from the map throws IllegalArgumentException instead of returning null.
     */
    fun getStrategy(platform: ProtocolType): CommandStrategy {
        return strategies[platform] ?: throw IllegalArgumentException("Unsupported platform")
    }
}
