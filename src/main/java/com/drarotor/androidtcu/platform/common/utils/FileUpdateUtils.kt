/*
 * Deletes one fixed update archive from external storage if it exists, and logs whether the delete
 * worked. The async variant runs the same deletion on the IO dispatcher.
 */
package com.drarotor.androidtcu.platform.common.utils

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

object FileUpdateUtils {


    fun deleteSystemFilesInDir() {
        val candidates = listOf(
            File("/storage/emulated/0/avd_update.zip"),
        )

        candidates.forEach { dir ->
            if (dir.exists()) {
                val deleted = dir.delete()
                LoggerFactory.getLogger("DeleteZip").debug("删除文件: ${dir.absolutePath} -> $deleted")
            }
        }

    }



    // 异步删除
    fun deleteUpdateZipsAsync() {
        // Each call creates a new scope that is not tied to any lifecycle, returns at once, and
        // may overlap with earlier calls.
        CoroutineScope(Dispatchers.IO).launch {
            deleteSystemFilesInDir()
        }
    }
}
