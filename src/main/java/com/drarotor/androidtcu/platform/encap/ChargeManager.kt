/*
 * Holds the charging screen's lifecycle flags and ties ChargeEventHandler, ChargeDataManager,
 * PriceCalculator and ChargeLogicManager together. init registers the event handler, loads data
 * from the database on the first call or resets and refreshes prices on later calls, and then
 * starts the gun timer. destory undoes the registration, resets prices, drops uiListener and stops
 * all jobs.
 */
package com.drarotor.androidtcu.platform.encap

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeEventHandler
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import org.slf4j.LoggerFactory
import java.math.BigDecimal

/**
 * 充电管理器
 *
 * 管理充电初始化、数据管理、事件处理
 */
object ChargeManager {
    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
    
    var isInit = false
    var uiListener: UIListener? = null
    var isCanDestory = true
    /**
     * 初始化
     */
    fun init() {
        // Registration runs on every init call, not only the first.
        ChargeEventHandler.register()

        if (!isInit) {
            logger.info("第一次初始化数据")
            ChargeDataManager.initDataFromDB()
            ChargeDataManager.initGunData()
            isInit = true
        } else {
            ChargeEventHandler.shouldUpdateDBPriceInfo = true
            PriceCalculator.nowPrice = BigDecimal.ZERO
            PriceCalculator.nowServicePrice = BigDecimal.ZERO

            ChargeDataManager.updatePrice()
        }

        //启动计时器
        ChargeLogicManager.startGunTime()
    }
    
    /**
     * 销毁
     */
    fun destory() {
        // isInit stays true here, so the next init takes the reset-and-updatePrice branch instead
        // of reloading from the database. Setting isCanDestory to false turns this call into a
        // no-op.
        if (isInit && isCanDestory) {
            logger.info("是否能销毁=$isCanDestory")
            ChargeEventHandler.unregister()
            ChargeEventHandler.shouldUpdateDBPriceInfo = true
            PriceCalculator.nowPrice = BigDecimal.ZERO
            PriceCalculator.nowServicePrice = BigDecimal.ZERO
            uiListener = null
            ChargeLogicManager.stopAllJobs()

        }
    }

}
