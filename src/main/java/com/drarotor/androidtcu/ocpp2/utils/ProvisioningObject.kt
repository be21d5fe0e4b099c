/*
 * Builds OCPP 2.0.1 device-model report entries and sends them as NotifyReportRequest messages.
 * For GetReport, generateAndSendGetReportNotify calls buildReportDataForGetReport. That method
 * resolves the requested component variables and criteria against OCPP2ConfigBean through
 * getKnownInstances, buildVariableCharacteristics, inferDataType and getVariableValueFromConfig.
 * The result is then sliced into messages, each launched on Dispatchers.IO with 200 ms pauses
 * between them. For a base report, sendNotifyReportRequest2 hands off to a sequence sender, while
 * buildReportDataList2 assembles a fixed inventory chosen by the report base. Every entry on both
 * paths is made by createReportData2, which wraps one value into a ReportData carrying one
 * attribute and its characteristics.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.model.messages.NotifyReportRequest
import eu.chargetime.ocpp.v201.model.types.AttributeEnum
import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.ComponentCriterionEnum
import eu.chargetime.ocpp.v201.model.types.ComponentVariable
import eu.chargetime.ocpp.v201.model.types.DataEnum
import eu.chargetime.ocpp.v201.model.types.EVSE
import eu.chargetime.ocpp.v201.model.types.MutabilityEnum
import eu.chargetime.ocpp.v201.model.types.ReportBaseEnum
import eu.chargetime.ocpp.v201.model.types.ReportData
import eu.chargetime.ocpp.v201.model.types.Variable
import eu.chargetime.ocpp.v201.model.types.VariableAttribute
import eu.chargetime.ocpp.v201.model.types.VariableCharacteristics
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no fields of its own. Every method gets the config, the service and the request values as
 * parameters, and the shown code only reads the config bean, never writes it.
 */
object ProvisioningObject {

    /**
     * Returns once the last pause has elapsed, not once the sends finish. Each message is launched
     * in its own new CoroutineScope on Dispatchers.IO and never awaited. All messages share
     * requestId, and seqNo counts up from 0 by one for every message launched, including the extra
     * ones made when a chunk is split.
     */
    suspend fun generateAndSendGetReportNotify(
        service: OCPPService2,
        requestId: Int,
        componentCriteria: List<ComponentCriterionEnum>,
        componentVariables: List<ComponentVariable>,
        coreConfig: OCPP2ConfigBean
    ) {
        // Failures while building or scheduling are logged in the generic catch and not rethrown.
        // One example is an unknown mutability name reaching MutabilityEnum.valueOf. The caller
        // therefore sees a normal return even when nothing was sent.
        try {
            val reportData = buildReportDataForGetReport(
                coreConfig,
                componentCriteria,
                componentVariables
            )

            // Clamping to 1 keeps the ceiling division below from dividing by zero. It also keeps
            // chunked() from receiving 0, which it rejects with IllegalArgumentException.
            val itemsPerMessage = coreConfig.itemsPerMessageGetReport.coerceAtLeast(1)
            // Ceiling division. With 23 entries and 10 per message this is (23 + 9) / 10 = 3
            // messages. With exactly 20 entries it is 29 / 10 = 2, so no empty trailing message is
            // counted.
            val totalMessages = (reportData.size + itemsPerMessage - 1) / itemsPerMessage
            // Sequence number of the next message to launch. It is mutable because both the normal
            // loop and the split fallback advance it.
            var seqNo = 0

            // With no entries at all, the chunk loop would send nothing. This branch instead sends
            // exactly one message with seqNo 0 and tbc = false, so the request still gets a final
            // NotifyReport.
            if (reportData.isEmpty()) {
                // Send a single message carrying a placeholder entry
                val dummyData = ReportData(
                    Component("Dummy"), Variable("Dummy"), arrayOf(
                        VariableAttribute()
                    )
                )
                // seqNo is still 0 here, because nothing has been sent yet for this requestId.
                val request = NotifyReportRequest(
                    requestId,
                    ZonedDateTime.now(ZoneOffset.UTC),
                    seqNo
                ).apply {
                    // The array holds a single placeholder entry, so the message carries one
                    // ReportData rather than none.
                    this.reportData = arrayOf(dummyData)
                    tbc = false
                }

                OCPPService2.logger.info(
                    "No matching data for GetReport requestId=$requestId, " +
                            "sending empty NotifyReport (reportData=[])"
                )
                // The send is launched without waiting. The return right after it skips the chunk
                // loop entirely.
                CoroutineScope(Dispatchers.IO).launch {
                    sendEmptyNotifyReport(service, request)
                }
                return
            }

            // chunked keeps the report order, and only the final chunk may be short. For 23
            // entries at 10 per message, the chunks are 10, 10 and 3 at indices 0, 1 and 2. Only
            // index 2 equals totalMessages - 1, so only that message is marked final.
            reportData.chunked(itemsPerMessage).forEachIndexed { index, chunk ->
                val isLast = index == totalMessages - 1
                // Each message takes its own UTC timestamp at build time, so timestamps across a
                // sequence are spaced by at least the 200 ms pauses.
                val request = NotifyReportRequest(
                    requestId,
                    ZonedDateTime.now(ZoneOffset.UTC),
                    seqNo
                ).apply {
                    // The chunk becomes a fresh array owned by this request. A later split
                    // replaces this array on the same request object.
                    this.reportData = chunk.toTypedArray()
                    tbc = !isLast // tbc = true for intermediate messages
                }

                // Check bytes limit
                val messageSize = request.toString().toByteArray().size
                // The size checked is the UTF-8 byte count of the request's toString() form,
                // compared against bytesPerMessageGetReport from the config. Only the whole chunk
                // is measured; the parts made by the split are not measured again.
                if (messageSize > coreConfig.bytesPerMessageGetReport) {
                    // When over the limit, the chunk is split into parts of
                    // itemsPerMessageGetReport / 2 items (at least 1), using integer division. For
                    // example, 10 gives 5 and 7 gives 3. This uses the raw config value, not the
                    // clamped itemsPerMessage. All parts but the last are sent here with tbc = true.
                    OCPPService2.logger.warn("NotifyReport exceeds bytes limit for seqNo=$seqNo, splitting")
                    // Fallback: split into messages of half the configured items per message
                    val parts = chunk.chunked((coreConfig.itemsPerMessageGetReport / 2).coerceAtLeast(1))
                    // Every part except the last gets its own request, launch and seqNo. For a
                    // chunk of 10 with itemsPerMessageGetReport 10 and seqNo 4, the first 5 items
                    // go out as seqNo 4. The counter then moves to 5 for the remaining part.
                    parts.dropLast(1).forEach { part ->
                        val partRequest = NotifyReportRequest(
                            requestId,
                            ZonedDateTime.now(ZoneOffset.UTC),
                            seqNo
                        ).apply {
                            this.reportData = part.toTypedArray()
                            tbc = true
                        }
                        // Copying the counter into a val fixes the number the launched coroutine
                        // will use. The counter is incremented right after the launch.
                        val partSeqNo = seqNo
                        // Like every send here, this is launched without waiting. The 200 ms pause
                        // below is what spaces the parts apart.
                        CoroutineScope(Dispatchers.IO).launch {
                            sendNotifyReportChunk(service, partRequest, partSeqNo)
                        }
                        // Each split part uses up one sequence number, so the chunk's own message
                        // is pushed later by the count of parts sent.
                        seqNo++
                        delay(200)
                    }
                    // The final part reuses the request built for the whole chunk, so it keeps
                    // that request's tbc flag. It therefore stays true unless this chunk is the
                    // last one. The seqNo has to be reassigned because the constructor received
                    // the value from before the split; in the example above that means 5 instead
                    // of 4.
                    request.reportData = parts.last().toTypedArray()
                    request.seqNo = seqNo
                }

                // The logged tbc and items describe the original chunk, not the reduced final part
                // when a split happened.
                OCPPService2.logger.info("Sending NotifyReport for GetReport | requestId=$requestId | seqNo=$seqNo | tbc=${!isLast} | items=${chunk.size}")
                // Launched fire-and-forget on Dispatchers.IO, in the same way as the split parts
                // and the empty case.
                CoroutineScope(Dispatchers.IO).launch {
                    sendNotifyReportChunk(service, request, seqNo)
                }

                // Advances the counter after every chunk message, so sequence numbers stay
                // consecutive across chunks and splits. The 200 ms pause is the only pacing
                // between launches.
                seqNo++
                delay(200)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The CancellationException thrown by delay is rethrown above, so cancelling the
            // caller propagates instead of being logged here.
            OCPPService2.logger.error("Failed to generate/send NotifyReport for GetReport requestId=$requestId", e)
        }
    }

    /**
     * Returns at once. The report is built and sent inside a fresh CoroutineScope on
     * Dispatchers.IO that is not tied to the caller, so cancelling the caller does not stop it.
     */
    fun sendNotifyReportRequest2(
        service: OCPPService2,
        requestId: Int,
        chargePointId: String,
        coreConfig: OCPP2ConfigBean,
        reportBase: ReportBaseEnum
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The arguments are passed in the order the file-level task function declares them,
            // which differs from this method's own parameter order.
            sendNotifyReportRequest2Task(coreConfig, chargePointId, reportBase, requestId, service)
        }
    }

    /**
     * Chooses between two fixed catalogs. Any base other than FullInventory yields only the four
     * ChargingStation identity entries, with constant = false. FullInventory yields those same
     * four with constant = true, the controller variables, eight entries per EVSE, and then the
     * TxCtrlr through ReservationCtrlr entries. The list order is the order in which the entries
     * would later be sliced into messages.
     */
    fun buildReportDataList2(
        coreConfig: OCPP2ConfigBean,
        chargePointId: String,
        reportBase: ReportBaseEnum
    ): List<ReportData> {
        // Gathers entries in order. It is returned as a read-only List typed view of this mutable
        // list.
        val reportList = mutableListOf<ReportData>()

        // Compared by identity of the enum constant, so every non-FullInventory base, whatever it
        // is, takes this short branch.
        if (reportBase != ReportBaseEnum.FullInventory) {
            // SerialNumber comes from the chargePointId argument and FirmwareVersion from
            // MmkvUtils.getAppVersion(), not from the config bean. The model and vendor do come
            // from the config.
            reportList.addAll(
                listOf(
                    createReportData2(Component("ChargingStation"), Variable("Model"), coreConfig.chargePointModel, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = false),
                    createReportData2(Component("ChargingStation"), Variable("VendorName"), coreConfig.chargePointVendor, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = false),
                    createReportData2(Component("ChargingStation"), Variable("SerialNumber"), chargePointId, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = false),
                    createReportData2(Component("ChargingStation"), Variable("FirmwareVersion"), MmkvUtils.getAppVersion(), DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = false),
                ).filterNotNull()
            )
        } else {
            // Each mutability string must match a MutabilityEnum constant name exactly, because
            // createReportData2 resolves it with valueOf. Empty values, as for BasicAuthPassword
            // and Identity, become a null attribute value. DateTime is the clock at the moment the
            // list is built. Entries that need a variable instance use the string overload.
            reportList.addAll(
                listOf(
                    createReportData2(Component("ChargingStation"), Variable("Model"), coreConfig.chargePointModel, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("VendorName"), coreConfig.chargePointVendor, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("SerialNumber"), chargePointId, DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("FirmwareVersion"), MmkvUtils.getAppVersion(), DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("NumberOfConnectors"), "2", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("Available"), "false", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("AvailabilityState"), "Available", DataEnum.OptionList, valuesList = "Available,Occupied,Reserved,Unavailable,Faulted", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ChargingStation"), Variable("SupplyPhases"), "0", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),


                    createReportData2(Component("SecurityCtrlr"), Variable("SecurityProfile"), coreConfig.securityProfile.toString(), DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SecurityCtrlr"), Variable("CertificateEntries"), "0", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SecurityCtrlr"), Variable("OrganizationName"), coreConfig.organizationName ?: "ExampleOrg", DataEnum.string, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SecurityCtrlr"), Variable("BasicAuthPassword"), "", DataEnum.string, mutability = "WriteOnly", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SecurityCtrlr"), Variable("Identity"), "", DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),

                    // === CONFIGURATION & COMMUNICATION ===
                    createReportData2(Component("OCPPCommCtrlr"), Variable("ActiveNetworkProfile"), coreConfig.activeNetworkProfile.toString(), DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("NetworkConfigurationPriority"), coreConfig.networkConfigurationPriority.joinToString(","), DataEnum.SequenceList, valuesList = "0,1", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("NetworkProfileConnectionAttempts"), coreConfig.networkProfileConnectionAttempts.toString(), DataEnum.integer, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("OfflineThreshold"), coreConfig.offlineThreshold.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2("OCPPCommCtrlr", "MessageTimeout", "30", DataEnum.integer, unit = "s", mutability = "ReadOnly", supportsMonitoring = true, instance = "Default", constant = true),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("FileTransferProtocols"), "FTP,HTTP", DataEnum.MemberList, valuesList = "FTP,HTTP", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("HeartbeatInterval"), coreConfig.heartbeatInterval.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("WebSocketPingInterval"), "10", DataEnum.integer, unit = "s", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("ResetRetries"), coreConfig.resetRetries.toString(), DataEnum.integer, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("UnlockOnEVSideDisconnect"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2("OCPPCommCtrlr", "MessageAttempts", coreConfig.messageAttemptsTransactionEvent.toString(), DataEnum.integer, mutability = "ReadWrite", supportsMonitoring = true, instance = "TransactionEvent", constant = false),
                    createReportData2("OCPPCommCtrlr", "MessageAttemptInterval", coreConfig.messageAttemptIntervalTransactionEvent.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, instance = "TransactionEvent", constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("RetryBackOffWaitMinimum"), coreConfig.retryBackOffWaitMinimum.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("RetryBackOffRepeatTimes"), coreConfig.retryBackOffRepeatTimes.toString(), DataEnum.integer, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("OCPPCommCtrlr"), Variable("RetryBackOffRandomRange"), coreConfig.retryBackOffRandomRange.toString(), DataEnum.integer, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === AlignedDataCtrlr ===
                    createReportData2(Component("AlignedDataCtrlr"), Variable("Enabled"), coreConfig.alignedDataEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("Interval"), coreConfig.alignedDataInterval.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("Measurands"), coreConfig.alignedDataMeasurands.joinToString(","), DataEnum.MemberList, valuesList = "Current.Export,Current.Import,Current.Offered,Energy.Active.Import.Register,Power.Active.Import,Power.Offered,SoC,Voltage", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("TxEndedInterval"), coreConfig.alignedDataTxEndedInterval.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("TxEndedMeasurands"), coreConfig.alignedDataTxEndedMeasurands.joinToString(","), DataEnum.MemberList, valuesList = "Current.Export,Current.Import,Current.Offered,Energy.Active.Import.Register,Power.Active.Import,Power.Offered,SoC,Voltage", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("SendDuringIdle"), "false", DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr").apply { evse = EVSE(1) }, Variable("SendDuringIdle"), "false", DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr").apply { evse = EVSE(2) }, Variable("SendDuringIdle"), "false", DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("SignReadings"), "false", DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("PublicKeyWithSignedMeterValue"), "Never", DataEnum.OptionList, valuesList = "Never,OncePerTransaction,EveryMeterValue", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AlignedDataCtrlr"), Variable("RegisterValuesWithoutPhases"), "false", DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === SampledDataCtrlr ===
                    createReportData2(Component("SampledDataCtrlr"), Variable("Enabled"), coreConfig.sampledDataEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SampledDataCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SampledDataCtrlr"), Variable("TxEndedInterval"), coreConfig.sampledDataTxEndedInterval.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SampledDataCtrlr"), Variable("TxEndedMeasurands"), coreConfig.sampledDataTxEndedMeasurands.joinToString(","), DataEnum.MemberList, valuesList = "Current.Export,Current.Import,Current.Offered,Energy.Active.Import.Register,Power.Active.Import,Power.Offered,SoC,Voltage", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SampledDataCtrlr"), Variable("TxStartedMeasurands"), coreConfig.sampledDataTxStartedMeasurands.joinToString(","), DataEnum.MemberList, valuesList = "Current.Export,Current.Import,Current.Offered,Energy.Active.Import.Register,Power.Active.Import,Power.Offered,SoC,Voltage", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SampledDataCtrlr"), Variable("TxUpdatedInterval"), coreConfig.sampledDataTxUpdatedInterval.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SampledDataCtrlr"), Variable("TxUpdatedMeasurands"), coreConfig.sampledDataTxUpdatedMeasurands.joinToString(","), DataEnum.MemberList, valuesList = "Current.Export,Current.Import,Current.Offered,Energy.Active.Import.Register,Power.Active.Import,Power.Offered,SoC,Voltage", mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === AuthCtrlr ===
                    createReportData2(Component("AuthCtrlr"), Variable("Enabled"), coreConfig.authEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCtrlr"), Variable("AuthorizeRemoteStart"), coreConfig.authorizeRemoteStart.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCtrlr"), Variable("LocalAuthorizeOffline"), coreConfig.localAuthorizeOffline.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCtrlr"), Variable("LocalPreAuthorize"), coreConfig.localPreAuthorize.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCtrlr"), Variable("OfflineTxForUnknownIdEnabled"), coreConfig.offlineTxForUnknownIdEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCtrlr"), Variable("AdditionalInfoItemsPerMessage"), "900", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("AuthCtrlr"), Variable("DisableRemoteAuthorization"), coreConfig.disableRemoteAuthorization.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === DeviceDataCtrlr ===
                    createReportData2("DeviceDataCtrlr", "ItemsPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "GetReport", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2("DeviceDataCtrlr", "ItemsPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "GetVariables", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2("DeviceDataCtrlr", "ItemsPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "SetVariables", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2("DeviceDataCtrlr", "BytesPerMessage", "4096", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "GetReport", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2("DeviceDataCtrlr", "BytesPerMessage", "4096", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "GetVariables", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2("DeviceDataCtrlr", "BytesPerMessage", "4096", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "SetVariables", constant = true, attributeType = AttributeEnum.Actual),
                    createReportData2(Component("DeviceDataCtrlr"), Variable("ConfigurationValueSize"), "1000", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("DeviceDataCtrlr"), Variable("ReportingValueSize"), "2500", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),

                    // === ClockCtrlr ===
                    createReportData2(Component("ClockCtrlr"), Variable("DateTime"), ZonedDateTime.now(ZoneOffset.UTC).toString(), DataEnum.dateTime, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("ClockCtrlr"), Variable("TimeSource"), "Heartbeat", DataEnum.SequenceList, valuesList = "Heartbeat", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                ).filterNotNull()
            )

            // === EVSE Report ===
            val connectorCount = try {
                // coerceAtLeast(1) guarantees that the EVSE loop below runs at least once.
                ConnectorService.getConnectorCount().coerceAtLeast(1)
            } catch (e: Exception) {
                // Any exception from the connector lookup falls back to 2 EVSEs.
                2
            }

            // Adds four EVSE entries and four Connector entries per EVSE id, starting at 1. With 2
            // connectors that is 16 entries, placed between the ClockCtrlr and TxCtrlr groups. The
            // Power maxLimit is 100.0 for EVSE 1 and 99.0 for every other id.
            for (evseId in 1..connectorCount) {
                // The component instance is built from the id, so EVSE 2 gets instance "evse2"
                // together with EVSE(2).
                val evseComponent  = Component("EVSE").apply {
                    evse = EVSE(evseId)
                    instance = "evse$evseId"
                }
                // Every EVSE reports a single Connector, with connector id 1 under that EVSE's id.
                val connectorComponent = Component("Connector").apply { evse = EVSE(evseId).withConnectorId(1) }

                // This group is added without filterNotNull, since createReportData2 returns
                // non-null values.
                reportList.addAll(
                    listOf(
                        createReportData2(evseComponent, Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(evseComponent, Variable("AvailabilityState"), "Available", DataEnum.OptionList, valuesList = "Available,Occupied,Reserved,Unavailable,Faulted", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(evseComponent, Variable("SupplyPhases"), "3", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(evseComponent, Variable("Power"), "0", DataEnum.decimal, unit = "W", mutability = "ReadOnly", supportsMonitoring = true, constant = true, maxLimit = if (evseId == 1) 100.0 else 99.0),

                        createReportData2(connectorComponent, Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(connectorComponent, Variable("AvailabilityState"), "Available", DataEnum.OptionList, valuesList = "Available,Occupied,Reserved,Unavailable,Faulted", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(connectorComponent, Variable("SupplyPhases"), "3", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                        createReportData2(connectorComponent, Variable("ConnectorType"), "cGBT", DataEnum.string, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    )
                )
            }

            // === TxCtrlr ===
            reportList.addAll(
                listOf(
                    createReportData2(Component("TxCtrlr"), Variable("TxStartPoint"), coreConfig.txStartPoint.joinToString(","), DataEnum.MemberList, valuesList = "EVConnected,Authorized,PowerPathClosed,EnergyTransfer", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("TxCtrlr"), Variable("TxStopPoint"), coreConfig.txStopPoint.joinToString(","), DataEnum.MemberList, valuesList = "EVConnected,Authorized,PowerPathClosed", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("TxCtrlr"), Variable("EVConnectionTimeOut"), coreConfig.evConnectionTimeOut.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("TxCtrlr"), Variable("StopTxOnEVSideDisconnect"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("TxCtrlr"), Variable("StopTxOnInvalidId"), coreConfig.stopTxOnInvalidId.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("TxCtrlr"), Variable("MaxEnergyOnInvalidId"), coreConfig.maxEnergyOnInvalidId.toString(), DataEnum.integer, unit = "Wh", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("TxCtrlr"), Variable("TxBeforeAcceptedEnabled"), coreConfig.txBeforeAcceptedEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === MonitoringCtrlr ===
                    createReportData2(Component("MonitoringCtrlr"), Variable("Enabled"), coreConfig.monitoringEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("MonitoringCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2("MonitoringCtrlr", "ItemsPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "ClearVariableMonitoring", constant = true),
                    createReportData2("MonitoringCtrlr", "ItemsPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "SetVariableMonitoring", constant = true),
                    createReportData2("MonitoringCtrlr", "BytesPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "ClearVariableMonitoring", constant = true),
                    createReportData2("MonitoringCtrlr", "BytesPerMessage", "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "SetVariableMonitoring", constant = true),
                    createReportData2(Component("MonitoringCtrlr"), Variable("ActiveMonitoringBase"), "All", DataEnum.OptionList, valuesList = "All,FactoryDefault,HardWiredOnly", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("MonitoringCtrlr"), Variable("MonitoringBaseValuesList"),  coreConfig.monitoringBaseValuesList, DataEnum.MemberList, mutability = "ReadWrite", supportsMonitoring = false, constant = false),
                    createReportData2(Component("MonitoringCtrlr"), Variable("ActiveMonitoringLevel"), "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),

                    // === AuthCacheCtrlr ===
                    createReportData2(Component("AuthCacheCtrlr"), Variable("Enabled"), coreConfig.authCacheEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCacheCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("AuthCacheCtrlr"), Variable("LifeTime"), coreConfig.authCacheLifeTime.toString(), DataEnum.integer, unit = "s", mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("AuthCacheCtrlr"), Variable("DisablePostAuthorize"), coreConfig.authCacheDisablePostAuthorize.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === LocalAuthListCtrlr ===
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("Enabled"), coreConfig.localAuthListEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("Entries"), "100", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("ItemsPerMessage"), "10", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("BytesPerMessage"), "4096", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("SupportsExpiryDateTime"), "false", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("LocalAuthListCtrlr"), Variable("DisablePostAuthorize"), coreConfig.localAuthListDisablePostAuthorize.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === SmartChargingCtrlr ===
                    createReportData2(Component("SmartChargingCtrlr"), Variable("Enabled"), coreConfig.smartChargingEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("SmartChargingCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SmartChargingCtrlr"), Variable("ProfileStackLevel"), "3", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SmartChargingCtrlr"), Variable("RateUnit"), "A,W", DataEnum.MemberList, valuesList = "A,W", mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2(Component("SmartChargingCtrlr"), Variable("PeriodsPerSchedule"), "100", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                    createReportData2("SmartChargingCtrlr", "Entries", "100", DataEnum.integer, mutability = "ReadOnly", supportsMonitoring = true, instance = "ChargingProfiles", constant = true),
                    createReportData2(Component("SmartChargingCtrlr"), Variable("LimitChangeSignificance"), "0", DataEnum.decimal, mutability = "ReadWrite", supportsMonitoring = true, constant = false),

                    // === ReservationCtrlr ===
                    createReportData2(Component("ReservationCtrlr"), Variable("Enabled"), coreConfig.reservationEnabled.toString(), DataEnum.booleanType, mutability = "ReadWrite", supportsMonitoring = true, constant = false),
                    createReportData2(Component("ReservationCtrlr"), Variable("Available"), "true", DataEnum.booleanType, mutability = "ReadOnly", supportsMonitoring = true, constant = true),
                ).filterNotNull()
            )
        }

        // The count is logged for both branches, so the log shows 4 for a short base and the full
        // catalog size for FullInventory.
        OCPPService2.logger.info("Total ReportData entries for $reportBase: ${reportList.size}")
        // Callers get the live list object, typed as read-only.
        return reportList
    }

    /**
     * Wraps one value into a ReportData that has exactly one VariableAttribute and one
     * VariableCharacteristics. The attribute type defaults to Actual. persistent is always true,
     * and constant and mutability come from the arguments.
     */
    fun createReportData2(
        component: Component,
        variable: Variable,
        value: String,
        dataType: DataEnum,
        valuesList: String? = null,
        unit: String? = null,
        mutability: String = "ReadWrite",
        supportsMonitoring: Boolean = true,
        constant: Boolean = false,
        attributeType: AttributeEnum = AttributeEnum.Actual,
        maxLimit: Double? = null
    ): ReportData {
        val attribute = VariableAttribute().apply {
            // Defaults to Actual. In the shown callers, only DeviceDataCtrlr entries pass it
            // explicitly, and they pass Actual as well.
            type = attributeType
            // Both an empty string and the literal text "null" are stored as no value. For
            // example, a nullable config field whose toString() yields "null" ends up reported
            // without a value.
            this.value = value.takeIf { it.isNotEmpty() && it != "null" }
            // valueOf is case-sensitive and throws IllegalArgumentException for any other
            // spelling. "ReadOnly", "ReadWrite" and "WriteOnly" are the names the shown callers
            // pass.
            this.mutability = MutabilityEnum.valueOf(mutability)
            // Fixed for every entry, whatever the variable or the caller.
            this.persistent = true
            this.constant = constant
        }

        // Data type and the monitoring flag are set through the constructor. The optional fields
        // are filled in afterwards.
        val characteristics = VariableCharacteristics(dataType, supportsMonitoring).apply {
            this.valuesList = valuesList
            this.unit = unit
            // maxLimit is only assigned when one is given. A null argument leaves the field as the
            // constructor set it.
            maxLimit?.let { this.maxLimit = it }
        }

        // The characteristics are attached with withVariableCharacteristics on the newly built
        // ReportData, and that same object is returned.
        return ReportData(
            component,
            variable,
            arrayOf(attribute)
        ).withVariableCharacteristics(characteristics).also {
            // Logs the raw value argument, so an empty or "null" value appears here even though
            // the attribute holds none.
            OCPPService2.logger.debug(
                "Created ReportData: Component=${component.name}," +
                        " Variable=${variable.name}, Value=$value," +
                        " Mutability=$mutability"
            )
        }
    }

    /**
     * Convenience form for entries addressed by name. It builds the Component and Variable, and
     * sets the variable instance only when one is given. maxLimit is not forwarded, so those
     * entries never carry one.
     */
    fun createReportData2(
        compName: String,
        varName: String,
        value: String,
        dataType: DataEnum,
        valuesList: String? = null,
        unit: String? = null,
        mutability: String = "ReadWrite",
        supportsMonitoring: Boolean = true,
        instance: String? = null,
        constant: Boolean = false,
        attributeType: AttributeEnum = AttributeEnum.Actual
    ): ReportData {
        val component = Component(compName)
        // A null instance leaves the Variable without an instance, as for most catalog entries.
        val variable  = Variable(varName).apply { instance?.let { this.instance = it } }

        // constant and attributeType are passed by name because the two overloads differ in
        // parameter order from that point on: this one has instance before constant.
        return createReportData2(
            component,
            variable,
            value,
            dataType,
            valuesList,
            unit,
            mutability,
            supportsMonitoring,
            constant = constant,
            attributeType = attributeType
        )
    }


    /**
     * Works in three ordered stages. First, the explicitly requested component variables are
     * resolved. Next, a Problem criterion discards everything and returns empty. Then the Enabled
     * and Available criteria append their own entries. Every requested-variable entry is reported
     * ReadOnly with supportsMonitoring = false. The same variable can appear more than once if
     * both a request and a criterion select it.
     */
    fun buildReportDataForGetReport(
        coreConfig: OCPP2ConfigBean,
        componentCriteria: List<ComponentCriterionEnum>,
        componentVariables: List<ComponentVariable>
    ): List<ReportData> {
        // Accumulates entries from the requested variables and then from the criteria, in that
        // order.
        val reportList = mutableListOf<ReportData>()

        // ────────────────────────────────────────────────────────────────
        // COMPONENT ENABLE CHECK MAP
        val enabledComponents = mapOf(
            "AuthCtrlr" to coreConfig.authEnabled,
            "SampledDataCtrlr" to coreConfig.sampledDataEnabled,
            "AlignedDataCtrlr" to coreConfig.alignedDataEnabled,
            "ReservationCtrlr" to coreConfig.reservationEnabled,
            "SmartChargingCtrlr" to coreConfig.smartChargingEnabled,
            "MonitoringCtrlr" to coreConfig.monitoringEnabled
        )
        // Logs the six controller flags on every call, whether or not the Enabled criterion is
        // present.
        OCPPService2.logger.info("Enabled status check for GetReport:")
        // mapOf keeps insertion order, so the flags are logged in the order they were declared.
        enabledComponents.forEach { (compName, enabled) ->
            OCPPService2.logger.info("  $compName.Enabled = $enabled")
        }
        // ────────────────────────────────────────────────────────────────

        // === SPECIFIC VARIABLES REQUESTED ===
        if (componentVariables.isNotEmpty()) {
            // Get number of connectors dynamically
            val connectorCount = try {
                // The same fallback as the inventory builder: at least 1, and 2 if the lookup
                // throws.
                ConnectorService.getConnectorCount().coerceAtLeast(1)
            } catch (e: Exception) {
                2
            }

            // return@forEach works like continue here. It skips only the current requested
            // variable.
            componentVariables.forEach { cv ->
                val component = cv.component
                // The component name decides both the EVSE expansion below and which branch of
                // getVariableValueFromConfig answers.
                val compName = component.name
                // A requested variable without a name is skipped without being reported.
                val varName = cv.variable?.name ?: return@forEach
                // A requested instance takes priority over the known instances for this variable.
                val variableInstance = cv.variable?.instance

                // EVSE component without explicit ID: report the variable for every EVSE
                if (compName == "EVSE" && component.evse == null) {
                    // The characteristics depend only on the variable name, so they are computed
                    // once, outside the per-EVSE loop.
                    val characteristics = buildVariableCharacteristics(varName)

                    // Example: EVSE / AvailabilityState with no id and 2 connectors gives two
                    // entries, EVSE 1 and EVSE 2. Their values come from
                    // availabilityState["EVSE1"] and availabilityState["EVSE2"], defaulting to
                    // "Available".
                    for (evseId in 1..connectorCount) {
                        // A fresh component per id. It keeps the requested component instance when
                        // one was given.
                        val expandedComponent = Component(compName).apply {
                            evse = EVSE(evseId)
                            component.instance?.let { instance = it }
                        }

                        // Requested instance, else known instances, else no instance
                        val knownInstances = getKnownInstances(expandedComponent.name, varName)
                        // getKnownInstances has no entries for "EVSE", so this branch ends up with
                        // either the requested instance or a single pass with no instance.
                        val instancesToAdd = if (variableInstance != null) {
                            listOf(variableInstance)
                        } else if (knownInstances.isNotEmpty()) {
                            knownInstances
                        } else {
                            listOf(null)
                        }

                        // For an EVSE component, only AvailabilityState resolves to a value. Every
                        // other variable name returns null and is skipped.
                        instancesToAdd.forEach { instance ->
                            val value = getVariableValueFromConfig(coreConfig, expandedComponent, varName, instance ?: "") ?: return@forEach

                            // Known characteristics win. Otherwise the type is guessed from the
                            // name, and in that case no valuesList is attached.
                            val dataType = characteristics?.dataType ?: inferDataType(varName)
                            val valuesList = characteristics?.valuesList

                            // Reported ReadOnly regardless of how the inventory catalog marks the
                            // same variable.
                            reportList += createReportData2(
                                component = expandedComponent,
                                variable = Variable(varName).apply { instance?.let { this.instance = it } },
                                value = value,
                                dataType = dataType,
                                valuesList = valuesList,
                                mutability = "ReadOnly",
                                supportsMonitoring = false
                            )
                        }
                    }
                } else {
                    // Normal case: fixed EVSE component or non-EVSE
                    val knownInstances = getKnownInstances(compName, varName)
                    // Example: DeviceDataCtrlr / ItemsPerMessage with no instance gives three
                    // entries, for GetReport, GetVariables and SetVariables. Their values are
                    // itemsPerMessageGetReport, "10" and "10".
                    val instancesToAdd = if (variableInstance != null) {
                        listOf(variableInstance)
                    } else if (knownInstances.isNotEmpty()) {
                        knownInstances
                    } else {
                        // A one-element list holding null gives exactly one pass with no instance.
                        listOf(null as String?)
                    }

                    // Computed once per requested variable, so it is shared across all instances.
                    val characteristics = buildVariableCharacteristics(varName)

                    // A null from getVariableValueFromConfig means the pair is not reportable, and
                    // no entry is added. For example, OCPPCommCtrlr / MessageTimeout finds the
                    // instance "Default" but no value.
                    instancesToAdd.forEach { instance ->
                        val value = getVariableValueFromConfig(coreConfig, component, varName, instance ?: "") ?: return@forEach

                        // Same precedence as in the EVSE branch: known characteristics first,
                        // otherwise a type inferred from the name.
                        val dataType = characteristics?.dataType ?: inferDataType(varName)
                        val valuesList = characteristics?.valuesList

                        // The requested component object is reused as it is, including any EVSE id
                        // it already carries.
                        reportList += createReportData2(
                            component = component,
                            variable = Variable(varName).apply { instance?.let { this.instance = it } },
                            value = value,
                            dataType = dataType,
                            valuesList = valuesList,
                            mutability = "ReadOnly",
                            supportsMonitoring = false
                        )
                    }
                }
            }
        }

        // === CRITERIA-BASED DATA (Problem / Enabled / Available) ===
        if (componentCriteria.contains(ComponentCriterionEnum.Problem)) {
            // Problem overrides everything, including entries already collected from the requested
            // variables. The caller then takes its empty-result branch.
            OCPPService2.logger.info("Criteria contains 'Problem' → returning empty reportData")
            return emptyList()
        }

        // Adds one Enabled = "true" entry for each controller whose flag is set, in map order.
        // Controllers that are switched off get no entry at all rather than "false".
        if (componentCriteria.contains(ComponentCriterionEnum.Enabled)) {
            enabledComponents.forEach { (compName, enabled) ->
                if (enabled) {
                    val component = Component(compName)
                    // Mutability is left at the default ReadWrite, unlike the requested-variable
                    // entries above.
                    reportList += createReportData2(
                        component = component,
                        variable = Variable("Enabled"),
                        value = "true",
                        dataType = DataEnum.booleanType,
                        supportsMonitoring = false
                    )
                }
            }
        }

        // Only looks at the requested component variables. With Available as the only criterion
        // and no variables requested, this adds nothing.
        if (componentCriteria.contains(ComponentCriterionEnum.Available)) {
            // Only EVSEs in the "Available" state that are not problem components
            componentVariables.forEach { cv ->
                val component = cv.component
                val varName = cv.variable?.name ?: return@forEach

                // Only the AvailabilityState of EVSE components qualifies. Other pairs are ignored
                // here, though they may already have been added in the first stage.
                if (varName == "AvailabilityState" && component.name == "EVSE") {
                    // Unlike the first stage, an EVSE without an id is not expanded; it is
                    // skipped.
                    val evseId = component.evse?.id ?: return@forEach
                    // Built from the id, so EVSE 3 gives the key "EVSE3". The same key is used for
                    // the state map and for the problem set.
                    val key = "EVSE$evseId"
                    // A missing state counts as "Available", so an EVSE with no recorded state
                    // qualifies unless it is in the problem set.
                    val state = coreConfig.availabilityState[key] ?: "Available"
                    // Membership in problemComponents excludes the EVSE even when its state is
                    // Available.
                    val isProblem = coreConfig.problemComponents.contains(key)

                    // For an EVSE that was also requested by variable, this adds a second entry
                    // for the same component variable.
                    if (state == "Available" && !isProblem) {
                        // Built with the OptionList values list, unlike the first-stage entry for
                        // the same variable.
                        reportList += createReportData2(
                            component = component,
                            variable = Variable(varName),
                            value = state,
                            dataType = DataEnum.OptionList,
                            valuesList = "Available,Occupied,Reserved,Unavailable,Faulted",
                            mutability = "ReadOnly",
                            supportsMonitoring = false
                        )
                    }
                }
            }
        }

        // Order: requested-variable entries first, then the Enabled entries, then the Available
        // entries.
        return reportList
    }

    /**
     * Maps the same six controller names as the enabledComponents map in
     * buildReportDataForGetReport to their config flags. Any other name, including a null name,
     * yields false.
     */
    fun isComponentEnabled(coreConfig: OCPP2ConfigBean, component: Component): Boolean {
        // Matches on the name alone. An EVSE id or instance on the component does not affect the
        // result.
        return when (component.name) {
            "AuthCtrlr" -> coreConfig.authEnabled
            "AlignedDataCtrlr" -> coreConfig.alignedDataEnabled
            "SampledDataCtrlr" -> coreConfig.sampledDataEnabled
            "SmartChargingCtrlr" -> coreConfig.smartChargingEnabled
            "ReservationCtrlr" -> coreConfig.reservationEnabled
            "MonitoringCtrlr" -> coreConfig.monitoringEnabled
            else -> false
        }
    }

    /**
     * Name-based guess used when no characteristics are known. The checks are case-sensitive and
     * run in order. "TxBeforeAcceptedEnabled" gives booleanType, "MessageTimeout" gives integer,
     * and "Model" falls through to string.
     */
    fun inferDataType(variableName: String): DataEnum {
        return when {
            // Tested first, so a name matching both rules, such as "IntervalEnabled", becomes
            // booleanType.
            variableName == "Enabled" || variableName.endsWith("Enabled") -> DataEnum.booleanType
            // Matches anywhere in the name, so "HeartbeatInterval" and "OfflineIntervalX" both
            // become integer.
            variableName.contains("Interval") || variableName.contains("Timeout") -> DataEnum.integer
            else -> DataEnum.string
        }
    }


    /**
     * Gives characteristics for a fixed set of variable names, whatever the component. The
     * GetReport caller only reads dataType and valuesList from them. A null return tells the
     * caller to infer the type from the name instead.
     */
    fun buildVariableCharacteristics(variableName: String): VariableCharacteristics? {
        return when (variableName) {
            "Enabled" -> VariableCharacteristics(DataEnum.booleanType, true)
            "ConfigurationValueSize" -> return VariableCharacteristics(DataEnum.integer, true)
            "ReportingValueSize" -> return VariableCharacteristics(DataEnum.integer, true)
            "ItemsPerMessage",
            "BytesPerMessage" -> VariableCharacteristics(DataEnum.integer, true)
            "ActiveMonitoringBase" -> return VariableCharacteristics(DataEnum.OptionList, true).apply {
                // Sets the allowed options that appear with the ActiveMonitoringBase entry in the
                // report.
                valuesList = "All,FactoryDefault,HardWiredOnly"
            }
            "AvailabilityState" -> VariableCharacteristics(DataEnum.OptionList, true)
            "MonitoringBaseValuesList" -> VariableCharacteristics(DataEnum.MemberList, false).apply {
                // Here the MemberList uses the same three options as ActiveMonitoringBase, and the
                // monitoring flag is false.
                valuesList = "All,FactoryDefault,HardWiredOnly"
            }
            "ActiveMonitoringLevel" -> return VariableCharacteristics(DataEnum.integer, true)
            else -> null // fallback to inference
        }
    }

    /**
     * Returns the reportable value of a component variable, or null when the pair is not
     * supported. Null makes the caller skip the entry. The instance only matters for
     * DeviceDataCtrlr / ItemsPerMessage; the caller passes "" when there is none.
     */
    fun getVariableValueFromConfig(
        coreConfig: OCPP2ConfigBean,
        component: Component,
        variableName: String,
        instance: String
    ): String? {
        // Checked before the component switch, so AvailabilityState resolves for any component
        // name, not only EVSE.
        if (variableName == "AvailabilityState") {
            // An EVSE id gives keys like "EVSE2". Otherwise the component name itself is the key,
            // for example "ChargingStation".
            val key = component.evse?.let { "EVSE${it.id}" } ?: component.name
            // A missing entry defaults to "Available", so this branch never returns null.
            return coreConfig.availabilityState[key] ?: "Available"
        }
        // Only the controllers listed below answer. Every other component name, OCPPCommCtrlr and
        // EVSE included, returns null.
        return when (component.name) {
            "AuthCtrlr" -> when (variableName) {
                "Enabled" -> coreConfig.authEnabled.toString()
                else -> null
            }

            "SampledDataCtrlr" -> when (variableName) {
                "Enabled" -> coreConfig.sampledDataEnabled.toString()
                else -> null
            }

            "AlignedDataCtrlr" -> when (variableName) {
                "Enabled" -> coreConfig.alignedDataEnabled.toString()
                else -> null
            }

            "SmartChargingCtrlr" -> when (variableName) {
                "Enabled" -> coreConfig.smartChargingEnabled.toString()
                else -> null
            }

            "ReservationCtrlr" -> when (variableName) {
                "Enabled" -> coreConfig.reservationEnabled.toString()
                else -> null
            }


            "MonitoringCtrlr" -> when (variableName) {
                "ActiveMonitoringBase" -> "All"
                "MonitoringBaseValuesList" -> coreConfig.monitoringBaseValuesList
                "ActiveMonitoringLevel" -> "10"
                "ItemsPerMessage" -> "10"
                "BytesPerMessage" -> "10"
                "Enabled" -> coreConfig.monitoringEnabled.toString()
                "Available" -> "true"
                else -> null
            }

            "DeviceDataCtrlr" -> when (variableName) {
                "ConfigurationValueSize" -> 1000.toString()
                "ReportingValueSize" -> 2500.toString()
                "ItemsPerMessage" -> when (instance) {
                    "GetReport" -> coreConfig.itemsPerMessageGetReport.toString()
                    "GetVariables", "SetVariables" -> 10.toString()
                    else -> coreConfig.itemsPerMessageGetReport.toString()
                }
                "BytesPerMessage" -> when (instance) {
                    "GetReport" -> 4096.toString()
                    "GetVariables", "SetVariables" -> 4096.toString()
                    else -> 4096.toString()
                }
                else -> null
            }

            else -> null
        }
    }

    // Instances under which the given component variable is reported
    fun getKnownInstances(componentName: String, variableName: String): List<String> {
        // Only these component and variable pairs have known instances. An empty list makes the
        // caller report a single entry with no instance, unless the request named one.
        return when (componentName) {
            "DeviceDataCtrlr" -> if (variableName == "ItemsPerMessage") listOf("GetReport", "GetVariables", "SetVariables") else if (variableName == "BytesPerMessage") listOf("GetReport", "GetVariables", "SetVariables") else emptyList()
            "MonitoringCtrlr" -> if (variableName == "ItemsPerMessage") listOf("ClearVariableMonitoring", "SetVariableMonitoring") else if (variableName == "BytesPerMessage") listOf("ClearVariableMonitoring", "SetVariableMonitoring") else emptyList()
            "SmartChargingCtrlr" -> if (variableName == "Entries") listOf("ChargingProfiles") else emptyList()
            "OCPPCommCtrlr" -> when (variableName) {
                "MessageTimeout" -> listOf("Default")
                "MessageAttempts", "MessageAttemptInterval" -> listOf("TransactionEvent")
                else -> emptyList()
            }

            else -> emptyList()
        }
    }
}

// The NotifyReport senders, under the names ProvisioningObject calls them by.
private suspend fun sendEmptyNotifyReport(service: OCPPService2, request: NotifyReportRequest) =
    EmptyNotifyReportSender(service, request).send()

/**
 * The seqNo value is copied into a new IntRef holder for each call, so each sender gets its own
 * number as it stood when this function was called.
 */
private suspend fun sendNotifyReportChunk(service: OCPPService2, request: NotifyReportRequest, seqNo: Int) =
    NotifyReportSender(service, request, kotlin.jvm.internal.Ref.IntRef().apply { element = seqNo }).send()

/**
 * Reorders the arguments into the constructor order of NotifyReportSequenceSender, then runs its
 * send() in the coroutine launched by sendNotifyReportRequest2.
 */
private suspend fun sendNotifyReportRequest2Task(
    coreConfig: OCPP2ConfigBean,
    chargePointId: String,
    reportBase: ReportBaseEnum,
    requestId: Int,
    service: OCPPService2
) = NotifyReportSequenceSender(coreConfig, chargePointId, reportBase, requestId, service).send()
