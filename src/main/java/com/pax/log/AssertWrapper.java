/*
 * Checks pairs of booleans behind an on/off switch that starts off, and when a check fails throws
 * an AssertionError naming a source location a fixed number of frames above the failing call.
 * AssertUtil builds one with hierarchy 1 so its own forwarding frame is skipped.
 */
package com.pax.log;

import androidx.annotation.RestrictTo;

public class AssertWrapper {

    /**
     * While false, checkAssert ignores every mismatch, so asserts has no effect until
     * setAssertOpen(true) is called.
     */
    public boolean assertOpen = false;

    public int callerStackTraceHierarchy = 0;

    public AssertWrapper() {
        this(0);
    }

    public AssertWrapper(int hierarchy) {
        this.callerStackTraceHierarchy = hierarchy;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setCallerStackTraceHierarchy(int hierarchy) {
        this.callerStackTraceHierarchy = hierarchy;
    }

    /**
     * 断言.
     *
     * @param expected 期望结果
     * @param actual   实际结果
     */
    public void asserts(boolean expected, boolean actual) {
        checkAssert(expected, actual, "");
    }

    /**
     * 断言.
     *
     * @param expected 期望结果
     * @param actual   实际结果
     * @param extraMsg 断言失败时的附加信息
     */
    public void asserts(boolean expected, boolean actual, String extraMsg) {
        checkAssert(expected, actual, extraMsg);
    }

    public final void checkAssert(boolean eq1, boolean eq2, String extraMsg) {
        if (assertOpen && (eq1 != eq2)) {
            throwAssertionFailure(extraMsg);
        }
    }

    public final void throwAssertionFailure(String extraMsg) {
        // With hierarchy 0 this selects whoever called asserts; larger values walk further up, and
        // the index must stay within the captured stack because the array is read directly.
        int traceHierarchy = callerStackTraceHierarchy + 3; // 3层：throwAssertionFailure -> checkAssert -> asserts
        StackTraceElement[] elements = new Throwable().getStackTrace();
        throw new AssertionError(new StringBuffer().append("Assert fail: ")
                .append(LogUtils.formatCallerStackTrace(elements[traceHierarchy])).append("; ").append(extraMsg)
                .toString());
    }

    /**
     * 设置是否开启断言, 如果不开启断言开关, 所有断言将无效.
     */
    public void setAssertOpen(boolean pmAssertOpen) {
        assertOpen = pmAssertOpen;
    }
}
