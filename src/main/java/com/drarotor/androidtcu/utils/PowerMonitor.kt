/*
 * Polls a single-byte power-check file through a two-state PollStateMachine and posts each power
 * change as a PowerEvent on the default EventBus. A reading of 0 means power on and 1 means power
 * off. Going off needs three readings of 1 in a row, but one reading of 0 brings power back on.
 * Both handlers update powerOn before they post the event and switch state.
 */
package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.bean.event.PowerEvent
import com.drarotor.androidtcu.utils.fsm.PollStateMachine
import java.io.FileInputStream
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object PowerMonitor {
    val logger: Logger = LoggerFactory.getLogger("power-monitor")
    var powerOn = true
    private var filterCnt = 0

    fun readPowerStatus(): Int {
        val file = "/sys/devices/platform/power-control/PWR_CHECK"
        try {
            val inputStream = FileInputStream(file)
            val bs = ByteArray(1)
            inputStream.read(bs)
            inputStream.close()
            // Turns the ASCII digit into its value, so '1' gives 1. An empty read leaves bs[0] at
            // 0 and gives -48, and any exception gives -1.
            return bs[0] - '0'.code.toByte()
        } catch (e: Exception) {
            return -1
        }
    }


    private enum class State {
        POWER_ON,
        POWER_OFF,
    }

    private lateinit var stateMachine: PollStateMachine<State>

    private fun powerOnHandler() {
        try {
            if (readPowerStatus() == 1) {
                // The readings 1, 1, 1 raise filterCnt to 1, 2 and then 3, and only the third one
                // passes. Any other reading, even -1, resets the count.
                if (++filterCnt > 2) {
                    filterCnt = 0
                    powerOn = false
                    logger.error("power off")
                    EventBus.getDefault().post(PowerEvent(false))
                    stateMachine.nextState(State.POWER_OFF)
                } else {
                    logger.warn("get power off status " + filterCnt)
                }
            } else {
                filterCnt = 0
            }
        } catch (e: Exception) {

        }
    }

    private fun powerOffHandler() {
        try {
            if (readPowerStatus() == 0) {
                powerOn = true
                logger.info("power on")
                EventBus.getDefault().post(PowerEvent(true))
                stateMachine.nextState(State.POWER_ON)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Polling only starts if the first reading is 0. Otherwise stateMachine is never set. A
     * machine stopped by stop() is resumed in its state.
     */
    fun start() {
        if (::stateMachine.isInitialized) return stateMachine.start()
        val status = readPowerStatus()
        // A first reading of 1 or -1 leaves the monitor unbuilt, so start() can be called again
        // later.
        if (status == 0) {
            stateMachine = PollStateMachine(State.POWER_ON)
            stateMachine.addone(State.POWER_ON)
                .period(1000)
                .handler { powerOnHandler() }
            // POWER_OFF polls at three times the POWER_ON period.
            stateMachine.addone(State.POWER_OFF)
                .period(1000 * 3)
                .handler { powerOffHandler() }
            stateMachine.start()
        } else {
            logger.info("get power not support $status")
        }
    }

    fun stop() {
        if (::stateMachine.isInitialized) stateMachine.stop()
    }
}
