/*
 * Describes one update job: whether its file is local, which target it updates, where it comes
 * from, and its status, progress and duration. A new task starts waiting with zero progress and
 * duration, and its fields are changed directly by callers.
 */
package com.drarotor.androidtcu.utils

class UpdateTask constructor(
    localFile: Boolean,
    target: Int,
    targetID: Int,
    url: String,
    inputFileName: String = ""
) {
    companion object {
        /**
         * Values for status; nothing checks that an assigned status is one of these codes.
         */
        const val STATUS_UPDATE = 1
        const val STATUS_COMPLETE = 2
        const val STATUS_WAIT = 3
        const val STATUS_DOWNLOADING = 4
        const val STATUS_DOWNLOAD_FAILED = 5
        const val STATUS_TRANSFER_FAILED = 6

        const val TARGET_TCU = 0
        const val TARGET_CCU = 1
        const val TARGET_SECC = 2
        const val TARGET_SYSTEM = 3
        const val TARGET_PACKAGE = 10
    }

    var localFile: Boolean = localFile
    /**
     * The constructor does not set this; it stays empty until assigned after creation.
     */
    var localFilePath: String = ""
    var target: Int = target
    var targetID: Int = targetID
    var url: String = url
    var inputFileName: String = inputFileName
    var duration = 0
    var status = STATUS_WAIT
    var progress = 0
}
