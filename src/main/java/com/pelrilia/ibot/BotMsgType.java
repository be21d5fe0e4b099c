/*
 * Integer status codes for SDK state messages, running from 0 (UNAVAILABLE) to 9
 * (NETWORK_DISCONNECT). The private constructor keeps this holder from being instantiated.
 */
package com.pelrilia.ibot;

/**
 * SDK 状态消息类型。
 */
public final class BotMsgType {
    public static final int UNAVAILABLE = 0;
    public static final int INIT_FAILED = 1;
    public static final int INIT_SUCCESS = 2;
    public static final int RECONNECT_SUCCESS = 3;
    public static final int REG_FAILED = 4;
    public static final int REG_SUCCESS = 5;
    public static final int PUB_FAILED = 6;
    public static final int PUB_SUCCESS = 7;
    public static final int DATA_VERIFY_FAILED = 8;
    public static final int NETWORK_DISCONNECT = 9;

    private BotMsgType() {}
}
