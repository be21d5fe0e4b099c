/*
 * Holds one charging profile as a flat record that Gson reads and writes under the same names as
 * its properties. Its kinds, purpose and rate unit are kept as plain ints. Its dates and the list
 * of schedule periods are kept as strings, so callers parse them. The isValid flag marks whether
 * the local copy can still be used.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.ColumnInfo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that fills in
 * zeros, empty strings and isValid = true.
 */
data class ChargingProfile(
    @SerializedName("chargingProfileId")
    var chargingProfileId: Int = 0,
    @SerializedName("connectorId")
    var connectorId: Int = 0,
    @SerializedName("transactionId")
    var transactionId: Int = 0,
    @SerializedName("stackLevel")
    @ColumnInfo(name = "stackLevel")
    var stackLevel: Int = 0,
    @SerializedName("chargingProfilePurpose")
    var chargingProfilePurpose : Int = 0,//描述应用于事务的充电配置文件的目的  0=EVSE最大值  1=电动汽车最大值
    @SerializedName("chargingProfileKind")
    var chargingProfileKind : Int = 0,//充电方案的类型  0=绝对1=重复 2=相对
    @SerializedName("recurrencyKind")
    var recurrencyKind : Int = 0,//如果 ChargingProfileKindTypeis ，则指示循环基础的kind 字段Recurring
    @SerializedName("validFrom")
    var validFrom: String = "",     //如果类型是相对的或空，则开始日期时间
    @SerializedName("validTo")
    var validTo:String = "",        //如果类型是相对的或空，则结束日期时间
    @SerializedName("duration")
    var duration: Int = 0,          //ChargingSchedule的持续时间（秒）
    @SerializedName("startSchedule")
    var startSchedule: String = "",     //充电计划的开始日期时间
    @SerializedName("chargingRateUnit")
    var chargingRateUnit: Int = 0,      //功率或电流的单位 0=W 1=A
    @SerializedName("chargingSchedulePeriod")
    var chargingSchedulePeriod: String = "",            //ChargingSchedulePeriodArray格式：[{"startPeriod\":0, "limit":6}]
    @SerializedName("minChargingRate")
    var minChargingRate: Double = 0.0,                  //	最小充电速率（含义由假设chargingRateUnit）
    @SerializedName("isValid")
    var isValid: Boolean = true,                  //描述本地 DB 数据是否有效
){
    // Writes the same isValid field as the property setter does; it is an explicit alias for
    // callers.
    fun setValidState(valid: Boolean) { isValid = valid }

    // Reads isValid, so it reflects any earlier setValidState call or direct property write.
    fun isValidState () : Boolean { return isValid }
}
