/*
 * Holds a server-address switch response. When it is processed, it rebroadcasts itself on the
 * default EventBus, but only if its registration number equals CertificateInfoUtils.REGISTERSN.
 */
package unnamed

import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import org.greenrobot.eventbus.EventBus

/**
 * 切换服务器地址响应
 */
data class JestSwitchResponse(
    val port: Int?,//端口
    val domain: String?,//域名
    val sn: String?,//注册号
    val type: Int?,//类型
) : BaseData() {
    override fun processorResponseData() {
        super.processorResponseData()
        if (sn == CertificateInfoUtils.REGISTERSN) {
            // Posts a new instance built from the same four fields, so subscribers never receive
            // this object itself.
            EventBus.getDefault().post(
                JestSwitchResponse(
                    port, domain, sn, type
                )
            )
        }
    }

    override fun printValues(): String {
        val msg = with(StringBuilder()) {
            append(" 端口: $port").append('\n')
            append(" 域名: $domain").append('\n')
            append(" 注册号: $sn").append('\n')
            append(" 类型: ${type}")
            toString()
        }
        return ("切换服务器地址响应 ===\n$msg")
    }
}
