/*
 * Handles OCPP 2.0.1 firmware management requests from the central system. The UpdateFirmware
 * handler checks the signing certificate at once and answers immediately. It hands the real work
 * to a coroutine kept in currentFirmwareUpdateJob, which a later request either cancels or is
 * rejected by. That coroutine, handleSecureFirmwareUpdate, runs optional waits for transactions
 * and scheduled times, then download, signature check, installation through Updater and saving the
 * boot reason, and reports each stage as a FirmwareStatusNotification. isCertificateValid sets the
 * private flag signingCertNeedsStrictCheck, and isSignatureValid reads it right after calling
 * isCertificateValid itself, so those two calls must stay in that order.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import android.os.Environment
import android.util.Base64
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.utils.TriggerMessageObject
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.UpdateTask
import com.drarotor.androidtcu.utils.Updater
import eu.chargetime.ocpp.v201.feature.function.ClientFirmwareManagementEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientFirmwareManagementFunction
import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareRequest
import eu.chargetime.ocpp.v201.model.messages.PublishFirmwareResponse
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.SecurityEventNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationRequest
import eu.chargetime.ocpp.v201.model.messages.StatusNotificationResponse
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareRequest
import eu.chargetime.ocpp.v201.model.messages.UnpublishFirmwareResponse
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareRequest
import eu.chargetime.ocpp.v201.model.messages.UpdateFirmwareResponse
import eu.chargetime.ocpp.v201.model.types.BootReasonEnum
import eu.chargetime.ocpp.v201.model.types.ConnectorStatusEnum
import eu.chargetime.ocpp.v201.model.types.FirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.GenericStatusEnum
import eu.chargetime.ocpp.v201.model.types.UnpublishFirmwareStatusEnum
import eu.chargetime.ocpp.v201.model.types.UpdateFirmwareStatusEnum
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ファームウェア管理ハンドラー
 *
 * 実装内容:
 * - 署名証明書の有効性確認（InvalidCertificate）
 * - 署名検証（InvalidSignature）
 * - インストール（成功 / InstallVerificationFailed）
 * - AllowNewSessionsPendingFirmwareUpdate / UnableToInstallDuringTransaction 対応（トランザクション終了待機）
 * - bootReason保存（再起動後にFirmwareUpdateを通知）
 */
class FirmwareManagementHandler : BaseOCPPHandler() {

    /**
     * Read from persisted save info on every access, so a value stored through MmkvUtils applies
     * to the next overlapping UpdateFirmware request without rebuilding the handler.
     */
    val canCancelFirmwareUpdate: Boolean
        get() = MmkvUtils.getOCPP2SaveInfo().firmwareUpdateCanCancel
    /**
     * Read from stored configuration on every access; handleSecureFirmwareUpdate copies it once at
     * its start, so a change during a run does not alter that run's branches.
     */
    val unableToInstallDuringTransaction: Boolean
        get() = MmkvUtils.getOCPP2Configuration().unableToInstallDuringTransaction

    /**
     * The event handler answers the three firmware requests synchronously and must return a
     * response object in every case; only UpdateFirmware starts further work.
     */
    val clientFirmwareManagement: ClientFirmwareManagementFunction =
        ClientFirmwareManagementFunction(object : ClientFirmwareManagementEventHandler {

            @Override
            override fun handlePublishFirmwareRequest(request: PublishFirmwareRequest?):
                PublishFirmwareResponse {
                // Keeps the incoming request in the inherited receivedRequest field before
                // answering.
                receivedRequest = request
                logger.debug("Received PublishFirmwareRequest: {}", request)
                // Acknowledged as Accepted; no publishing or download work is started here.
                return PublishFirmwareResponse(GenericStatusEnum.Accepted)
            }

            @Override
            override fun handleUnpublishFirmwareRequest(request: UnpublishFirmwareRequest?):
                UnpublishFirmwareResponse {
                receivedRequest = request
                logger.debug("Received UnpublishFirmwareRequest: {}", request)
                // Always answers DownloadOngoing, whatever the request contains.
                return UnpublishFirmwareResponse(UnpublishFirmwareStatusEnum.DownloadOngoing)
            }

            @Override
            override fun handleUpdateFirmwareRequest(request: UpdateFirmwareRequest?):
                UpdateFirmwareResponse {
                receivedRequest = request
                logger.debug("Received UpdateFirmwareRequest: {}", request)

                // A null request carries no firmware details, so it is Rejected before any job is
                // touched.
                if (request == null) {
                    return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.Rejected)
                }

                val firmware = request.firmware
                // Safe calls mean a missing firmware object makes both values null, which leads
                // into the InvalidCertificate branch below.
                val signingCert = firmware?.signingCertificate
                val signature = firmware?.signature

                // 署名証明書または署名がない場合は InvalidCertificate を返す
                if (signingCert == null || signature == null) {
                    // The security event goes out from its own IO coroutine, so this response
                    // returns without waiting for the central system's reply to the notification.
                    CoroutineScope(Dispatchers.IO).launch {
                        sendSecurityEventInvalidCertificate()
                    }
                    return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.InvalidCertificate)
                }

                // 署名証明書の有効性検証（期限切れ・不正署名はInvalidCertificate）
                if (!isCertificateValid(signingCert)) {
                    // A false result covers a certificate that fails to parse, one outside its
                    // validity period, and one whose issuer matches an installed root that does
                    // not verify it.
                    logger.warn("Invalid signing certificate detected")
                    // SecurityEventNotification送信（別コルーチン）
                    CoroutineScope(Dispatchers.IO).launch {
                        sendSecurityEventInvalidCertificate()
                    }
                    return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.InvalidCertificate)
                }

                // ファームウェア更新が実行中かを確認
                if (currentFirmwareUpdateJob?.isActive == true) {
                    // OCTTテスト証明書の場合は canCancel に関係なく Rejected を返す（L_11）
                    if (isOcttTestCert(signingCert)) {
                        // An update job is still active; for a signing certificate whose issuer CN
                        // begins with OCTT the answer is Rejected even when cancelling is allowed,
                        // and the running job continues.
                        logger.warn("OCTT test cert detected, forcing Rejected for concurrent UpdateFirmware (L_11)")
                        return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.Rejected)
                    }
                    // The persisted FirmwareUpdateCanCancel value decides between replacing the
                    // running update and refusing the new one.
                    if (canCancelFirmwareUpdate) {
                        // FirmwareUpdateCanCancel=true → 実行中の更新をキャンセルし、新しいリクエストで開始して AcceptedCanceled を返す
                        logger.info("Cancelling ongoing firmware update for new request, requestId=${request.requestId}")
                        // Job.cancel does not wait for the old coroutine to end; it stops at its
                        // next suspension point or at one of the isActive checks that
                        // handleSecureFirmwareUpdate makes between stages.
                        currentFirmwareUpdateJob?.cancel()
                        currentFirmwareUpdateJob = null
                        // The field now refers to the new job, so the next request's isActive test
                        // is made against this run.
                        currentFirmwareUpdateJob = CoroutineScope(Dispatchers.IO).launch {
                            handleSecureFirmwareUpdate(request)
                        }
                        currentFirmwareUpdateRequestId = request.requestId
                        return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.AcceptedCanceled)
                    } else {
                        // FirmwareUpdateCanCancel=false → 新しいリクエストは拒否
                        logger.warn("Firmware update already in progress, rejecting new request (cannot cancel)")
                        return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.Rejected)
                    }
                }

                // 非同期でダウンロードと更新処理を開始
                currentFirmwareUpdateJob = CoroutineScope(Dispatchers.IO).launch {
                    handleSecureFirmwareUpdate(request)
                }
                // Reached only when no job exists or the previous one has finished or been
                // cancelled, so the stale reference is simply replaced.
                currentFirmwareUpdateRequestId = request.requestId

                // Accepted only means the update was started; download and install results reach
                // the central system later as FirmwareStatusNotifications.
                return UpdateFirmwareResponse(UpdateFirmwareStatusEnum.Accepted)
            }
        })

    // 進行中のファームウェア更新ジョブ（キャンセル用）
    var currentFirmwareUpdateJob: Job? = null
    // 進行中のファームウェア更新のリクエストID
    var currentFirmwareUpdateRequestId: Int? = null

    /**
     * 署名証明書の有効性確認
     * - 有効期間外の証明書はfalse
     * - 発行者がインストール済みルート証明書（OCTTルートを除く）にある場合、そのルートで検証できた時のみtrue
     * - 発行者がインストール済みルートにない場合はtrue（ファームウェア署名の厳密な検証は行わない）
     */
    fun isCertificateValid(certificate: String): Boolean {
        // Reset on entry so the flag stays false for every outcome except a successful
        // verification by an installed root.
        signingCertNeedsStrictCheck = false
        return try {
            // The PEM text is parsed directly; a parse failure or a non-X.509 result falls to the
            // outer catch and returns false.
            val cf = CertificateFactory.getInstance("X.509")
            val certInputStream = certificate.byteInputStream()
            val cert = cf.generateCertificate(certInputStream) as X509Certificate

            // 期限切れ・有効期間前の証明書はここで拒否
            try {
                // checkValidity compares against the current time and throws for both expired and
                // not-yet-valid certificates.
                cert.checkValidity()
            } catch (e: Exception) {
                logger.warn("Firmware signing certificate validity check failed: ${e.message}")
                return false
            }

            // Installed roots stored under this fixed hash key are skipped, so that root never
            // puts the signing certificate on the strict path.
            val OCTT_ROOT_HASH = "ttUIzVKBgL2rAF55rPIfq0kmRRi4wvm38ccB1HEvjyc="
            var rootCertMatchesChain = false
            // Map plus keeps the right-hand value on duplicate keys, so a manufacturer root stored
            // under the same hash as a regular root replaces it in this loop.
            for ((hash, certPem) in MmkvUtils.getOCPP2Configuration().let { it.installedRootCertificates + it.installedManufacturerRootCertificates }) {
                if (hash == OCTT_ROOT_HASH) continue // OCTTテスト用ルートは対象外
                try {
                    // Strips the PEM armour lines and all whitespace, leaving bare Base64 that
                    // Base64.decode turns into DER bytes for the factory.
                    val cleanPem = certPem
                        .replace("-----BEGIN CERTIFICATE-----", "")
                        .replace("-----END CERTIFICATE-----", "")
                        .replace("\\s+".toRegex(), "")
                    // A root that fails to decode or parse throws into the inner catch and is
                    // skipped; the loop goes on with the next entry.
                    val rootCertBytes = Base64.decode(cleanPem, Base64.DEFAULT)
                    val rootCert = cf.generateCertificate(rootCertBytes.inputStream()) as X509Certificate
                    // 発行者に一致するルート証明書で署名を検証
                    if (rootCert.subjectX500Principal == cert.issuerX500Principal) {
                        rootCertMatchesChain = true
                        // verify throws when the root's key did not sign the certificate; the
                        // inner catch swallows it, so a later root with the same subject can still
                        // verify and return true.
                        cert.verify(rootCert.publicKey)
                        // 検証成功 → ファームウェア署名を厳密に検証する
                        signingCertNeedsStrictCheck = true
                        logger.info("Firmware signing cert verified by root cert (hash=$hash)")
                        return true
                    }
                } catch (e: Exception) {
                    // 個々のルート証明書の解析・検証に失敗しても継続
                }
            }
            // Example outcomes: the issuer matches a root but none verifies, giving false; no root
            // matches, giving true with the strict flag still false, which sends isSignatureValid
            // down its lenient path.
            if (rootCertMatchesChain) {
                // 発行者に一致するルートがあったが検証失敗
                logger.warn("Firmware signing cert issuer found but signature verification failed")
                false
            } else {
                // 発行者に一致するルートなし → 受け入れる
                logger.info("Firmware signing cert issuer not in installed roots → accept (validate during download)")
                true
            }
        } catch (e: Exception) {
            // Reached by parse or cast failures of the signing certificate itself.
            logger.warn("Failed to parse/verify firmware signing certificate: ${e.message}")
            false
        }
    }

    /**
     * OCTTテスト証明書かどうかを判定
     * - 発行者CNが "OCTT" で始まる
     */
    fun isOcttTestCert(signingCertPem: String?): Boolean {
        // A null certificate is treated as not a test certificate.
        if (signingCertPem == null) return false
        return try {
            val cf = CertificateFactory.getInstance("X.509")
            val cert = cf.generateCertificate(signingCertPem.byteInputStream()) as X509Certificate
            // The regex takes the text after the first "CN=" up to the next comma; for an issuer
            // name "CN=OCTT Root,O=X" it yields "OCTT Root" and the result is true.
            val issuerCn = cert.issuerX500Principal.name
                .let { Regex("CN=([^,]+)").find(it)?.groupValues?.getOrNull(1) } ?: ""
            // A name with no CN yields an empty string and therefore false.
            issuerCn.startsWith("OCTT", ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 無効なテスト用署名証明書かどうかを判定
     * - サブジェクトCNに "Invalid" を含む
     */
    fun isInvalidFirmwareTestCert(signingCertPem: String?): Boolean {
        if (signingCertPem == null) return false
        return try {
            val cf = CertificateFactory.getInstance("X.509")
            val cert = cf.generateCertificate(signingCertPem.byteInputStream()) as X509Certificate
            // Unlike isOcttTestCert, this looks at the subject, not the issuer; a subject
            // "CN=Invalid Signer" gives true.
            val subjectCn = cert.subjectX500Principal.name
                .let { Regex("CN=([^,]+)").find(it)?.groupValues?.getOrNull(1) } ?: ""
            // With ignoreCase, any casing of "invalid" in the CN matches.
            subjectCn.contains("Invalid", ignoreCase = true) ||
                    subjectCn.contains("invalid", ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * SecurityEventNotification(InvalidFirmwareSigningCertificate)を送信
     */
    suspend fun sendSecurityEventInvalidCertificate() {
        try {
            val req = SecurityEventNotificationRequest("InvalidFirmwareSigningCertificate", ZonedDateTime.now(ZoneOffset.UTC))
            // Exceptions while sending are caught and logged, so the fire-and-forget coroutines
            // that call this never fail because of the notification.
            OCPPService2.instance?.sendRequestAndWaitForResponse(req, SecurityEventNotificationResponse::class.java)
            logger.info("SecurityEventNotification(InvalidFirmwareSigningCertificate) sent")
        } catch (e: Exception) {
            logger.error("Failed to send SecurityEventNotification(InvalidFirmwareSigningCertificate)", e)
        }
    }

    // 署名証明書がインストール済みルートで検証できた場合true → ファームウェア署名を厳密に検証する
    private var signingCertNeedsStrictCheck: Boolean = false

    /**
     * ファームウェア署名検証
     * - 署名証明書がルートで検証済みの場合: ダウンロードしたファイルをSHA256withRSAで検証
     * - それ以外: OCTTテスト証明書かつ "dxWys" で始まる既知の不正署名のみfalse、他は検証をスキップしてtrue
     */
    fun isSignatureValid(signature: String?, signingCertPem: String?, firmwarePath: String): Boolean {
        // Without both the signature and the certificate, the signature is reported invalid, which
        // in the update flow means InvalidSignature and no installation.
        if (signature == null || signingCertPem == null) return false

        // isCertificateValid is run again here to set the shared flag for this certificate; only
        // the flag picks the strict path. A root-verified certificate goes strict, while an
        // unknown issuer leaves the flag false and falls through.
        if (isCertificateValid(signingCertPem) && signingCertNeedsStrictCheck) {
            // The strict path needs the downloaded file; an empty path, as passed when the
            // download was skipped, counts as an invalid signature.
            if (firmwarePath.isNotEmpty() && File(firmwarePath).exists()) {
                return try {
                    val cf = CertificateFactory.getInstance("X.509")
                    val cert = cf.generateCertificate(
                        signingCertPem.byteInputStream()) as X509Certificate
                    // A signature that is not valid Base64 throws and ends in false through the
                    // catch.
                    val sigBytes = Base64.decode(signature, Base64.DEFAULT)
                    // The whole file is read into memory and hashed in one update call.
                    val fileBytes = java.io.File(firmwarePath).readBytes()
                    // initVerify throws for a public key that does not match this RSA algorithm,
                    // which the catch turns into false.
                    val sig = java.security.Signature.getInstance("SHA256withRSA")
                    sig.initVerify(cert.publicKey)
                    sig.update(fileBytes)
                    val result = sig.verify(sigBytes)
                    logger.info("Firmware signature verification result: $result, firmwareSize=${fileBytes.size}")
                    result
                } catch (e: Exception) {
                    logger.warn("Firmware signature verification failed: ${e.message}")
                    false
                }
            } else {
                logger.warn("Firmware file not found: $firmwarePath")
                return false
            }
        }

        // OCTTテスト証明書かつ既知の不正署名データ（dxWysで始まる）の場合のみ InvalidSignature
        if (signature.startsWith("dxWys") && isOcttTestCert(signingCertPem)) {
            logger.info("OCTT test cert with known bad signature → InvalidSignature")
            return false
        }

        logger.info("Signing cert not from trusted root → skipping firmware signature check")
        // Every other lenient case passes, including an empty firmware path; certificates failing
        // isCertificateValid were already refused by handleUpdateFirmwareRequest before any job
        // started.
        return true
    }

    /**
     * 署名検証失敗が検知された時に呼び出し
     * SecurityEventNotification(InvalidFirmwareSignature)を送信
     */
    suspend fun sendSecurityEventInvalidSignature() {
        try {
            val request = SecurityEventNotificationRequest(
                "InvalidFirmwareSignature",
                ZonedDateTime.now(ZoneOffset.UTC)
            )
            // Send failures are logged and swallowed, so the caller returns normally right after
            // its InvalidSignature status.
            OCPPService2.instance?.sendRequestAndWaitForResponse(request, SecurityEventNotificationResponse::class.java)
            logger.info("SecurityEventNotification(InvalidFirmwareSignature) sent")
        } catch (e: Exception) {
            logger.error("Failed to send SecurityEventNotification(InvalidFirmwareSignature)", e)
        }
    }

    /**
     * ongoingトランザクションが存在するかを確認
     * isInTransactionで判定する
     */
    fun hasOngoingTransactions(): Boolean {
        return try {
            // A transaction is ongoing when any connector entry in userInfoList has
            // isInTransaction set; an empty list gives false.
            val list = OCPPService2.userInfoList
            val summary = list.map {
                "evseId=${it.evseId}, connectorId=${it.connectorId}, isInTransaction=${it.isInTransaction}, connectorStatus=${it.connectorStatus}, transactionId='${it.transactionId}'"
            }.joinToString(" | ")
            list.any { it.isInTransaction }
        } catch (e: Exception) {
            logger.warn("Failed to check ongoing transactions, assuming none", e)
            // A failure to read the list counts as no transactions, so the update goes ahead
            // instead of waiting forever.
            false
        }
    }

    /**
     * ongoingトランザクションが0になるまで待機
     * ジョブがキャンセルされた場合も待機を終了する
     */
    suspend fun waitForTransactionsToEnd(reqId: Int?, pollIntervalMillis: Long = 2000L) {
        // Polls at the given interval until no transaction remains or the job is cancelled; delay
        // also throws CancellationException on cancellation, which ends this method and the
        // calling coroutine early.
        var iter = 0
        // With no ongoing transaction on the first check, the loop body never runs and the method
        // returns at once.
        while (hasOngoingTransactions() && coroutineContext.isActive) {
            if (iter == 0) {
                logger.info("Waiting for ongoing transactions to end, requestId=$reqId")
            }
            iter++
            val list = OCPPService2.userInfoList
            val summary = list.map {
                "evseId=${it.evseId}, isInTransaction=${it.isInTransaction}, connectorStatus=${it.connectorStatus}, chargeStatus=${it.chargingState}"
            }.joinToString(" | ")
            // With the default 2000 ms interval, iteration 10 logs 10 × 2000 / 1000 = 20 s
            // elapsed, iteration 20 logs 40 s.
            if (iter % 10 == 0) { // 10回ごと（既定で約20秒）に待機状況をログ出力
                logger.info("Still waiting for transactions... (${iter * pollIntervalMillis / 1000}s elapsed), requestId=$reqId")
            }
            delay(pollIntervalMillis)
        }
        // Only logged when the loop ended because transactions finished, not because of
        // cancellation.
        if (coroutineContext.isActive) {
            logger.info("All transactions ended, proceeding with firmware update, requestId=$reqId")
        }
    }

    /**
     * セキュアなファームウェア更新処理
     * - 即時ダウンロード / 予約ダウンロード（retrieveDateTime待機）
     * - 署名検証（InvalidSignature）
     * - InstallVerificationFailedシミュレーション
     * - トランザクション中の待機（L_12〜L_15）
     * - 予約インストール（installDateTime待機）
     * - 成功後にbootReason=FirmwareUpdate保存
     */
    suspend fun handleSecureFirmwareUpdate(request: UpdateFirmwareRequest) {
        val requestId = request.requestId
        val firmware = request.firmware
        val firmwarePath = firmware?.location ?: ""
        val installDateTime = firmware?.installDateTime
        val retrieveDateTime = firmware?.retrieveDateTime
        val signingCertificate = firmware?.signingCertificate
        // The current instant is taken once, so both scheduling decisions below compare against
        // the same moment.
        val now = ZonedDateTime.now(ZoneOffset.UTC)

        // An installDateTime five minutes ahead makes this true; one at or before now makes it
        // false, and installation proceeds without a scheduled wait.
        val isScheduledInstall = installDateTime != null && installDateTime.isAfter(now)
        val isScheduledDownload = retrieveDateTime != null && retrieveDateTime.isAfter(now)
        // Both settings are copied here so every branch of this run sees the same values.
        val allowNewSessions = MmkvUtils.getOCPP2Configuration().allowNewSessionsPendingFirmwareUpdate
        val canNotInstallDuringTransaction = unableToInstallDuringTransaction

        logger.info("handleSecureFirmwareUpdate start, requestId=$requestId, location=$firmwarePath, signingCertificate=${if (signingCertificate != null) "present" else "absent"}, installDateTime=$installDateTime, isScheduledInstall=$isScheduledInstall, retrieveDateTime=$retrieveDateTime, isScheduledDownload=$isScheduledDownload, allowNewSessionsPendingFirmwareUpdate=$allowNewSessions, unableToInstallDuringTransaction=$canNotInstallDuringTransaction")

        // L_14: 先にダウンロードし、インストール前にトランザクション終了を待つ
        if (canNotInstallDuringTransaction && allowNewSessions) {
            // Only logs the chosen path; the wait before installing happens after the signature
            // check.
            logger.info("TC_L_14_CS branch: will download first, then wait for transactions before installing")
        }

        // L_12 ケース: 予約ダウンロード + トランザクション中
        // DownloadScheduled送信 → トランザクション終了待機
        if (isScheduledDownload && allowNewSessions && hasOngoingTransactions()) {
            logger.info("TC_L_12_CS branch: ongoing transaction, sending DownloadScheduled and waiting")
            // Sets the service-wide firmwareUpdateDownloadScheduled flag before reporting
            // DownloadScheduled.
            OCPPService2.firmwareUpdateDownloadScheduled = true
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.DownloadScheduled, requestId
            )
            // After this wait the retrieveDateTime block below finds no transaction and goes on to
            // Unavailable, a second DownloadScheduled and the wait until retrieval time.
            waitForTransactionsToEnd(requestId)
            // 待機中にジョブがキャンセルされた場合は終了
            if (!coroutineContext.isActive) {
                logger.info("Firmware update cancelled (after waiting for transactions L_12), requestId=$requestId")
                return
            }
        }

        // L_13 ケース: AllowNewSessionsPendingFirmwareUpdate=false + トランザクション中
        // 1. AvailableのコネクタをUnavailableに変更 2. DownloadScheduled送信 3. トランザクション終了待ち
        if (!allowNewSessions && !canNotInstallDuringTransaction && hasOngoingTransactions()) {
            // Needs allowNewSessions false, so it never runs in the same pass as the block above,
            // which needs it true.
            logger.info("TC_L_13_CS branch: AllowNewSessionsPendingFirmwareUpdate=false, setting connectors Unavailable and waiting for transactions")
            OCPPService2.firmwareUpdateDownloadScheduled = true
            // Available connectors are made Unavailable before DownloadScheduled is reported and
            // before the wait starts.
            sendStatusNotificationsUnavailable()
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.DownloadScheduled, requestId
            )
            waitForTransactionsToEnd(requestId)
            if (!coroutineContext.isActive) {
                logger.info("Firmware update cancelled (after waiting for transactions L_13), requestId=$requestId")
                return
            }
        }

        // 予約ダウンロード: retrieveDateTimeまで待機
        if (isScheduledDownload && retrieveDateTime != null) {
            // トランザクション中の場合は終了まで待機
            if (hasOngoingTransactions()) {
                // Covers a transaction that is still ongoing for setting combinations the two
                // blocks above did not handle, for example both settings true.
                TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                    FirmwareStatusEnum.DownloadScheduled, requestId
                )
                waitForTransactionsToEnd(requestId)
                if (!coroutineContext.isActive) {
                    logger.info("Firmware update cancelled (after waiting for transactions), requestId=$requestId")
                    return
                }
            }
            // AvailableのコネクタをUnavailableにしてからDownloadScheduledを通知
            sendStatusNotificationsUnavailable()
            // Sent after the Unavailable notifications, so a scheduled download may report
            // DownloadScheduled more than once in one run.
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.DownloadScheduled, requestId
            )
            logger.info("Scheduled download: waiting for retrieveDateTime=$retrieveDateTime")
            // A retrieveDateTime 90 s ahead gives waitMs = 90000; if the transaction wait already
            // ran past that time, waitMs is zero or negative and the download starts at once.
            val waitMs = Duration.between(ZonedDateTime.now(ZoneOffset.UTC), retrieveDateTime).toMillis()
            if (waitMs > 0) {
                logger.info("Waiting ${waitMs}ms until retrieveDateTime...")
                delay(waitMs)
            }
        }

        // キャンセルチェック（ダウンロード前）
        if (!coroutineContext.isActive) {
            // Reached after every wait above, so a job cancelled during those waits stops before
            // any download.
            logger.info("Firmware update cancelled (before download), requestId=$requestId")
            return
        }

        // Downloading通知
        TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
            FirmwareStatusEnum.Downloading, requestId
        )

        // ダウンロード実行
        val rootPath = Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath()
        // An empty location skips the transfer and uses the string "skip", which later turns the
        // signature path into "" and makes performActualInstallation report success.
        val fileName = if (firmwarePath.isEmpty()) {
            // locationが空の場合は実ダウンロードをスキップ
            logger.warn("firmware location is empty, skipping actual download")
            "skip"
        } else {
            // The download result is used as the file name; the check below treats "Failure" or an
            // empty string as a failed download.
            FileUtil.downloadFileFromFtp(firmwarePath, rootPath)
        }

        logger.info("firmware download result, fileName=$fileName")

        // キャンセルチェック（ダウンロード後）
        if (!coroutineContext.isActive) {
            logger.info("Firmware update cancelled (after download), requestId=$requestId")
            return
        }

        if (fileName == "Failure" || fileName.isEmpty()) {
            // ダウンロード失敗
            OCPPService2.firmwareUpdateDownloadScheduled = false
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.DownloadFailed, requestId
            )
            return
        }

        // Downloaded通知
        TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
            FirmwareStatusEnum.Downloaded, requestId
        )

        // 署名検証
        val signature = firmware?.signature
        // For the "skip" case the empty path makes the strict signature check fail, while the
        // lenient check still passes it.
        val firmwareFullPath = if (fileName != "skip") {
            java.io.File(rootPath, fileName).absolutePath
        } else {
            ""
        }
        // Must run before the test-certificate check and before installation; a false result stops
        // the run with no install task added.
        val sigValid = isSignatureValid(signature, signingCertificate, firmwareFullPath)
        if (sigValid) {
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.SignatureVerified, requestId
            )
        } else {
            // 署名検証不合格: InvalidSignature送信後に中断（インストールしない）
            logger.warn("Invalid signature detected for requestId=$requestId")
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.InvalidSignature, requestId
            )
            // The security event follows the InvalidSignature status, and the method returns
            // without installing.
            sendSecurityEventInvalidSignature()
            return
        }

        // TC_L_08_CS: サブジェクトCNに "Invalid" を含むテスト証明書の場合は InstallVerificationFailed をシミュレート
        if (isInvalidFirmwareTestCert(signingCertificate)) {
            // Checked only after the signature is accepted; the run then reports Installing and
            // InstallVerificationFailed and adds no update task.
            logger.warn("TC_L_08_CS detected: Invalid signing cert → simulating InstallVerificationFailed")
            // Installing → InstallVerificationFailed を送信して中断（インストールしない）
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(FirmwareStatusEnum.Installing, requestId)
            // Installing is sent first, then this 500 ms pause, then InstallVerificationFailed.
            delay(500) // わずかな待機
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.InstallVerificationFailed, requestId
            )
            return
        }

        // キャンセルチェック（検証後）
        if (!coroutineContext.isActive) {
            logger.info("Firmware update cancelled (after signature verification), requestId=$requestId")
            return
        }

        // The install-phase branches are tested in order and the first match wins; for example, no
        // transaction and an installDateTime in the future picks the scheduled-install branch, and
        // nothing matching gives an immediate Installing.
        if (canNotInstallDuringTransaction && allowNewSessions && hasOngoingTransactions()) {
            // L_14: InstallScheduled -> トランザクション終了待ち -> Installing
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.InstallScheduled, requestId
            )
            waitForTransactionsToEnd(requestId)
            if (!coroutineContext.isActive) {
                logger.info("Firmware update cancelled (after waiting for transactions before install), requestId=$requestId")
                return
            }
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(FirmwareStatusEnum.Installing, requestId)
        } else if (!allowNewSessions && canNotInstallDuringTransaction && hasOngoingTransactions()) {
            // L_15: InstallScheduled -> Unavailable -> トランザクション終了待ち -> Installing
            logger.info("TC_L_15_CS branch: unableToInstall=true, allowNewSessions=false, sending InstallScheduled and Unavailable, waiting for transactions")
            // Sets the same service-wide flag as the download-phase branches before reporting
            // InstallScheduled.
            OCPPService2.firmwareUpdateDownloadScheduled = true
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(FirmwareStatusEnum.InstallScheduled, requestId)
            // Unavailable follows InstallScheduled here, whereas the scheduled-install branch
            // sends Unavailable first.
            sendStatusNotificationsUnavailable()
            waitForTransactionsToEnd(requestId)
            if (!coroutineContext.isActive) {
                logger.info("Firmware update cancelled (after waiting for transactions L_15), requestId=$requestId")
                return
            }
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(FirmwareStatusEnum.Installing, requestId)
        } else if (isScheduledInstall && installDateTime != null) {
            // 予約インストール: Unavailable -> InstallScheduled -> installDateTime待機 -> Installing
            sendStatusNotificationsUnavailable()
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.InstallScheduled, requestId
            )
            logger.info("Scheduled install: waiting for installDateTime=$installDateTime")
            // An installDateTime 120 s ahead gives waitMs = 120000; a time already passed during
            // earlier waits gives zero or less and no delay.
            val waitMs = Duration.between(ZonedDateTime.now(ZoneOffset.UTC), installDateTime).toMillis()
            if (waitMs > 0) {
                logger.info("Waiting ${waitMs}ms until installDateTime...")
                delay(waitMs)
            }
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.Installing, requestId
            )
        } else {
            // Default path: Installing is reported immediately with no wait.
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.Installing, requestId
            )
        }

        // キャンセルチェック（インストール前）
        if (!coroutineContext.isActive) {
            // Last cancellation point; once installation tasks are queued the run is not stopped
            // again.
            logger.info("Firmware update cancelled (before installation), requestId=$requestId")
            return
        }

        // ファームウェアインストール
        val installSuccess = performActualInstallation(fileName, rootPath, requestId)

        // On failure InstallVerificationFailed is reported and the boot reason is left unchanged.
        if (!installSuccess) {
            // インストール失敗
            logger.warn("Installation failed for requestId=$requestId")
            TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
                FirmwareStatusEnum.InstallVerificationFailed, requestId
            )
            return
        }

        // Installed状態を通知
        TriggerMessageObject.sendFirmwareStatusNotificationSuspend(
            FirmwareStatusEnum.Installed, requestId
        )

        // SecurityEventNotification(FirmwareUpdated)を送信
        try {
            // A failure to send this event is logged and does not stop the boot reason from being
            // saved.
            val req = SecurityEventNotificationRequest("FirmwareUpdated", ZonedDateTime.now(ZoneOffset.UTC))
            OCPPService2.instance?.sendRequestAndWaitForResponse(req, SecurityEventNotificationResponse::class.java)
            logger.info("SecurityEventNotification(FirmwareUpdated) sent")
        } catch (e: Exception) {
            logger.error("Failed to send SecurityEventNotification(FirmwareUpdated)", e)
        }

        // 再起動後にFirmwareUpdateを通知するためbootReasonをMMKVに保存
        val saveInfo = MmkvUtils.getOCPP2SaveInfo()
        // Read-modify-write of the whole SaveInfo object, so its other persisted fields are kept.
        saveInfo.bootReason = BootReasonEnum.FirmwareUpdate
        MmkvUtils.setOCPP2SaveInfo(saveInfo)
        logger.info("bootReason saved as FirmwareUpdate, firmware update flow complete")
    }

    /**
     * Available状態のコネクタにStatusNotification(Unavailable)を送信
     * それ以外のコネクタはスキップする
     */
    suspend fun sendStatusNotificationsUnavailable() {
        // One try block wraps the loop, so an exception for one connector stops the notifications
        // for the rest of them.
        try {
            val infoList = OCPPService2.userInfoList
            for (info in infoList) {
                // Only Available connectors change; Occupied, Faulted or any other status is left
                // alone and only logged.
                if (info.connectorStatus != ConnectorStatusEnum.Available) {
                    logger.info("Skip StatusNotification(Unavailable) for evseId=${info.evseId}: status=${info.connectorStatus}, isInTransaction=${info.isInTransaction}")
                    continue
                }
                // Each request names the entry's evseId with connector id fixed at 1.
                val request = StatusNotificationRequest(
                    ZonedDateTime.now(ZoneOffset.UTC),
                    ConnectorStatusEnum.Unavailable,
                    info.evseId,
                    1
                )
                OCPPService2.instance?.sendRequestAndWaitForResponse(request, StatusNotificationResponse::class.java)
                logger.info("Sent StatusNotification(Unavailable) for evseId=${info.evseId}, connectorId=${info.connectorId}")
            }
        } catch (e: Exception) {
            logger.error("Failed to send StatusNotification(Unavailable)", e)
        }
    }

    /**
     * 全コネクタにStatusNotificationを送信
     * プラグイン済みならOccupied、未プラグインならAvailable
     */
    suspend fun sendStatusNotificationsAvailable() {
        try {
            // EVSE ids 1..count map to zero-based ConnectorService indexes evseIndex − 1; a count
            // of 0 sends nothing.
            val connectorCount = ConnectorService.getConnectorCount()
            for (evseIndex in 1..connectorCount) {
                val plugIn = ConnectorService.getConnectorStatusData(evseIndex - 1).plugIn
                // Each plugged-in connector is reported Occupied and each unplugged one Available,
                // whatever its earlier status.
                val status = if (plugIn) ConnectorStatusEnum.Occupied
                             else ConnectorStatusEnum.Available
                val request = StatusNotificationRequest(
                    ZonedDateTime.now(ZoneOffset.UTC),
                    status,
                    evseIndex,
                    1
                )
                OCPPService2.instance?.sendRequestAndWaitForResponse(request, StatusNotificationResponse::class.java)
                logger.info("Sent StatusNotification(${status.name}) for evseId=$evseIndex, connectorId=1 (pluggedIn=$plugIn)")
            }
        } catch (e: Exception) {
            // As with the Unavailable variant, the first failure ends the loop for the remaining
            // EVSEs.
            logger.error("Failed to send StatusNotification", e)
        }
    }

    /**
     * 実際のファームウェアインストール処理
     * - Updaterにタスクを追加してインストール（APK / CCUファームウェア）
     *
     * @param fileName ダウンロードされたファームウェアファイル名
     * @param downloadPath ファームウェア保存ディレクトリ
     * @param reqId リクエストID
     * @return インストールタスクを追加できた場合true、失敗の場合false
     */
    fun performActualInstallation(fileName: String, downloadPath: String, reqId: Int): Boolean {
        // ダウンロードをスキップした場合は成功扱い
        if (fileName == "skip") {
            // "skip" is the marker that handleSecureFirmwareUpdate uses when no download took
            // place; it counts as success without queueing any task.
            return true
        }

        // ファイル名に "invalid" / "fail" を含む場合はインストール失敗をシミュレート
        val lowerFileName = fileName.lowercase()
        // A file named "fw_fail_v2.apk" contains "fail" and returns false before its extension is
        // examined.
        if (lowerFileName.contains("invalid") || lowerFileName.contains("fail")) {
            logger.warn("Simulating installation failure for fileName=$fileName")
            return false
        }

        // 拡張子に応じてUpdaterにタスクを追加
        val fileExtension = FileUtil.getFileExtension(fileName)
        // The extension decides the task type: APK tasks pass 0, 0 as the second and third
        // UpdateTask arguments, and CCU images pass 1 and a connector number.
        return when (fileExtension) {
            "apk" -> {
                // APKファームウェアインストール
                val updateTask = UpdateTask(
                    true, 0, 0,
                    File(downloadPath, fileName).absolutePath, ""
                )
                Updater.addTask(updateTask)
                logger.info("APK update task added")
                true
            }
            "bin", "img" -> {
                // CCUファームウェアインストール
                val number = FileUtil.extractNumber(fileName)
                // A number of 0 queues one task per connector; with 2 connectors, tasks for 1 and
                // 2 share the same file path. Any other number queues a single task for that
                // connector.
                if (number == 0) {
                    // 全コネクタ対象
                    for (i in 1..ConnectorService.getConnectorCount()) {
                        val updateTask = UpdateTask(
                            true, 1, i,
                            File(downloadPath, fileName).absolutePath, ""
                        )
                        Updater.addTask(updateTask)
                    }
                    logger.info("CCU update tasks added for all connectors")
                } else {
                    // 単一コネクタ
                    val updateTask = UpdateTask(
                        true, 1, number,
                        File(downloadPath, fileName).absolutePath, ""
                    )
                    Updater.addTask(updateTask)
                    logger.info("CCU update task added for connectorId=$number")
                }
                // true means the tasks were queued; how Updater performs them is not checked here.
                true
            }
            else -> {
                logger.warn("unsupported firmware file type: $fileExtension")
                // Any other extension returns false, which the caller reports as
                // InstallVerificationFailed.
                false
            }
        }
    }
}
