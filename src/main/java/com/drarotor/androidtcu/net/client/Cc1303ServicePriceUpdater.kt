/*
 * Fills in service fees on the PriceInfo rows already stored, using up to 48 two-byte fee slots
 * read from the message. It first waits for client.isUpdatePrice to clear, then asks
 * client.indexToTime and client.findPriceInfoIndex to map each slot to a stored row.
 */
package com.drarotor.androidtcu.net.client

import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.delay

class Cc1303ServicePriceUpdater(
    private val client: HJLCCTCPClient,
    private val msg: String
) {

    suspend fun run() {

        // ===== 第一步：等待 isUpdatePrice 复位 =====

        delay(500)

        // Polls every 100 ms with no timeout, so this coroutine waits for as long as the flag
        // stays true.
        while (client.isUpdatePrice) {

            client.logger.info("1303 等待 isUpdatePrice=false ...")

            delay(100)

        }

        // ===== 第二步：开始解析 1303 数据 =====

        val priceList = client.priceInfoDao.getAllPriceInfo()

        // Only the first slot that matches a row sets its fee; later slots mapping to the same row
        // are ignored.
        val used = BooleanArray(priceList.size) { false }

        // The first 16 characters are skipped. Each slot is 4 characters, byte-swapped: "2C01"
        // becomes "012C".
        var pos = 16

        for (i in 0 until 48) {

            if (pos + 4 > msg.length) {

                client.logger.warn("1303 字段不完整，i=$i")

                break

            }

            val segment = msg.substring(pos, pos + 4)

            pos += 4

            var serv = BlueUtils.convertHexToInteger(
                segment.substring(2, 4) + segment.substring(0, 2)
            ) * 0.01

            if (MmkvUtils.getCustomerCode() == 4) {

                serv *= 0.01

            }

            val (H, M) = client.indexToTime(i)

            val idx = client.findPriceInfoIndex(priceList, H, M)

            if (idx != null && !used[idx]) {

                val item = priceList[idx]

                item.servicePrice = serv

                client.priceInfoDao.updatePriceInfo(item)

                used[idx] = true

                client.logger.info(
                    "1303 区间 ${item.startTime}-${item.endTime} 使用服务费: $serv"
                )

            }

        }

        client.logger.info("1303 区间服务费更新完成")

    }

}
