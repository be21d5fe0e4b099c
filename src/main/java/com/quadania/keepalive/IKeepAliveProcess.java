package com.quadania.keepalive;

/**
 * 守护进程死亡时的处理策略。
 */
public interface IKeepAliveProcess {

    void onDaemonDead();

    final class Fetcher {

        /** 默认策略：守护进程死亡后重新设置闹钟拉起应用。 */
        private static final IKeepAliveProcess DEFAULT = () -> {
            if (KeepAlive.appContext != null) {
                KeepAlive.launchAlarm(KeepAlive.appContext);
            }
        };

        private Fetcher() {}

        public static IKeepAliveProcess fetchStrategy() {
            return DEFAULT;
        }
    }
}
