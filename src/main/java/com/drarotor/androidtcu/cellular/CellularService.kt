/*
 * Drives the modem through a PollStateMachine. start powers the modem on or off from the stored
 * Ethernet config and registers a periodic handler for each state, starting at MATCH. A successful
 * match moves to GET_ICCID, then GET_OPERATOR, then POLL, and reset sends control back through
 * RESET to MATCH. The handlers share currentCellular, currentCellularInfo and the error and reset
 * counters. Each handler compares the count it gets from the state machine against thresholds to
 * decide when to advance. reset needs start to have built the state machine, and executeAtCommand
 * throws until a modem has matched.
 */
package com.drarotor.androidtcu.cellular

import com.drarotor.androidtcu.bean.net.EthernetCfg
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.fsm.PollStateMachine

object CellularService {
    enum class State {
        RESET,
        MATCH,
        GET_ICCID,
        DIALUP,
        GET_OPERATOR,
        POLL,
    }

    private lateinit var currentCellular: Cellular
    private lateinit var currentCellularInfo: CellularInfo
    private var matched = false
    private var ioControl: IoControl
    private lateinit var stateMachine: PollStateMachine<State>
    /**
     * match tries these in list order and takes the first one that returns info.
     */
    private val suportCellularList = listOf(CellularQuectel())

    /**
     * Until start replaces it with AndroidTcuIoControl, this placeholder IoControl does nothing.
     */
    init {
        ioControl = IoControl()
        currentCellularInfo = CellularInfo()
    }

    fun resetControl(reset: Boolean) {
        ioControl.reset(reset)
    }

    /**
     * Each call raises resetCounter, which lengthens the ICCID wait in getIccid through
     * getResetPeriod.
     */
    fun reset() {
        stateMachine.nextState(State.RESET)
        errCounter = 0
        resetCounter++;
    }

    private var errCounter = 0

    private var resetCounter = 0

    // Number of resets so far, kept within [1, max]
    fun getResetPeriod(max: Int): Int {
        // For example, with max 20, a resetCounter of 0 gives 1 and a resetCounter of 25 gives 20.
        if (resetCounter <= max) return if (resetCounter < 1) 1 else resetCounter
        return max;
    }

    /**
     * Count 0 closes the port and asserts reset, counts 3 to 7 release the reset line, and count 8
     * or more goes back to MATCH. The order of the checks matters, because the count >= 8 check
     * must come before the count >= 3 check.
     */
    fun doReset(count: Long) {
        if (count == 0L) {
            currentCellular.getCommander().closeSerialPort()
            resetControl(true)
        } else if (count >= 8) {
            stateMachine.nextState(State.MATCH)
        } else if (count >= 3) {
            resetControl(false)
        }
    }

    fun match(count: Long) {
        for (cellular in suportCellularList) {
            val cellularInfo = cellular.match()
            if (cellularInfo != null) {
                currentCellular = cellular
                currentCellularInfo = cellularInfo
                matched = true
                // Only EC200 models get the automatic resets in getIccid and poll.
                needMonitor = cellularInfo.model.startsWith("EC200")
                Log.logger.info("match success ${currentCellular.getCommander().serialPortDev} ${cellularInfo.vender} ${cellularInfo.model} ${cellularInfo.version} ${cellularInfo.imei}")
                stateMachine.nextState(State.GET_ICCID)
                return
            }
        }
        matched = false
    }

    fun getIccid(count: Long) {
        val iccid = currentCellular.getIccid()
        if (iccid.isNotEmpty()) {
            currentCellularInfo.apply { this.iccid = iccid }
            Log.logger.info("iccid: $iccid")
            stateMachine.nextState(State.GET_OPERATOR)
        } else if (needMonitor) {
            // The wait grows with resets: before any reset or after one it is 30, after three
            // resets it is 90, and it is capped at 600.
            if (count > 30 * getResetPeriod(20)) {
                Log.logger.error("get iccid failed, reset now ${currentCellular.getCommander().lastResponse}")
                Log.logger.info("AT+CPIN? : ${currentCellular.getCommander().executeCommand("AT+CPIN?").response}")
                reset()
            }
        }
    }

    /**
     * This handler sends no dial command and only moves on to GET_OPERATOR.
     */
    fun dialup(count: Long) {
        stateMachine.nextState(State.GET_OPERATOR)
    }

    fun getOperator(count: Long) {
        val operator = currentCellular.getCommander().getOperator()
        if (operator.isNotEmpty()) {
            currentCellularInfo.apply { this.operator = operator }
            Log.logger.info("operator: $operator")
            stateMachine.nextState(State.POLL)
        }
        // This check is independent of the one above, so after 15 the machine moves on to POLL
        // even when no operator was read.
        if (count > 15) {
            Log.logger.warn("get operator failed ${currentCellular.getCommander().lastResponse}")
            stateMachine.nextState(State.POLL);
        }
    }

    fun poll(count: Long) {
        val csq = currentCellular.getCommander().getCSQ()
        // A CSQ of -1 leaves the previous value in place.
        if (csq != -1) {
            currentCellularInfo.apply { this.csq = csq }
        }
        if (!currentCellular.getDialupStatus()) {
            // A failing link is tolerated for 360 polls if it was never up, but only 6 if it was
            // up. With linkUp true, failures raise errCounter from 0 to 6, and the seventh failure
            // marks the link down.
            var max = 360;
            if (currentCellularInfo.linkUp) max = 6
            if (errCounter < max) errCounter++
            else {
                if (currentCellularInfo.linkUp) Log.logger.info("dialup status is false")
                currentCellularInfo.apply { linkUp = false }
                if (needMonitor) {
                    Log.logger.error("reset now ${currentCellular.getCommander().lastResponse}")
                    reset()
                }
            }
        } else {
            errCounter = 0
            if (!currentCellularInfo.linkUp) Log.logger.info("dialup status is true")
            currentCellularInfo.apply { linkUp = true }
        }
    }

    private var needMonitor = false

    /**
     * When cellular is disabled, the modem is powered off and no state machine is built, so reset
     * must not be called after that.
     */
    fun start() {
        val ethernetCfg: EthernetCfg = MmkvUtils.getEthernetCfg()
        ioControl = AndroidTcuIoControl()

        if (!ethernetCfg.cellular.enable) {
            ioControl.powerOff(true)
            return
        }
        // The reset line is released before power-on, so the modem starts out of reset.
        resetControl(false)
        ioControl.powerOff(false)

        stateMachine = PollStateMachine(State.MATCH)
        stateMachine.addone(State.RESET).period(1000).handler { doReset(it) }
        stateMachine.addone(State.MATCH).period(5000).handler { match(it) }
        stateMachine.addone(State.GET_ICCID).period(2000).handler { getIccid(it) }
        stateMachine.addone(State.DIALUP).period(2000).handler { dialup(it) }
        stateMachine.addone(State.GET_OPERATOR).period(2000).handler { getOperator(it) }
        stateMachine.addone(State.POLL).period(5000).handler { poll(it) }
        stateMachine.start()
    }

    fun getCellularInfo(): CellularInfo = currentCellularInfo

    fun isMatch(): Boolean = matched

    fun executeAtCommand(command: String): String {
        val cmd = command.trim()
        // A blank command returns "" before the match check, so it never throws.
        if (cmd.isEmpty()) return ""
        if (!isMatch()) {
            throw IllegalStateException("cellular not matched")
        }
        return currentCellular.getCommander().executeCommand(cmd).response
    }
}
