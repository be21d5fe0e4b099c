/*
 * A mutable record of one charging point's state: connection and plug flags, output and DC bus
 * readings, the charge state, many fault flags, meter values, module counts and data reported
 * about the vehicle battery. Only the connection, charge-state, fault and charge-source fields are
 * volatile, so only writes to those are guaranteed visible across threads without other
 * synchronisation. ChargeStatusConvert maps the state enum to the numeric codes used elsewhere.
 */
package com.drarotor.androidtcu.ccu;

public class StatusData {

    // 充电口基本信息
    public volatile boolean onLine = false;
    public volatile boolean plugIn = false;

    // 充电桩输出电压、电流、输出功率、被充电池信息
    public double voltage;
    public double current;
    public int maxPower;

    public double insulationVoltage;

    public int bmsBsmStatus;
    //直流电网
    public double dcbusVoltage;
    public double dcbusCurrent;

    //直流输出回检电压
    public double cc1Voltage;

    //充电模式
    public enum ChargeStatusType {
        /**
         * The declaration order gives the ordinal() values only; the numeric codes come from
         * ChargeStatusConvert.
         */
        IDLE,
        READY,
        AUTHORIZE,
        STARTING,
        CHARGING,
        STOPPING,
        STOPPED,
        FAULT,
        OFFLINE,
    }

    /**
     * Starts as IDLE, and volatile so a state set on one thread is seen by readers on others.
     */
    public volatile ChargeStatusType chargeStatus = ChargeStatusType.IDLE;

    public volatile boolean fault = false;//充电桩是否有故障
    // What started or ended the charge, as the OCPP 2.0.1 station reads it; null when unknown.
    public volatile com.drarotor.androidtcu.ocpp2.OCPPChargeSource chargeSource;
    public int stopReason;

    public double batteryVoltage;
    public int batterySoc;
    public int batteryResidueChargingTime;


    //枪锁
    public boolean connectorLock;

    //车位检测
    public boolean connectorPosition;

    //暂停充电？
    public boolean chargePause;

    //温度
    public int connectorPositiveTemperature;
    public int connectorNegativeTemperature;

    public int deviceAmbientTemperature;
    public int insulationResistancerPositive;
    public int insulationResistancerNegative;
    public int insulationResistancerCar;

    public boolean insulationWarning;//绝缘告警

    public boolean faultConnectorOverTemperature;
    public boolean faultOutRelayOverTemperature;


    public int meterPower;
    public long meterkWh;
    public long meterDischargekWh;
    /**
     * Both arrays are fixed at three entries, so writers must keep indexes within 0 to 2.
     */
    public int[] meterVoltage = new int[3];
    public int[] meterCurrent = new int[3];

    public boolean faultCabinet;

    public boolean faultEvcAll;

    public boolean faultInputOverVoltage;

    public boolean faultInputUnderVoltage;

    public boolean faultSmog;

    public boolean faultEmergency;

    public boolean faultDoor;

    public boolean faultHumidity;

    public boolean faultWater;

    public boolean faultLean;

    public boolean faultFan;

    public boolean faultArrester;

    public boolean faultExtinguisher;

    public boolean faultLiquid;//液冷

    public boolean faultLock;

    public boolean faultPE;

    public boolean faultPowerRelay;

    public boolean faultAcContactor;

    public boolean faultOverTemperature;

    public boolean faultAirConditioner;

    public boolean faultMeter;

    public boolean faultBreaker;

    public boolean faultIdConflict;

    public boolean faultAirConditionerCom;

    public boolean faultLiquidCom;

    public boolean faultEvcComAll;

    public boolean faultRelayBoard;

    public boolean faultAcContactor2;

    public boolean faultPowerRelayPositive;

    public boolean faultPowerRelayNegative;

    public boolean faultLeakageCurrent2;

    public boolean faultLeakageCurrent;

    public boolean faultOutRelay;

    public boolean faultOutShort;


    public double batteryNominalVoltage;
    public double batteryCurrentMeasure;
    public double batteryLimtVoltage; //最高允许充电总电压
    public double batteryLimtVoltageSingle; //单体允许充电电压
    public int batteryLimitTemperature;
    public int batteryMaxTemperature;
    public int batteryProperty;
    public int batterySN;          //动力电池包编号
    public int batteryMaxTemperatureNo;
    public int batteryMinTemperature;
    public int batteryMinTemperatureNo;
    public int batteryMaxVoltageSingleNo;
    public int batteryKwh;
    public int batteryProductionDate;
    public String batteryVin;
    public int batteryCycleCount;
    public int batteryAh;                           //电池最大可放能量Ah

    public int batteryType;
    public int batteryBmsVersion;
    public String batteryBmsSoftVersion;
    public String batteryManufacturer;

    public double batteryVoltageMeasure;

    public double batteryLimtCurrent;
    public double batteryCurrentDemand;
    //工作模式（充电、放电）
    public boolean workModeDischarge;
    public int batteryChargingMode;//充电模式

    public int maxModuleCount;
    public int moduleCount;
    public int errModuleCount;

    public double batteryMaxVoltageSingle;
    public double batteryMinVoltageSingle;

    //充电枪连接确认
    public int bcCheckConnectorFlag;
    public double batteryVoltageDemand;
    public boolean batteryHandshakeResult;

    public boolean meterError;

    /**
     * The codes do not follow declaration order: AUTHORIZE, declared third, maps to 8, while
     * STARTING through OFFLINE take 2 to 7. For example CHARGING has ordinal 4 but code 3, so
     * ordinal() cannot replace this switch. A null argument throws NullPointerException at the
     * switch.
     */
    public static int ChargeStatusConvert(ChargeStatusType chargeStatus) {
        switch (chargeStatus) {
            case IDLE: //0
                return 0;
            case READY: //准备
                return 1;
            case AUTHORIZE://识别卡
                return 8;
            case STARTING://启动
                return 2;
            case CHARGING://充电
                return 3;
            case STOPPING:
                return 4;
            case STOPPED://停止
                return 5;
            case FAULT://故障
                return 6;
            case OFFLINE://脱离
                return 7;
            default:
                break;
        }
        // No current constant reaches this line, because each has its own case; 255 comes back
        // only for a constant added to the enum without a matching case.
        return 255;
    }

}
