/*
 * Decides whether an HTTP request comes from a loopback or private IPv4 address, and whether
 * protocol changes are allowed. isLocalRequest passes the request's remote address to isLanIp, and
 * isInternetRequest negates that result. isCanModifyProtocol combines a request header, the
 * session's user and the protocol stored through MmkvUtils.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.andserver.common.Attribute
import com.drarotor.androidtcu.andserver.security.UserDetails
import com.yanzhenjie.andserver.http.HttpRequest
import org.slf4j.LoggerFactory

object NetSourceUtil {
    // 判断是否为内网IP（手动实现172网段检查）
    fun isLanIp(ip: String?): Boolean {
        if (ip == null) return false
        
        // 检查常见的本地地址
        if (ip == "127.0.0.1" || ip == "::1") return true
        
        // 检查私有IP地址范围
        return when {
            // A类私有地址: 10.0.0.0/8
            ip.startsWith("10.") -> true
            
            // B类私有地址: 172.16.0.0/12
            ip.startsWith("172.") -> {
                // 检查是否在172.16.0.0到172.31.255.255范围内
                val parts = ip.split(".")
                if (parts.size > 1) {
                    try {
                        val secondOctet = parts[1].toInt()
                        secondOctet in 16..31
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
            }
            
            // C类私有地址: 192.168.0.0/16
            ip.startsWith("192.168.") -> true
            
            else -> false
        }
    }

    // 判断请求来源是否为局域网
    fun isLocalRequest(request: HttpRequest): Boolean {
        val remoteIp = request.remoteAddr
        return isLanIp(remoteIp)
    }

    // 判断请求来源是否为外网
    fun isInternetRequest(request: HttpRequest): Boolean {
        // Any address isLanIp rejects, including a null one, counts as an internet request.
        return !isLocalRequest(request)
    }

    // 判断是否允许修改协议：root 登录会话的 root 资源类型或协议不为 0、2、5
    fun isCanModifyProtocol(request:HttpRequest): Boolean {
        val resourceType = request.getHeader("Resource-Type")
        LoggerFactory.getLogger("resourceType").info("resourceType=$resourceType")
        val user = request.session?.getAttribute(Attribute.USER_DETAILS) as? UserDetails
        // && binds tighter than ||. So a "root" header together with a root session user is
        // enough, and without that any stored protocol other than 0, 2 or 5, such as 3, also
        // allows the change. A missing session makes the user null, so that first test fails.
        return "root"==resourceType && "root"==user?.username ||  MmkvUtils.getProtocol() != 0 && MmkvUtils.getProtocol() != 2 && MmkvUtils.getProtocol() != 5
    }
}
