/*
 * Turns a device upgrade request into update tasks queued on RemoteUpdater. The request URL is
 * first resolved through FilePathMap to a local path, and the URL is used as given when no path
 * comes back. The module number then decides how many tasks are queued and with which fields. Any
 * failure other than an HttpException is rethrown as a 400 HttpException.
 */
package com.drarotor.androidtcu.platform.common.utils

import com.drarotor.androidtcu.andserver.component.FilePathMap
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.yanzhenjie.andserver.error.HttpException
import java.io.File

object RemoteUpdateUtils {
    fun doUpdate(body: DeviceUpgradeRequest) {
        try {
            // If this conversion fails, the generic catch below reports it as a 400 error.
            val deviceModule = body.deviceModule.toLong()
            val urlToken = body.urlToken
            val fileSize = body.fileSize
            var fileUrl: String =
                FilePathMap.getFullPath(body.url)
            var isSdCard = true
            // Not a mapped local file: use the request URL as given
            if (fileUrl.isEmpty()) {
                isSdCard = false
                fileUrl = body.url
            }
            // Only mapped local paths are checked here; a request URL used as given is passed on
            // unchecked.
            if (isSdCard && !File(fileUrl).exists()) {
                throw HttpException(400, "file not exist")
            }
            // Module values other than 0 to 3 queue nothing and raise no error.
            if (deviceModule == 0L) {
                val taskTcu: UpdateTask = UpdateTask(
                    isSdCard, 0, 0,
                    fileUrl,
                    "tcu${body.toVersion}.apk",
                    body.batchId,
                    body.taskId,
                    urlToken,
                    fileSize,
                    body.deviceModule
                )
                RemoteUpdater.addTask(taskTcu)
            } else if (deviceModule == 1L) {
                // Module 1 is the only case that passes body.md5 to the task.
                val taskCcu: UpdateTask = UpdateTask(
                    isSdCard,
                    1, 1,
                    fileUrl, "ccu${body.toVersion}.zip",
                    body.batchId, body.taskId, urlToken, fileSize,
                    body.deviceModule, body.md5
                )
                RemoteUpdater.addTask(taskCcu)
            } else if (deviceModule == 2L) {
                // One task is queued per target ID, with that ID as the third argument, so an
                // empty list queues nothing.
                body.targetID.forEach {
                    val task =
                        UpdateTask(
                            isSdCard, 2, it,
                            fileUrl,
                            "",
                            body.batchId, body.taskId, urlToken, fileSize,
                            body.deviceModule
                        )
                    RemoteUpdater.addTask(task)
                }
            } else if (deviceModule == 3L) {
                val task: UpdateTask = UpdateTask(
                    isSdCard, 3, 0,
                    fileUrl,
                    "",
                    body.batchId, body.taskId, urlToken, fileSize,
                    body.deviceModule
                )
                RemoteUpdater.addTask(task)
            }

        } catch (e: HttpException) {
            // Rethrown unchanged so that "file not exist" keeps its own status and message instead
            // of being wrapped.
            throw e
        } catch (e:Exception){
            // Falls back to "error" when the exception has no message.
            throw HttpException(400, e.message ?: "error", e)
        }
    }
}
