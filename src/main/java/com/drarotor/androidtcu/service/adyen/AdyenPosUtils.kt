/*
 * Drives an Adyen payment terminal from a charger: it sets up the shared request manager's key,
 * then sends pre-authorisations, reversals and cancels and reports the outcomes over EventBus.
 * initAdyenHttp must run before any send, since every send goes through requestManager.
 * sendPaymentPackage takes the shared isSending flag and starts sendPaymentWithRetry on an IO
 * coroutine, which builds the request for the transaction type, awaits the terminal and clears the
 * flag on its exit paths. Successful purchases and reversals become PosAuthorizeReq and
 * PosAuthoriseCloseReq events; purchase failures become POSErrorEvent plus GetBackFragmentEvent.
 */
package com.drarotor.androidtcu.service.adyen

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.TransactionInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.POSErrorEvent
import com.drarotor.androidtcu.ocpp.bean.PosAuthoriseCloseReq
import com.drarotor.androidtcu.ocpp.bean.PosAuthorizeReq
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.createOrderNo
import java.security.SecureRandom
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.AdyenRequestManager

/**
 * A process-wide singleton, so the flag, the last error message and the request manager are shared
 * by every caller.
 */
object AdyenPosUtils {

    @JvmField
    val logger: Logger = LoggerFactory.getLogger("POSService")

    @SuppressLint("StaticFieldLeak")
    lateinit var requestManager: AdyenRequestManager
    /**
     * True from the moment a send is accepted until its branch in sendPaymentWithRetry finishes.
     */
    @JvmField
    val isSending = AtomicBoolean(false)
    /**
     * Written only by the PURCHASE exception handler, holding the text of the last error event
     * posted there.
     */
    @JvmField
    var message: String = ""
    /**
     * Transaction type codes for sendPaymentWithRetry; only PURCHASE, REVERSED and CANCEL have
     * branches there.
     */
    const val HANDSHAKE = 1
    const val PURCHASE = 2
    const val REVERSED = 3
    const val CANCEL = 0

    /**
     * The manager is assigned at once, but key setup runs later on the main dispatcher, so a send
     * made right after this call can reach a manager whose config is not yet set.
     */
    fun initAdyenHttp(context: Context) {
        requestManager = AdyenRequestManager(context)

        CoroutineScope(Dispatchers.Main).launch {
            // Each stored setting falls back to a built-in default when it is the empty string.
            val keyIdentifier = if (MmkvUtils.getPOSIdentifier() != "")
                MmkvUtils.getPOSIdentifier()
            else "Adyen_Terminal_S1U2_Key"
            // A stored version of "" or "0" falls back to 1; any other value must parse as a Long,
            // or toLong throws inside the coroutine.
            val keyVersion = if (MmkvUtils.getPOSVersion() != ""&& MmkvUtils.getPOSVersion().toLong() != 0L)
                MmkvUtils.getPOSVersion().toLong()
            else 1L
            val passphrase = if (MmkvUtils.getPOSPassphrase() != "")
                MmkvUtils.getPOSPassphrase()
            else "YOUR_POS_PASSPHRASE"
            // Only the identifier and version are logged, never the passphrase.
            logger.info("keyIdentifier=$keyIdentifier keyVersion=$keyVersion")
            // The key is generated before initConfig, and both calls use the same identifier and
            // version.
            requestManager.generateKey(
                keyIdentifier, keyVersion,
                passphrase
            )
            requestManager.initConfig(keyIdentifier, keyVersion)
        }
    }

    // Skips the send while another one is in progress, unless isAuto is "1"
    fun sendPaymentPackage(
        transType: Int,
        gunNo: Int,
        transactionInfo: TransactionInfo,
        isAuto: String
    ) {
        // getAndSet marks the flag busy even for an auto send ("1"), which runs even when another
        // send holds the flag.
        if (isSending.getAndSet(true) && (isAuto != "1")) {
            logger.info("==POSService==sendPaymentPackage: Previous send in progress, skipping")
            return
        }

        // Fire-and-forget: the caller returns at once and hears the outcome only through the
        // events posted later.
        CoroutineScope(Dispatchers.IO).launch {

            sendPaymentWithRetry(transType,gunNo,transactionInfo)

        }
    }

    suspend fun sendPaymentWithRetry(
        transType: Int,
        gunNo: Int,
        transactionInfo: TransactionInfo,
    ) {
        when (transType) {
            PURCHASE -> {
                try {
                    val startTime = System.currentTimeMillis()
                    val request = buildPaymentRequest(transactionInfo)
                    val result = requestManager.sendPaymentRequest(request)

                    if (result.success) {
                        logger.info("==POSService==Payment success:  message=${result.message}, pspReference=${result.pspReference},cardNo=${result.cardNo},merchantReference=${result.merchantReference}, duration=${System.currentTimeMillis() - startTime}ms")
                        // Calling toString on a null pspReference stores the text "null".
                        transactionInfo.originalHostReferenceNumber =
                            result.pspReference.toString()
                        transactionInfo.hostData = Gson().toJson(result)

                        // Connectors are sent one-based. The euro amount becomes cents, e.g. 12.5
                        // gives 1250. A card number is cut to "****" plus its last four digits,
                        // and a null card number stays null.
                        EventBus.getDefault().post(
                            PosAuthorizeReq(
                                gunNo + 1,
                                result.merchantReference ?: "",
                                result.pspReference ?: "",
                                ((request.amount) * 100).roundToInt(),
                                generateHexIdTag(),
                                0,
                                result.cardNo?.takeLast(4)?.let {
                                    "****$it"
                                },
                                ZonedDateTime.now().format(DateTimeFormatter.ISO_INSTANT)
                            )
                        )
                        isSending.set(false)


                    } else {
                        // The flag is cleared and both failure events are posted before the
                        // timeout check, so the follow-up cancel runs with the flag free.
                        isSending.set(false)
                        EventBus.getDefault().post(POSErrorEvent(result.message))
                        EventBus.getDefault().post(GetBackFragmentEvent(true, gunNo))
                        logger.info("Payment failed: ${result.message}")
                        // Only the exact message "timeout" goes on to the cancel; every other
                        // failure stops here.
                        if(result.message != "timeout") return
                        // A timed-out payment is cancelled on the terminal
                        val cancelResultRequest = AdyenPosRequest(
                            authType = AuthType.CANCLE,
                            amount = 0.00,
                            currency = "",
                            saleId = "SALE" + MmkvUtils.getDeviceNumber(),
                            poiId = MmkvUtils.getPOSTerminalId(),
                            merchantReference = ""
                        )
                        // The cancel result is only logged; no event reports it.
                        val cancelResult = requestManager.sendPaymentRequest(cancelResultRequest)
                        if (cancelResult.success) {
                            logger.info("PURCHASE success: ${cancelResult.message}")
                        } else {
                            logger.info("PURCHASE failed: ${cancelResult.message}")
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from building or sending the purchase lands here and gets the
                    // same two events as a declined payment.
                    logger.error("==POSService==Attempt  failed: ${e.message}")
                    message = "Failed after  attempts: ${e.message}"
                    EventBus.getDefault().post(POSErrorEvent(message))
                    EventBus.getDefault().post(GetBackFragmentEvent(true,gunNo))
                    isSending.set(false)
                }
            }

            REVERSED -> {
                // hostData serves as the record's serial number; a missing record clears the flag
                // and ends without any event.
                val result = chargeRecordInfoDao.queryRecordBySerialNumber(transactionInfo.hostData)
                result?:run { isSending.set(false); return }
                logger.info("==chargeRecord==$result")
                // Money left to return is the pre-charge amount as an Int minus the charged price,
                // both in cents (e.g. 5000 before and 1250 charged gives 3750); the terminal takes euros.
                val needReversed = (result.chaBeforeCardMoney.toInt() - result.currentChaPrice.toDouble())
                val referenceStr = result.reserve
                // reserve must split into exactly three dash-separated parts: parts[0] is the
                // reference sent to the terminal, and parts[1] goes first in the close request.
                val parts = referenceStr.split("-")
                if (parts.size != 3) { isSending.set(false); return }
                // With nothing to return, the session is closed with zero amounts and empty
                // reversal references, and the terminal is never called.
                if (needReversed <= 0.0){
                    isSending.set(false)
                    EventBus.getDefault().post(PosAuthoriseCloseReq(
                        gunNo + 1,
                        parts[1],
                        parts[0],
                        "",
                        "",
                        0,
                        0,
                        result.chargeCardNo,
                        0,
                        ZonedDateTime.now().format(DateTimeFormatter.ISO_INSTANT)
                    ))
                    return
                }

                // Cents are turned back into euros for the terminal, e.g. 3750 becomes 37.5.
                val request = buildReversalRequest(needReversed / 100,parts[0],ZonedDateTime.now().format(
                    DateTimeFormatter.ISO_INSTANT))
                logger.info("==POSService==sendPaymentWithRetry attempt : request=${Gson().toJson(request)}")
                val reversedResult = requestManager.sendPaymentRequest(request)
                // The close request carries the returned amount in cents, truncated by toInt.
                if (reversedResult.success) {
                    isSending.set(false)
                    logger.info("==POSService==reverse success:  message=${reversedResult.message}, pspReference=${reversedResult.pspReference},merchantReference=${reversedResult.merchantReference}")
                    EventBus.getDefault().post(
                        PosAuthoriseCloseReq(
                            gunNo + 1,
                            parts[1],
                            parts[0],
                            reversedResult.merchantReference ?: "",
                            reversedResult.pspReference ?: "",
                            0,
                            needReversed.toInt(),
                            result.chargeCardNo,
                            0,
                            ZonedDateTime.now().format(DateTimeFormatter.ISO_INSTANT)
                        )
                    )
                    return
                } else {
                    // A failed reversal is only logged; no close or error event is posted.
                    isSending.set(false)
                    logger.info("reverse failed: ${reversedResult.message}")
                    return
                }
            }

            CANCEL -> {
                // The cancel carries a zero amount and an empty currency and reference, and it
                // names the terminal only through saleId and poiId.
                val cancelResultRequest = AdyenPosRequest(
                    authType = AuthType.CANCLE,
                    amount = 0.00,
                    currency = "",
                    saleId = "SALE" + MmkvUtils.getDeviceNumber(),
                    poiId = MmkvUtils.getPOSTerminalId(),
                    merchantReference = ""
                )
                val cancelResult = requestManager.sendPaymentRequest(cancelResultRequest)
                // The flag is cleared before the result is checked, whether or not the cancel
                // succeeded.
                isSending.set(false)
                if (cancelResult.success) {
                    logger.info("CANCEL success: ${cancelResult.message}")
                } else {
                    logger.info("CANCEL failed: ${cancelResult.message}")
                }
            }
        }

    }

    /**
     * The transaction amount is read as euros, which is why the purchase branch multiplies by 100
     * to get cents.
     */
    fun buildPaymentRequest(transactionInfo: TransactionInfo): AdyenPosRequest {
        return AdyenPosRequest(
            authType = AuthType.PRE_AUTH,
            amount = transactionInfo.transactionAmount.toDouble(),
            currency = "EUR",
            saleId = "SALE" + MmkvUtils.getDeviceNumber(),
            poiId = MmkvUtils.getPOSTerminalId(),
            merchantReference = transactionInfo.registerReferenceNumber
        )
    }

    /**
     * Each reversal gets a fresh merchant reference: every "POS" in the generated order number
     * becomes "Rev".
     */
    fun buildReversalRequest(
        amount: Double,
        pspReference: String,
        transactionTimeStamp: String
    ): AdyenPosRequest {
        return AdyenPosRequest(
            authType = AuthType.REVERSED,
            amount = amount,
            currency = "EUR",
            saleId = "SALE" + MmkvUtils.getDeviceNumber(),
            poiId = MmkvUtils.getPOSTerminalId(),
            merchantReference = createOrderNo("ORDER_POS").replace("POS", "Rev"),
            pspReference = pspReference,
            transactionTimeStamp = transactionTimeStamp
        )
    }

    /**
     * One SecureRandom instance serves every ID tag.
     */
    @JvmField
    val secureRandom = SecureRandom()
    @JvmField
    val hexChars = "0123456789ABCDEF".toCharArray()
    /**
     * Builds an uppercase hex string, one random digit per position, seven by default; a length of
     * zero or less gives an empty string.
     */
    fun generateHexIdTag(length: Int = 7): String {
        val sb = StringBuilder()
        repeat(length) {
            sb.append(hexChars[secureRandom.nextInt(hexChars.size)])
        }
        return sb.toString()
    }

    /**
     * The DAO is fetched from DbManager.db when this object is first touched, so the database must
     * be ready by then.
     */
    @JvmField
    var chargeRecordInfoDao = DbManager.db.chargeRecordInfoDao()
}
