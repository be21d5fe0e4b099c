package com.drarotor.androidtcu.platform.common.event

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.BusinessType

/**
 * msg 内容，businessType 处理类型,ProtocolType 通道类型
 */
data class PushMsgEvent(
    var businessType: BusinessType, var msg: String,
    var protocolType : ProtocolType = ProtocolType.getPlatformType() )
