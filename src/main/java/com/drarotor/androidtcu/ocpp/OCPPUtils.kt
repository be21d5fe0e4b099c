/*
 * Helpers around the OCPP configuration beans and meter reporting. Reflection reads and writes
 * bean properties by name, and a name that does not match gives "unknownKey" or false rather than
 * an exception. getAllOCPPKey lists the key names that the current customer code exposes.
 * setPropertyValue2 relies on isBoolean and isInt to turn incoming strings into the property's
 * declared type before writing. getSampledValue turns one measurand key and a meter snapshot into
 * an OCPP SampledValue, taking limits from the connector database and SoC from ConnectorService,
 * and keep3 rounds a Double to three decimals.
 */
package com.drarotor.androidtcu.ocpp

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.W98219OCPPConfigBean
import com.drarotor.androidtcu.ocpp.bean.W9898OCPPConfigBean
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.model.core.Location
import eu.chargetime.ocpp.model.core.SampledValue
import eu.chargetime.ocpp.model.core.ValueFormat
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * Name matching ignores case, so a key sent with an upper-case first letter still finds its
 * property; when no property matches, or the matched value is null, the result is the literal
 * "unknownKey".
 */
fun convertOCPPKey(config: Any, propertyName: String): String {
    // The configuration bean's properties are the OCPP keys with a lower-case first letter.
    val property = config::class.memberProperties
        .firstOrNull { it.name.equals(propertyName, ignoreCase = true) } as? KProperty1<Any, *>
    return property?.get(config)?.toString()?:"unknownKey"
}


/**
 * Exact-name write with no conversion: value must already have the property's runtime type,
 * because nothing here converts it or catches an exception from set; false means the property is
 * missing or read-only.
 */
fun setPropertyValue(obj: Any, propertyName: String, value: Any): Boolean {
    val property = obj::class.memberProperties.firstOrNull { it.name == propertyName }
    if (property != null) {
        if (property is KMutableProperty1) {
            (property as KMutableProperty1<Any, Any>).set(obj, value)
            return true
        } else {
            println("The property '$propertyName' is not mutable.")
        }
    }
    return false
}


/**
 * Case-sensitive counterpart of convertOCPPKey; a matched property holding null yields the text
 * "null", and only a missing property gives "unknownKey".
 */
fun convertOCPPKey2(config: Any, propertyName: String): String {
    val property = config::class.memberProperties
        .firstOrNull { it.name == propertyName } as? KProperty1<Any, *>
    return if (property == null) "unknownKey" else property.get(config).toString()
}

// Function to set property value
@Suppress("UNCHECKED_CAST")
fun setPropertyValue2(obj: Any, propertyName: String, value: Any): Boolean {
    // Converts a string-sourced value to the property's declared type before writing; every
    // rejection path prints a reason and returns false instead of throwing.
    val property = obj::class.memberProperties.firstOrNull { it.name == propertyName } ?: return false
    if (property !is KMutableProperty1) {
        println("OCPPUtils==Property '$propertyName' is not mutable")
        return false
    }

    return try {
        // Determine property type dynamically
        val propertyType = property.returnType
        // classifier ignores nullability, so Boolean? and Int? properties take the same branches
        // as Boolean and Int; any type other than Boolean, String or Int is refused.
        val convertedValue: Any = when (propertyType.classifier) {
            Boolean::class -> {
                // Handle Boolean properties only if value is a "true"/"false" string
                if (value is String && value.isBoolean()) {
                    value.lowercase() == "true"
                } else {
                    println("OCPPUtils==Invalid boolean value for $propertyName: $value")
                    // This return leaves setPropertyValue2 itself, not just the when, so nothing
                    // is written.
                    return false
                }
            }
            String::class -> {
                value.toString()
            }
            Int::class -> {
                // Only a String holding a non-negative value in Int range passes: "42" becomes 42,
                // while "-1", "2147483648" or an argument that is already an Int are refused.
                if (value is String && value.isInt()) {
                    value.toInt()
                } else {
                    println("OCPPUtils==Invalid integer value for $propertyName: $value")
                    return false
                }
            }
            else -> {
                println("OCPPUtils==Unsupported property type for $propertyName: $propertyType")
                return false
            }
        }

        // Set the property value
        (property as KMutableProperty1<Any, Any>).set(obj, convertedValue)
        println("OCPPUtils==Set property $propertyName to $convertedValue")
        true
    } catch (e: Exception) {
        println("OCPPUtils==Failed to set property $propertyName to $value: ${e.message}")
        false
    }
}

//所有 OCPP 配置参数
fun getAllOCPPKey() : List<String> {
    // Base keys get their first letter upper-cased, so a property starting with 'h' is listed with
    // 'H'; the customer-specific bean names for codes 0 and 3 are appended unchanged, and any
    // other code gets only the base keys.
    return when (MmkvUtils.getCustomerCode()){
        0 ->OCPPConfigBean::class.memberProperties.map { it.name.replaceFirstChar { c -> c.uppercase() } } + W9898OCPPConfigBean::class.memberProperties.map { it.name }
        3 ->OCPPConfigBean::class.memberProperties.map { it.name.replaceFirstChar { c -> c.uppercase() } } + W98219OCPPConfigBean::class.memberProperties.map { it.name }
        else -> {OCPPConfigBean::class.memberProperties.map { it.name.replaceFirstChar { c -> c.uppercase() } }}
    }
}


fun String.isBoolean(): Boolean {
    // Case-insensitive, so "TRUE" and "False" qualify; setPropertyValue2 then compares the
    // lower-cased text.
    return this.lowercase() in setOf("true", "false")
}

fun String.isInt(): Boolean {
    return this.toIntOrNull()?.let { it >= 0 } ?: false // Treat int as non-negative
}

// 根据 measurand key 生成对应的采样值，非法 key 返回 null
fun getSampledValue(key: String, value: MeterInfo, context: String, tcuDischarge:Boolean, gunTemp: String): SampledValue? {
    // Blank keys and keys the handler config rejects give null so the caller can drop them; an
    // accepted key with no branch below reaches the else case instead.
    if (key.isBlank() || !ClientCoreEventHandlerConfig.isValidMeterValue(key)) {
        MyApplication.logger.info("OCPPUtils==非法 measurand: " + key + "，跳过此项")
        return null
    }
  return  when(key){
        "Power.Offered" -> {
            // The connector is taken by its position in getAllConnector(), with value.id as the
            // index, and its limit is multiplied by 1000 for the W unit, e.g. 7 becomes 7000.
            SampledValue((DbManager.db.connectorDao().getAllConnector().get(value.id).powerLimit * 1000).toString()).apply {
                measurand = "Power.Offered"
                this.unit = "W"
                format = ValueFormat.Raw
                this.context = context
            }
        }

        "Current.Offered" -> {
            SampledValue(DbManager.db.connectorDao().getAllConnector().get(value.id).currentLimit.toString()).apply {
                measurand = "Current.Offered"
                this.unit = "A"
                format = ValueFormat.Raw
                this.context = context
            }
        }

        "Voltage" -> {
            SampledValue(value.voltage.toString()).apply {
                measurand = "Voltage"
                this.unit = "V"
                format = ValueFormat.Raw
                this.context = context
            }
        }

        "Temperature" -> {
            // gunTemp is sent as the text it arrives in, with the location set to the cable.
            SampledValue(gunTemp).apply {
                measurand = "Temperature"
                this.unit = "Celsius"
                format = ValueFormat.Raw
                location = Location.Cable
                this.context = context
            }
        }

        "Energy.Active.Export.Register" -> {
            // Register values are multiplied by 1000 to report Wh, e.g. 12.5 kWh is sent as 12500
            // Wh.
            SampledValue((value.disKwh* 1000).toString()).apply {
                measurand = "Energy.Active.Export.Register"
                this.unit = "Wh"
                format = ValueFormat.Raw
                this.context = context
            }
        }
        "Energy.Active.Import.Register" -> {
            SampledValue((value.kwh* 1000).toString()).apply {
                measurand = "Energy.Active.Import.Register"
                this.unit = "Wh"
                format = ValueFormat.Raw
                this.context = context
            }
        }

        "Energy.Active.Import.Interval" -> {
            SampledValue((value.useKwh* 1000).toString()).apply {
                measurand = "Energy.Active.Import.Interval"
                this.unit = "Wh"
                format = ValueFormat.Raw
                this.context = context
            }
        }
        "Power.Active.Import" -> {
            // Import power is derived from voltage times current rather than value.power, e.g. 400
            // V × 30 A gives "12000"; the export branch below uses value.power multiplied by 1000.
            SampledValue((value.voltage* value.current).toInt().toString()).apply {
                measurand = "Power.Active.Import"
                this.unit = "W"
                format = ValueFormat.Raw
                this.context = context
            }
        }
        "Power.Active.Export" -> {
            SampledValue((value.power*1000).toString()).apply {
                measurand = "Power.Active.Export"
                this.unit = "W"
                format = ValueFormat.Raw
                this.context = context
            }
        }
        "Current.Import" -> {
            // tcuDischarge decides which direction carries the measured current and the other
            // direction reports "0", e.g. discharging at 20 A sends Current.Import 0 and
            // Current.Export 20.
            if (!tcuDischarge){
                SampledValue(value.current.toString()).apply {
                    measurand = "Current.Import"
                    this.unit = "A"
                    format = ValueFormat.Raw
                    this.context = context
                }
            } else {
                SampledValue("0").apply {
                    measurand = "Current.Import"
                    this.unit = "A"
                    format = ValueFormat.Raw
                    this.context = context
                }
            }
        }
        "Current.Export" -> {
            if (tcuDischarge){
                SampledValue(value.current.toString()).apply {
                    measurand = "Current.Export"
                    this.unit = "A"
                    format = ValueFormat.Raw
                    this.context = context
                }
            } else {
                SampledValue("0").apply {
                    measurand = "Current.Export"
                    this.unit = "A"
                    format = ValueFormat.Raw
                    this.context = context
                }
            }
        }

        "SoC" -> {
            // 获取原始SOC值并进行计算
            val realStartSoc = if (context == "Transaction.Begin") {
                // At transaction start SoC is reported as 0 whatever the battery says; otherwise a
                // reading above 100 is divided by 10 with integer division and the result is
                // clamped, e.g. 856 becomes 85 and 1005 becomes 100.
                0
            } else {
                // 读取BMS 中SOC信息
                val originalSoc = ConnectorService.getConnectorStatusData(value.id).batterySoc
                // 大于100时按十倍值处理

                    if (originalSoc > 100) originalSoc / 10 else originalSoc

            }.coerceIn(0, 100)

            SampledValue(realStartSoc.toString()).apply {
                measurand = "SoC"
                this.unit = "Percent"  // SoC通常以百分比表示
                format = ValueFormat.Raw
                this.context = context
            }
        }
        else -> {
            // A key accepted by isValidMeterValue but with no branch here is still sent, as "0"
            // with no unit.
            MyApplication.logger.error("OCPPUtils==非法的 measurand key: $key")
            SampledValue("0").apply {
                measurand = key
                format = ValueFormat.Raw
                this.context = context
            }
        }

    }
}

fun Double.keep3():Double{
    // BigDecimal(this) holds the exact binary value of the double, so HALF_UP rounds that value,
    // e.g. 12.34567 becomes 12.346; NaN or infinity throw NumberFormatException.
    return BigDecimal(this).setScale(3, RoundingMode.HALF_UP).toDouble()
}
