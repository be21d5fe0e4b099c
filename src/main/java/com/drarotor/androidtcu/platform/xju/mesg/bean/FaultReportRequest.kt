package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 充电桩故障上报请求
 *
 * 报文 ASCII 数据域(4 字段,共 38 字节)：
 *   0-31:   充电桩编码 = pileNo
 *   32:     充电枪口号 = connectorNo
 *   33-36:  故障错误码 = errorCode (4字符ASCII)
 *   37:     故障状态 = faultStatus (0x00 发生 / 0x01 恢复)
 *
 * 故障码表（报文定义）：
 *   3001 绝缘故障 / 3002 输出过压 / 3003 急停 / 3004 柜门打开 / 3005 液位报警
 *   4001 电源模块故障
 *   5001 车辆故障
 */
class FaultReportRequest(
    @MagicField(order = 1, size = 32)
    var pileNo: ByteArray = ByteArray(32),
    @MagicField(order = 2, size = 1)
    var connectorNo: Byte = 0,
    @MagicField(order = 3, size = 4)
    var errorCode: ByteArray = ByteArray(4),
    @MagicField(order = 4, size = 1)
    var faultStatus: Byte = 0
) : BaseMagic() {

    override fun printValues(): String {
        val sb = StringBuilder("充电桩故障上报===\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        // Masked so a connector byte above 0x7F prints unsigned; 0xFF prints 255.
        sb.append("充电枪口: ${connectorNo.toInt() and 0xFF}\n")
        sb.append("故障错误码: ${DataFormatUtils.byteToAsciiString(errorCode)}\n")
        sb.append("故障说明: ${getFaultDesc()}\n")
        // Masked to unsigned. Only 0x00 and 0x01 have meanings; any other byte prints 未知.
        sb.append("故障状态: ${when (faultStatus.toInt() and 0xFF) {
            0x00 -> "故障发生"
            0x01 -> "故障恢复"
            else -> "未知"
        }}\n")
        return sb.toString()
    }

    /**
     * 故障错误码说明。
     */
    fun getFaultDesc(): String {
        // The converted text must exactly match one of the seven codes in the class description.
        // Codes produced by mapToXjuErrorCode that are not among them, such as 302A or 9000, are
        // described as 未知故障.
        val code = DataFormatUtils.byteToAsciiString(errorCode)
        return when (code) {
            "3001" -> "绝缘故障"
            "3002" -> "输出过压"
            "3003" -> "急停按键被按下"
            "3004" -> "柜门打开"
            "3005" -> "液位报警"
            "4001" -> "电源模块故障"
            "5001" -> "车辆故障"
            else -> "未知故障"
        }
    }

    /**
     * 内部故障码 → XJU 4 字符错误码
     * 未映射兜底 301D
     */
    fun mapToXjuErrorCode(internalCode: Int): String {
        // Mapped inputs lie in 1000–1033, 2000–2001, 3001–3003 and 4002–4005. Gaps such as 1012,
        // 1030, 1031 and 4001, and every other value, return 301D. Every result is four
        // characters, matching the 4-byte errorCode field.
        return when (internalCode) {
            // 标准故障码直接映射
            1000 -> "3003"    // 急停按键被按下
            1001 -> "302A"    // 低压辅助电源失败
            1002 -> "400C"    // 单机程序停止后5s未重启 → 软件异常
            1003 -> "9000"    // S2-S6隔离失败/停机前重连失败
            1004 -> "304F"    // 绝缘检测请求后状态非E
            1005 -> "3012"    // 打火至S5得电失败(打火异常/S5得电后电流异常)
            1006 -> "3016"    // S6停机/非法停机处理失败
            1007 -> "4005"    // 暂缓结算处理失败

            // 故障自动恢复专用故障码
            1008, 1010 -> "3043"  // 充电机参数不匹配
            1009 -> "3041"        // BRM文件接收超时(160秒) / 车辆因绝缘故障停机
            1011 -> "902E"        // 单片机7故障
            1013 -> "3010"        // 充电机内部过温
            1014 -> "3017"        // 充电车型与存在车型不匹配/车辆插枪超时
            1015 -> "3004"        // 充电机主动停机
            1016 -> "9001"        // 程序和Flash版本不匹配
            1017 -> "3012"        // 电池参数过高/充电电压超此故障值
            1018, 1021 -> "400A"  // 与模块通讯异常/模块数量变化
            1019 -> "3041"        // BRM通讯报文提前终止(300秒) / BMS程序进入异常
            1020 -> "3018"        // 急停状态索引出错/急停万用表解码错误
            1022 -> "4012"        // 充电机温度异常
            1023 -> "4011"        // 模块故障
            1024 -> "3016"        // 启动充电前电池极性反接
            1025, 1026 -> "300F"  // SPI开关卡滞
            1027 -> "4004"        // 电子锁异常
            1028 -> "3033"        // 电压在异常状态/无电压错误/BSM电压打火
            1029 -> "3019"        // 上下控制板通讯超时
            1033 -> "3009"        // CC连接异常/连接不良
            // Explicitly returns the same 301D as the fallback branch.
            1032 -> "301D"        // 标志路由
            2000 -> "300D"        // 接收到Click标志
            2001 -> "301A"        // 接收到EMERGENCY标志
            // Inputs are internal integers, not XJU codes: input 3001 gives "3004", not "3001".
            3001 -> "3004"        // 超出怠速时间

            // 以下为平台内部错误码映射(无标准故障码)
            3002 -> "3012"        // 电池过压
            3003 -> "300A"        // 程序误步入
            4002, 4003 -> "3007"  // 电网故障
            4004 -> "300D"        // 绝缘异常
            4005 -> "3001"        // 充电异常

            else -> "301D"        // 未映射
        }
    }
}
