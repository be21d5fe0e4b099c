/*
 * Answers the two OCPP firmware-management requests for the charge point: diagnostics upload and
 * firmware update. configTestClient builds the handler. Each callback blocks its calling thread
 * with runBlocking while the real work runs in a separate Dispatchers.Default scope, and progress
 * is reported by posting status events to the default EventBus. When a downloaded file is queued
 * with Updater, startGetStatus is started; it polls the newest task once a second and turns status
 * changes into events. The updateStatus and job fields hold the state that this poller shares
 * across requests.
 */
package com.drarotor.androidtcu.ocpp

import android.os.Environment
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ocpp.event.OCPPDiagnosticsStatusEvent
import com.drarotor.androidtcu.ocpp.event.OCPPFirmwareStatusEvent
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.LogPathOCPPDefiner
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.UpdateTask
import com.drarotor.androidtcu.utils.Updater
import eu.chargetime.ocpp.feature.profile.ClientFirmwareManagementEventHandler
import eu.chargetime.ocpp.model.firmware.DiagnosticsStatus
import eu.chargetime.ocpp.model.firmware.FirmwareStatus
import eu.chargetime.ocpp.model.firmware.GetDiagnosticsConfirmation
import eu.chargetime.ocpp.model.firmware.GetDiagnosticsRequest
import eu.chargetime.ocpp.model.firmware.UpdateFirmwareConfirmation
import eu.chargetime.ocpp.model.firmware.UpdateFirmwareRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.nio.file.Paths
import java.time.Duration
import java.time.ZonedDateTime

class ClientFirmwareManagementEventHandlerConfig {
    val logger: Logger = LoggerFactory.getLogger("ocpplog")
    /**
     * Last task status seen by the poller. It starts at 0 and is never reset, so a later poll
     * posts nothing until the newest task's status differs from the value left behind by the
     * previous update.
     */
    var updateStatus = 0
    /**
     * Handle of the single status poller; startGetStatus cancels it before starting a new one. The
     * local job values inside the handlers shadow this field.
     */
    var job: Job? = null
    fun configTestClient(): ClientFirmwareManagementEventHandler {
        return object : ClientFirmwareManagementEventHandler {
            override fun handleGetDiagnosticsRequest(request: GetDiagnosticsRequest): GetDiagnosticsConfirmation {
                return runBlocking {
                    logger.debug("OCPP handleGetDiagnosticsRequest Received: {}", request)
                    logger.error(request.startTime.toString() + "===" + request.stopTime)
                    var diagnosticsResult = false
                    var fileName: String? = null
                    val defaultFileName = "OCPPTodayLog.log"
                    // This object is filled in only by the background upload, and only on success.
                    // It is returned only when the job wins the select below.
                    val getDiagnosticsConfirmation = GetDiagnosticsConfirmation()
                    // The confirmation goes out with the file name as soon as it is known; the
                    // upload's outcome follows as a DiagnosticsStatusNotification.
                    val named = CompletableDeferred<String>()
                    // Runs in its own scope rather than as a child of runBlocking, so the upload
                    // keeps going after the confirmation has been returned.
                    val job = CoroutineScope(Dispatchers.Default).async {
                        // With neither bound given, only today's log file is uploaded, without
                        // compression.
                        if (request.startTime == null && request.stopTime == null) {
                            EventBus.getDefault().post(OCPPDiagnosticsStatusEvent(DiagnosticsStatus.Uploading))
                            fileName = defaultFileName
                            // Completed before the upload starts, so the select returns at once
                            // with this name while the upload is still running.
                            named.complete(defaultFileName)
                            diagnosticsResult = FileUtil.uploadFileToFtp(
                                request.location,
                                File(LogPathOCPPDefiner().getPropertyValue() + "/" + defaultFileName)
                            )
                        } else {
                            // When exactly one bound is given, no status event is posted and named
                            // is never completed. The select then waits for this job, and the
                            // reply carries no file name.
                            if (request.startTime == null || request.stopTime == null) {
                                return@async GetDiagnosticsConfirmation()
                            }
                            EventBus.getDefault().post(OCPPDiagnosticsStatusEvent(DiagnosticsStatus.Uploading))
                            val logDir = LogPathOCPPDefiner().getPropertyValue()
                            val filter = Paths.get(logDir)
                            // Bundles the log directory's files in the requested range into one
                            // archive, whose name becomes the reported file name.
                            val zipFile = FileUtil.compressFilesInDateRange(
                                filter,
                                request.startTime,
                                request.stopTime
                            )
                            named.complete(zipFile.name)
                            diagnosticsResult = FileUtil.uploadFileToFtp(request.location, zipFile)
                            fileName = zipFile.name
                        }
                        if (diagnosticsResult) {
                            EventBus.getDefault()
                                .post(OCPPDiagnosticsStatusEvent(DiagnosticsStatus.Uploaded))
                            getDiagnosticsConfirmation.fileName = fileName
                        } else {
                            EventBus.getDefault()
                                .post(OCPPDiagnosticsStatusEvent(DiagnosticsStatus.UploadFailed))
                        }
                        getDiagnosticsConfirmation
                    }
                    select {
                        named.onAwait { name -> GetDiagnosticsConfirmation().also { it.fileName = name } }
                        job.onAwait { it }
                    }
                }
            }

            override fun handleUpdateFirmwareRequest(request: UpdateFirmwareRequest): UpdateFirmwareConfirmation {
                return runBlocking {
                    logger.debug("OCPP handleUpdateFirmwareRequest Received: {}", request)

                    // Never awaited: the confirmation below is returned right away, and the
                    // download, install and status events happen later in this separate scope.
                    val job = CoroutineScope(Dispatchers.Default).async {
                        // retrieveDate 设置时，等到该时刻再下载
                        val retrieveDate = request.retrieveDate
                        if (retrieveDate != null) {
                            // Now is taken in retrieveDate's own zone. isAfter and Duration
                            // compare instants, so the zone does not change the wait.
                            val now = ZonedDateTime.now(retrieveDate.zone)
                            if (retrieveDate.isAfter(now)) {
                                // Counts whole seconds only. For example, now 10:00:00.4 and
                                // retrieveDate 10:05:30 are 329.6 s apart, which gives 329, so
                                // delay waits 329000 ms.
                                val seconds = Duration.between(now, retrieveDate).seconds
                                logger.info(
                                    "UpdateFirmware: retrieveDate is in the future, waiting " +
                                            "${seconds}s until $retrieveDate"
                                )
                                delay(seconds * 1000)
                                logger.info("UpdateFirmware: retrieveDate reached, starting download")
                            }
                        }

                        val updateFileFolderPath =
                            Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath()
                        EventBus.getDefault().post(OCPPFirmwareStatusEvent(FirmwareStatus.Downloading))
                        val location = request.location
                        val resultFileName = FileUtil.downloadFileFromFtp(
                            location,
                            updateFileFolderPath
                        )
                        logger.debug("OCPP Update FileName: $resultFileName")
                        // A download failure shows up either as the literal "Failure" or as an
                        // empty name. Both post DownloadFailed, and nothing is queued.
                        if (resultFileName == "Failure" || resultFileName.isEmpty()) {
                            logger.debug("OCPP Update Failure: $resultFileName")
                            EventBus.getDefault()
                                .post(OCPPFirmwareStatusEvent(FirmwareStatus.DownloadFailed))
                        } else {
                            EventBus.getDefault().post(OCPPFirmwareStatusEvent(FirmwareStatus.Downloaded))
                            val fileExtension = FileUtil.getFileExtension(resultFileName)
                            when (fileExtension) {
                                "apk" -> {
                                    EventBus.getDefault()
                                        .post(OCPPFirmwareStatusEvent(FirmwareStatus.Installing))
                                    MmkvUtils.setPendingFirmwareInstalled(true)
                                    val location =
                                        File(updateFileFolderPath, resultFileName).absolutePath
                                    UpdateTask(true, 0, 0, location, "").let {
                                        Updater.addTask(it)
                                        startGetStatus()
                                    }
                                }

                                "bin", "img" -> {
                                    val resultCCUId = FileUtil.extractNumber(resultFileName)
                                    // A number of 0 taken from the file name means one task per
                                    // connector, 1 through the count, all pointing at the same
                                    // file. Any other number queues a single task for that id.
                                    if (resultCCUId == 0) {
                                        val connectorNum = ConnectorService.getConnectorCount()
                                        // With a count of 0 the range is empty and nothing is
                                        // queued. Each iteration calls startGetStatus, which
                                        // cancels the previous poller, so only one poller remains,
                                        // watching the newest task.
                                        for (i in 1..connectorNum) {
                                            val location =
                                                File(updateFileFolderPath, resultFileName).absolutePath
                                            UpdateTask(true, 1, i, location, "").let {
                                                Updater.addTask(it)
                                                startGetStatus()
                                            }
                                        }
                                    } else {
                                        val location =
                                            File(updateFileFolderPath, resultFileName).absolutePath
                                        UpdateTask(true, 1, resultCCUId, location, "").let {
                                            Updater.addTask(it)
                                            startGetStatus()
                                        }
                                    }
                                }

                                else -> {
                                    // Any extension other than apk, bin or img is downloaded but
                                    // reported as InstallationFailed, and no task is queued.
                                    logger.warn("Unsupported file type: $fileExtension")
                                    EventBus.getDefault()
                                        .post(OCPPFirmwareStatusEvent(FirmwareStatus.InstallationFailed))
                                }
                            }
                        }
                        UpdateFirmwareConfirmation()
                    }
                    // Returns an empty confirmation immediately, whatever the download's outcome
                    // turns out to be.
                    return@runBlocking UpdateFirmwareConfirmation()
                }
            }
        }
    }

    /**
     * Polls the newest Updater task once a second until its status changes to 2. A change to
     * status 1 posts Installing; a change to 2 marks the firmware as installed on OCPPService and
     * stops polling. For example, with updateStatus at 0, reads of 0, 1, 1, 2 produce one
     * Installing event, then the flag and the cancellation.
     */
    fun startGetStatus() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Default).launch {
            flow {
                while (true) {
                    emit(Unit)
                    delay(1000)
                }
            }.catch {
                logger.error("ocppJobError: ${it.message}")
            }.collect {
                // Only the most recently added task is checked; earlier tasks, such as those for
                // other connectors, are not watched.
                val tasks = Updater.getTasks().last()
                if (updateStatus != tasks.status) {
                    updateStatus = tasks.status
                    if (tasks.status == 1) {
                        EventBus.getDefault()
                            .post(OCPPFirmwareStatusEvent(FirmwareStatus.Installing))
                    } else if (tasks.status == 2) {
                        OCPPService.pendingFirmwareInstalled = true
                        // Cancels this polling coroutine, so the endless flow stops at its next
                        // suspension in delay.
                        this@launch.cancel()
                    }
                }
            }
        }
    }
}
