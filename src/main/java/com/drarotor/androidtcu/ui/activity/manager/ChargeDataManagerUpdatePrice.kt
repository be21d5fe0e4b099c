/*
 * Reloads price data from the database on the IO dispatcher and recomputes the current price, plus
 * the discharge price on the YKC V2G platform, only when the event handler's flag allows it.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.updatePriceFromDb as savePriceInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新价格相关功能
 * 负责电价更新
 */

/**
 * 更新电价信息
 */
suspend fun ChargeDataManager.updatePriceOnce() {
    val isAnyGunCharging = gunInfoList.any {
        it.status == StatusData.ChargeStatusType.CHARGING
    }

    // If any gun is CHARGING, the whole update is skipped and the flag is left unchanged.
    if (ChargeEventHandler.shouldUpdateDBPriceInfo && !isAnyGunCharging) {
        logger.info("是否能更新电价=${ChargeEventHandler.shouldUpdateDBPriceInfo}")

        withContext(Dispatchers.IO) {
            savePriceInfo()
        }

        // This runs only after the save finishes, because withContext suspends until its block
        // returns.
        PriceCalculator.getNowPrice_2()

        if (PlatformTypeTag.isYkcV2GPlatform) {
            val disPrice = MmkvUtils.getDischargePrice()
            // An empty stored discharge price skips the discharge recalculation.
            if (disPrice.isNotEmpty()) {
                PriceCalculator.getNowDisPrice_2()
            }
        }
    }
}
