/*
 * Holds one connector's settings as a single record that is both a Room row in the "connector"
 * table and a Gson JSON object. Each property has the same name as its column and as its JSON key,
 * so a record parsed from JSON can be stored directly, and a stored row serializes back under the
 * same keys. The class has no behaviour of its own; it only carries values between storage and
 * JSON.
 */
package com.drarotor.androidtcu.andserver.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "connector")
data class Connector(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int=0,

    @SerializedName("auxPower")
    @ColumnInfo(name = "auxPower")
    var auxPower: Int=0,

    @SerializedName("connectorIdx")
    @ColumnInfo(name = "connectorIdx")
    var connectorIdx: Int=0,

    @SerializedName("ct")
    @ColumnInfo(name = "ct")
    var ct: Int=300,

    @SerializedName("currentDelay")
    @ColumnInfo(name = "currentDelay")
    var currentDelay: Double=20.0,

    @SerializedName("currentLimit")
    @ColumnInfo(name = "currentLimit")
    var currentLimit: Double=0.0,

    @SerializedName("dc")
    @ColumnInfo(name = "dc")
    var dc: Boolean=true,

    @SerializedName("elecLock")
    @ColumnInfo(name = "elecLock")
    var elecLock: Int=0,

    @SerializedName("fuseCheck")
    @ColumnInfo(name = "fuseCheck")
    var fuseCheck: Boolean=false,

    @SerializedName("gbtVer")
    @ColumnInfo(name = "gbtVer")
    var gbtVer: Int=0,

    @SerializedName("hwVer")
    @ColumnInfo(name = "hwVer")
    var hwVer: Int=0,

    @SerializedName("insulation")
    @ColumnInfo(name = "insulation")
    var insulation: Int=1,

    @SerializedName("liquidCooling")
    @ColumnInfo(name = "liquidCooling")
    var liquidCooling: Boolean=false,

    @SerializedName("outRelay")
    @ColumnInfo(name = "outRelay")
    var outRelay: Boolean=true,

    @SerializedName("powerLimit")
    @ColumnInfo(name = "powerLimit")
    var powerLimit: Double=0.0,

    @SerializedName("preCharge")
    @ColumnInfo(name = "preCharge")
    var preCharge: Boolean=true,

    @SerializedName("socDelay")
    @ColumnInfo(name = "socDelay")
    var socDelay: Int=20,

    @SerializedName("stopCurrent")
    @ColumnInfo(name = "stopCurrent")
    var stopCurrent: Double=0.0,

    @SerializedName("stopSOC")
    @ColumnInfo(name = "stopSOC")
    var stopSOC: Int=100,

    @SerializedName("tempLimit")
    @ColumnInfo(name = "tempLimit")
    var tempLimit: Int=100,

    @SerializedName("type")
    @ColumnInfo(name = "type")
    var type: Int=0,

    @SerializedName("ftAddr")
    @ColumnInfo(name = "ftAddr")
    var ftAddr: Int=0,

    @SerializedName("secc")
    @ColumnInfo(name = "secc")
    var secc: Int=0,

    @SerializedName("logLevel")
    @ColumnInfo(name = "logLevel")
    var logLevel: Int=7,

    @SerializedName("seccLogLevel")
    @ColumnInfo(name = "seccLogLevel")
    var seccLogLevel: Int=1,

    @SerializedName("testMode")
    @ColumnInfo(name = "testMode")
    var testMode: Boolean=false,

    @SerializedName("inputUV")
    @ColumnInfo(name = "inputUV")
    var inputUV: Int=0,

    @SerializedName("inputOV")
    @ColumnInfo(name = "inputOV")
    var inputOV: Int=0,

    @SerializedName("discharge")
    @ColumnInfo(name = "discharge")
    var discharge: Boolean=false,

    @SerializedName("dischargeProtocol")
    @ColumnInfo(name = "dischargeProtocol")
    var dischargeProtocol: Int=0,

    @SerializedName("dischargeMinSOC")
    @ColumnInfo(name = "dischargeMinSOC")
    var dischargeMinSOC: Int=20,

    @SerializedName("dischargeMaxCurrent")
    @ColumnInfo(name = "dischargeMaxCurrent")
    var dischargeMaxCurrent: Double=0.0,

    @SerializedName("dischargeMaxPower")
    @ColumnInfo(name = "dischargeMaxPower")
    var dischargeMaxPower: Double=0.0
)
