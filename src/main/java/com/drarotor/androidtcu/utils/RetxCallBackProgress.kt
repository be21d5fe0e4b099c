package com.drarotor.androidtcu.utils

/**
 * onLoading passes the total size first, then the bytes downloaded so far.
 */
interface RetxCallBackProgress {
    /**
     * @描述 :  下载成功
     */
    fun onSuccess()

    /**
     * @描述 :  加载中  -  显示下载进度   回传下载的总大小   当前以下载大小
     */
    fun onLoading(total: Long, current: Long)

    /**
     * @描述 :  加载失败  -- 回传网络错误信息
     */
    fun onFailure(message: String)
}
