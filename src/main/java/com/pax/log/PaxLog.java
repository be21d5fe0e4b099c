/*
 * Static entry point that forwards every call unchanged to one shared PaxLogWrapper, so
 * configuration and logging from anywhere in the app act on the same instance. Each static method
 * adds one frame between the app and the wrapper, which matches the wrapper being built with, and
 * setCallerStackTraceHierarchy adding, DEFAULT_HIERARCHY.
 */
package com.pax.log;

import com.pax.log.config.LogConfig;

public final class PaxLog {

    public static final int DEFAULT_HIERARCHY = 1;

    /**
     * Public and mutable; assigning a new wrapper redirects every later call made through this
     * class.
     */
    public static PaxLogWrapper wrapper = new PaxLogWrapper(DEFAULT_HIERARCHY);

    public static void registerLog(final Class log) {
        // Passes the canonical name, which Class.getCanonicalName gives as null for anonymous and
        // local classes; a null class throws NullPointerException here.
        wrapper.registerLog(log.getCanonicalName());
    }

    public static void setLogConfig(LogConfig logConfig) {
        wrapper.setLogConfig(logConfig);
    }

    public static void setLogLevel(@LogLevel int logLevel) {
        wrapper.setLogLevel(logLevel);
    }

    public static void setLogLevel(@LogLevel int logLevel, @LogLevel int fileLogLevel) {
        // Both levels pass through as given; which output each one governs is decided by the
        // wrapper.
        wrapper.setLogLevel(logLevel, fileLogLevel);
    }

    public static void setTag(String tag) {
        wrapper.setTag(tag);
    }

    /**
     * 设置LogToFile日志最多保存多少天
     */
    public static void setMaxDay(int maxDay) {
        wrapper.setMaxDay(maxDay);
    }

    /**
     * 设置LogToFile日志文件大小
     */
    public static void setMaxSize(int maxSize) {
        wrapper.setMaxSize(maxSize);
    }

    /**
     * 设置打印日志的调用者信息（跟调用者的堆栈距离（层次）） 默认为0-即只输出打印方法的调用信息
     */
    public static void setCallerStackTraceHierarchy(int hierarchy) {
        // A requested 0 reaches the wrapper as 1, matching the one extra frame each static method
        // here adds.
        wrapper.setCallerStackTraceHierarchy(hierarchy + DEFAULT_HIERARCHY);
    }

    /**
     * 设置log
     */
    public static void setLogImpl(IPaxLog logImpl) {
        wrapper.setLogImpl(logImpl);
    }

    /**
     * 是否可写入日志
     */
    public static boolean isWriteable() {
        return wrapper.isWriteable();
    }

    /**
     * 是否可打印日志
     */
    public static boolean isPrintable() {
        return wrapper.isPrintable();
    }

    /**
     * Each level has a message-only form and a form taking a caller string; both forward
     * unchanged, as do the tf variants.
     */
    public static void v(String message) {
        wrapper.v(message);
    }

    public static void v(String caller, String message) {
        wrapper.v(caller, message);
    }

    public static void vtf(String message) {
        wrapper.vtf(message);
    }

    /**
     * @see #vtf(String)
     */
    public static void vtf(String caller, String message) {
        wrapper.vtf(caller, message);
    }

    public static void d(String message) {
        wrapper.d(message);
    }

    public static void d(String caller, String message) {
        wrapper.d(caller, message);
    }

    public static void dtf(String message) {
        wrapper.dtf(message);
    }

    public static void dtf(String caller, String message) {
        wrapper.dtf(caller, message);
    }

    public static void i(String message) {
        wrapper.i(message);
    }

    public static void i(String caller, String message) {
        wrapper.i(caller, message);
    }

    public static void itf(String message) {
        wrapper.itf(message);
    }

    public static void itf(String caller, String message) {
        wrapper.itf(caller, message);
    }

    public static void w(String message) {
        wrapper.w(message);
    }

    public static void w(String caller, String message) {
        wrapper.w(caller, message);
    }

    public static void wtf(String message) {
        wrapper.wtf(message);
    }

    public static void wtf(String caller, String message) {
        wrapper.wtf(caller, message);
    }

    public static void e(String message) {
        wrapper.e(message);
    }

    public static void e(String caller, String message) {
        wrapper.e(caller, message);
    }

    public static void etf(String message) {
        wrapper.etf(message);
    }

    public static void etf(String caller, String message) {
        wrapper.etf(caller, message);
    }

    /**
     * The Throwable overloads pass the exception object itself, leaving any formatting to the
     * wrapper.
     */
    public static void e(String message, Throwable throwable) {
        wrapper.e(message, throwable);
    }

    public static void e(String caller, String message, Throwable throwable) {
        wrapper.e(caller, message, throwable);
    }

    public static void etf(String message, Throwable throwable) {
        wrapper.etf(message, throwable);
    }

    public static void etf(String caller, String message, Throwable throwable) {
        wrapper.etf(caller, message, throwable);
    }

    /**
     * Takes only a throwable, with an optional caller string in the next overload, and forwards
     * them as given.
     */
    public static void t(Throwable t) {
        wrapper.t(t);
    }

    public static void t(String caller, Throwable t) {
        wrapper.t(caller, t);
    }

    public static void ttf(Throwable t) {
        wrapper.ttf(t);
    }

    public static void ttf(String caller, Throwable t) {
        wrapper.ttf(caller, t);
    }

}
