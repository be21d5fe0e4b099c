/*
 * Connection flag plus platform code, defaulting to ProtocolType's current type at construction.
 */
package com.drarotor.androidtcu.platform.common.event

import com.drarotor.androidtcu.platform.ProtocolType

data class CheckDisConnectEvent(var isConnect: Boolean,var platform:Int = ProtocolType.getPlatformType().type)
