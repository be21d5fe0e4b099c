/*
 * Holds the constants and contract for the framed serial protocol. These are the frame marker
 * bytes, sender and control codes for the first control byte, and parse result codes where 0 means
 * success and each negative value names the check that failed. packData builds a frame object from
 * content, a sequence count and a control code. parseData validates a received buffer and fills a
 * frame object.
 */
package com.drarotor.androidtcu.bean.pos;

public interface NormalSerialProtocol extends SerialProtocol {
    public static final byte STX = 0x02;//起始控制位
    public static final byte VERSION = 0x02;//协议版本号
    public static final byte ETX = 0x03;//结束控制位

    /**
     * 报文控制字 由控制字段的第一个字节表示当前报文的发送方
     */
    public static final byte CTRL_FROM_CASHIER = 1; //从收银机
    public static final byte CTRL_FROM_POS = 2; //从储值消费机

    //报文控制字
    public static final byte CTRL_HANDSHAKE_REQ = (byte) 0xF1; //握手请求
    public static final byte CTRL_HANDSHAKE_RESP = (byte) 0xF2; //握手应答
    public static final byte CTRL_CANCEL_REQ = (byte) 0xC1; //取消请求
    public static final byte CTRL_CANCEL_RESP = (byte) 0xC2; //取消应答

    /******************* 错误码 ***********************/
    public static final int SUCCESS = 0;    //解析成功
    public static final int ERR_PARSE_STX = -1; //解析STX字段不对
    public static final int ERR_PARSE_ETX = -2; //解析ETX字段不对
    public static final int ERR_PARSE_BCC = -3; //解析BCC字段不对
    public static final int ERR_PARSE_LEN = -4; //解析报文长度不对

    public NormalSerialPortData packData(byte[] prompt,int Seqcount,byte CTRL);
    public int parseData(byte[] data, int total, NormalSerialPortData protocolData);
}
