/*
 * Runs as a bound Android service that builds a shared list of meter records from the stored meter
 * addresses and connectors, then starts a background coroutine that polls the meters. Clients
 * bind, get MyBinder and call init, which calls initData to clear and rebuild the lists. initData
 * then either opens the configured serial port and starts readEleData, or starts readSoftEleData
 * when any meter uses protocol 4, 5 or 6. The request helpers build frames as hex strings from a
 * meter address and send them in sequence with fixed delays. meterInfoList lives in the companion
 * object, so other components read and update the same records, while tempEleTimeList keeps one
 * counter per meter at the same index.
 */
package com.drarotor.androidtcu.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.EventInfo
import com.drarotor.androidtcu.bean.device.InputMeterInfo
import com.drarotor.androidtcu.bean.device.MeterInfo
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.SystemClockEx
import java.math.BigInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.EventBus
import tp.xmaihh.serialport.SerialHelper

class EleService : Service() {

    /**
     * Set only by openEleSerialPort, so it stays null on the protocol 4/5/6 path; onDestroy checks
     * it before closing.
     */
    var eleSerialHelper: SerialHelper? = null

    var resetPort = false

    var isInputMeter = false

    var isReceiveData = false

    var tempInputTime = 0

    /**
     * The SupervisorJob keeps one failed child from cancelling the whole scope; onDestroy cancels
     * the scope itself.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var meterAddrInfoDao = DbManager.db.meterAddrInfoDao()

    private var connectorDao = DbManager.db.connectorDao()

    /**
     * At most one polling job is kept here; both read functions cancel the previous job before
     * launching a new one.
     */
    private var eleJob: Job? = null

    /**
     * Kept parallel to meterInfoList, one entry per meter at the same index; checkStatus resets an
     * entry to 0 when that meter is matched.
     */
    var tempEleTimeList = mutableListOf<Int>()

    private val mBinder: MyBinder = MyBinder()

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * The value "0" means no input meter; initData replaces it with the converted stored address
     * when one exists.
     */
    var inputAddr = "0"

    /**
     * Defaults to 1 and is replaced by the stored input rate only when that rate is non-zero.
     */
    var inputCt = 1f

    val meterInfoListMutex = Mutex()

    val tempEleTimeListMutex = Mutex()

    inner class MyBinder : Binder() {
        fun init() {
            initData()
        }

        // Pads the decimal address to 12 digits before passing it with 6 to
        // BlueUtils.getBigSmallChange; for example "123" becomes "000000000123". toLong throws
        // NumberFormatException on non-numeric text, and the format does not cut addresses longer
        // than 12 digits.
        fun addressConvert(address: String): String {
            val decimalPart = address.toLong()
            var paddedZerosHex = String.format("%012d", decimalPart)
            paddedZerosHex = BlueUtils.getBigSmallChange(6, paddedZerosHex)
            return paddedZerosHex
        }

        // Clears both lists first, so a repeated call rebuilds them instead of adding duplicates;
        // the DAO queries run on the calling thread.
        fun initData() {
            if (MmkvUtils.getInputRate() != 0f) {
                inputCt = MmkvUtils.getInputRate()
            }
            meterInfoList.clear()
            tempEleTimeList.clear()
            val connectorList = connectorDao.getAllConnector()
            // With one connector, exactly one record with id 0 is made even when no address is
            // stored; the fixed fallback address and protocol 0 fill in.
            if (ConnectorService.getConnectorCount() == 1) {
                val addressList = meterAddrInfoDao.getAllMeterAddrInfo()
                val protocol = if (addressList.isNotEmpty()) addressList[0].protocol else 0
                val address = if (addressList.isNotEmpty() && addressList[0].address != "0") {
                    addressConvert(addressList[0].address)
                } else {
                    "AAAAAAAAAAAA"
                }
                // The explicit empty check is needed because all on an empty list returns true;
                // here no connectors means isDC is false.
                val isDC = if (connectorList.isNotEmpty()) connectorList.all {
                    it.dc
                } else false
                meterInfoList.add(
                    MeterInfo(
                        id = 0,
                        status = true,
                        kwh = 0.00,
                        disKwh = 0.00,
                        voltage = 0.00,
                        current = 0.00,
                        address = address,
                        isDC = isDC,
                        protocol = protocol
                    )
                )
                tempEleTimeList.add(0)
            } else {
                // One record per stored address, paired with the connector at the same index;
                // addresses beyond the connector list count as non-DC. The "0" address check from
                // the single-connector case is not applied here.
                val addressList = meterAddrInfoDao.getAllMeterAddrInfo()
                for (index in addressList.indices) {
                    val addressInfo = addressList[index]
                    val isDC = if (connectorList.size > index) {
                        connectorList[index].dc
                    } else false
                    meterInfoList.add(
                        MeterInfo(
                            id = index,
                            status = true,
                            kwh = 0.00,
                            disKwh = 0.00,
                            voltage = 0.00,
                            current = 0.00,
                            address = addressConvert(addressInfo.address),
                            isDC = isDC,
                            protocol = addressInfo.protocol
                        )
                    )
                    tempEleTimeList.add(0)
                }
            }
            // Protocols 4, 5 and 6 are not read over the meter serial port
            val isModbus = meterInfoList.any { it.protocol == 4 || it.protocol == 5 || it.protocol == 6 }
            if (!isModbus) {
                openEleSerialPort()
                // Waits 500 ms after opening the port before the polling job is launched.
                SystemClockEx.sleep(500)
                readEleData()
            } else {
                readSoftEleData()
            }
            // The input meter is set up only after polling has been launched, so it is enabled
            // only when the stored address is not "0".
            if (MmkvUtils.getInputAddr() != "0") {
                inputAddr = addressConvert(MmkvUtils.getInputAddr())
                isInputMeter = true
            }
        }
    }

    fun openEleSerialPort() {
        // Reads the port path from MMKV with a platform-dependent default; the !! throws if
        // getString still returns null.
        val eleUrl = MmkvUtils.mmkv.getString("METER_SERIAL_PORT", if (HardwarePlatformUtils.isPlatform3562()) {
            "/dev/ttyS8"
        } else {
            "/dev/ttyS9"
        })!!
        val eleBaudRate = MmkvUtils.getBaudrate()
        eleSerialHelper = EleSerialHelper(eleUrl, this@EleService, eleBaudRate)
        val eleCheckBits = MmkvUtils.getParity()
        // A stored parity of 1 is passed to setParity as 2, and any other value as 0.
        eleSerialHelper?.setParity(if (eleCheckBits == 1) 2 else 0)
        eleSerialHelper?.open()
    }

    private fun readEleData() {
        eleJob?.cancel()
        eleJob = serviceScope.launch {
            readEleDataLoop()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun readSoftEleData() {
        eleJob?.cancel()
        // The CCU's soft meter or meter report gives the values; nothing goes to the serial port.
        eleJob = serviceScope.launch {
            ReadSoftEleDataLoop()()
        }
    }

    /**
     * Each request is "68", the address, "68" and a fixed suffix; the first suffix depends on
     * whether protocol is 0. For DC meters the order is that request, readKwh, a second request,
     * then a last one; for non-DC meters it is that request, two more, then readKwh. The delays
     * space the sends apart.
     */
    suspend fun sendEleRead(address: String, isDC: Boolean, protocol: Int) {
        val msg = if (protocol == 0) {
            "68$address" + "68110433353335"
        } else {
            "68$address" + "68110433343435"
        }
        withContext(Dispatchers.IO) {
            SendEleReadVol(this@EleService, Ref.ObjectRef<String>().also { it.element = msg })()
        }
        delay(300)
        if (isDC) {
            readKwh(address, protocol)
            delay(200)
            val msgV = "68$address" + "68110433343535"
            withContext(Dispatchers.IO) {
                SendEleReadCur(this@EleService, msgV)()
            }
            delay(200)
            // With customer code 1 the last DC request and its delay are skipped.
            if (MmkvUtils.getCustomerCode() == 1) {
                return
            }

            val msgA = "68$address" + "68110433330533"
            withContext(Dispatchers.IO) {
                SendEleReadDisKwh(this@EleService, msgA)()
            }
            delay(200)
        } else {
            val msgCur = "68$address" + "68110433323535"
            withContext(Dispatchers.IO) {
                SendEleReadCur2(this@EleService, msgCur)()
            }
            delay(300)
            val msgP = "68$address" + "68110433333635"
            withContext(Dispatchers.IO) {
                sendEleReadP(this@EleService, msgP)
            }
            delay(300)

            readKwh(address, protocol)
        }
    }

    private suspend fun readKwh(address: String, protocol: Int) {
        // Protocols 2 and 3 get a different suffix from every other protocol.
        val msg = if (protocol == 2 || protocol == 3) {
            "68$address" + "68110433333433"
        } else {
            "68$address" + "68110433330433"
        }
        withContext(Dispatchers.IO) {
            ReadKwhSend(this@EleService, Ref.ObjectRef<String>().also { it.element = msg })()
        }
        delay(300)
    }

    /**
     * For each matched meter, a record going from offline to online is marked online and, unless
     * its protocol is 4, posts a sticky EventInfo and saves an event with the 1-based number (id 1
     * gives 2). The counter is zeroed in every case. Each id is used as a list index, so it must
     * be in range.
     */
    fun checkStatus(matchedElements: List<MeterInfo>) {
        matchedElements.forEach {
            if (!meterInfoList[it.id].status) {
                meterInfoList[it.id].status = true
                if (meterInfoList[it.id].protocol != 4) {
                    EventBus.getDefault().postSticky(
                        EventInfo(
                            0, "", false, 2000, it.id
                        )
                    )
                    EventInfoUtils.saveEvent(false, 2000, it.id + 1, 2, 0, it.id + 1)
                }
            }
            tempEleTimeList[it.id] = 0
        }
    }

    /**
     * Checks only that the hex reply starts with "68" and ends with "16".
     */
    fun checkoutCRC(receivedHex: String): Boolean {
        return receivedHex.startsWith("68") && receivedHex.endsWith("16")
    }

    /**
     * Sends five requests to inputAddr, each followed by a 100 ms delay; inputAddr keeps "0"
     * unless initData found a stored input address.
     */
    suspend fun sendInputEleRead() {
        val msgPower = "68$inputAddr" + "68110433333635"
        withContext(Dispatchers.IO) {
            sendInputReadPower(this@EleService, msgPower)
        }
        delay(100)

        val msgVol = "68$inputAddr" + "68110433323435"
        withContext(Dispatchers.IO) {
            sendInputReadVol(this@EleService, msgVol)
        }
        delay(100)

        val msg1 = "68$inputAddr" + "68110433323535"
        withContext(Dispatchers.IO) {
            sendInputReadCur(this@EleService, msg1)
        }
        delay(100)

        val msg2 = "68$inputAddr" + "68110433333433"
        withContext(Dispatchers.IO) {
            sendInputReadKwh(this@EleService, msg2)
        }
        delay(100)

        val msg3 = "68$inputAddr" + "68110433333533"
        withContext(Dispatchers.IO) {
            sendInputReadDisKwh(this@EleService, msg3)
        }
        delay(100)

    }

    /**
     * Parses both strings as base-16 BigIntegers, so leading zeros don't matter: "00ff" and "ff"
     * compare as 0. Text that is not hex throws NumberFormatException.
     */
    fun compareHexStrings(hex1: String, hex2: String): Int {
        val int1 = BigInteger(hex1, 16)
        val int2 = BigInteger(hex2, 16)
        return int1.compareTo(int2)
    }

    /**
     * The result is lowercase, unpadded hex with a minus sign when hex2 is larger: "10" minus "1"
     * gives "f", and "1" minus "10" gives "-f".
     */
    fun subtractHex(hex1: String, hex2: String): String {
        val int1 = BigInteger(hex1, 16)
        val int2 = BigInteger(hex2, 16)
        val result = int1.subtract(int2)
        return result.toString(16)
    }

    /**
     * The port is closed before the scope is cancelled; cancelling serviceScope also cancels
     * eleJob, which is then cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (eleSerialHelper != null) {
            eleSerialHelper!!.close()
        }
        serviceScope.cancel()
        eleJob?.cancel()
        eleJob = null
    }

    companion object {
        /**
         * Held in the companion object, so it outlives any one service instance until initData
         * clears it.
         */
        val meterInfoList = mutableListOf<MeterInfo>()

        val inputMeter = InputMeterInfo()

        /**
         * Throws IndexOutOfBoundsException for a bad index, unlike updateMeterInfo, which ignores
         * one.
         */
        fun getMeterInfo(index: Int): MeterInfo {
            return meterInfoList[index]
        }

        fun getInputMeterInfo(): InputMeterInfo {
            return inputMeter
        }

        fun getOutMeterInfo(): MutableList<MeterInfo> {
            return meterInfoList
        }
        /**
         * Returns the same list instance as getOutMeterInfo, under a separate JVM getter name.
         */
        @get:JvmName("outMeterInfoList") val outMeterInfo: MutableList<MeterInfo> get() = meterInfoList

        fun countMeterInfo(): Int {
            return meterInfoList.size
        }

        /**
         * An out-of-range index is ignored without error; the three-argument overload below
         * follows the same rule.
         */
        fun updateMeterInfo(index: Int, useKwh: Double) {
            val size = meterInfoList.size
            if (index in 0..<size) {
                meterInfoList[index].useKwh = useKwh
            }
        }

        fun updateMeterInfo(index: Int, useKwh: Double, realUseKwh: Double) {
            val size = meterInfoList.size
            if (index in 0..<size) {
                meterInfoList[index].useKwh = useKwh
                meterInfoList[index].realUseKwh = realUseKwh
            }
        }
    }
}
