package com.pax.log;

/**
 * 断言工具类.
 */
public class AssertUtil {

    public static final int DEFAULT_HIERARCHY = 1;

    /**
     * Starts at 1 so the failure message names the code that called AssertUtil.asserts, not this
     * class.
     */
    public static AssertWrapper wrapper = new AssertWrapper(DEFAULT_HIERARCHY);

    /**
     * 设置断言输出的调用者信息（跟调用者的堆栈距离（层次）） 默认为0-即只输出断言方法的调用信息
     */
    public static void setCallerStackTraceHierarchy(int hierarchy) {
        // The offset keeps 0 meaning the direct caller of AssertUtil.asserts. Passing 2 reports
        // the frame two levels further out.
        wrapper.setCallerStackTraceHierarchy(hierarchy + DEFAULT_HIERARCHY);
    }

    /**
     * 断言.
     *
     * @param expected 期望结果
     * @param actual   实际结果
     */
    public static void asserts(boolean expected, boolean actual) {
        wrapper.asserts(expected, actual);
    }

    /**
     * 断言.
     *
     * @param expected 期望结果
     * @param actual   实际结果
     * @param extraMsg 断言失败时的附加信息
     */
    public static void asserts(boolean expected, boolean actual, String extraMsg) {
        wrapper.asserts(expected, actual, extraMsg);
    }

    /**
     * 设置是否开启断言, 如果不开启断言开关, 所有断言将无效.
     */
    public static void setAssertOpen(boolean pmAssertOpen) {
        wrapper.setAssertOpen(pmAssertOpen);
    }

}
