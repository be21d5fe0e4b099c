package com.drarotor.androidtcu.cellular

import com.drarotor.androidtcu.serial.PtyPeer
import com.drarotor.androidtcu.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cellular modem as NetManager starts it (CellularService.start with cellular enabled): a
 * Quectel modem played on a pseudo-terminal answers the AT commands, and the charger learns the
 * module, the SIM's ICCID, the operator, the signal and the data link.
 */
@RunWith(RobolectricTestRunner::class)
class CellularServiceTest {

    @Test
    fun modemAnswersGiveSignalAndSimInfo() {
        PtyPeer().use { modem ->
            MmkvUtils.mmkv.encode("CELLULAR_SERIAL_PORT", modem.path)
            CellularService.start()
            val end = System.currentTimeMillis() + 15_000
            while (!CellularService.getCellularInfo().linkUp && System.currentTimeMillis() < end) {
                String(modem.read(200)).split("\r\n").filter { it.startsWith("AT") }.forEach { command ->
                    modem.write("\r\n${answer(command)}\r\n\r\nOK\r\n".toByteArray())
                }
            }
            assertEquals(
                CellularInfo("Quectel", "EC200U", " EC200UCNAAR03A01M08", "861234567890123",
                    "89860012345678901234", "CHINA MOBILE", 20, true),
                CellularService.getCellularInfo()
            )
        }
    }

    private fun answer(command: String) = when (command) {
        "AT+CGMI" -> "Quectel"
        "AT+CGMM" -> "EC200U"
        "AT+CGSN" -> "861234567890123"
        "ATI" -> "Quectel\r\nEC200U\r\nRevision: EC200UCNAAR03A01M08"
        "AT+QCCID" -> "+QCCID: 89860012345678901234"
        "AT+COPS?" -> "+COPS: 0,0,\"CHINA MOBILE\",7"
        "AT+CSQ" -> "+CSQ: 20,99"
        "AT+QNETDEVCTL?" -> "+QNETDEVCTL: 1,1,0,1"
        else -> ""
    }
}
