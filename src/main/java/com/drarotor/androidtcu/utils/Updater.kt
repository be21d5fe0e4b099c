/*
 * Runs updates one at a time from a locked task list, driven by a polling state machine. addTask
 * queues a task and starts the machine at STAGE_INIT. That stage waits until no connector is
 * charging, picks a task with status 3, and sends it either to STAGE_START_DOWNLOAD, which fetches
 * the file over HTTP, or straight to STAGE_START_TRANSFER for local files. STAGE_START_TRANSFER
 * installs apk and system files, hands CCU and SECC images to a connector whose future is polled
 * in STAGE_TRANSFER, or unpacks a package whose desc.json queues more local-file tasks. Every
 * stage writes status, progress and duration into the shared currentTask and returns to
 * STAGE_INIT, which stops the machine once no task has status 3.
 */
package com.drarotor.androidtcu.utils

import android.os.Environment
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.utils.fsm.PollStateMachine
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Object initializers run top to bottom, so stateMachine and lock must be declared above the init
 * block that calls stateMachineInit.
 */
object Updater {
    val logger: Logger = LoggerFactory.getLogger("updater")
    /**
     * STAGE_START_DOWNLOAD builds the same folder path for downloaded files, and package contents
     * are unzipped beneath this folder.
     */
    val localFileFolder =
        Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/download/"

    /**
     * Both the HTTP download and the connector transfer reset this, and updateDuration measures
     * from it.
     */
    var startTime: Long = 0

    /**
     * Runs once, when the object is first accessed. STAGE_START_DOWNLOAD skips the download when a
     * file of the same name already exists, so clearing here limits that reuse to files fetched
     * since the object was loaded.
     */
    init {
        FileUtil.clearFolder(localFileFolder)
    }

    /**
     * Statuses 1, 3 and 4 are the ones the handlers hold while a task is waiting to be picked (3),
     * downloading (4) or transferring to a connector (1). Every other value, including 2, 5 and 6,
     * counts as finished.
     */
    fun idleStatus(status: Int): Boolean {
        if (status == 1 || status == 3 || status == 4) {
            return false
        }
        return true
    }
    const val STAGE_INIT = 0
    const val STAGE_START_TRANSFER = 1
    const val STAGE_TRANSFER = 2
    const val STAGE_START_DOWNLOAD = 3
    const val STAGE_DOWNLOAD = 4

    var stateMachine = PollStateMachine(STAGE_INIT)
    /**
     * Placeholder until STAGE_INIT assigns a task from taskList. After that it is the same object
     * held in the list, so the handlers' status and progress writes are visible through getTasks.
     */
    var currentTask = UpdateTask(
        false,
        0,
        0,
        ""
    )
    /**
     * Guarded by lock in addTask, getTasks and the STAGE_INIT scan.
     */
    var taskList = ArrayList<UpdateTask>()
    val lock: Lock = ReentrantLock()

    init {
        stateMachineInit()
    }

    /**
     * Holds the future returned by the connector update. STAGE_TRANSFER polls it without blocking.
     */
    var ccuUpdateResult = CompletableFuture.completedFuture(false)

    /**
     * Returns false without queuing when an active task already has the same target and targetID.
     * Otherwise it appends the task, runs stateMachineInit again, and starts the machine at
     * STAGE_INIT.
     */
    fun addTask(task: UpdateTask): Boolean {
        lock.lock()
        // Finished tasks are dropped first, so they never block a new request. For example, a CCU
        // task for targetID 1 at status 6 is removed, and a new CCU task for targetID 1 is
        // accepted.
        taskList.removeIf { idleStatus(it.status) }
        for (t in taskList) {
            if (t.target == task.target && t.targetID == task.targetID) {
                // There is no try/finally, so each exit path must release the lock itself.
                lock.unlock()
                return false
            }
        }
        taskList.add(task)
        stateMachineInit()
        lock.unlock()
        // start is issued after unlocking; the STAGE_INIT handler takes the same lock when it
        // scans the list.
        stateMachine.start(STAGE_INIT)
        return true
    }

    /**
     * The copy is a new list, but it holds the same task objects, so callers see later status and
     * progress changes.
     */
    fun getTasks(): ArrayList<UpdateTask> {
        val list = ArrayList<UpdateTask>()
        lock.lock()
        for (task in taskList) {
            list.add(task)
        }
        lock.unlock()
        return list
    }

    /**
     * True when no connector reports isCharging, including when there are zero connectors.
     * STAGE_INIT and STAGE_START_TRANSFER use it to postpone work until the next poll.
     */
    fun inIdleStatus(): Boolean {
        val count = ConnectorService.getConnectorCount()
        for (i in 0 until count) {
            val connector = ConnectorService.getConnector(i)
            if (connector.isCharging) {
                return false
            }
        }
        return true
    }

    /**
     * For local-file tasks the url field already holds a file path, so it becomes localFilePath
     * and the download stage is skipped.
     */
    fun startUpdate()
    {
        if (currentTask.localFile) {
            currentTask.localFilePath = currentTask.url
            stateMachine.nextState(STAGE_START_TRANSFER)
        } else {
            stateMachine.nextState(STAGE_START_DOWNLOAD)
        }
    }

    fun updateDuration() {
        // Whole seconds, truncated by integer division. For example, 12 500 ms elapsed gives 12.
        currentTask.duration = ((System.currentTimeMillis() - startTime)/1000).toInt()
    }

    /**
     * Registers the four stage handlers through addone. STAGE_INIT and STAGE_START_TRANSFER use a
     * 3000 ms period and STAGE_TRANSFER uses 1000 ms.
     */
    fun stateMachineInit() {
        stateMachine.addone(STAGE_INIT)
            .period(3000)
            .handler {
                // Returning without a state change leaves the machine in STAGE_INIT, so the check
                // repeats on the next 3000 ms poll.
                if (!inIdleStatus()) {
                    return@handler
                }
                lock.lock()
                var found = false
                // The loop does not break, so when several tasks have status 3 the last one in the
                // list becomes currentTask.
                for (task in taskList) {
                    if (task.status == 3) {
                        currentTask = task
                        found = true
                    }
                }
                lock.unlock()

                // With no pending task the machine halts; addTask starts it again.
                if (!found) {
                    stateMachine.stop()
                    return@handler
                }

                when (currentTask.target) {
                    // apk
                    0 -> {
                        startUpdate()
                    }
                    // system
                    3 -> {
                        startUpdate()
                    }
                    // ccu
                    1 -> {
                        // targetID is 1-based and maps to connector index targetID - 1. With 2
                        // connectors, only 1 and 2 pass.
                        if (currentTask.targetID < 1 || currentTask.targetID > ConnectorService.getConnectorCount()) {
                            // Moving the task off status 3 keeps the next STAGE_INIT poll from
                            // selecting it again.
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("connector id err " + currentTask.targetID)
                        } else if (!ConnectorService.getConnector(currentTask.targetID - 1).statusData.onLine) {
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("connector is offline " + currentTask.targetID)
                        } else {

                            if (currentTask.targetID == 1) {
                                UpdateTcuHistoryUtils.isUpdateCcuSuccess = true
                            }
                            startUpdate()
                        }
                    }
                    // secc
                    2 -> {
                        if (currentTask.targetID < 1 || currentTask.targetID > ConnectorService.getConnectorCount()) {
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("secc id err " + currentTask.targetID)
                        } else {
                            startUpdate()
                        }
                    }
                    // package
                    10 -> {
                        startUpdate()
                    }
                    else -> {
                        // Unknown targets end here, so STAGE_START_TRANSFER only ever receives
                        // targets 0, 1, 2, 3 and 10.
                        currentTask.status = 5
                        stateMachine.nextState(STAGE_INIT)
                        logger.error("unknown target " + currentTask.target)
                    }
                }
            }

        stateMachine.addone(STAGE_START_DOWNLOAD)
            .handler {
                // Status 4 keeps the task active, so addTask keeps it in the list and rejects
                // duplicates while it downloads.
                currentTask.status = 4
                // The text after the last slash is used as the name. For example, .../fw/ccu.bin
                // gives ccu.bin, and a url with no slash gives lastIndexOf -1 + 1 = 0, so the
                // whole url is used.
                var fileName =
                    currentTask.url.substring(currentTask.url.lastIndexOf("/") + 1)
                if (currentTask.inputFileName.isNotEmpty()) {
                    fileName = currentTask.inputFileName
                }
                val localFile = Environment.getExternalStorageDirectory().toString() +
                        MmkvUtils.getRootPath() + "/download/" + fileName
                currentTask.localFilePath = localFile

                // An existing file of that name is used as is and no download starts.
                if (FileUtil.isFileExists(localFile)) {
                    logger.info("file exists, sikp download")
                    stateMachine.nextState(STAGE_START_TRANSFER)

                } else {
                    logger.info("download start url:" + currentTask.url +" localFile:" + localFile)

                    startTime = System.currentTimeMillis()

                    UpdateUtil.downLoadFileHttp(
                        currentTask.url, localFile,
                        1000 * 1024 * 1024,
                        object : RetxCallBackProgress {
                            override fun onSuccess() {
                                logger.info("download onSuccess")

                                updateDuration()
                                stateMachine.nextState(STAGE_START_TRANSFER)
                            }
                            // The partial file is deleted because STAGE_START_DOWNLOAD would
                            // otherwise find it on a later attempt and skip the download.
                            override fun onFailure(message: String) {
                                updateDuration()
                                currentTask.status = 5
                                stateMachine.nextState(STAGE_INIT)
                                logger.error("download onFailure " + message)
                                FileUtil.deleteFile(localFile)
                            }
                            override fun onLoading(total: Long, current: Long) {
                                // Percentage in whole numbers. For example, 512 of 2048 bytes
                                // gives 512 * 100 / 2048 = 25.
                                currentTask.progress = (current * 100 / total).toInt()

                                updateDuration()
                            }
                        })
                }
            }

        stateMachine.addone(STAGE_START_TRANSFER)
            .period(3000)
            .handler {
                // No transfer or install starts while any connector is charging; the stage retries
                // every 3000 ms.
                if (!inIdleStatus()) {
                    return@handler
                }
                when (currentTask.target) {
                    // apk
                    0 -> {
                        currentTask.status = 2
                        stateMachine.nextState(STAGE_INIT)
                        logger.info("start install apk " + currentTask.localFilePath)
                        UpdateUtil.silentInstall(currentTask.localFilePath, MyApplication.app.applicationContext)
                    }
                    // system
                    3 -> {
                        currentTask.status = 2
                        stateMachine.nextState(STAGE_INIT)
                        logger.info("start install system " + currentTask.localFilePath)
                        UpdateUtil.systemInstall(currentTask.localFilePath, MyApplication.app.applicationContext)
                    }
                    // ccu
                    1 -> {
                        // Restarts the duration clock so it measures the connector transfer, not
                        // the download; updateDuration then resets duration to 0.
                        startTime = System.currentTimeMillis()
                        updateDuration()
                        val connector = ConnectorService.getConnector(currentTask.targetID - 1)
                        // The future is kept in ccuUpdateResult so STAGE_TRANSFER can poll it once
                        // per second.
                        ccuUpdateResult = connector.update(
                            currentTask.localFilePath,
                            Connector.UpdateTarget.CCU
                        )
                        currentTask.status = 1
                        stateMachine.nextState(STAGE_TRANSFER)
                    }
                    // secc
                    2 -> {
                        startTime = System.currentTimeMillis()
                        updateDuration()
                        val connector = ConnectorService.getConnector(currentTask.targetID - 1)
                        ccuUpdateResult = connector.update(
                            currentTask.localFilePath,
                            Connector.UpdateTarget.SECC
                        )
                        currentTask.status = 1
                        stateMachine.nextState(STAGE_TRANSFER)
                    }
                    // package
                    10 -> {
                        try {
                            // Files are extracted under the download folder, and each queued task
                            // points at a path inside it.
                            val unzipPath = localFileFolder + "package_unzip/"
                            val ret = FileUtil.unzipFile(
                                currentTask.localFilePath,
                                unzipPath
                            )
                            if (!ret) {
                                throw Exception("unzip package failed")
                            }
                            FileUtil.deleteFile(currentTask.localFilePath)

                            val descFile = unzipPath + "desc.json"
                            if (!FileUtil.isFileExists(descFile)) {
                                FileUtil.deleteFileOrDirectory(File(unzipPath))
                                throw Exception("desc file not exists in package")
                            }

                            val fis = FileInputStream(descFile)
                            val descContent = fis.readBytes().toString(Charsets.UTF_8)
                            fis.close()

                            val descElements = JSONArray(descContent)
                            val descArray = ArrayList<UpdatePackageDescItem>()
                            // Each element must be an object with integer target and targetID and
                            // a string fileName. A missing key makes the JSON getter throw, which
                            // leads to the catch block and status 6.
                            for (i in 0 until descElements.length()) {
                                val item = descElements.getJSONObject(i)
                                val target = item.getInt("target")
                                val targetID = item.getInt("targetID")
                                val fileName = item.getString("fileName")
                                descArray.add(UpdatePackageDescItem(target, targetID, fileName))
                            }

                            // system first, then apk, ccu, secc
                            for (t in listOf(3, 0, 1, 2)) {
                                // Entries whose target is not 3, 0, 1 or 2 (including 10) are
                                // never queued. Entries whose file is missing are skipped, and
                                // addTask quietly refuses duplicates of active tasks.
                                for (item in descArray) {
                                    if (item.target == t) {
                                        val filePath = unzipPath + item.fileName
                                        if (FileUtil.isFileExists(filePath)) {
                                            logger.info("add task from package target:" + item.target + " targetID:" + item.targetID +
                                                " file:" + item.fileName)
                                            addTask(
                                                UpdateTask(
                                                    true,
                                                    item.target,
                                                    item.targetID,
                                                    filePath
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            // The package task itself finishes with status 2 once its entries are
                            // queued, and the next STAGE_INIT poll picks up the new tasks.
                            currentTask.status = 2
                            stateMachine.nextState(STAGE_INIT)
                        } catch (e: Exception) {
                            logger.error("install package failed " + e.message)
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            return@handler
                        }
                    }
                    else -> {
                    }
                }
            }

        stateMachine.addone(STAGE_TRANSFER)
            .period(1000)
            .handler {
                // Only CCU and SECC transfers have an asynchronous result to wait for.
                when (currentTask.target) {
                    1, 2 -> {
                        val connector = ConnectorService.getConnector(currentTask.targetID - 1)
                        try {
                            currentTask.progress =
                                connector.getUpdatePercent(
                                    when (currentTask.target) {
                                        1 ->
                                            Connector.UpdateTarget.CCU
                                        else -> Connector.UpdateTarget.SECC
                                    }
                                )
                            updateDuration()

                            // A zero timeout makes get non-blocking. While the update is still
                            // running it throws TimeoutException, which is caught and ignored, so
                            // the next poll refreshes progress and checks again.
                            val ret = ccuUpdateResult.get(0, TimeUnit.MILLISECONDS)
                            if (ret) {
                                currentTask.status = 2
                                stateMachine.nextState(STAGE_INIT)
                            } else {
                                currentTask.status = 6
                                stateMachine.nextState(STAGE_INIT)
                            }
                        } catch (e: TimeoutException) {

                        } catch (e: Exception) {
                            // This covers other failures, such as the future completing
                            // exceptionally, being cancelled, or getUpdatePercent throwing; each
                            // one marks the task 6.
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                        }
                    }
                    else -> {}
                }
            }
    }
}
