/*
 * An immutable holder whose fields are fixed at construction. applyToNative forwards them in sn,
 * fileDir, swVersion, hwVersion order to JNIInterface.botUserParamSet and returns its status
 * unchanged, so no argument reaching native code is null.
 */
package com.pelrilia.ibot;

/**
 * 用户用参下发的最小封装。
 * 仅携带 SN、文件目录、软件版本、硬件版本四个字段，null 按空串处理。
 */
public final class UserConfig {
    private final String sn;
    private final String fileDir;
    private final String swVersion;
    private final String hwVersion;

    public UserConfig(String sn, String fileDir, String swVersion, String hwVersion) {
        this.sn = sn == null ? "" : sn;
        this.fileDir = fileDir == null ? "" : fileDir;
        this.swVersion = swVersion == null ? "" : swVersion;
        this.hwVersion = hwVersion == null ? "" : hwVersion;
    }

    /**
     * 通过 JNI 将配置下发到引擎层。
     * @return 引擎返回值
     */
    public int applyToNative() {
        return JNIInterface.botUserParamSet(sn, fileDir, swVersion, hwVersion);
    }
}
