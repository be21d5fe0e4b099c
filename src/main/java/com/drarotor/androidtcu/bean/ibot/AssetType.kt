package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 资产类型
 *
 * @property deviceCode 设备类型代码
 * @property deviceModel 设备型号
 */
data class AssetType(
    /** 设备类型代码 */
    val deviceCode: String,
    /** 设备型号 */
    val deviceModel: String
) {
    /**
     * 转换为资产类型字符串
     * @return 格式：{设备类型代码}-{设备型号}
     */
    fun toAssetTypeString(): String {
        return "$deviceCode-$deviceModel"
    }

    companion object {
        /**
         * 从字符串解析资产类型
         * @param assetTypeStr 资产类型字符串，格式：{设备类型代码}-{设备型号}
         * @return AssetType对象，解析失败返回null
         */
        fun fromString(assetTypeStr: String?): AssetType? {
            if (assetTypeStr.isNullOrBlank() || !assetTypeStr.contains("-")) {
                return null
            }
            // limit = 2 splits only at the first hyphen, so "12012-AB-1" gives code "12012" and
            // model "AB-1". The check above guarantees two parts, though either may be empty.
            val parts = assetTypeStr.split("-", limit = 2)
            return AssetType(
                deviceCode = parts[0],
                deviceModel = parts[1]
            )
        }
    }
}
