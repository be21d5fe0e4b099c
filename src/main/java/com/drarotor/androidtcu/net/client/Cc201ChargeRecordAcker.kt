/*
 * Marks a local charge record as uploaded when the platform's 0201 reply arrives; the record is
 * kept.
 */
package com.drarotor.androidtcu.net.client

import com.drarotor.androidtcu.utils.BlueUtils

/**
 * 处理平台返回 0201：记录收到已更新，但不删除本地记录
 */
class Cc201ChargeRecordAcker(
    private val client: HJLCCTCPClient,
    private val msg: String
) {

    fun run() {

        // Characters 0x5a to 0x62 hold an 8-character record id. The hex result is turned into a
        // decimal string to look up the row. A non-hex value makes toInt(16) throw.
        val idByte = BlueUtils.getBigSmallChange(
            4,
            msg.substring(0x5a, 0x62)
        )

        val rec = client.chargeRecordInfoDao.queryRecordById(
            idByte.toInt(16).toString()
        )

        client.logger.info(
            "回复记录id== ${idByte.toInt(16)} idHex=$idByte"
        )

        rec?.let {

            it.uploadSuccess = true

            client.chargeRecordInfoDao.updateChargeRecordInfo(it)

        }

    }

}
