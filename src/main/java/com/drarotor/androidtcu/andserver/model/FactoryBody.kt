/*
 * Holds the charger's factory configuration as one flat record that is both a row in a Room table
 * and a JSON body read and written through Gson. A single object therefore carries the power
 * module limits, the pile power settings, the LED strip colours, effects and brightness, and the
 * on/off switches for the optional detection inputs. Each property has its own column name and
 * JSON key, and both equal the property name, so the stored schema and the wire format stay
 * aligned field for field. Every property has a default, so an empty constructor call already
 * gives a complete configuration. For example, power is 120.0 and powerLimit is 0.0, which its own
 * comment says means the limit does not take effect.
 */
package com.drarotor.androidtcu.andserver.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "factory")
data class FactoryBody(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Int = 0,
    /**
     * 电源模块厂商
     * 1：易事特
     * 2：维宝UG7
     * 3：礴威GX3
     * 4：维宝MF7
     * 5：礴威GW5
     * 6：礼宾AT2
     * 7：礼宾AT3
     * 8：动力源
     * 9：维宝M11F
     * */
    @SerializedName("moduleVender") @ColumnInfo(name = "moduleVender") var moduleVender: Int = 8,
    /**
     * 充电模块最小电压
     */
    @SerializedName("moduleMinV") @ColumnInfo(name = "moduleMinV") var moduleMinV: Double = 200.0,
    /**
     * 充电模块最大电压
     */
    @SerializedName("moduleMaxV") @ColumnInfo(name = "moduleMaxV") var moduleMaxV: Double = 750.0,
    /**
     * 充电模块最大输出电流
     */
    @SerializedName("moduleMaxC") @ColumnInfo(name = "moduleMaxC") var moduleMaxC: Double = 20.0,
    /**
     * 充电模块最大输入功率
     */
    @SerializedName("modulePower") @ColumnInfo(name = "modulePower") var modulePower: Double = 20.0,
    /**
     * 噪音等级选项
     * 0：关
     * 1：低噪音
     * 2：中噪音
     * 3：高噪音
     */
    @SerializedName("noiseLevel") @ColumnInfo(name = "noiseLevel") var noiseLevel: Int = 0,
    /**
     * 充电桩功率 120，160
     */
    @SerializedName("power") @ColumnInfo(name = "power") var power: Double = 120.0,
    /**
     * 充电桩功率上限
     * 0：未获取到上限,该字段不生效，使用默认值
     * ！=0，该字段生效，使用该字段值
     */
    @SerializedName("powerLimit") @ColumnInfo(name = "powerLimit") var powerLimit: Double = 0.0,
    /**
     * 充电桩功率分配
     * 0:按整桩充电；
     * 1：按模块分配空闲功率
     */
    @SerializedName("powerDispatch") @ColumnInfo(name = "powerDispatch") var powerDispatch: Int = 1,
    /**
     * 设备温度上限
     */
    @SerializedName("deviceTempLimit") @ColumnInfo(name = "deviceTempLimit") var deviceTempLimit: Int = 85,
    /**
     * 工作模式，1台桩1枪或1台桩双枪模式：0；1台桩1枪；2台桩并联1枪：1；2台桩串联1枪：2
     */
    @SerializedName("workMode") @ColumnInfo(name = "workMode") var workMode: Int = 0,
    /**
     * 自带空调机组型号
     * 0：无
     * 1：阿里斯顿 异型30A
     * 2：丹佛斯 异型30A
     * 3：阿里斯顿 矩型40A
     * 4：丹佛斯 矩型40A
     * 5：丹佛斯 矩型50A
     */
    @SerializedName("airConditioner") @ColumnInfo(name = "airConditioner") var airConditioner: Int = 0,
    /**
     * 灯带类型
     * 1。 WS2812
     * 2. 更多待补充
     * 3。关
     */
    @SerializedName("ledType") @ColumnInfo(name = "ledType") var ledType: Int = 1,
    /**
     * 自带水冷机组型号
     * 0：无
     * 第1-10位，厂商
     * 1：礼宾
     * 2：路大
     * 第11-15位，档位，单位KW，枚举如下
     * 1。10   2.15   3.20   4.25   5.30   以此类推
     * 第16位，制冷方式
     * 1.风冷   2.水冷
     * 第17位，换热器方式（板换）
     * 1.阀门   2.比例+三通阀
     */
    @SerializedName("liquidCoolingVender") @ColumnInfo(name = "liquidCoolingVender") var liquidCoolingVender: Int = 0,
    /**
     * 灯带充电灯的（即RUN灯）颜色
     * RRGGBB，如：FF0000、0000FF
     */
    @SerializedName("runLedColor") @ColumnInfo(name = "runLedColor") var runLedColor: Int = 0x0000FF,
    /**
     * 灯带空闲等的（即IDLE灯）颜色
     * RRGGBB，如：FF0000、0000FF
     */
    @SerializedName("idleLedColor") @ColumnInfo(name = "idleLedColor") var idleLedColor: Int = 0x00FF00,
    /**
     * 灯带故障灯的（即FAULT灯）颜色
     * RRGGBB，如：FF0000、0000FF
     */
    @SerializedName("faultLedColor") @ColumnInfo(name = "faultLedColor") var faultLedColor: Int = 0xFF0000,
    /**
     * 灯带充电的灯光效果
     * 根据灯带型号，具体待补充
     */
    @SerializedName("runLedEffect") @ColumnInfo(name = "runLedEffect") var runLedEffect: Int = 0,
    /**
     * 灯带空闲的灯光效果
     * 根据灯带型号，具体待补充
     */
    @SerializedName("idleLedEffect") @ColumnInfo(name = "idleLedEffect") var idleLedEffect: Int = 0,
    /**
     * 灯带故障的灯光效果
     * 根据灯带型号，具体待补充
     */
    @SerializedName("faultLedEffect") @ColumnInfo(name = "faultLedEffect") var faultLedEffect: Int = 0,
    /**
     * 灯带插枪的灯光效果
     * 根据灯带型号，具体待补充
     */
    @SerializedName("pluginLedEffect") @ColumnInfo(name = "pluginLedEffect") var pluginLedEffect: Int = 0,
    /**
     * 灯带充电的灯光亮度，单位：%
     * 0-100
     */
    @SerializedName("runLedBrightness") @ColumnInfo(name = "runLedBrightness") var runLedBrightness: Int = 100,
    /**
     * 灯带空闲的灯光亮度，单位：%
     * 0-100
     */
    @SerializedName("idleLedBrightness") @ColumnInfo(name = "idleLedBrightness") var idleLedBrightness: Int = 100,
    /**
     * 灯带故障的灯光亮度，单位：%
     * 0-100
     */
    @SerializedName("faultLedBrightness") @ColumnInfo(name = "faultLedBrightness") var faultLedBrightness: Int = 100,
    /**
     * 灯带灯珠数量
     */
    @SerializedName("ledCnt") @ColumnInfo(name = "ledCnt") var ledCnt: Int = 10,

    /** 防雷 true：支持，false:不支持*/
    @SerializedName("lightningCheck") @ColumnInfo(name = "lightningCheck") var lightningCheck: Boolean = false,

    /** 门开关，true：支持，false:不支持*/
    @SerializedName("doorCheck") @ColumnInfo(name = "doorCheck") var doorCheck: Boolean = true,

    /** 急停，true：支持，false:不支持*/
    @SerializedName("emegency") @ColumnInfo(name = "emegency") var emegency: Boolean = true,

    /** 交流接触器，true：支持，false:不支持*/
    @SerializedName("acContactor") @ColumnInfo(name = "acContactor") var acContactor: Boolean = false,

    /** true：支持，false:不支持*/
    @SerializedName("leanCheck") @ColumnInfo(name = "leanCheck") var leanCheck: Boolean = false,

    /** true：支持，false:不支持
     DI配置项
     */
    @SerializedName("smogCheck") @ColumnInfo(name = "smogCheck") var smogCheck: Boolean = false,

    /** true：支持，false:不支持
     DI配置项
     */
    @SerializedName("waterCheck") @ColumnInfo(name = "waterCheck") var waterCheck: Boolean = false,

    /** true：支持，false:不支持
     DI配置项
     */
    @SerializedName("breakerCheck") @ColumnInfo(name = "breakerCheck") var breakerCheck: Boolean = false,

    /** true：支持，false:不支持
     DI配置项
     */
    @SerializedName("fireCheck") @ColumnInfo(name = "fireCheck") var fireCheck: Boolean = false,

    /** PE检测，true：支持，false:不支持*/
    @SerializedName("peCheck") @ColumnInfo(name = "peCheck") var peCheck: Boolean = false,

    /** 漏电检测配置 */
    @SerializedName("leakageCheck") @ColumnInfo(name = "leakageCheck") var leakageCheck: Int = 0,
)
