package com.pax.log;

/**
 * A log output: console methods by level, *tf methods to the log file.
 */
public interface IPaxLog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void vtf(String subTag, String msg);

    void dtf(String subTag, String msg);

    void itf(String subTag, String msg);

    void wtf(String subTag, String msg);

    void etf(String subTag, String msg);

    void etf(String subTag, Throwable tr);

    void initFileLog(String path, String prefix, boolean singleFile);
}
