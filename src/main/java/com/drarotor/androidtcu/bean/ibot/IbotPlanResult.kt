package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 充电桩启动结果枚举
 */
object IbotPlanResult {
    /**
     * SUCCESS is the default planResult in IbotOrderData and its factories.
     */
    const val SUCCESS = 0   // 成功
    const val FAILURE = 1   // 失败
}
