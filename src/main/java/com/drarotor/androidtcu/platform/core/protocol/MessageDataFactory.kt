/*
 * Chooses an IMessageData implementation for a ProtocolType and returns a new instance on each
 * call. EVS gets EvsMessageData, the three OCPP variants get AiluoMessageData, and every other
 * type gets QsMessageData.
 */
package com.drarotor.androidtcu.platform.core.protocol

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.core.protocol.impl.AiluoMessageData
import com.drarotor.androidtcu.platform.core.protocol.impl.EvsMessageData
import com.drarotor.androidtcu.platform.core.protocol.impl.QsMessageData

/**
 * 消息工厂
 * 实例化消息对象
 */
object MessageDataFactory {
    fun create(platform: ProtocolType): IMessageData {
        // The when is an expression with no else branch, so it must cover every ProtocolType;
        // adding a new type stops compilation until it is mapped here.
        return when (platform) {
            ProtocolType.PROTOCOL_EVS -> EvsMessageData()

            ProtocolType.PROTOCOL_CCYD -> QsMessageData()

            ProtocolType.PROTOCOL_OCPP -> AiluoMessageData()
            //云快充
            ProtocolType.PROTOCOL_YKC -> QsMessageData()
            //云快充 VIP
            ProtocolType.PROTOCOL_YKC2 -> QsMessageData()

            ProtocolType.PROTOCOL_OCPP2 -> AiluoMessageData()

            ProtocolType.PROTOCOL_XL -> QsMessageData()

            ProtocolType.PROTOCOL_WXN -> QsMessageData()
            ProtocolType.PROTOCOL_QS -> QsMessageData()
            ProtocolType.PROTOCOL_ZSH -> QsMessageData()
            /* OCPP 2.1协议 */
            ProtocolType.PROTOCOL_OCPP21 -> AiluoMessageData()

            ProtocolType.PROTOCOL_XJU -> QsMessageData()
        }
    }

}
