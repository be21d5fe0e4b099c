/*
 * Room database definition that ties the listed entity tables to their DAOs. Room generates the
 * implementation, and each abstract getter returns a DAO backed by this one database.
 */
package com.drarotor.androidtcu.bean.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.drarotor.androidtcu.andserver.model.AdminCard
import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.ocpp.event.OCPPReserveNowEvent

/**
 * Changing any listed entity's schema needs version raised above 17, plus a migration or a
 * destructive fallback on the builder, or Room fails on open. With exportSchema false, no schema
 * file is written for migration checks.
 */
@Database(
    entities = [
        UserInfo::class,
        PriceInfo::class,
        ChargeRecordInfo::class,
        RealTimeStatusInfo::class,
        WarningInfo::class,
        ChargeParamInfo::class,
        Connector::class,
        FactoryBody::class,
        AccountInfo::class,
        EventInfo::class,
        MeterAddrInfo::class,
        AdminCard::class,
        QRCodeInfo::class,
        ChargeChartInfo::class,
        QRCode::class,
        OCPPLocalAuthorization::class,
        OCPPChargingProfile::class,
        OCPPReserveNowEvent::class
    ],
    version = 17, exportSchema = false
)
/**
 * Converters applies to every entity and DAO of this database.
 */
@TypeConverters(Converters::class)
abstract class TCUDatabase : RoomDatabase() {
    /**
     * The DAO methods are plain blocking calls, so Room rejects them on the main thread unless the
     * builder allows it.
     */
    abstract fun userInfoDao(): UserInfoDao
    abstract fun priceInfoDao(): PriceInfoDao
    abstract fun chargeRecordInfoDao(): ChargeRecordInfoDao
    abstract fun realTimeStatusInfoDao(): RealTimeStatusInfoDao
    abstract fun warningInfoDao(): WarningInfoDao
    abstract fun chargeParamInfoDao(): ChargeParamInfoDao
    abstract fun connectorDao(): ConnectorDao
    abstract fun factoryDao(): FactoryDao
    abstract fun accountInfoDao(): AccountInfoDao
    abstract fun eventInfoDao(): EventInfoDao
    abstract fun meterAddrInfoDao(): MeterAddrInfoDao
    abstract fun adminCardDao(): AdminCardDao
    abstract fun qrCodeInfoDao(): QRCodeInfoDao
    abstract fun chargeChartDao(): ChargeChartDao
    abstract fun qrCodeDao(): QRCodeDao
    abstract fun localAuthorizationDao(): OCPPLocalAuthorizationDao
    abstract fun chargingProfileDao(): OCPPChargingProfileDao
    abstract fun reserveDao(): OCPPReserveDao
}
