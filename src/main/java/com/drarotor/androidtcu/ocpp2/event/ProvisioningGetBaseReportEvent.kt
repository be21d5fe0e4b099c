package com.drarotor.androidtcu.ocpp2.event

/**
 * 配置阶段的 GetBaseReport 事件。
 * GetBaseReport event for provisioning.
 */
data class ProvisioningGetBaseReportEvent(
    val requestId: Int
)
