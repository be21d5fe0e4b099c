/*
 * Static helpers shared by the logging and assertion classes: finding a calling frame on the
 * current stack, optionally skipping registered wrapper classes, turning a frame into a short
 * "Class.method(L:n)" string or tag, rendering a Throwable as text, null-tolerant string checks
 * and a reflective Android check. No method keeps state between calls.
 */
package com.pax.log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 日志工具类.
 */
@Keep
public class LogUtils {

    public static StackTraceElement getCallerStackTraceElement(int hierarchy) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // Index 0 is this method, so 1 is its direct caller; values past the end are clamped to
        // the outermost frame.
        hierarchy = hierarchy >= elements.length ? elements.length - 1 : hierarchy;
        return elements[hierarchy];
    }

    /**
     * NOTE: 这个方法会消耗性能、目前查找的逻辑比较简单，可能返回错误的最近调用者
     */
    public static StackTraceElement getCallerStackTraceElement(int hierarchy, LogRegistry logRegistry) {
        if (logRegistry.names.isEmpty()) {
            // Adds 1 because the forwarded call puts one more frame on the stack.
            return getCallerStackTraceElement(hierarchy + 1);
        } else {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            hierarchy = hierarchy >= elements.length ? elements.length - 1 : hierarchy;

            return getCaller(logRegistry, elements, hierarchy);
        }
    }

    /**
     * 通过当前类栈的调用位置和日志注册表拿到真实的Caller
     *
     * @param logRegistry 日志注册表
     * @param elements    异常栈
     * @param index       当前栈所在的位置
     * @return 真实的调用者，如果找不到则返回null
     */
    public static StackTraceElement getCaller(LogRegistry logRegistry, StackTraceElement[] elements, int index) {
        // True when the previous frame belonged to a registered class; the first unregistered
        // frame after a registered one is taken as the caller.
        boolean clsFlag = false;
        // With names {com.x.MyLog} and frames from index MyLog.d, MyLog.d, App.onCreate, the flag
        // turns true at the first, stays true at the second, and App.onCreate is returned; names
        // must equal getClassName exactly.
        for (; index < elements.length; ++index) {
            // 上一次栈是(LogLevel)开头，比如verbose，那此处就需要确认当前层是否是被包装的
            // 通过类全限定名注册判定
            boolean currentIsLogEntry = false;
            StackTraceElement element = elements[index];
            for (String cls : logRegistry.names) {
                if (element.getClassName().equals(cls)) {
                    currentIsLogEntry = true;
                    break;
                }
            }

            if (clsFlag && !currentIsLogEntry) {
                return element;
            } else {
                // 设置caller的标记
                clsFlag = currentIsLogEntry;
            }
        }
        // Reached when no registered frame is followed by an unregistered one, including when
        // index starts at or past the end.
        return null;
    }

    /**
     * 将stack信息转化成字符串
     *
     * @param caller StackTraceElement
     * @return Tag
     */
    public static String formatCallerStackTrace(StackTraceElement caller) {
        String fullCallerName = caller.getClassName();
        // Keeps the text after the last dot, so com.a.Foo gives Foo, and a nested class stays
        // Outer$Inner.
        String callerName = fullCallerName.substring(fullCallerName.lastIndexOf(".") + 1);
        String strMessage = String.format(Locale.ENGLISH, "%s.%s(L:%d)", callerName, caller.getMethodName(),
                caller.getLineNumber());
        return strMessage;
    }

    /**
     * 生成Tag
     *
     * @param tagPrefix 全局前缀
     * @param callerTag 当前方法ID
     * @param element   阶段信息
     * @return Tag
     */
    public static String generateTag(String tagPrefix, String callerTag, final StackTraceElement element) {
        String caller = formatCallerStackTrace(element);
        String tag = isEmpty(callerTag) ? caller : (callerTag + " " + caller);
        return isEmpty(tagPrefix) ? tag : (tagPrefix + " " + tag);
    }

    /**
     * 异常栈转化为字符串.
     *
     * @param e 异常
     * @return 转化后的字符串
     */
    public static String getStackTraceString(Throwable e) {
        // A null throwable yields an empty string instead of an exception.
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * Returns null when the class cannot be loaded; the cast is unchecked.
     */
    private static <T> Class<T> getClass(String className) {
        Class<T> clazz = null;
        try {
            clazz = (Class<T>) Class.forName(className);
        } catch (Exception ignored) {
        }
        return clazz;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    @NonNull
    public static String getNonNullString(Object str) {
        // An empty CharSequence and null both map to "", anything else to its string form.
        if (str instanceof CharSequence) {
            CharSequence s = (CharSequence) str;
            return isEmpty(s) ? "" : s.toString();
        }
        return str == null ? "" : String.valueOf(str);
    }

    /**
     * 运行环境是否为Android
     *
     * @return 是否为Android
     */
    public static boolean isAndroid() {
        // Loaded by name, so where the class is absent the result is false without a link error.
        Class<?> clazz = getClass("android.os.Build$VERSION");
        if (clazz != null) {
            try {
                Field field = clazz.getDeclaredField("SDK_INT");
                // SDK_INT is static, hence the null receiver; a reflection failure is printed and
                // treated as not Android.
                return field.getInt(null) != 0;
            } catch (IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
