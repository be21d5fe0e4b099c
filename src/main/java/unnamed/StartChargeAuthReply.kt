package unnamed

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 启动充电鉴权应答（EVS authResultSrv_reply）
 */
data class StartChargeAuthReply(
    // 响应码
    val code: Int,
    // 消息ID
    val id: String,
    // 参数数据
    val data: Params
) : BaseData() {

    data class Params(
        val gunNo: Int?, //充电枪编号
        val preTradeNo: String,//平台交易流水号
        val tradeNo: String//设备交易流水号
    )
}
