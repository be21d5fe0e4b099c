/*
 * Keeps an ordered list of registered names with no duplicates, which PaxLogWrapper passes to
 * LogUtils when it looks up the caller's stack frame.
 */
package com.pax.log;

import java.util.ArrayList;
import java.util.HashMap;

public final class LogRegistry {

    /** 已注册类 */
    public HashMap<String, Class> classMap = new HashMap<>();

    public ArrayList<String> names = new ArrayList<>();

    /**
     * 注册类名
     * 
     * @param name
     */
    public final void registerLog(String name) {
        // Null names, empty names and names already present are skipped, so each name appears
        // once, in registration order.
        if (!LogUtils.isEmpty(name) && !names.contains(name)) {
            names.add(name);
        }
    }

    /** 清除类名 */
    public final void clear() {
        names.clear();
    }

    /**
     * 注册记录是否为空
     * 
     * @return
     */
    public final boolean isEmpty() {
        return names.isEmpty();
    }

    public final HashMap<String, Class> getClassMap() {
        return classMap;
    }

    public final ArrayList<String> getNames() {
        return names;
    }

}
