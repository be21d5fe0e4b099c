package com.drarotor.androidtcu.ocpp2

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.OCPPReserveDao
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.bean.OCPP2UserInfo
import com.drarotor.androidtcu.ocpp2.test.FakeChargePoint
import com.drarotor.androidtcu.ocpp2.test.FakeChargingStation
import eu.chargetime.ocpp.v201.model.types.ChargingStateEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.MessageStateEnum
import eu.chargetime.ocpp.v201.model.types.UploadLogStatusEnum
import java.time.ZonedDateTime

/**
 * OCPP 2.0.1 核心业务服务
 *
 * 继承自 [FakeChargePoint] 并实现 [FakeChargingStation]。
 */
class OCPPService2 : FakeChargePoint(), FakeChargingStation {

    companion object {
        var userInfoList: MutableList<OCPP2UserInfo> = ArrayList()
        /**
         * The DAO is fetched on first use of this companion, so DbManager.db must already be
         * usable then.
         */
        val reserveDao: OCPPReserveDao = DbManager.db.reserveDao()

        /**
         * Only this field is volatile; the other companion flags have no cross-thread visibility
         * guarantee.
         */
        @Volatile
        var instance: OCPPService2? = null

        /** 标记拔枪后需要重启 */
        var needsRebootAfterUnplug = false

        /** 标记本次会话是否已安装过证书 */
        var certificateInstalledThisSession = false

        /** 标记证书续期后等待重新连接 */
        var pendingCertificateRenewalReconnect = false

        /** 原始服务器地址 */
        var originalServerUri = ""

        // OCPP 2.0.1 固件/日志状态
        var currentLogUploadStatus: UploadLogStatusEnum = UploadLogStatusEnum.Idle

        var currentFirmwareStatus: FirmwareStatusEnum = FirmwareStatusEnum.Idle

        var triggeredFirmwareStatusSnapshot: FirmwareStatusEnum? = null

        var triggeredLogStatusSnapshot: UploadLogStatusEnum? = null

        var hasPendingOnIdleReset = false

        /** 标记固件更新下载是否已安排 */
        var firmwareUpdateDownloadScheduled = false

        /** OCPP 2.0.1 核心配置 */
        internal var coreConfig: OCPP2ConfigBean? = null

        /** 根据 connectorId 查询可用状态 */
        fun getAvailability(connectorId: Int): Boolean =

            userInfoList[connectorId - 1].isAvailability

        /** 根据 connectorId 查询连接器整体状态 */
        fun getConnectorStatus(connectorId: Int): ConnectorStatusEnum =

            userInfoList[connectorId - 1].connectorStatus

        /** 根据 connectorId 查询充电状态 */
        fun getChargingStatus(connectorId: Int): ChargingStateEnum =

            userInfoList[connectorId - 1].chargingState

        fun getIsInTransaction(connectorId: Int): Boolean {

            // Unlike the other per-connector getters, this returns false instead of throwing for
            // connectorId <= 0 or > list size.
            if (connectorId - 1 < 0 || connectorId - 1 >= userInfoList.size) return false

            return userInfoList[connectorId - 1].isInTransaction
        }

        fun getAnyInTransaction(): Boolean = userInfoList.any { it.isInTransaction }

        fun getReservation(reservationId: Int): Boolean =

            userInfoList.any { it.reserveInfo.reservationId == reservationId }

        fun isTransactionActive(transactionId: String?): Boolean {

            // Null or blank ids never match. Both sides are trimmed, so " T1 " matches a stored
            // "T1".
            val txId = transactionId?.trim().orEmpty()

            if (txId.isEmpty()) return false

            return userInfoList.any { it.transactionId.trim() == txId }
        }

        /**
         * 根据当前设备/连接器状态计算 DisplayMessage 应引用的状态码。
         */
        fun getCurrentDisplayMessageState(): MessageStateEnum {

            // Order matters because the first match wins across all connectors: one faulted
            // connector reports Faulted even while another is charging. Unavailable likewise
            // outranks Charging.
            return when {

                userInfoList.any { it.isFault } -> MessageStateEnum.Faulted

                userInfoList.any { !it.isAvailability } -> MessageStateEnum.Unavailable

                userInfoList.any { it.chargingState == ChargingStateEnum.Charging } -> MessageStateEnum.Charging

                else                                                                -> MessageStateEnum.Idle
            }
        }

        /** 根据 evseId 查询是否存在预约 */
        fun getReservationByEvseId(evseId: Int): Boolean =

            userInfoList.any { it.evseId == evseId && it.reserveInfo.reservationId != -1 }

        /** 校验 evseId 是否存在 */
        fun isValidEvse(evseId: Int) = userInfoList.any { it.evseId == evseId }

        /** 校验 connectorId 是否存在 */
        fun isValidConnector(connectorId: Int) = userInfoList.any { it.connectorId == connectorId }

        /** 根据 connectorId 查询是否存在对应充电枪 */
        fun getGunIsRight(connectorId: Int): Boolean = userInfoList.any { it.connectorId == connectorId }

        /** 根据 connectorId 查询充电枪故障状态 */
        fun getChargerIsFault(connectorId: Int): Boolean =

            userInfoList[connectorId - 1].isFault

        /**
         * 根据枪号 (connectorId) 返回当前交易 ID
         * 不存在对应枪号时返回 null
         */
        fun getTransactionIdByGun(gunNumber: Int): String? =

            userInfoList.firstOrNull { it.connectorId == gunNumber }?.transactionId

        /** 根据 transactionId 查询对应的 connectorId */
        fun getConnectorIdByTransactionId(transactionId: String): Int? =

            userInfoList.firstOrNull { it.transactionId == transactionId && it.isInTransaction }?.connectorId

        /**
         * 推导 Connector Zero(EVSE 0) 的整体状态。
         *
         * - 无 EVSE -> Available
         * - 所有 EVSE 均故障 -> Faulted
         * - 至少一个 EVSE 可用 -> Available
         * - 其余情况 -> Unavailable
         */
        fun getConnectorZeroStatus(): ConnectorStatusEnum {

            // This check is needed because all{} is true on an empty list, so without it no
            // connectors would yield Faulted.
            if (userInfoList.isEmpty()) return ConnectorStatusEnum.Available

            val allFaulted = userInfoList.all { it.isFault }

            if (allFaulted) return ConnectorStatusEnum.Faulted

            val hasAvailable = userInfoList.any { it.isAvailability }

            return if (hasAvailable) ConnectorStatusEnum.Available else ConnectorStatusEnum.Unavailable
        }

        /**
         * 将 OCPP 连接器序号转换为 evseId，当前两者一一对应。
         */
        fun getEvseIdByConnector(connectorId: Int): Int = connectorId

        fun checkReservation(connectorId: Int, idTag: String): Boolean {

            // Connector ids are 1-based list positions. An unknown connector places no reservation
            // constraint, so the tag is accepted.
            val info = userInfoList.getOrNull(connectorId - 1) ?: return true

            val rE = info.reserveInfo

            // A reservationId of -1 means no reservation, so any tag may use the connector.
            if (rE.reservationId == -1) return true

            val endUser = info.parentIdTag

            // A tag matches if it is the reserved tag itself or shares the reservation's group
            // tag. The group check is skipped when the reservation has no parentIdTag, so an empty
            // group never matches an empty one.
            val idTagMatch = (idTag == rE.idTag ||

                              (rE.parentIdTag.isNotEmpty() && (idTag == rE.parentIdTag || endUser == rE.parentIdTag)))

            // A correct tag is still refused once the reservation's expiry is not strictly after
            // now.
            val notExpired = rE.expiryDate > ZonedDateTime.now()

            val isMatch = idTagMatch && notExpired

            logger.info("checkReservation: connectorId=$connectorId, idTag=$idTag, parentIdTag=$endUser, reserveIdTag=${rE.idTag}, reserveParentIdTag=${rE.parentIdTag}, isMatch=$isMatch")

            return isMatch
        }
    }
}
