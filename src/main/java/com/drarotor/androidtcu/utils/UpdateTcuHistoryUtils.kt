/*
 * Keeps two version histories, one for the app and one for the CCU, each stored in MmkvUtils as a
 * JSON list ordered newest first. The start methods write a single entry only when nothing is
 * stored yet. The add methods read the stored list, put a new timestamped entry at index 0 and
 * write the whole list back. The app version comes from an APK file's package info, and a new CCU
 * entry is added to an existing history only while isUpdateCcuSuccess is true.
 */
package com.drarotor.androidtcu.utils

import android.content.Context
import android.content.pm.PackageManager
import com.alibaba.fastjson.annotation.JSONField
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import com.drarotor.androidtcu.platform.encap.SystemUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UpdateTcuHistoryUtils {
    /**
     * Gates addCcuUpdateInfo: while false, a CCU version is recorded only if the CCU history is
     * still empty.
     */
    var isUpdateCcuSuccess = false

    fun addUpdateInfo(context: Context, apkPath: String) {
        val versionName = getApkVersionName(context, apkPath)
        // A missing file or an unparsable archive yields null, so nothing is recorded.
        if (versionName.isNullOrEmpty()) {
            return
        }
        val currentTime = getCurrentTime()
        val updateVersionInfo = UpdateTcuVersionInfo(currentTime, versionName)
        val history = MmkvUtils.getAppUpdateInfo()
        val localUpdateList = arrayListOf<UpdateTcuVersionInfo>()
        if (history.isNotEmpty()) {
            val savedVersionList = GsonConvertUtils.jsonToList<UpdateTcuVersionInfo>(
                history
            )
            // If the stored JSON does not parse into a list, the old history is dropped and the
            // saved list holds only the new entry.
            if (savedVersionList != null) {
                localUpdateList.addAll(savedVersionList)
            }
        }
        // Index 0 keeps the list newest first, e.g. stored [A] becomes [B, A] after adding B.
        localUpdateList.add(0, updateVersionInfo)
        MmkvUtils.saveAppUpdateInfo(
            GsonConvertUtils.beanToJson(
                localUpdateList
            )
        )
    }

    fun addUpdateInfoStart(context: Context) {
        // Returns early on any stored history, so repeated calls add at most one entry.
        val history = MmkvUtils.getAppUpdateInfo()
        if (history.isNotEmpty()) {
            return
        }
        val versionName = SystemUtils.getAppVersion(context)
        if (versionName.isNotEmpty()) {
            val currentTime = getCurrentTime()
            val updateVersionInfo = UpdateTcuVersionInfo(currentTime, versionName)
            val localUpdateList = arrayListOf<UpdateTcuVersionInfo>()
            localUpdateList.add(updateVersionInfo)
            MmkvUtils.saveAppUpdateInfo(GsonConvertUtils.beanToJson(localUpdateList))
        }
    }

    fun addCcuUpdateInfoStart(versionName: String) {
        val history = MmkvUtils.getCcuUpdateInfo()
        if (history.isNotEmpty()) {
            return
        }
        if (versionName.isNotEmpty()) {
            val currentTime = getCurrentTime()
            val updateVersionInfo = UpdateTcuVersionInfo(currentTime, versionName)
            val localUpdateList = arrayListOf<UpdateTcuVersionInfo>()
            localUpdateList.add(updateVersionInfo)
            MmkvUtils.saveCcuUpdateInfo(GsonConvertUtils.beanToJson(localUpdateList))
        }
    }

    fun addCcuUpdateInfo(versionName: String) {
        val history = MmkvUtils.getCcuUpdateInfo()
        // An empty history is seeded through addCcuUpdateInfoStart whatever the value of
        // isUpdateCcuSuccess.
        if (history.isEmpty()) {
            addCcuUpdateInfoStart(versionName)
        } else if (versionName.isNotEmpty() && isUpdateCcuSuccess) {
            val currentTime = getCurrentTime()
            val updateVersionInfo = UpdateTcuVersionInfo(currentTime, versionName)
            val history = MmkvUtils.getCcuUpdateInfo()
            val localUpdateList = arrayListOf<UpdateTcuVersionInfo>()
            if (history.isNotEmpty()) {
                val savedVersionList =
                    GsonConvertUtils.jsonToList<UpdateTcuVersionInfo>(
                        history
                    )
                if (savedVersionList != null) {
                    localUpdateList.addAll(savedVersionList)
                }
            }
            localUpdateList.add(0, updateVersionInfo)
            MmkvUtils.saveCcuUpdateInfo(
                GsonConvertUtils.beanToJson(
                    localUpdateList
                )
            )
        }
    }

    /**
     * 获取apk文件的版本名称
     */
    fun getApkVersionName(context: Context, apkPath: String): String? {
        if (!File(apkPath).exists()) {
            UpdateUtil.logger.info("File not exist: $apkPath")
            return null
        }
        val pm = context.packageManager
        val packInfo = pm.getPackageArchiveInfo(
            apkPath,
            PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA
        )
        if (packInfo == null) {
            return null
        }
        val info = packInfo.applicationInfo
        // Points the application info at the archive file; the method still returns only
        // versionName.
        info.sourceDir = apkPath
        info.publicSourceDir = apkPath
        return packInfo.versionName
    }

    fun getCurrentTime(): String {
        // Uses a 24-hour clock to the second, in the default time zone and locale; a new formatter
        // per call avoids sharing SimpleDateFormat, which is not thread-safe.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        return dateFormat.format(date)
    }

    /**
     * One history record; the JSONField names equal the property names, so the JSON keys are
     * updateTime and versionName.
     */
    data class UpdateTcuVersionInfo(
        @JSONField(name = "updateTime")
        var updateTime: String,
        @JSONField(name = "versionName")
        var versionName: String
    )
}
