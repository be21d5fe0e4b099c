package com.drarotor.androidtcu.service.ems

import com.drarotor.androidtcu.andserver.model.FactoryBody
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.service.EmsModbusTCPService
import com.drarotor.androidtcu.utils.MmkvUtils
import net.wimpi.modbus.io.ModbusTCPTransaction
import net.wimpi.modbus.msg.ModbusRequest
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse
import net.wimpi.modbus.msg.WriteSingleRegisterRequest
import net.wimpi.modbus.net.TCPMasterConnection
import net.wimpi.modbus.procimg.SimpleRegister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

/**
 * The charger's Modbus TCP slave as SplashActivity starts it (EMS type 1, protocol 4): an EMS
 * master on loopback port 1502 reads the rated power and pile status, then writes a 50 kW pile
 * power limit (register 256), which the charger applies to all guns and keeps in CHARGE_PILE_DATA.
 */
@RunWith(RobolectricTestRunner::class)
class EmsModbusTCPServiceTest {

    @Test
    fun masterReadsRegistersAndWritesPowerLimit() {
        DbManager.getDb().factoryDao().run {
            deleteAllFactoryBody()
            insertFactoryBody(FactoryBody(id = 1, power = 120.0))
        }
        val service = Robolectric.buildService(EmsModbusTCPService::class.java).create().get()
        val master = TCPMasterConnection(InetAddress.getLocalHost()) // where jamod binds the listener
        master.port = EmsModbusTCPService.SLAVE_PORT
        try {
            waitFor { runCatching { master.connect() }.isSuccess }
            fun execute(request: ModbusRequest) = ModbusTCPTransaction(master).run {
                request.unitID = EmsModbusTCPService.SLAVE_ID
                setRequest(request)
                execute()
                response
            }
            fun read(ref: Int, count: Int) =
                (execute(ReadMultipleRegistersRequest(ref, count)) as ReadMultipleRegistersResponse).registers.map { it.value }

            waitFor { read(8, 1) == listOf(1200) } // rated power 120 kW in 0.1 kW
            assertEquals(listOf(0, 0), read(257, 2)) // idle, no output
            execute(WriteSingleRegisterRequest(256, SimpleRegister(500)))
            waitFor { MmkvUtils.getChargePileData()?.terminal?.totalPowerLimit == 500 }
            assertEquals(listOf(500), read(256, 1))
            assertTrue(PowerControl.pendingQueue.any { it.source == 1 && it.connectorId == 0 && it.value == 500 } ||
                    PowerControl.serverInfos[1].limitInfos[0].powerLimit == 500)

            // gun 1's own limit (its base + 1) outlives the one-second refresh while no gun info has come
            execute(WriteSingleRegisterRequest(4097, SimpleRegister(300)))
            waitFor { MmkvUtils.getChargePileData()?.gun1?.powerLimit == 300 }
            Thread.sleep(2500)
            assertEquals(listOf(300), read(4097, 1))
            assertEquals(300, MmkvUtils.getChargePileData()?.gun1?.powerLimit)
        } finally {
            master.close()
            service.onDestroy()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
