/*
 * Holds one protocol message as a controller id, a message kind and a raw payload. It is the unit
 * passed between the CAN messager and its listeners, and its toString prints the payload as
 * lowercase hex for logging.
 */
package com.drarotor.androidtcu.ccu.message;

import androidx.annotation.NonNull;

public class MessageData {
    /**
     * Kinds of message exchanged with a controller. MessagerOverCan maps each outgoing kind to a
     * CAN command and priority, and each recognised incoming command back to a kind; kinds with no
     * send case there, such as Unknown or HeartbeatCcu, make sendMessage return false.
     */
    public enum MessageType {
        Unknown,

        HeartbeatTcu,               //心跳(TCU)
        HeartbeatCcu,               //心跳(CCU)

        RealTimeStatusTcu,          //实时状态(TCU)
        RealTimeStatusCcu,          //实时状态(CCU)

        ChargingInfoStatusCcu,      //充电状态信息(CCU)

        FaultInfoStatusCcu,         //故障信息(CCU)

        GetVersionRequest,          //获取版本(TCU)
        GetVersionResponse,         //获取版本回复(CCU)

        DataTimeSyncRequest,        //日期时间同步(TCU)
        DataTimeSyncResponse,       //日期时间同步回复(CCU)

        LockControl,                //充电枪连接/锁止控制(TCU)
        LockControlResponse,        //充电枪连接/锁止控制回复(CCU)

        SetPower,                   //CCU限功率设置(TCU)
        SetPowerResponse,           //CCU限功率设置回复(CCU)

        StartChargeRequest,         //启动充电(TCU)
        StartChargeResponse,        //启动充电回复(CCU)

        StopChargeRequest,          //停止充电(TCU)
        StopChargeResponse,         //停止充电回复(CCU)

        VinUpload,                  //Vin码上传(CCU)
        VinUploadResponse,          //Vin码上传回复(TCU)

        StartChargeCompleteNotification,        //启动充电作业完成通知(CCU)
        StartChargeCompleteNotificationResponse,//启动充电作业完成通知回复(TCU)

        StopChargeCompleteNotification,         //停止充电作业完成通知(CCU)
        StopChargeCompleteNotificationResponse, //停止充电作业完成通知回复(TCU)

        FileTransferRequest,        //文件传输请求(TCU)
        FileTransferResponse,       //文件传输请求回复(CCU)
        FileTransferData,           //文件传输数据(TCU)

        Cculog,                     //ccu显控板日志
        CculogResponse,             //ccu显控板日志回复

        DataTransfer,               //大数据(CCU)
        DataTransferResponse,       //大数据回复(TCU)

        SetCfgRequest,              //设置配置参数(TCU)
        SetCfgResponse,             //设置配置参数回复(CCU)

        GetCfgRequest,              //获取CCU配置参数(TCU)
        GetCfgResponse,             //获取CCU配置参数回复(CCU)

        RestartRequest,             //CCU重启(TCU)
        RestartResponse,            //CCU重启回复(CCU)

        EventReport,                //CCU事件上报(CCU)
        EventReportResponse,        //CCU事件上报回复(TCU)

        CcuMeterReport,             //CCU电表上报(CCU)
    }

    /**
     * Controller number: on send it fills the destination byte of the CAN id, and on receive it is
     * the messager's own id.
     */
    public int ccuId;
    public MessageType type;
    /**
     * Raw payload. It may be null, which toString shows as length 0, but the single-frame send
     * path reads its length and would throw.
     */
    public byte[] data;

    public MessageData(int ccuId, MessageType type, byte[] data) {
        this.ccuId = ccuId;
        this.type = type;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: type HeartbeatCcu, ccuId 1 and data {0x01, (byte) 0xAB} print as "messageData
        // type:HeartbeatCcu ccuId:1 len:2 data: 01ab", since %02x formats a negative byte as its
        // unsigned two-digit value.
        StringBuilder stringBuilder = new StringBuilder(
                "messageData type:" + type + " ccuId:" + ccuId + " len:" + (null == data ? "0" : data.length) + " data: ");
        if (null != data) {
            for (byte b : data) stringBuilder.append(String.format("%02x", b));
        } else {
            stringBuilder.append("null");
        }
        return stringBuilder.toString();
    }
}
