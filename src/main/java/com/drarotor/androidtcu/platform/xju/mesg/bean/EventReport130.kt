package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

/**
 * 事件上报 (CODE=130)
 *
 * 附带事件编码 → XJU 故障码的映射，由事件编码独立查询。
 */
class EventReport130(
    @MagicField(order = 1, size = 2)
    var reserve1: ByteArray = ByteArray(2),
    @MagicField(order = 2, size = 2)
    var reserve2: ByteArray = ByteArray(2),
    @MagicField(order = 3, size = 1)
    var gunId: Byte = 0,
    @MagicField(order = 4, size = 17)
    var vin: ByteArray = ByteArray(17),
    @MagicField(order = 5, size = 4)
    var eventCode: ByteArray = ByteArray(4),
    @MagicField(order = 6, size = 4)
    var eventParam: ByteArray = ByteArray(4)
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
    }

    override fun printValues(): String {
        var log = ""
        // Masked so a gun byte above 0x7F prints unsigned; byte -1 prints 255 rather than -1.
        log += "枪号: ${gunId.toInt() and 0xFF}\n"
        log += "VIN: ${DataFormatUtils.byteToAsciiString(vin)}\n"
        log += "事件类型: ${eventTypeDesc()}\n"
        // Printed as the little-endian number, the same number the unknown-event text in
        // eventTypeDesc shows.
        log += "事件编码: ${DataFormatUtils.byteArrayToIntLE(eventCode)}\n"
        log += "事件参数: ${eventParamDesc()}\n"
        // The header is prepended after all fields are collected, so it always comes first.
        return "=== 事件上报 CODE=130 ===\n$log"
    }

    /** 事件编码 → 事件描述 */
    fun eventTypeDesc(): String = when (DataFormatUtils.byteArrayToIntLE(eventCode)) {
        // Only 1 to 7 are named. Any other value falls to the unknown branch, which shows the
        // number read little-endian from the code's first two bytes: 0x80 gives 未知事件(128).
        1 -> "自检"
        2 -> "VIN数据错误"
        3 -> "VIN验证失败"
        4 -> "VIN验证超时"
        5 -> "等待用户扫码"
        6 -> "用户扫码超时"
        7 -> "启动失败"
        else -> "未知事件(${DataFormatUtils.byteArrayToIntLE(eventCode)})"
    }

    /** 事件参数（4字节 ASCII 解读） */
    fun eventParamDesc(): String {
        // eventParam defaults to 4 bytes, so this branch runs only when the array has been
        // replaced by an empty one. It returns a label instead of an empty raw value.
        if (eventParam.isEmpty()) return "空"
        val ascii = DataFormatUtils.byteToAsciiString(eventParam)
        // The converted text must match exactly. Any other text is returned as 原始= followed by
        // that text.
        return when (ascii) {
            "3000" -> "正常停止"
            "3001" -> "故障停止"
            "3003" -> "急停按下"
            else -> "原始=$ascii"
        }
    }

    /**
     * 事件编码 → XJU 故障码
     * 未映射兜底 301D
     */
    fun mapToXjuErrorCode(internalCode: Int): String = when (internalCode) {
        // The code to map is passed in rather than read from eventCode, so this table is
        // independent of eventTypeDesc. Every result is four ASCII characters, which fits a 4-byte
        // error code field. Each input appears in only one branch, so branch order does not change
        // the result. Unlisted inputs such as 12, 123 or anything above 149 fall to 301D.
        1 -> "1000"           // 自检失败 → 急停拒绝充电
        // 0 has a mapping here even though eventTypeDesc labels 0 as an unknown event.
        0 -> "400D"           // 启动成功 → 软件已进充电
        2 -> "9012"           // VIN数据错误 → VIN数据错误
        // Several inputs share one result. For example, 1 and 25 both give 1000, and 59 and 103
        // both give 9000.
        25 -> "1000"          // 认证失败 → 急停拒绝充电
        3 -> "9013"           // VIN验证失败 → VIN验证失败
        4, 51, 52 -> "3014"   // VIN校验超时/BMS超时 → 充电机响应超时
        5, 65, 138 -> "3017"  // VIN已使用/枪正在充电 → 该接口只能一把枪充电
        6 -> "5033"           // 启动充电5分钟无充电 → 长时间未拔枪
        7 -> "301B"           // GPRS通信断开 → 网络连接断开时充电
        8, 21, 87 -> "5017"   // 开关门/门禁 → 电子门磁锁串口通信中断
        9 -> "5011"           // 急停按钮 → 急停开关闭合
        10, 86 -> "5016"      // 绝缘降低/BMS绝缘 → 绝缘等级无法满足充电
        11, 44 -> "400E"      // 非平台帧 → 通讯模块串口接收数据异常
        13 -> "1003"          // 电压不稳定(浪涌) → 电源正极接反
        14 -> "5042"          // 更新FLASH失败 → 拨码开关误动作(套餐车型不符)
        15, 63 -> "100B"      // PLC升级失败 → PLC软件升级失败
        16 -> "304C"          // 断电续充 → 非法停机录单
        17 -> "4006"          // FLASH写失败 → 版本升级失败
        18 -> "5003"          // PLC超时未回复指令 → 直流接触器命令失败
        19 -> "5004"          // PLC自检失败
        20 -> "1009"          // 急停断电/过压 → 急停报警/过电压
        22, 82 -> "5012"      // A/B板超时无数据 → 内外通信中断(S2→S6→S8)
        23 -> "500A"          // PLC复位 → 单机内部模块自复位
        24 -> "5001"          // S6-S11超时 → 绝缘检测异常(S2→S4)
        26 -> "501A"          // 识别到枪 → 电子锁采集端出错
        27 -> "501C"          // 电子锁开关采集状态异常 → 电子锁采集端出错
        28 -> "5010"          // 温度异常 → 急停报警(散热通道堵塞)
        29 -> "502D"          // 电子锁解锁超时 → 电子锁采集端出错
        30 -> "5008"          // 模块数量不匹配 → 急停报警(充电模块故障)
        31, 32 -> "3013"      // BMS多次通信错误/超时 → BMS中止充电
        33 -> "3015"          // 电池温度不匹配
        34 -> "3022"          // 电池反接
        35 -> "4001"          // 充电中断路器采集异常 → 电量采集模块异常
        36 -> "4003"          // 充电后断路器采集异常 → 电量采集模块异常
        37 -> "4002"          // 充电中电表采集异常 → 电量采集模块异常
        38 -> "4004"          // 充电后电表采集异常 → 电量采集模块异常
        39 -> "600E"          // 桩BMS无权→ 内部服务超时/无响应
        40, 108 -> "300B"     // 控制导引故障 → 充电枪连接器故障
        41, 132 -> "302A"     // 低压辅助电源失败 → 车辆传递辅助电源失败
        42, 109, 131 -> "3043" // 电压范围不支持 → 充电机参数匹配阶段超时
        43 -> "600C"          // 遥信命令未响应 → 服务停止后程序无心跳
        45 -> "3009"          // CC1电压异常 → 充电连接器未完全连接
        46, 80, 125, 142 -> "2008" // 电池SOC异常 → 结束电池成组信息报文超时
        47, 118 -> "400A"     // POS通信中断 → 通讯模块双通路均连接失败
        48 -> "502A"          // 枪线锁异常 → 枪线锁采集端错误
        49 -> "301A"          // 异常断电 → 急停断电
        50 -> "300D"          // 充电时断路器跳闸 → 绝缘检测中系统中止
        53 -> "3037"          // 充电电压异常 → 车辆充电电压输出异常
        54, 112 -> "5009"     // 当前过载 → 急停报警(过电压/过电流)
        55, 101 -> "3003"     // 车辆充电时断路器跳闸 → 如串口有报警，核实是否因串口报警断电
        56, 102 -> "400C"     // 初始通信未结束 → 软件异常
        57 -> "3010"          // 充电电平异常 → 充电机内部过温
        58 -> "304F"          // 绝缘故障 → 桩与车辆绝缘故障
        59 -> "9000"          // 输出频率异常
        60, 61 -> "300F"      // SPI开关卡死 → SPI开关卡滞
        62 -> "302C"          // 未检测到电池 → 桩模块不足
        64, 106, 107, 122 -> "3016" // 充电启动时电池BMS错误 → 电池反接
        66 -> "4005"          // 充电结束后电能表采集故障 → 暂缓结算
        67 -> "502B"          // 中间继电器卡滞 → 中间继电器卡滞
        68, 90, 110 -> "3012" // 电池参数明显过高 → 电池反接(实测BMS零缺陷)
        69 -> "1002"          // 急停自检异常(门禁开关) → 急停输出被钳位
        70 -> "1006"          // 风扇过流
        71 -> "1005"          // 充电枪过温
        72 -> "1007"          // 系统过温
        73 -> "1004"          // 程序控制的标志路由
        74 -> "6019"          // 程序卡死(设备不回应) → PLC未就绪
        75 -> "3030"          // 绝缘或BMS通信异常 → 未检测到电压打火失败
        76 -> "3030"          // 绝缘故障(S7→S6) → 未检测到电压打火失败
        77 -> "3032"          // 急停或输出过压 → 电压打火失败
        78 -> "6015"          // 枪丢失 → 非法停机记录丢失
        79 -> "6016"          // 电子锁未锁定即启动 → 异常停机记录丢失
        81 -> "5021"          // 电能表温度过高
        83 -> "5013"          // 29H与单片机通信异常 → 核心内外部通信超时
        84 -> "5014"          // 2AH与单片机通信异常 → 核心S6自检未接收到数据
        85 -> "5015"          // 绑定桩停机 → 内部服务S6过压定时器异常
        88 -> "5018"          // CAN1超时连续发送 → 核心MFC绝缘监测板CAN通信异常
        89 -> "5019"          // CAN2超时连续发送 → 核心装置电量采集板CAN通信异常
        91 -> "3004"          // 充电机主动停止 → 用户点击停止
        92 -> "303F"          // BRM周期异常 → BMS密钥交换失败
        93 -> "3018"          // 急停按钮触发 → 泄放异常
        94 -> "5007"          // 急停与输出电压同时异常 → 急停报警
        95 -> "5043"          // 门磁锁故障
        96 -> "5034"          // 旋钮联锁开关故障
        97 -> "9001"          // 未预留FLASH → 无版本号
        98 -> "4000"          // 核心内外部电表PAC6000均无数据
        99 -> "5000"          // S2→S7自检超时/BMS车未相互通信
        100 -> "5028"         // 电子锁堵转故障(等待电池电子锁插入符合标准) → 电子锁堵转故障
        103 -> "9000"         // FA通道未预留Dlms升级
        104 -> "304F"         // 绝缘异常退出 → 绝缘故障
        105 -> "3010"         // 供电设备均流未允许充电
        111 -> "503F"         // PLC1零线检测报警
        113 -> "5040"         // V2G通信BCM超时
        114 -> "5041"         // V2G参数校验错误
        115 -> "5005"         // 严重故障急停触发 → 系统中止
        116 -> "5006"         // 急停主動中止(S3-S5) → 系统中止
        117 -> "5038"         // 未检测到插上枪
        119 -> "3028"         // 电子锁错误 → 电子充电枪未正确插入
        120 -> "4011"         // 整流模块故障 → 整流模块自检故障
        121 -> "4012"         // 整流模块通信故障 → 整流模块通信故障
        124, 129, 139 -> "3041" // BRM通信阶段超时 → BRM阶段超时
        126, 143, 146 -> "5024" // 绝缘检测时SOC超70%/BMS侧错误 → 内部模块异常停机
        127 -> "3044"         // BCP参数阶段超时 → BCP阶段超时
        128 -> "304A"         // BRO握手阶段超时 → BRO阶段超时
        130 -> "3004"         // 充电机主动停止报文中止
        133 -> "4005"         // 充电结束后电能表采集故障 → 暂缓结算
        134 -> "902E"         // H类电表通信故障
        135 -> "3033"         // BSM电池不匹配 → 电压打火失败
        136 -> "3019"         // 程序控制开关误动作 → 程序控制
        137 -> "3001"         // 接触器故障 → 绝缘故障
        140 -> "3019"         // PLC详细信息 → 程序控制
        141 -> "3032"         // 重启其它功能 → 电压打火失败
        144 -> "1004"         // PLC软件逻辑错误(未接电子锁)
        145 -> "2003"         // 输出电压不足
        147 -> "300A"         // PLC通信异常 → 控制导引故障(预充过程中2次CC断开)
        148 -> "3034"         // 程序误步入S4 → 程序误步入电压i预充S4
        149 -> "3034"         // S7~S8过程电池BMS中止充电
        else -> "301D"        // 未知事件
    }
}
