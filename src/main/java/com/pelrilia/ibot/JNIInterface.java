/*
 * Static native entry points into the engine, whose library the static block loads when the class
 * is first initialized. A load failure there is not caught, so class initialization fails. Each
 * call returns an int status from native code.
 */
package com.pelrilia.ibot;

/**
 * 引擎层接口封装（JNI 对接）。
 */
public final class JNIInterface {
    static {
        // 加载 JNI 桥接 so
        System.loadLibrary("ibot_sdk");
    }

    private JNIInterface() {}

    /** 设备用户配置下发。 */
    public static native int botUserParamSet(String sn, String fileDir, String swVersion, String hwVersion);

    /** 配置参数下发。 */
    public static native int botConfigSet(String configJson);

    /** 初始化引擎。 */
    public static native int botInit();

    /** 反初始化引擎。 */
    public static native int botDeinit();

    /** 注册设备。 */
    public static native int botRegister(String productKey, String deviceName, String deviceSecret);

    /** 查询注册状态。 */
    public static native int botRegisterStatusGet(String deviceName);

    /** 查询 SDK 状态。 */
    public static native int botStatusGet();

    /** 发布数据。 */
    public static native int botDataPublish(String data);
}
