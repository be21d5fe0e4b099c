/*
 * Routes incoming platform messages: the protocol's command strategy maps the topic to a
 * BusinessType, Gson turns the body into the BaseData subclass the parse strategy names for it,
 * and processorResponseData is called on the result. One overload uses strategies for the platform
 * type read at load or at call; the other takes the ProtocolType from its caller.
 */
package com.drarotor.androidtcu.platform.core.protocol

import com.google.gson.Gson
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.command.CommandFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 消息处理器
 * 实例化MessageData 消息结构体，调用结构体的消息解析实现方法解析数据和回调
 */
object MessageProcessor {
    /**
     * Set while an Ailuo TIME_SETTING_RESPONSE is handled and cleared five minutes later; further
     * ones in that window are skipped.
     */
    var isBusy = false
    @JvmField
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Resolved once from ProtocolType.getPlatformType() when this object first loads. It is not re-read
     * if platformType changes later.
     */
    @JvmField
    val parseStrategy = ParseDataFactory.getParaseData(ProtocolType.getPlatformType())

    /**
     * 服务端过来的消息的回调处理
     * @param topic 消息类型
     * @param msg 消息体
     */
    fun processMessage(topic: String, msg: String?) {
        try {
            if (msg == null) {
                logger.info("平台服务端过来的消息为空")
                return
            }
            // An unknown topic yields null and the message is dropped without logging.
            val type = CommandFactory.getStrategy(ProtocolType.getPlatformType()).fromCommand(topic)
            if (type != null) {
                logger.info("平台服务端过来的消息回调==${type.businessName}==" + msg)
                (parserMessageBody(msg, parseStrategy.getClass(type) as Class<out BaseData>) as BaseData?).let {
                    //ailuo 时间戳校验处理
                    if (type == BusinessType.TIME_SETTING_RESPONSE && PlatformTypeTag.isAiluoPlatform) {
                        if (isBusy) {
                            logger.info("平台服务端过来的消息回调==${type.businessName}==重复啦")
                            return
                        }
                        isBusy = true
                        it?.processorResponseData()
                        // Clears the flag after 5 * 60 * 1000 = 300000 ms on the main dispatcher,
                        // however quickly handling finished.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(5 * 60 * 1000)
                            isBusy = false
                        }
                    } else {
                        it?.processorResponseData()
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("平台服务端过来的消息解析出错=" + e.message)
        }
    }

    fun processMessage(topic: String, msg: String?, protocolType: ProtocolType) {
        try {
            if (msg == null) {
                logger.info("平台服务端过来的消息为空")
                return
            }
            val type = CommandFactory.getStrategy(protocolType).fromCommand(topic)
            // Resolved per call, unlike parseStrategy; this overload has no timestamp duplicate
            // check.
            val paraseData = ParseDataFactory.getParaseData(protocolType)
            if (type != null) {
                logger.info("平台服务端过来的消息回调==${type.businessName}==" + msg)
                (parserMessageBody(msg, paraseData.getClass(type) as Class<out BaseData>) as BaseData?).let {
                    it?.processorResponseData()
                }
            }
        } catch (e: Exception) {
            logger.error("平台服务端过来的消息解析出错=" + e.message)
        }
    }

    /**
     * Returns null when Gson rejects the body, so callers skip processing; a null class from
     * getClass instead throws at the caller's cast and is logged by its catch.
     */
    fun <T> parserMessageBody(msg: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(msg, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
