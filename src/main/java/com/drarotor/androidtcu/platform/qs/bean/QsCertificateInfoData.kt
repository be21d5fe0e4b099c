/*
 * Holds the settings a terminal needs to talk to a platform: operator, vendor and province codes,
 * the data-encryption and signing keys, and the MQTT account and endpoint. Gson maps each field
 * from the JSON key in its annotation, and Serializable lets the object be passed around as one
 * value.
 */
package com.drarotor.androidtcu.platform.qs.bean

import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin gives a no-argument constructor and any missing JSON
 * key keeps its default. mqttClientId falls back to the device's Android ID, read each time an
 * instance is built without one.
 */
data class QsCertificateInfoData(
    @SerializedName("isTest")
    val isTest:Boolean=false,//是否是测试

    @SerializedName("OperatorId")
    val operatorId: String="",//集团企业代码

    @SerializedName("vendorCode")
    val vendorCode: String="",//厂商代码

    @SerializedName("province_code")
    val provinceCode: String="",//省级地区代码

    @SerializedName("OperatorSecret")
    val operatorSecret: String="",//运营方密钥

    @SerializedName("DataSecret")
    val dataSecret: String="",//数据安全密钥

    @SerializedName("DataSecretIv")
    val dataSecretIv: String="",//数据安全密钥向量

    @SerializedName("SigSecret")
    val sigSecret: String="",//签名密钥

    @SerializedName("mqttAccount")
    val mqttAccount: String="",//mqtt账号

    @SerializedName("mqttSecret")
    val mqttSecret: String="",//mqtt密码

    @SerializedName("mqttClientId")
    val mqttClientId: String = DeviceUtils.getAndroidID(),//终端方id ，客户端id

    @SerializedName("mqttAddress")
    val mqttAddress: String="mqtt.charging.example",//mqtt服务地址

    @SerializedName("mqttPort")
    val mqttPort: Int = 20090,//Port

    @SerializedName("deviceName")
    val deviceName:String=""//终端方编号，自定义
): Serializable
