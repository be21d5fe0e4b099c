/*
 * Before a finished charge record is uploaded, its energy figures are checked and the corrected
 * record is saved, and then it is sent through the sender for the configured protocol. In offline
 * mode nothing is checked, saved or sent. The function always ends with a short suspension when it
 * is online.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.qs.QsMessagePushManager
import com.drarotor.androidtcu.platform.wxn.common.TransactionUploadManager
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.send202
import kotlinx.coroutines.delay
import org.slf4j.LoggerFactory

/**
 * 账单主动上传检测
 * @param chargeRecordInfo 账单信息
 */

suspend fun checkChargeRecordUpload(
    chargeRecordInfo: ChargeRecordInfo
) {
    if(!PlatformTypeTag.isOFFLineMode){
        //修复电量，防止电量账单不同步
        val flag = ChargeRecordPowerFixUtil.checkAndFix(chargeRecordInfo)
        // When the check reports false, the record is written back to the database before any
        // upload, so the stored copy matches what is sent.
        if (!flag) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到电量不对等，已补最后时段电量")
            ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(chargeRecordInfo)
        }
        // The Qs upload is extra: it runs before the protocol branch below, not in place of it.
        if (PlatformTypeTag.isQsPlatform) {
            QsMessagePushManager.uploadTransactionRecord(chargeRecordInfo)
        }
        //按当前协议上传账单
        val type = ChargeDataManager.protocol
        // At most one branch runs. A protocol that matches no branch sends nothing, but the delay
        // below still applies.
        if (type == ProtocolType.PROTOCOL_CCYD.type) {
            send202(chargeRecordInfo)
        } else if (type == ProtocolType.PROTOCOL_YKC2.type || type == ProtocolType.PROTOCOL_YKC.type) {
            YkcFrameSengUtils.uploadTransactionRecord(
                chargeRecordInfo
            )
        } else if (type == ProtocolType.PROTOCOL_XL.type) {
            XinLvFrameSengUtils.uploadTransactionRecord(
                chargeRecordInfo
            )
        }
        else if (type == ProtocolType.PROTOCOL_WXN.type) {
            TransactionUploadManager.startUpload(chargeRecordInfo)
        }
        else if (type == ProtocolType.PROTOCOL_EVS.type) { //EVS
            MessagePushManager.uploadTransactionRecord(chargeRecordInfo)
        }
        else if (type == ProtocolType.PROTOCOL_ZSH.type) {
            ZshFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
        }
        else if (type == ProtocolType.PROTOCOL_XJU.type) {
            XjuFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
        }
        // Suspends for 200 ms after the upload calls return, whichever branch ran. Callers that
        // await this function in sequence therefore have their uploads spaced at least 200 ms
        // apart.
        delay(200L)
    }
}
