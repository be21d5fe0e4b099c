/*
 * Configures the embedded AndServer instance during startup. onConfig first registers a
 * StorageWebsite whose AndroidAssetsStorageReader gets the "dist" prefix and the server's build
 * time. It then installs multipart upload settings that put temporary files under external
 * storage.
 */
package com.drarotor.androidtcu.andserver.component

import android.os.Environment
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.andserver.AndroidAssetsStorageReader
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.MmkvUtils
import com.yanzhenjie.andserver.Context
import com.yanzhenjie.andserver.framework.config.Multipart
import com.yanzhenjie.andserver.framework.config.WebConfig
import com.yanzhenjie.andserver.framework.website.StorageWebsite
import java.io.File

class AppConfig : WebConfig {

    override fun onConfig(context: android.content.Context, delegate: WebConfig.Delegate) {
        val prefix = "dist"
        // Casting to AndServer's Context supplies getBuildTime; any other context type throws
        // ClassCastException.
        val reader = AndroidAssetsStorageReader(
            MyApplication.app.applicationContext,
            (context as Context).getBuildTime(), prefix
        )
        delegate.addWebsite(StorageWebsite(reader))

        // 上传文件配置
        val file: File = FileUtil.getFile(Environment.getExternalStorageDirectory().toString()+ MmkvUtils.getRootPath())
        // The limits work out to 1 GiB in total and per file, with 4 MiB buffered in memory.
        val multipart: Multipart = Multipart.newBuilder()
            .allFileMaxSize(1024 * 1024 * 1024) // 设置总文件允许的最大长度，不设置为不限制
            .fileMaxSize(1024 * 1024 * 1024) // 设置单个文件的最大长度，不设置为不限制
            .maxInMemorySize(1024 * 4096) // 设置上传文件总量的内存最大值，超出部分将写入磁盘，再上传
            .uploadTempDir(file) // 设置文件上传中途临时文件的位置
            .build()
        delegate.setMultipart(multipart)
    }


}
