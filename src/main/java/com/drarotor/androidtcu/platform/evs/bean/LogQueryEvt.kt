/*
 * Holds one frame of a device log query reply: the query conditions, a result code, the query
 * serial number, the frame count and index, and the log text. printValues renders every field as
 * labelled text for debugging. buildDefault copies the query fields from a
 * QueDataSrvRequest.Params and wraps the new event under the single key "params" in a map.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 *@Description: 设备日志查询结果事件
 * 封装设备日志查询结果数据，包含查询参数、结果状态、数据分片信息等字段
 */
data class LogQueryEvt(

    /** 枪号 */
    val gunNo : Int,
    ///查询开始时间
    val startDate : String,
    ///查询结束时间
    val stopDate : String,
    ///查询类型
    val askType : Int,
    ///响应结果
    val result : Int,
    ///查询流水号
    val logQueryNo : String,
    ///响应类型
    val retType : Int,
    ///总帧数
    val logQueryEvtSum : Int,
    ///帧序号
    val logQueryEvtNo : Int,
    ///日志数据
    val dataArea : String

):BaseData(){

    /**
     * 打印值的重写实现
     *
     * 将对象的值以易读的字符串形式返回，主要用于调试和日志记录；数据区为空时显示“空”
     *
     * @return 返回包含所有成员变量值的格式化字符串，每个变量占一行
     */
    override fun printValues() = buildString {
        // Each append ends in "\n", so the header and every field sit on their own line.
        append("设备日志查询结果事件 ===\n")
        append("枪号: $gunNo\n")
        append("开始时间: $startDate\n")
        append("结束时间: $stopDate\n")
        append("查询类型: $askType\n")
        append("响应结果: $result\n")
        append("查询流水号: $logQueryNo\n")
        append("响应类型: $retType\n")
        append("总帧数: $logQueryEvtSum\n")
        append("帧序号: $logQueryEvtNo\n")
        // An empty dataArea prints as "空" so the line is never blank, while a non-empty value
        // prints unchanged.
        append("数据区: ${dataArea.ifEmpty { "空" }}\n")
    }

    /**
     * buildDefault always sets result to 11 and retType to 10, whatever the request holds. With
     * the defaults, a call describes frame 1 of 1, so a log split into three frames needs
     * logQueryEvtSum = 3 and logQueryEvtNo from 1 to 3.
     */
    companion object {

        /**
         * 构建默认的设备日志查询事件数据包（Map<String, Any>）
         * 查询条件与查询流水号直接从 [QueDataSrvRequest.Params] 中拷贝，响应结果与响应类型使用固定值
         *
         * @param req         查询参数实体，用于复制 gunNo/date/type/queryOrder 等字段
         * @param dataArea    日志内容
         * @param logQueryEvtSum本次分片总数（默认 1）
         * @param logQueryEvtNo当前分片序号（默认 1）
         * @return Map<String, Any> 形如 { "params": LogQueryEvt(...) } 的数据包
         */
        fun buildDefault(
            req: QueDataSrvRequest.Params,
            dataArea: String,
            logQueryEvtSum: Int = 1,
            logQueryEvtNo: Int = 1
        ): Map<String, Any> = mapOf(
            "params" to LogQueryEvt(
                gunNo = req.gunNo,
                startDate = req.startDate,
                stopDate = req.stopDate,
                askType = req.askType,
                result = 11,
                logQueryNo = req.logQueryNo,
                retType = 10,
                logQueryEvtSum = logQueryEvtSum,
                logQueryEvtNo = logQueryEvtNo,
                dataArea = dataArea
            )
        )
    }
}
