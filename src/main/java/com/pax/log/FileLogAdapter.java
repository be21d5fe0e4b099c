/*
 * Holds one FileLogger and passes setup and the file-bound calls (vtf, dtf, itf, wtf, etf) to it.
 * The console-style methods v through e do nothing here; JavaUtilLog overrides them. initFileLog
 * sets where and how the file log is written, and the setters check and scale their limits before
 * storing them.
 */
package com.pax.log;

public class FileLogAdapter implements IPaxLog {

    public FileLogger fileLogger = new FileLogger();

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg, Throwable tr) {

    }

    @Override
    public void initFileLog(String path, String prefix, boolean singleFile) {
        fileLogger.logPath = path;
        // When LogUtils.isEmpty reports the prefix empty, it is stored as "", so the FileLogger
        // never gets a null prefix.
        fileLogger.logPrefix = LogUtils.isEmpty(prefix) ? "" : prefix;
        fileLogger.singleFile = singleFile;
    }

    public final void setCallerStackTraceHierarchy(int hierarchy) {
        // The stored depth is two frames more than the caller asked for, so 1 becomes 3.
        fileLogger.callerStackTraceHierarchy = hierarchy + 2;
    }

    public final void setMaxDay(int day) {
        // A negative day count is ignored and the previous maxDay is kept.
        if (day >= 0)
            fileLogger.maxDay = day;
    }

    public final void setMaxSize(int sizeInKB) {
        // Kilobytes become bytes. The cap of Integer.MAX_VALUE / 1024 = 2097151 KB keeps the
        // product at or below 2147482624, so the int never overflows. For example, 4096 KB is
        // stored as 4194304.
        if (sizeInKB >= 0)
            fileLogger.maxSize = Math.min(sizeInKB, Integer.MAX_VALUE / 1024) * 1024;
    }

    public final void setLogRegistry(LogRegistry registry) {
        fileLogger.setCallerFilter(registry);
    }

    @Override
    public void vtf(String subTag, String msg) {
        fileLogger.v(subTag, msg);
    }

    @Override
    public void dtf(String subTag, String msg) {
        fileLogger.d(subTag, msg);
    }

    @Override
    public void itf(String subTag, String msg) {
        fileLogger.i(subTag, msg);
    }

    @Override
    public void wtf(String subTag, String msg) {
        fileLogger.w(subTag, msg);
    }

    @Override
    public void etf(String subTag, String msg) {
        fileLogger.e(subTag, msg);
    }

    @Override
    public void etf(String subTag, Throwable tr) {
        // The throwable is turned into its stack-trace text first, so the file gets the full trace
        // through the plain string e call.
        fileLogger.e(subTag, LogUtils.getStackTraceString(tr));
    }
}
