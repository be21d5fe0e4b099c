/*
 * Holds the settings and runtime state of one firmware update job. The constructor arguments
 * describe where the file comes from and which device it targets. Duration, progress, local path
 * and status are updated while the job runs. The companion object supplies the target codes and
 * status codes for the target and status fields.
 */
package com.drarotor.androidtcu.platform.common.utils

class UpdateTask constructor(
    // 如果本地有这个文件，就直接升级。没有才可以用url下载
    var localFile: Boolean,
    var target: Int,
    var targetID: Int,
    var url: String,
    var inputFileName: String = "",
    var batchId: Long = 0,
    var taskId: Long = 0,
    var token: String = "",
    var fileSize: Long = 0,
    var deviceModule: Int = 0,
    // 下载文件应有的MD5，为空时不校验
    var md5: String? = null,
) {
    var duration:Int = 0
    var progress:Int = 0
    var localFilePath: String = ""
    /**
     * Starts at STATUS_WAIT, which is 3. The status codes are the distinct values 1 to 7 but do
     * not follow the order of the lifecycle, so compare them by equality, never by size.
     */
    var status = STATUS_WAIT



    companion object {

        // 未指定固件或者文件: 0
        // 由于用名字查找不到文件出错: 1
        // 由于用名字查找不到指定设备固件: 2
        // 由于没有url和本地没匹配的文件出错: 3
        // 下载文件失败：4
        // 升级成功: 5
        // 升级失败：6
        // 固件版本低或相同，需要描述原因：7
        // 版本相同：强制升级 8
        // 版本相同：不需要升级：9
        // （不是由盒子第三方调用MQTT接口下发） 升级失败：10
        // （由盒子第三方调用MQTT接口下发，传输异常） 升级失败：11
        // 升级文件解析失败 ：12

        /**
         * 代表 TCU 本身
         */
        const val TARGET_TCU: Int = 0

        /**
         * 代表 CCU（桩卡）
         */
        const val TARGET_CCU: Int = 1

        /**
         * 代表 充电模块
         */
        const val TARGET_SECC: Int = 2

        /**
         * 代表 桩系统
         */
        const val TARGET_SYSTEM: Int = 3

        const val STATUS_WAIT: Int = 3
        const val STATUS_UPDATE: Int = 1
        const val STATUS_COMPLETE: Int = 2
        const val STATUS_DOWNLOADING: Int = 4
        const val STATUS_DOWNLOAD_FAILED: Int = 5
        const val STATUS_TRANSFER_FAILED: Int = 6
        const val STATUS_CANCELLED: Int = 7
    }


}
