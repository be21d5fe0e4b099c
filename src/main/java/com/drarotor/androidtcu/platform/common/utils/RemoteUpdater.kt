/*
 * Queues remote update tasks and runs the current one through a polled state machine. An idle
 * stage waits until no connector is charging and picks a waiting task. It then downloads the
 * package into the download folder, or uses a local file as is, before installing the APK or
 * pushing firmware to connectors and polling the result once per period. The task list is guarded
 * by lock, while currentTask, startTime and ccuUpdateResult are shared between stage handlers and
 * download callbacks without it. Progress and cancel results are reported through whichever
 * platform protocol is active at call time.
 */
package com.drarotor.androidtcu.platform.common.utils

import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.JsonFileUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.evs.bean.OtaDeviceProgressReport
import com.drarotor.androidtcu.platform.evs.common.MessageIdGenerator
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.RetxCallBackProgress
import com.drarotor.androidtcu.utils.UpdateUtil
import com.drarotor.androidtcu.utils.fsm.PollStateMachine
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object RemoteUpdater {
    /**
     * 升级任务阶段
     * 0 空闲
     * 1 开始传输
     * 2 传输中
     * 3 开始下载
     * 4 下载中
     */
    const val STAGE_INIT = 0
    const val STAGE_START_TRANSFER = 1
    const val STAGE_TRANSFER = 2
    const val STAGE_START_DOWNLOAD = 3
    const val STAGE_DOWNLOAD = 4


    /**
     * Starts in STAGE_INIT; its stage handlers are registered by stateMachineInit, which both init
     * and addTask call.
     */
    private var stateMachine = PollStateMachine(STAGE_INIT)
    /**
     * Placeholder until the idle stage picks a real task; cancelTask compares a found task against
     * this value with ==.
     */
    private var currentTask = UpdateTask(false, 0, 0, "")
    /**
     * Reset when a download starts and again when a firmware transfer starts, so duration covers
     * only the latest phase.
     */
    private var startTime: Long = 0
    /**
     * Read and modified under lock in addTask, getTasks, cancelTask and the idle-stage scan; task
     * statuses are changed elsewhere without the lock.
     */
    private var taskList = arrayListOf<UpdateTask>()
    private val lock: Lock = ReentrantLock()
    val logger: Logger = LoggerFactory.getLogger("updater")
    /** 远程升级下载文件存储目录 */
    private val localFileFolder: String = Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/download/"

    /**
     * Starts already completed with false, so polling it before any update has been launched reads
     * as a failed transfer.
     */
    private var ccuUpdateResult: CompletableFuture<Boolean> = CompletableFuture.completedFuture(false)
    /**
     * Set true when addTask starts the machine and false whenever the machine is stopped;
     * cancelTask needs it true to stop a running task.
     */
    private var isRunning = false

    /**
     * Runs on first access to the object: it empties the download folder and registers all stage
     * handlers.
     */
    init {
        FileUtil.clearFolder(localFileFolder)
        stateMachineInit()
    }

    /**
     * Returns false without adding when a listed task already has the same target and targetID;
     * finished tasks are pruned first, so they never block a new one.
     */
    fun addTask(task: UpdateTask): Boolean {
        lock.lock()
        // 删除不处于等待、下载、升级中状态的任务
        taskList.removeIf {
            idleStatus(it.status)
        }
        for (t in taskList) {
            //判断任务列表里是否有同样的升级模块
            if (t.target == task.target && t.targetID == task.targetID) {
                // There is no finally here, so the lock is released by hand before this early
                // return.
                lock.unlock()
                return false
            }
        }
        taskList.add(task)
        stateMachineInit()
        lock.unlock()
        // Starting the machine happens after the lock is released, and always from STAGE_INIT.
        stateMachine.start(STAGE_INIT)
        isRunning = true
        return true
    }

    /**
     * Returns a new list holding the same task objects, so later status changes on those objects
     * stay visible to the caller.
     */
    fun getTasks() : ArrayList<UpdateTask> {
        val ret = arrayListOf<UpdateTask>()
        lock.lock()
        for (t in taskList) {
            ret.add(t)
        }
        lock.unlock()
        return ret
    }

    /** 取消任务 */
    fun cancelTask(batchId: Long, taskId: Long) : Boolean {
        lock.lock()
        return try {
            var cancelTask: UpdateTask? = null
            var found = false
            // The iterator is kept, not recreated, so that after the break it.remove() below
            // deletes exactly the matched task.
            var it = taskList.iterator()
            while (it.hasNext()) {
                val t = it.next()
                if (t.batchId == batchId && t.taskId == taskId) {
                    cancelTask = t
                    found = true
                    break
                }
            }
            // 任务存在且处于执行状态
            if (found && cancelTask == currentTask && isRunning) {
                // Status 7 is checked by the download callbacks, which then drop a late success or
                // progress update for this task.
                cancelTask!!.status = 7//取消
                stateMachine.stop()
                isRunning = false
                logger.info("Task cancelled during execution: $taskId")
            }
            // 任务存在但未开始执行
            else if (found) {
                // 从任务列表中删除
                it.remove()
                logger.info("Task removed before execution: $taskId")
            }
            // 任务已经完成或不存在
            else {
                cancelTask = UpdateTask(
                    false, 0, 0, "",
                    batchId = batchId,
                    taskId = taskId
                )
                updateCancelReport(cancelTask, false, "task not found")
                return false
            }
            updateCancelReport(cancelTask!!, true, "cancel success")
            true
        } finally {
            lock.unlock()
        }
    }

    /**
     * Statuses 1, 3 and 4 count as active. Every other value, such as 2, 5, 6 or 7, counts as
     * idle, and addTask prunes such tasks.
     */
    fun idleStatus(status: Int):Boolean {
        return status!=1 && status!=3 && status!=4
    }

    /**
     * Null connectors are skipped, so a station with zero connectors, or with only missing ones,
     * counts as idle.
     */
    fun inIdleStatus(): Boolean {
        //查看系统是否闲处于空闲状态
        for (i in 0 until ConnectorService.getConnectorCount()) {
            val con: Connector? = ConnectorService.getConnector(i)
            if (con != null && con.isCharging) {
                return false
            }
        }
        return true
    }

    /**
     * For a local task the url is taken directly as the file path, and the download stage is
     * skipped.
     */
    fun startUpdate() {
        if (currentTask.localFile) {
            currentTask.localFilePath = currentTask.url
            stateMachine.nextState(STAGE_START_TRANSFER)
        } else {
            stateMachine.nextState(STAGE_START_DOWNLOAD)
        }
    }

    /**
     * Whole seconds, truncated: for example, 2,500 ms elapsed gives a duration of 2.
     */
    fun updateDuration() {
        currentTask.duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }

    fun stateMachineInit() {
        // The idle stage is registered with period 3000. While any connector is charging, it
        // returns without touching the task list.
        stateMachine.addone(STAGE_INIT).period(3000).handler {
            if (!inIdleStatus()) {
                return@handler
            }

            lock.lock()
            var foundTask = false
            // The loop has no break, so the last status-3 task in the list wins. With tasks [A(3),
            // B(3)], B becomes current.
            var it = taskList.iterator()
            while (it.hasNext()) {
                val t = it.next()
                // 等待调度的任务
                if (t.status == 3) {
                    currentTask = t
                    foundTask = true
                }
            }
            lock.unlock()

            // With nothing waiting, the machine stops; only a later addTask starts it again.
            if (!foundTask) {
                stateMachine.stop()
                isRunning = false
                return@handler
            }

            // Target 1 requires every connector, not just the one named by targetID, to exist and
            // be online. Target 2 skips that check. An unknown target gets status 5 but is
            // reported with code 6.
            when(currentTask.target) {
                0 -> startUpdate()
                1 -> {
                    var ret = true
                    // Each bad connector sends its own report, with a 1-based number in the
                    // message. Status 6 removes the task from the status-3 scan, so the idle stage
                    // will not retry it.
                    for (i in 0 until ConnectorService.getConnectorCount()) {
                        val con: Connector? = ConnectorService.getConnector(i)
                        if (con == null) {
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("connector id err "+ currentTask.targetID)
                            updateProgressReport(6, "connector id err ${i+1}",0)
                            ret = false
                        } else if (!con.statusData.onLine) {
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("connector is offline "+ currentTask.targetID)
                            updateProgressReport(6, "connector is offline ${i+1}",0)
                            ret = false
                        }
                    }
                    if (ret) {
                        startUpdate()
                    }
                }
                2 -> startUpdate()
                else -> {
                    currentTask.status = 5
                    stateMachine.nextState(STAGE_INIT)
                    logger.error("unknown target "+ currentTask.target)
                    updateProgressReport(6, "unknown target",0)
                }
            }
        }

        //开始下载
        stateMachine.addone(STAGE_START_DOWNLOAD).handler {
            // Status 4 marks the task as downloading; idleStatus treats it as active.
            currentTask.status = 4
            // The file name is the url text after its last slash, unless inputFileName is given.
            // For example, ".../pkg/a.zip" gives "a.zip".
            val idx = currentTask.url.lastIndexOf("/")
            var name = currentTask.url.substring(idx+1)
            if (currentTask.inputFileName.isNotEmpty()) {
                name = currentTask.inputFileName
            }
            currentTask.localFilePath = Environment.getExternalStorageDirectory().toString()+ MmkvUtils.getRootPath()+"/download/"+name
            // After canonicalization, a name such as "../x" resolves outside the download folder
            // and the task fails with status 5.
            if (!isInsideFolder(localFileFolder, currentTask.localFilePath)) {
                currentTask.status = 5
                stateMachine.nextState(STAGE_INIT)
                logger.error("invalid download file name: $name")
                updateProgressReport(6, "invalid file name", 0)
                return@handler
            }
            // Any old file is deleted first. The skip-download branch below is therefore reached
            // only if deletion leaves the file in place.
            if (FileUtil.isFileExists(currentTask.localFilePath)) {
                FileUtil.deleteFile(currentTask.localFilePath)
            }
            if (FileUtil.isFileExists(currentTask.localFilePath) == false) {
                logger.info("download start url:"+ currentTask.url +" localFile:"+ currentTask.localFilePath)
                startTime = System.currentTimeMillis()
                if (currentTask.token.isEmpty()) {
                    UpdateUtil.downLoadFileHttp(currentTask.url, currentTask.localFilePath, 1024 * 1024 * 100, object : RetxCallBackProgress {
                        override fun onSuccess() {
                            // A success for a task cancelled meanwhile is ignored, so the state
                            // machine is not advanced.
                            if (currentTask.status == 7) return
                            // An MD5 mismatch goes through onFailure, so it gets the same status
                            // 5, return to STAGE_INIT and report as a failed download.
                            if (!md5Matches()) return onFailure("md5 mismatch")
                            logger.info("download onSuccess")
                            updateDuration()
                            // 跳转到升级状态
                            stateMachine.nextState(STAGE_START_TRANSFER)
                        }
                        override fun onFailure(message: String) {
                            updateDuration()
                            currentTask.status = 5
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("download onFailure "+message)
                            updateProgressReport(6, "download onFailure",0)
                        }
                        override fun onLoading(total: Long, current: Long) {
                            // Integer percent, reported only when it changes and always one lower.
                            // For example, current 512 of total 2048 is stored as 25 and reported
                            // as 24.
                            var progress = (current * 100 / total).toInt()
                            if (currentTask.progress != progress && currentTask.status != 7) {
                                updateProgressReport(3, "下载中", progress-1)
                            }
                            currentTask.progress = progress
                            updateDuration()
                        }
                    })
                }
                else {
                    // Same flow as the plain download above, but it also passes the task's token
                    // and fileSize.
                    UpdateUtil.downLoadFileHttpByToken(currentTask.url, currentTask.token, currentTask.fileSize, currentTask.localFilePath, 1024 * 1024 * 100, object : RetxCallBackProgress {
                        override fun onSuccess() {
                            if (currentTask.status == 7) return
                            if (!md5Matches()) return onFailure("md5 mismatch")
                            logger.info("download onSuccess")
                            updateDuration()
                            // 跳转到升级状态
                            stateMachine.nextState(STAGE_START_TRANSFER)
                        }
                        override fun onFailure(message: String) {
                            updateDuration()
                            currentTask.status = 5
                            stateMachine.nextState(STAGE_INIT)
                            logger.error("download onFailure "+message)
                            updateProgressReport(6, "download onFailure"+message,0)
                        }
                        override fun onLoading(total: Long, current: Long) {
                            var progress = (current * 100 / total).toInt()
                            if (currentTask.progress != progress && currentTask.status != 7) {
                                updateProgressReport(3, "", progress-1)
                            }
                            currentTask.progress = progress
                            updateDuration()
                        }
                    })
                }
            } else {
                // Reports code 6 yet still continues to the transfer stage with the existing file.
                updateProgressReport(6, "file exists, sikp download",0)
                logger.info("file exists, sikp download")
                stateMachine.nextState(STAGE_START_TRANSFER)
            }
        }

        //开始传输
        stateMachine.addone(STAGE_START_TRANSFER).handler {
            // Target 0 installs the APK only if still idle. Success is reported with code 5 as
            // soon as silentInstall returns.
            when(currentTask.target) {
                0 -> {
                    if (inIdleStatus()) {
                        currentTask.status = 2
                        logger.info("start install apk "+ currentTask.localFilePath)
                        UpdateUtil.silentInstall(currentTask.localFilePath, MyApplication.app.applicationContext)
                        updateProgressReport(5, "TCU升级完成",100)
                    } else {
                        currentTask.status = 6
                        updateProgressReport(6, "CU升级失败---充电中", 100)
                        logger.info("TCU升级失败---充电中")
                    }
                }
                1, 2 -> {
                    startTime = System.currentTimeMillis()
                    updateDuration()
                    // The package is unzipped next to itself by removing ".zip" from the path,
                    // which replace does for every occurrence. For example, "/d/fw.zip" unpacks to
                    // "/d/fw".
                    if (PlatformTypeTag.isAiluoPlatform || ProtocolType.protocolIsEVS()) {//部分平台需要先解压升级包
                        val unZiPath: String =  currentTask.localFilePath.replace(".zip","")
                        JsonFileUtils.unzip(currentTask.localFilePath, unZiPath) { b: Boolean, _: String? ->
                            if (b){ //如果解压成功
                                currentTask.localFilePath = unZiPath
                                var connector: Connector?
                                for (i in 0 until ConnectorService.getConnectorCount()) {
                                    connector = ConnectorService.getConnector(i)
                                    //模块文件路径
                                    var updateFilePath: String = "${currentTask.localFilePath}/${ConnectorService.getConnectorCount()}-8/fw_ota.img"
                                    var dest = if (currentTask.target == 1) {
                                        Connector.UpdateTarget.CCU
                                    }else{
                                        Connector.UpdateTarget.SECC
                                    }
                                    if (FileUtil.isFileExists(updateFilePath)) { //如果升级文件存在
                                        if (connector != null && connector.statusData.onLine){//如果桩在线
                                            // Each online connector overwrites ccuUpdateResult, so
                                            // STAGE_TRANSFER waits only on the future from the
                                            // last one launched.
                                            ccuUpdateResult = connector.update(updateFilePath,dest)
                                            // Only connector 0 moves the machine on. If connector
                                            // 0 is offline or its file is missing, this stage does
                                            // not change state.
                                            if (i == 0) {
                                                currentTask.status = 1
                                                stateMachine.nextState(STAGE_TRANSFER)
                                            }
                                            updateProgressReport(3,"文件下载成功开始升级固件", 99)
                                        }else{
                                            updateProgressReport(6, "connector"+i+" is offline $updateFilePath", 0)
                                        }
                                    }else{
                                        updateProgressReport(6, "模块文件不存在", 0)
                                    }
                                }
                            }else {
                                // Status 6 keeps the task out of the next idle scan.
                                currentTask.status = 6
                                stateMachine.nextState(STAGE_INIT)
                                updateProgressReport(6, "解压失败", 0)
                            }
                        }
                    }
                    else{
                        // targetID is 1-based, so targetID 1 selects connector 0. A missing
                        // connector becomes an already-failed future, so the first transfer poll
                        // reports failure.
                        val con: Connector? = ConnectorService.getConnector(currentTask.targetID-1)
                        if (con != null) {
                            ccuUpdateResult = con.update(currentTask.localFilePath)
                        } else {
                            ccuUpdateResult = CompletableFuture.completedFuture(false)
                        }
                        currentTask.status = 1
                        stateMachine.nextState(STAGE_TRANSFER)
                    }
                }
            }
        }

        //传输过程
        stateMachine.addone(STAGE_TRANSFER).period(1000).handler {
            // The transfer stage runs with period 1000. Each run refreshes progress from the
            // targetID connector, then checks the result future without blocking.
            when(currentTask.target) {
                1, 2 -> {
                    val con: Connector? = ConnectorService.getConnector(currentTask.targetID-1)
                    try {
                        if (con != null) {
                            var dest = if (currentTask.target == 1) {
                                Connector.UpdateTarget.CCU
                            } else {
                                Connector.UpdateTarget.SECC
                            }
                            currentTask.progress = con.getUpdatePercent(dest)
                        }
                        updateDuration()
                        // A zero timeout makes get throw TimeoutException while the update is
                        // still running; the catch below leaves the stage unchanged so it is
                        // polled again.
                        val updateResult = ccuUpdateResult.get(0, TimeUnit.MILLISECONDS)
                        if (updateResult){
                            currentTask.status = 2
                            stateMachine.nextState(STAGE_INIT)
                            updateProgressReport(5, "CCU 升级完成", 100)
                        }else{
                            currentTask.status = 6
                            stateMachine.nextState(STAGE_INIT)
                            updateProgressReport(6, "STATUS_TRANSFER_FAILED", 0)
                        }

                    } catch (e: TimeoutException) {
                        // 升级结果未就绪，下个周期继续查询
                    } catch (e: Exception) {
                        currentTask.status = 6
                        stateMachine.nextState(STAGE_INIT)
                        updateProgressReport(6, "STATUS_TRANSFER_FAILED", 0)
                    }
                }
                else -> {}
            }
        }
    }

    /** 下发了MD5时，下载的文件须与之相符（不区分大小写） */
    private fun md5Matches(): Boolean {
        // A null or empty MD5 skips the check; otherwise the file's MD5 must match, ignoring case.
        val md5 = currentTask.md5
        return md5.isNullOrEmpty() || md5.equals(FileUtils.getFileMD5ToString(currentTask.localFilePath), true)
    }

    /**
     * Both paths are canonicalized, so ".." is resolved. Appending the separator stops
     * "/a/download2/x" from passing for base "/a/download", and the base folder itself does not
     * count. An IOException counts as outside.
     */
    private fun isInsideFolder(base: String, path: String): Boolean {
        return try {
            val basePath = File(base).canonicalPath
            val targetPath = File(path).canonicalPath
            targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Picks one channel by platform, in this order: Ailuo sends the raw fields, EVS sends an OTA
     * progress message, and YKC sends a status frame. On any other platform nothing is sent.
     */
    fun updateProgressReport(code:Int, message: String, progress: Int){
        if (PlatformTypeTag.isAiluoPlatform){
            val result : Map<String, Any> = mapOf(
                "code" to code,
                "message" to message,
                "progress" to progress,
                "batchId" to currentTask.batchId,
                "taskId" to currentTask.taskId,
                "deviceModule" to currentTask.deviceModule,
            )
            MessagePushManager.remoteUpdateReport(result)
        }else if(ProtocolType.protocolIsEVS()){
            var codeStr = "-2"
            // Only codes 3 and 5 carry the progress number. For example, code 3 with progress 24
            // sends "24", while code 6 sends "-2".
            if (code == 3||code == 5) {
                codeStr = progress.toString()
            }else{
                codeStr = "-2"
            }
            var msg = message
            if (code == 5) {
                msg = "固件升级完成"
            }
            val data = OtaDeviceProgressReport.Params(codeStr,msg,"default")
            val result : Map<String, Any> = mapOf(
                "params" to OtaDeviceProgressReport(id = MessageIdGenerator.nextId(),data)
            )
            MessagePushManager.remoteUpdateReport(result)

            if (code == 5) {
                // The version is inputFileName without its first 3 and last 4 characters. For
                // example, "fw_1.2.3.zip" gives "1.2.3".
                val version = currentTask.inputFileName.substring(3, currentTask.inputFileName.length-4)
                val result : Map<String, Any> = mapOf(
                    "version" to version
                )
                MessagePushManager.firmwareEvt(result)
            }
        }else if(ProtocolType.protocolIsYkc() && code != 3){
            // YKC ignores progress code 3. Code 5 is sent as status 0, and every other code as
            // status 3.
            var status = 3

            if (code == 5) {
                status = 0
            }

            YkcFrameSengUtils.remoteUpdateResponse(status)
        }
    }
}

/**
 * Cancel results are sent only on the Ailuo platform, with code 5 for success and 6 for failure,
 * matching the progress codes.
 */
fun updateCancelReport(task: UpdateTask, success: Boolean, msg: String) {
    if (PlatformTypeTag.isAiluoPlatform) {
        val mapData = mapOf(
            "code" to if (success) 5 else 6,
            "msg" to msg,
            "batchId" to task.batchId,
            "taskId" to task.taskId,
            "deviceModule" to task.deviceModule
        )
        MessagePushManager.remoteUpdateCancelAck(mapData)
    }
}
