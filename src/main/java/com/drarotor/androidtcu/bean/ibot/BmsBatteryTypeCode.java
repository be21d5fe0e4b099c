/*
 * Integer codes for BMS battery chemistries, numbered consecutively from 3100 for unknown through
 * 3105; the class holds only these constants.
 */
package com.drarotor.androidtcu.bean.ibot;

/**
 * BMS 电池类型编码。
 */
public final class BmsBatteryTypeCode {
    public static final int BATTERY_TYPE_UNKNOWN = 3100;
    public static final int BATTERY_TYPE_LFP = 3101;  // 磷酸铁锂
    public static final int BATTERY_TYPE_NMC = 3102;  // 三元材料
    public static final int BATTERY_TYPE_LMO = 3103;  // 锰酸锂
    public static final int BATTERY_TYPE_SODIUM_ION = 3104; // 钠离子
    public static final int BATTERY_TYPE_LMFP = 3105; // 磷酸锰铁锂
}
