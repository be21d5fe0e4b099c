package com.drarotor.androidtcu.bean.device

import com.drarotor.androidtcu.ccu.StatusData
import java.math.BigDecimal

/**
 * Live state of one charging gun (connector), one entry per gun in ChargeDataManager.gunInfoList,
 * indexed by gun number minus 1. The first parameters are the stored connector settings; the rest
 * is the running charge session, put back to these defaults by ChargeDataManager.resetData. All
 * of it is in the constructor, so copy() takes the session along (the stop handling works on a
 * copy).
 */
data class GunInfo(
    /** Gun number, from 1. */
    var id: Int,
    var status: StatusData.ChargeStatusType,
    /** Connector type from the stored connector settings (5 and 6 need no plug-in). */
    val typeNo: Int = 0,
    val dcGun: Boolean = true,
    var discharge: Boolean = false,
    val disPowerMax: Double = 0.0,
    val disSocMin: Int = 20,
    /** 1 when the connector supplies auxiliary (12/24 V) power. */
    var auxPowerVoltage: Int = 0,
    var type: Int = typeNo,
    var isDC: Boolean = dcGun,
    var dischargeMaxPower: Double = disPowerMax,
    /** SOC at which a discharge stops. */
    var stopSoc: Int = disSocMin,

    var prevStatus: StatusData.ChargeStatusType = status,
    var orderNo: String = "null",
    var tradeNo: String = "",
    /** 1: charge started by the platform or a card, 2: discharge. */
    var chargeType: Int = 2,
    var helpVol: Int = 0,
    var vol: String = "0",
    var cur: String = "0",
    var power: String = "0",
    var demandVol: String = "0",
    var demandCur: String = "0",
    /** Seconds since the charge started. */
    var chargeTime: Long = 0,
    var remainingTime: Int = 0,
    var startTime: String = "0",
    var isCharging: Boolean = false,
    var isSuccess: Boolean = false,
    var startKwh: BigDecimal = BigDecimal("0.000"),
    var endKwh: BigDecimal = BigDecimal("0.000"),
    var kwh: BigDecimal = BigDecimal("0.000"),
    var realKwh: BigDecimal = BigDecimal("0.000"),
    var startRealKwh: BigDecimal = BigDecimal("0.000"),
    var endRealKwh: BigDecimal = BigDecimal("0.000"),
    var tempKwh: BigDecimal = BigDecimal("0.0"),
    var money: BigDecimal = BigDecimal("0.00"),
    var serviceMoney: BigDecimal = BigDecimal("0.00"),
    var price: BigDecimal = BigDecimal("0.00"),
    var servicePrice: BigDecimal = BigDecimal("0.00"),
    var soc: Int = 0,
    var startSoc: Int = 0,
    var endReason: Int = 0,
    var carVIN: String = "null",
    var scanVIN: String = "",
    var insulationPositive: Int = 0,
    var insulationNegative: Int = 0,
    var insulationResistancerCar: Int = 0,
    /** Discharge controlled by the TCU (the paired guns 3 and 4 in BC discharge mode). */
    var tcuDischarge: Boolean = false,
    var adminCard: Boolean = false,
    var offlineCard: Boolean = false,
    var vinStartComplete: Boolean = true,
    /** 0: offline charging allowed this time, 1: not allowed, 2: offline whitelist charging. */
    var offlineMode: Int = 0,
    /** Seconds offline after which an offline charge is judged. */
    var offlineDuration: Int = 120,
    /** Energy (kWh) an offline charge may take. */
    var offlineAllowEnergy: Double = 1.0,
    var userSetMaxPower: Int = 0,
    var waitReady: Boolean = false,
    /** Set from the EMS: no charger available, reported as status 7 while idle or ready. */
    var emsNoChanger: Boolean = false,
    /** Card balance the platform returned with the card authorisation (yuan). */
    var accountMoney: Double = 0.0
)
