/*
 * Describes a fee-model query for one gun number. Response processing adds nothing beyond the base
 * class, and the log string shows only the gun number.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

data class FeeModeQuerySrvRequest(val method: String, val id: String, val version: String, val params: Params) : BaseData() {
    data class Params(val gunNo: Int)

    override fun processorResponseData() {
        super.processorResponseData()
    }

    override fun printValues(): String {
        val gunNo = "枪编号: ${params.gunNo}\n"
        return "计费模型查询 ===\n$gunNo"
    }

}
