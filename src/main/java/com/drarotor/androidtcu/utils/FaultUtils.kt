/*
 * Keeps one process-wide synchronized set of active fault and warning entries built from EventInfo
 * events, and answers queries on it. An event with happen set adds an entry; any other event
 * removes an equal one. addFault and clearCcuEvent then post a sticky WarningEvent saying whether
 * any entry remains. Most queries hold the set's lock while iterating, since a synchronized set
 * guards only single calls.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.event.WarningEvent
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/*
* 管理故障信息
 */
object FaultUtils {
    @JvmField
    val warningList =
        Collections.synchronizedSet(mutableSetOf<FaultInfo>())

    fun getWarningList() = warningList.toMutableList()

    fun getFaultCodeList() = synchronized(warningList) { warningList.map { it.faultCode } }

    fun getFaultList() = synchronized(warningList) { warningList.filter { it.isFault }.map { it.faultCode } }

    fun getWarningListInfo() = synchronized(warningList) { warningList.filter { !it.isFault } }

    fun getFaultListInfo() = synchronized(warningList) { warningList.filter { it.isFault } }

    /**
     * 报警故障信息字符串
     */
    fun getWarningStringList() = synchronized(warningList) {
        warningList.map { EventInfoUtils.warningCodeToString(MyApplication.app.applicationContext,it.faultCode, it.param, it.faultRange,it.connectorIdx) }
    }

    //急停
    fun isEmergencyStop() = getFaultCodeList().any { it == 1000 }

    //是否有故障
    fun getFault(): Boolean = synchronized(warningList) { warningList.any { it.isFault } }

    /**
     * True only if a fault entry (isFault) targets this connector or has faultRange 0; warning
     * entries are ignored.
     */
    fun checkWaring(connectorIdx: Int) = synchronized(warningList) {
        warningList.isNotEmpty() && warningList.filter { it.isFault }
            .any { it.faultRange == 0 || it.faultRange == connectorIdx }
    }

    //检测某枪
    fun checkWaringFault(connectorIdx: Int) = synchronized(warningList) {
        // Unlike checkWaring, this also counts warnings and does not treat faultRange 0 as
        // covering every connector.
        warningList.isNotEmpty() && warningList.any { it.faultRange == connectorIdx }
    }

    fun checkWaringHas(connectorIdx: Int, faultCode: Int) = synchronized(warningList) {
        warningList.isNotEmpty() && warningList.filter { it.faultRange == 0 || it.faultRange == connectorIdx }
            .any { it.faultCode == faultCode }
    }

    //新增故障
    fun addFault(event: EventInfo) {
        // eventType 0 makes the entry a fault; any other value makes it a warning.
        val e = FaultInfo(event.connectorIdx, event.code, event.connectorIdx, event.eventType == 0, event.param)
        synchronized(warningList) {
            if(event.happen) {
                warningList.add(e)
            } else {
                // Removal looks for an entry equal to e, so it depends on how FaultInfo defines
                // equality.
                warningList.remove(e)
            }
        }
        // Posted after the lock is released; because it is sticky, later subscribers still get the
        // latest state.
        EventBus.getDefault().postSticky(WarningEvent(warningList.isNotEmpty()))
    }

    /**
     * Updates the set the same way as addFault, but posts no WarningEvent.
     */
    fun addFaultEvs(event: EventInfo) {
        val e = FaultInfo(event.connectorIdx, event.code, event.connectorIdx, event.eventType == 0, event.param)
        synchronized(warningList) {
            if(event.happen) {
                warningList.add(e)
            } else {
                warningList.remove(e)
            }
        }
    }

    fun clearCcuEvent() {
        synchronized(warningList) {
            // Removes codes from 3000 to 3999 inclusive, so 3500 is removed and 4000 stays.
            warningList.removeAll{it.faultCode in 3000..3999 }
        }
        EventBus.getDefault().postSticky(WarningEvent(warningList.isNotEmpty()))
    }
}
