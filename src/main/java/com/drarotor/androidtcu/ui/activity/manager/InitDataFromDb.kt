/*
 * Runs at startup to put default rows into each database table that is empty, and then loads the
 * working mode, prices and light times into ChargeDataManager. Each seeding step checks only its
 * own table's count, so existing rows are never overwritten and a partly filled database gets only
 * the missing defaults. The order matters: the factory row must exist before the working mode is
 * read from it, and all seeding finishes before prices are loaded.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.andserver.model.Connector
import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.MeterAddrInfo
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.db.UserInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils

suspend fun initDataFromDb(){
    ChargeDataManager.cleanOtherData()
    //判断数据库是否存在用户信息，如果不存在则创建默认账号
    if (ChargeDataManager.userInfoDao.countUserInfo() == 0) {
        //装配用户账户信息
        val installUserInfo = UserInfo(0, "admin", "123456")
        val installOtherUserInfo = UserInfo(0, "ops", "123456")
        val installUserInfo1 = UserInfo(0, "charge", "123456")
        // The three accounts are added only when the user table has no rows at all. If even one
        // user exists, none of them is added.
        ChargeDataManager.userInfoDao.installBatchUserInfo(installUserInfo)
        ChargeDataManager.userInfoDao.installBatchUserInfo(installOtherUserInfo)
        ChargeDataManager.userInfoDao.installBatchUserInfo(installUserInfo1)
    }
    //判断数据库是否存在价格信息，如果存在则不进行写入，如果不存在则写入默认值
    val priceInfo = ChargeDataManager.priceInfoDao.getAllPriceInfo()
    if (priceInfo.size == 0) {
        val list = ArrayList<PriceInfo>()
        // Six price rows with ids 1 to 6 are created. Each one covers the whole day, 00:00 to
        // 24:00, with both prices set to 0.0.
        for (i in 1..6) {
            val sumPrice = PriceInfo(
                i, "00:00", "24:00",
                0.0, 0.0
            )
            list.add(sumPrice)
        }
        ChargeDataManager.priceInfoDao.installBatchPriceInfo(list)
    }
    //判断出厂设置里面是否有数据，如果没有则写入默认数据
    if (ChargeDataManager.factoryDao.countFactoryBody() == 0) {
        // This row must exist because the next step calls getFactoryBody() and reads its workMode.
        val defaultFactoryBody = FactoryBody(1)
        ChargeDataManager.factoryDao.insertFactoryBody(defaultFactoryBody)
    }
    //初始化工作模式
    ChargeDataManager.workMode = ChargeDataManager.factoryDao.getFactoryBody().workMode
    ChargeDataManager.logger.info("workMode=${ChargeDataManager.workMode}")
    //初始化插座数据
    if (ChargeDataManager.connectorDao.countConnector() == 0) {
        val defaultConnector = Connector(1)
        ChargeDataManager.connectorDao.insertConnector(defaultConnector)
    }
    if (ChargeDataManager.meterAddrInfoDao.countMeterAddrInfo() == 0) {
        //按充电口数量写入默认电表表号,如 1:000001
        val connectorCount = ConnectorService.getConnectorCount()
        // When the connector count is 0 or less, no meter address is written, so the table stays
        // empty and this step runs again at the next startup.
        if (connectorCount >= 1) {
            // Each connector number is padded to six characters. For example, 3 connectors give
            // "000001", "000002" and "000003".
            for (i in 1..connectorCount) {
                ChargeDataManager.meterAddrInfoDao.insertMeterAddrInfo(
                    MeterAddrInfo(
                        0,
                        BlueUtils.padPreFix(
                            "$i",
                            6
                        )
                    )
                )
            }
        }
    }
    // This runs after seeding, so a new database loads the six zero-price rows.
    ChargeDataManager.updatePrice()
    ChargeDataManager.lightStartTime = MmkvUtils.getAdStartTime()
    ChargeDataManager.lightEndTime = MmkvUtils.getAdEndTime()
}
