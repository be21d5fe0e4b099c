package com.drarotor.androidtcu.ui.activity

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.service.PaxTerminal
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.fragment.CardInfoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByAutoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByElectricFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByMoneyFragment
import com.drarotor.androidtcu.ui.fragment.ChargeByTimeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.PasswordFragment
import com.drarotor.androidtcu.utils.MmkvUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/*
 * The start modes of the card's screen (money, time, energy), the POS start and the refused inputs,
 * from the app's start. Each class runs in its own JVM (see ChargingFlowTest.kt).
 */

class StartByLimitTest : ChargingFlow() {
    private fun held(type: Int, value: String) =
        ChargeDataManager.chargeParamList[0].let { it.type == type && it.param.compareTo(BigDecimal(value)) == 0 }

    /** The card's screen, a start mode with its value, confirmed: the screen waits for the card. */
    private fun confirmed(mode: Int, field: Int, value: String) {
        cardInfo()
        tap(mode)
        type(field, value)
        tap(R.id.btSure)
        open<ChargeByAutoFragment>()
    }

    @Test
    fun moneyTimeAndEnergyLimitsAreHeldByTheSessionAndTheRecord() {
        readyGun()
        // money and time: the limit is held once confirmed; without the card again the screen
        // goes back home after its 30 s
        confirmed(R.id.btByMoney, R.id.edMoney, "12.5")
        assertTrue("money: ${ChargeDataManager.chargeParamList[0]}", held(2, "12.5"))
        assertTrue("home", until(120000) { fragments().lastOrNull { it.isVisible } is HomeFragment })
        confirmed(R.id.btByTime, R.id.edTime, "5")
        assertTrue("time: ${ChargeDataManager.chargeParamList[0]}", held(1, "300"))
        assertTrue("home", until(120000) { fragments().lastOrNull { it.isVisible } is HomeFragment })
        // energy: the card again starts the charge; the record keeps the strategy and its limit
        cardStart(R.id.btBySoc, R.id.edDegree, "20.5")
        assertTrue(held(3, "20.5"))
        ccuStarts()
        open<ChargeStepThreeFragment>()
        assertTrue("record", until { record().chargingStrategy == "3" })
        assertEquals("2050", record().chargingStrategyParams)
    }
}

class PosStartTest : ChargingFlow() {
    @Test
    fun posStartPaysTheAmountOnTheTerminalThenStarts() {
        val terminal = PaxTerminal { command, _ ->
            JSONObject().put("responseCode", "000000").put("responseMessage", "OK").apply {
                if (command == "TransactionStart") put("hostReferenceNumber", "HRN-9").put("hostData", "HD-9")
            }
        }
        try {
            MmkvUtils.setPOSType(1)
            MmkvUtils.setPOSPort(terminal.port)
            readyGun()
            tap(R.id.lin_card)
            tap(R.id.btn_cancel) // the payment popup: POS
            open<ChargeByMoneyFragment>()
            type(R.id.edMoney, "12.5")
            tap(R.id.btSure)
            assertTrue("payment", until { terminal.requests.any { it.first == "TransactionStart" } })
            assertEquals("1250", terminal.requests.first { it.first == "TransactionStart" }.second.getString("transactionAmount"))
            open<ChargeStepTwoFragment>()
            ccuStarts()
            open<ChargeStepThreeFragment>()
            // the gun's order and user are the payment's
            assertEquals("HRN-9", ChargeDataManager.gunInfoList[0].orderNo)
            assertEquals("POS", ChargeDataManager.userInfoList[0].accountNo)
        } finally {
            terminal.close()
        }
    }
}

class RefusedInputsTest : ChargingFlow() {
    @Test
    fun emptyOrWrongAmountTimeOrPasswordIsRefused() {
        MmkvUtils.setPswdCharge(true)
        readyGun()
        cardInfo()
        tap(R.id.btByMoney)
        refused<ChargeByMoneyFragment>(R.string.text_toast_lock_input_error) { tap(R.id.btSure) }
        refused<ChargeByMoneyFragment>(R.string.text_toast_lock_input_error) { type(R.id.edMoney, "."); tap(R.id.btSure) }
        tap(R.id.btCancel)
        open<CardInfoFragment>()
        tap(R.id.btByTime)
        refused<ChargeByTimeFragment>(R.string.text_toast_lock_input_error) { type(R.id.edTime, "4"); tap(R.id.btSure) }
        tap(R.id.btCancel)
        open<CardInfoFragment>()
        tap(R.id.btBySoc)
        refused<ChargeByElectricFragment>(R.string.text_toast_lock_input_error) { type(R.id.edDegree, "0.5"); tap(R.id.btSure) }
        tap(R.id.btCancel)
        open<CardInfoFragment>()
        tap(R.id.btCancel)
        open<HomeFragment>()
        tap(R.id.lin_psw)
        open<PasswordFragment>()
        refused<PasswordFragment>(R.string.text_toast_lock_input_error) { key(PasswordFragment.KEY_OK) }
        refused<PasswordFragment>(R.string.text_toast_illegal_card_08) { "999".forEach { key(it.toString()) }; key(PasswordFragment.KEY_OK) }
        assertTrue("nothing sent to start", ccu.received.none { it.first == 1 })
    }
}
