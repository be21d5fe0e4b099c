/*
 * Parses up to maxGroups time-of-use price groups from a hex message and stores each useful group
 * as a PriceInfo row. Each group takes 16 hex characters at electricPos: an 8-character time grid,
 * then an 8-character electricity price. The matching service price is read separately at
 * servicePos. Both positions are shared Ref.IntRef cursors, so the caller sees how far parsing
 * advanced.
 */
package com.drarotor.androidtcu.net.client

import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlin.jvm.internal.Ref

class Cc1103PriceParser(
    private val client: HJLCCTCPClient,
    private val msg: String,
    private val electricPos: Ref.IntRef,
    private val servicePos: Ref.IntRef,
    private val maxGroups: Int
) {

    fun parse() {

        var count = 0

        for (i in 0 until maxGroups) {

            // A group needs all 16 characters. If fewer remain, parsing stops early, and the
            // logged count covers only the groups stored so far.
            if (electricPos.element + 16 > msg.length) {

                client.logger.warn("1103 电价字段不完整，停止解析 i=$i")

                break

            }

            // ===== 时间网格（8位）=====

            val idxByte = msg.substring(electricPos.element, electricPos.element + 8)

            // Each time field is one hex byte: "08001200" gives 08:00 to 18:00, because 0x12 is
            // 18.
            val sh = idxByte.substring(0, 2).toInt(16)
            val sm = idxByte.substring(2, 4).toInt(16)
            val eh = idxByte.substring(4, 6).toInt(16)
            val em = idxByte.substring(6, 8).toInt(16)

            val startTime = String.format("%02d:%02d", sh, sm)
            val endTime = String.format("%02d:%02d", eh, em)

            // ===== 电费 =====

            val hex = msg.substring(electricPos.element + 8, electricPos.element + 16)

            // The four bytes are read in reverse order: "64000000" becomes "00000064", which is
            // then scaled by 0.01.
            var elecPrice =
                BlueUtils.convertHexToInteger(
                    hex.substring(6, 8) +
                            hex.substring(4, 6) +
                            hex.substring(2, 4) +
                            hex.substring(0, 2)
                ) * 0.01

            // ===== 服务费 =====

            var servicePrice = 0.0

            // The service field is optional. When it is missing, servicePrice stays 0.0 and
            // servicePos is not advanced.
            if (servicePos.element + 8 <= msg.length) {

                val sHex = msg.substring(servicePos.element, servicePos.element + 8)

                servicePrice =
                    BlueUtils.convertHexToInteger(
                        sHex.substring(6, 8) +
                                sHex.substring(4, 6) +
                                sHex.substring(2, 4) +
                                sHex.substring(0, 2)
                    ) * 0.01

                servicePos.element += 8

            }

            // With customer code 4, both prices get a further 0.01 factor, so a raw 100 gives 0.01
            // instead of 1.0.
            if (MmkvUtils.getCustomerCode() == 4) {

                elecPrice *= 0.01

                servicePrice *= 0.01

            }

            // A group with both prices zero is not stored, but it still consumes its 16 characters
            // below.
            if (elecPrice > 0 || servicePrice > 0) {

                client.priceInfoDao.insertPriceInfo(
                    PriceInfo(0, startTime, endTime, elecPrice, servicePrice)
                )

                count++

            }

            electricPos.element += 16

        }

        client.logger.info("1103 成功解析 $count 组电价")

    }

}
