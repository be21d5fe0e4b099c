/*
 * A front-end logger that gates every call on two thresholds: printLevel for console output (v, d,
 * i, w, e, t) and writeLevel for the file (the *tf methods, which can do both). The constructor
 * picks an Android or java.util.logging adapter. The wrapper also keeps its own copy of the
 * settings, so setLogConfig can build a new adapter and carry them over. The console tags are
 * built from the global tag, the subTag and a caller frame, found through
 * callerStackTraceHierarchy and logRegistry.
 */
package com.pax.log;

import com.pax.log.android.AndroidLog;
import com.pax.log.android.AndroidLogConfig;
import com.pax.log.config.LogConfig;
import com.pax.log.java.JavaLogConfig;
import com.pax.log.java.JavaUtilLog;

/**
 * 兼容java,Android平台的日志打印工具
 * <p>
 * 支持日志级别、文件日志,根据日志文件大小/日期分片日志
 * 
 */
public class PaxLogWrapper {

    /** 日志输出实现 */
    public IPaxLog logImpl;

    /** 打印日志阈值 */
    public int printLevel = 8;

    /** 写入日志阈值 */
    public int writeLevel = 8;

    /** 日志注册器 */
    public LogRegistry logRegistry = new LogRegistry();

    /** 最大日期,小于0表示未设置 */
    public int maxDay = -1;

    /** 最大大小,小于0表示未设置 */
    public int maxSize = -1;

    /** 用户标记 */
    public String tag;

    /** 调用层级 */
    public int callerStackTraceHierarchy;

    public PaxLogWrapper(int callerStackTraceHierarchy) {
        // The platform comes from LogUtils.isAndroid() when it isn't given.
        this(callerStackTraceHierarchy, LogUtils.isAndroid());
    }

    public PaxLogWrapper(int callerStackTraceHierarchy, boolean isAndroid) {
        this.callerStackTraceHierarchy = callerStackTraceHierarchy;
        // Both choices are FileLogAdapter subclasses, so the instanceof-guarded setters below work
        // until setLogImpl installs some other IPaxLog.
        FileLogAdapter fileLogAdapter = isAndroid ? new AndroidLog() : new JavaUtilLog();
        fileLogAdapter.setCallerStackTraceHierarchy(callerStackTraceHierarchy);
        logImpl = fileLogAdapter;
    }

    public PaxLogWrapper() {
        this(0);
    }

    /**
     * 该分片功能可用于内部日志控制大小 设置最大日期,单位 : 天,日期分片,大于等于0生效
     *
     * @param day
     */
    public void setMaxDay(int day) {
        // With a non-FileLogAdapter impl the call is dropped entirely and maxDay is not recorded.
        // A negative day is recorded, but setLogConfig then skips it because of its >= 0 check.
        if (logImpl instanceof FileLogAdapter) {
            FileLogAdapter adapter = ((FileLogAdapter) logImpl);
            adapter.setMaxDay(day);
            maxDay = day;
        }
    }

    /**
     * 设置最大大小,大于等于0生效
     *
     * @param sizeInKb
     */
    public void setMaxSize(int sizeInKb) {
        if (logImpl instanceof FileLogAdapter) {
            FileLogAdapter adapter = ((FileLogAdapter) logImpl);
            adapter.setMaxSize(sizeInKb);
            // The raw KB value is kept, not bytes, so the replay in setLogConfig passes KB back
            // into the adapter's setMaxSize, which does the conversion again.
            maxSize = sizeInKb;
        }
    }

    /**
     * 注册日志控制类
     * 
     * @param className
     */
    public void registerLog(String className) {
        logRegistry.registerLog(className);
    }

    public void setLogConfig(LogConfig config) {
        // Only an adapter-backed wrapper is rebuilt. An impl set through setLogImpl is kept and
        // only gets initFileLog.
        if (logImpl instanceof FileLogAdapter) {
            FileLogAdapter adapter = null;
            if (config instanceof AndroidLogConfig) {
                adapter = new AndroidLog();
            } else if (config instanceof JavaLogConfig) {
                adapter = new JavaUtilLog(((JavaLogConfig) config).loggerName);
            }
            /** 将已有的设置转移到新的实现 */
            if (null != adapter) {
                // The raw depth is passed; the adapter adds its own 2 frames.
                adapter.setCallerStackTraceHierarchy(callerStackTraceHierarchy);
                adapter.setLogRegistry(logRegistry);
                // A value of -1 means it was never set, so the new adapter keeps its FileLogger
                // defaults for that limit.
                if (maxDay >= 0)
                    adapter.setMaxDay(maxDay);
                if (maxSize >= 0)
                    adapter.setMaxSize(maxSize);
            }
            // If the config is neither AndroidLogConfig nor JavaLogConfig, logImpl becomes null.
            // isPrintable and isWritable then return false and every log call is silent.
            logImpl = adapter;
        }
        // The new adapter gets its path, prefix and single-file mode only here, after the settings
        // above are copied.
        if (null != logImpl)
            logImpl.initFileLog(config.fileLogPath, config.fileNamePrefix, config.singleFile);
    }

    /**
     * 设置打印日志和写入日志阈值
     *
     * @param level
     */
    public void setLogLevel(@LogLevel int level) {
        // One value sets both thresholds.
        setLogLevel(level, level);
    }

    /**
     * 设置打印日志和写入日志阈值
     *
     * @see LogLevel
     * @param printLevel 打印日志阈值
     * @param writeLevel 写入日志阈值
     */
    public void setLogLevel(@LogLevel int printLevel, @LogLevel int writeLevel) {
        // Both start at 8, above every target used here (2 to 6), so nothing prints or writes
        // until this is lowered. setLogLevel(4) enables i, w and e (targets 4, 5, 6) but not v (2)
        // or d (3).
        this.printLevel = printLevel;
        this.writeLevel = writeLevel;
    }

    /**
     * 设置全局标记,每条输出都会打印
     *
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置调用层级
     * 
     * @param hierarchy
     */
    public void setCallerStackTraceHierarchy(int hierarchy) {
        // The field is kept so that a later setLogConfig can pass the depth to its new adapter.
        callerStackTraceHierarchy = hierarchy;
        if (logImpl instanceof FileLogAdapter) {
            ((FileLogAdapter) logImpl).setCallerStackTraceHierarchy(hierarchy);
        }
    }

    public void setLogImpl(IPaxLog impl) {
        // After this, setMaxDay and setMaxSize do nothing unless impl is a FileLogAdapter.
        logImpl = impl;
    }

    /**
     * @return writable
     */
    public boolean isWriteable() {
        // Target 6 is the error level, so this asks whether error-level file writes would pass.
        return isWritable(6);
    }

    /**
     * @return printable
     */
    public boolean isPrintable() {
        return isPrintable(6);
    }

    public final boolean isWritable(int target) {
        // A call passes when the threshold is at most its level's target. A null impl blocks every
        // call.
        return writeLevel <= target && null != logImpl;
    }

    public final boolean isPrintable(int target) {
        return printLevel <= target && null != logImpl;
    }

    /**
     * 生成最终tag
     *
     * @param subTag
     * @return
     */
    public final String generateTag(String subTag) {
        // 跳过本类内部的调用层级
        StackTraceElement element = LogUtils.getCallerStackTraceElement(callerStackTraceHierarchy + 3, logRegistry);
        // The global tag is null until setTag. Single-argument overloads pass "" as the subTag.
        return LogUtils.generateTag(tag, subTag, element);
    }

    // region LEVEL - Verbose
    public void v(String msg) {
        // Verbose uses target 2 and only goes to the console.
        if (isPrintable(2)) {
            logImpl.v(generateTag(""), msg);
        }
    }

    public void v(String subTag, String msg) {
        if (isPrintable(2)) {
            logImpl.v(generateTag(subTag), msg);
        }
    }

    public void vtf(String msg) {
        // The two checks are independent. The file gets the raw subTag with no caller lookup; only
        // the console line pays for generateTag. With printLevel 8 and writeLevel 2, vtf writes
        // the file only.
        if (isWritable(2)) {
            logImpl.vtf("", msg);
        }
        if (isPrintable(2)) {
            logImpl.v(generateTag(""), msg);
        }
    }

    public void vtf(String subTag, String msg) {
        if (isWritable(2)) {
            logImpl.vtf(subTag, msg);
        }
        if (isPrintable(2)) {
            logImpl.v(generateTag(subTag), msg);
        }
    }

    // endregion

    // region LEVEL - DEBUG
    public void d(String msg) {
        if (isPrintable(3)) {
            logImpl.d(generateTag(""), msg);
        }
    }

    public void d(String subTag, String msg) {
        if (isPrintable(3)) {
            logImpl.d(generateTag(subTag), msg);
        }
    }

    public void dtf(String msg) {
        // Debug uses target 3. Here "" stands in for the subTag on both outputs.
        if (isWritable(3)) {
            logImpl.dtf("", msg);
        }
        if (isPrintable(3)) {
            logImpl.d(generateTag(""), msg);
        }
    }

    public void dtf(String subTag, String msg) {
        if (isWritable(3)) {
            logImpl.dtf(subTag, msg);
        }
        if (isPrintable(3)) {
            logImpl.d(generateTag(subTag), msg);
        }
    }

    // endregion

    // region LEVEL - INFO
    public void i(String msg) {
        if (isPrintable(4)) {
            logImpl.i(generateTag(""), msg);
        }
    }

    public void i(String subTag, String msg) {
        if (isPrintable(4)) {
            logImpl.i(generateTag(subTag), msg);
        }
    }

    public void itf(String msg) {
        // Info uses target 4, in the same write-then-print order as the other *tf methods.
        if (isWritable(4)) {
            logImpl.itf("", msg);
        }
        if (isPrintable(4)) {
            logImpl.i(generateTag(""), msg);
        }
    }

    public void itf(String subTag, String msg) {
        if (isWritable(4)) {
            logImpl.itf(subTag, msg);
        }
        if (isPrintable(4)) {
            logImpl.i(generateTag(subTag), msg);
        }
    }

    // endregion

    // region LEVEL - WARN
    public void w(String msg) {
        if (isPrintable(5)) {
            logImpl.w(generateTag(""), msg);
        }
    }

    public void w(String subTag, String msg) {
        if (isPrintable(5)) {
            logImpl.w(generateTag(subTag), msg);
        }
    }

    public void wtf(String msg) {
        // Warn uses target 5.
        if (isWritable(5)) {
            logImpl.wtf("", msg);
        }
        if (isPrintable(5)) {
            logImpl.w(generateTag(""), msg);
        }
    }

    public void wtf(String subTag, String msg) {
        if (isWritable(5)) {
            logImpl.wtf(subTag, msg);
        }
        if (isPrintable(5)) {
            logImpl.w(generateTag(subTag), msg);
        }
    }

    // endregion

    // region LEVEL - ERROR
    public void e(String msg) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), msg);
        }
    }

    public void e(String subTag, String msg) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), msg);
        }
    }

    public void etf(String msg) {
        // Error uses target 6, the same target used by isWriteable and isPrintable.
        if (isWritable(6)) {
            logImpl.etf("", msg);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), msg);
        }
    }

    public void etf(String subTag, String msg) {
        if (isWritable(6)) {
            logImpl.etf(subTag, msg);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), msg);
        }
    }

    public void e(String msg, Throwable tr) {
        if (isPrintable(6)) {
            // The throwable goes to the console implementation with the message.
            logImpl.e(generateTag(""), msg, tr);
        }
    }

    public void e(String subTag, String msg, Throwable tr) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), msg, tr);
        }
    }

    public void etf(String msg, Throwable tr) {
        if (isWritable(6)) {
            // The file gets only the throwable's stack trace; msg reaches only the console line.
            logImpl.etf("", tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), msg, tr);
        }
    }

    public void etf(String subTag, String msg, Throwable tr) {
        if (isWritable(6)) {
            logImpl.etf(subTag, tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), msg, tr);
        }
    }

    public void t(Throwable tr) {
        if (isPrintable(6)) {
            // The message is null; JavaUtilLog.formatMessage turns it into "", so the line is the
            // tag plus the trace.
            logImpl.e(generateTag(""), null, tr);
        }
    }

    public void t(String subTag, Throwable tr) {
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), null, tr);
        }
    }

    public void ttf(Throwable tr) {
        // Behaves like etf(msg, tr) with no message on either output.
        if (isWritable(6)) {
            logImpl.etf("", tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(""), null, tr);
        }
    }

    public void ttf(String subTag, Throwable tr) {
        if (isWritable(6)) {
            logImpl.etf(subTag, tr);
        }
        if (isPrintable(6)) {
            logImpl.e(generateTag(subTag), null, tr);
        }
    }
    // endregion
}
