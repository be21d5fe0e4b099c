/*
 * Chooses the strategy that parses inbound data for a protocol type. The EVS type uses
 * EvsParseStrategy, the three OCPP types use AiluoParseStrategy, and every other type shares
 * QsParseStrategy, with a new instance on each call.
 */
package com.drarotor.androidtcu.platform.core.protocol

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.core.protocol.impl.AiluoParseStrategy
import com.drarotor.androidtcu.platform.core.protocol.impl.EvsParseStrategy
import com.drarotor.androidtcu.platform.core.protocol.impl.QsParseStrategy

object ParseDataFactory {
    fun getParaseData(platform: ProtocolType):IParseStrategy{
        // The when has no else branch, so every ProtocolType constant must be listed, and a new
        // constant fails to compile until it is mapped here.
        return when(platform){
            ProtocolType.PROTOCOL_EVS -> EvsParseStrategy()
            ProtocolType.PROTOCOL_CCYD -> QsParseStrategy()
            ProtocolType.PROTOCOL_OCPP -> AiluoParseStrategy()
            ProtocolType.PROTOCOL_YKC -> QsParseStrategy()
            ProtocolType.PROTOCOL_YKC2 -> QsParseStrategy()
            ProtocolType.PROTOCOL_OCPP2 -> AiluoParseStrategy()
            ProtocolType.PROTOCOL_XL -> QsParseStrategy()
            ProtocolType.PROTOCOL_WXN -> QsParseStrategy()
            ProtocolType.PROTOCOL_QS -> QsParseStrategy()
            ProtocolType.PROTOCOL_ZSH -> QsParseStrategy()
            ProtocolType.PROTOCOL_OCPP21 -> AiluoParseStrategy()
            ProtocolType.PROTOCOL_XJU -> QsParseStrategy()
        }
    }
}
