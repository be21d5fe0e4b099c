package com.quadania.keepalive;

/**
 * 原生层进程守护。
 */
class NativeKeepAlive {

    static {
        // A load failure is only logged, so the class still initializes. Calling doDaemon then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("keep_alive");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public NativeKeepAlive() {}

    /**
     * 守护业务进程.
     * @param pkgName 包名
     * @param bootStrapReceiverAction 守护进程接收器的 action
     * @param bootStrapReceiverClz 守护进程接收器
     * @param bootStrapServiceClz 守护进程服务
     * @param keepAliveInterval 保活间隔
     * @param farmTimeout 超时时间
     */
    public native void doDaemon(String pkgName, String bootStrapReceiverAction , String bootStrapReceiverClz,
                                String bootStrapServiceClz, int keepAliveInterval, long farmTimeout);

    /**
     * 守护进程死亡回调（由原生层调用）
     */
    @SuppressWarnings("unused")
    public void onDaemonDead() {
        // Called from native code. Forwards to the strategy Fetcher returns at call time.
        IKeepAliveProcess.Fetcher.fetchStrategy().onDaemonDead();
    }

}
