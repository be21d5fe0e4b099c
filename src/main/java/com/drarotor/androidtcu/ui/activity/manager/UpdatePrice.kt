/*
 * Reloads the charge price list from the database into ChargeDataManager. On the YKC V2G platform
 * it also replaces the discharge price list with the JSON list stored in MMKV. At the end it
 * clears ChargeEventHandler's shouldUpdateDBPriceInfo flag.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.utils.MmkvUtils

suspend fun updatePriceFromDb() {
    ChargeDataManager.priceInfoList = ChargeDataManager.priceInfoDao.getAllPriceInfo().toMutableList()
    //放电电价
    val dischargePriceString = MmkvUtils.getDischargePrice()
    if (PlatformTypeTag.isYkcV2GPlatform) {
        if (dischargePriceString.isNotEmpty()) {
            // If the JSON cannot be parsed, the result is null and the existing discharge list is
            // kept as it was.
            val disPriceList: ArrayList<PriceInfo>? = try {
                Gson().fromJson(dischargePriceString, object : TypeToken<ArrayList<PriceInfo>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (disPriceList!=null) {
                ChargeDataManager.disPriceInfoList.clear()
                ChargeDataManager.disPriceInfoList.addAll(disPriceList)
            }
        }
    }
    // The flag is cleared even when the discharge prices were skipped or failed to parse.
    ChargeEventHandler.shouldUpdateDBPriceInfo = false
}
