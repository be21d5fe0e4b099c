/*
 * Integer constants, one per configuration item, with no behaviour. The values fit in a short, the
 * width to which MessageBuilder's setCfgRequest and getCfgRequest cast their addr argument.
 */
package com.drarotor.androidtcu.ccu.message;

public class CfgAddr {
    public static final int ChargeConfig = 1000;
    public static final int FactoryConfig = 1001;
    public static final int ModuleInfo = 1002;
    public static final int ManualOutput = 1003;
    public static final int StartInsulation = 1004;
    public static final int InsulationInfo = 1005;
    /**
     * Out of sequence: 1006 to 1008 are not assigned here and this entry sits at 1100, so the set
     * is not a contiguous range.
     */
    public static final int VinVerifyResult = 1100;
    public static final int CalibrationInfo = 1009;
    public static final int CalibrationCoefficient = 1010;
    public static final int StartAutoCalibration = 1011;
    public static final int AutoCalibrationResult = 1012;
    public static final int DoSet = 1013;
    public static final int DiGet = 1014;
    public static final int FanConfig = 1015;
    public static final int FanCtrl = 1016;
    public static final int FanInfo = 1017;
    public static final int liquidCoolingCtrl = 1018;
    public static final int liquidCoolingInfo = 1019;
    public static final int DemoModeInfo = 1020;
    public static final int airConditionerCtrl = 1021;
    public static final int airConditionerInfo = 1022;
    public static final int setBrightness = 1023;
}
