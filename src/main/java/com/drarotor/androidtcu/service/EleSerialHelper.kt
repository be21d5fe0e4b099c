/*
 * Decodes meter reply frames that arrive on a serial port and writes the readings into meter state
 * shared through EleService. Because EleSerialHelper extends SerialHelper, each received chunk
 * reaches onDataReceived, which hex-encodes it, drops a leading FEFEFEFE, checks it with
 * service.checkoutCRC and dispatches on the eight hex characters at offset 20. Each branch turns
 * fixed byte slices into a number through BlueUtils helpers, scales it, and stores it either on
 * EleService.inputMeter or on the entries of EleService.meterInfoList that match the frame's
 * address. The handler mutates state it shares with the service: the static meter list and input
 * meter, plus the isReceiveData, resetPort and tempInputTime fields. It calls checkStatus on the
 * matched meters before updating them.
 */
package com.drarotor.androidtcu.service

import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.EventInfoUtils
import java.math.BigDecimal
import java.math.RoundingMode
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean
import tp.xmaihh.serialport.utils.ByteUtil

/**
 * Keeps the owning EleService so received data can update its flags and be checked and converted
 * with its CRC and hex helpers; port and baudrate go straight to SerialHelper.
 */
class EleSerialHelper(port: String, private val service: EleService, baudrate: Int)
    : SerialHelper(port, baudrate) {
    /**
     * SerialHelper calls this with each received chunk. Offsets below count hex characters, two
     * per byte: addr is characters 2 to 13 and data bytes start at character 28. A frame that
     * fails checkoutCRC, or is shorter than 36 characters so way stays empty, changes nothing
     * beyond the two flags set first.
     */
    override fun onDataReceived(comBean: ComBean) {
        // Set before any validation, so every incoming chunk marks the port as active, even one
        // that fails the CRC.
        service.isReceiveData=true
        service.resetPort=false
        var receiveHex = ByteUtil.ByteArrToHex(comBean.bRec)
        var way=""
        // Shorter replies leave way empty, so it matches no branch below.
        if (receiveHex.length>=36){
            // Stripping the 8-character preamble first keeps every later offset relative to the
            // frame itself.
            if (receiveHex.startsWith("FEFEFEFE")){
                receiveHex=receiveHex.substring(8,receiveHex.length)
            }
            way=receiveHex.substring(20,28)
        }
        // The CRC is checked on the stripped string, after way has already been read from it.
        if (service.checkoutCRC(receiveHex)) {
            when (way) {

                "33323433"->{
                    // Each data byte is passed with "33" to hexMinusHex and the four results are
                    // concatenated. numberReverse and String.toInt then give a decimal integer;
                    // for example, a reversed "00012345" becomes 12345 and is stored as 123.45.
                    val v1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val v2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val v3= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val v4= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    val v= BlueUtils.numberReverse(v1+v2+v3+v4).toInt().toDouble()
                    val addr = receiveHex.substring(2, 14)

                    // With exactly one configured meter, every frame goes to it whatever its
                    // address. Otherwise only meters whose address equals addr are updated, and an
                    // empty match turns the forEach into a no-op. Every later branch repeats this
                    // selection.
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.kwh=v/100.0
                    }
                }


                "33330433"->{
                    val v1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val v2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val v3= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val v4= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    // Unlike the 33323433 branch, the reversed string is parsed with
                    // convertHexToInteger rather than String.toInt, and the result is scaled by
                    // 1000 instead of 100.
                    val v=  BlueUtils.convertHexToInteger(BlueUtils.numberReverse(v1+v2+v3+v4)).toDouble()
                    val addr = receiveHex.substring(2, 14)

                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.kwh=v/1000.0
                    }
                }

                "33330533"->{
                    val v1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val v2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val v3= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val v4= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    // Decoded the same way as the branch above, but stored in disKwh instead of
                    // kwh.
                    val v=  BlueUtils.convertHexToInteger(BlueUtils.numberReverse(v1+v2+v3+v4)).toDouble()
                    val addr = receiveHex.substring(2, 14)

                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.disKwh=v/1000.0
                    }
                }

                "33323435"->{
                    // This branch writes only the input meter and never reads addr. Receiving it
                    // resets tempInputTime and marks the input meter online.
                    service.tempInputTime=0
                    if (!EleService.inputMeter.status){
                        EleService.inputMeter.status=true
                    }
                    // Each value is two bytes. For instance, a reversed "2301" is stored as 230.1
                    // in the first, second or third voltage slot.
                    val uapha1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val uapha2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val uapha=uapha1+uapha2
                    val uaphb1= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val uaphb2= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    val uaphb=uaphb1+uaphb2
                    val uaphc1= BlueUtils.hexMinusHex(receiveHex.substring(36,38),"33")
                    val uaphc2= BlueUtils.hexMinusHex(receiveHex.substring(38,40),"33")
                    val uaphc=uaphc1+uaphc2
                    EleService.inputMeter.voltage.set(0, BlueUtils.numberReverse(uapha).toInt().div(10.0))
                    EleService.inputMeter.voltage.set(1, BlueUtils.numberReverse(uaphb).toInt().div(10.0))
                    EleService.inputMeter.voltage.set(2, BlueUtils.numberReverse(uaphc).toInt().div(10.0))
                }




                "33323535" -> {
                    // Three bytes per value here, occupying characters 28 to 45, so this branch
                    // reads further into the frame than the others.
                    val uApha1 = receiveHex.substring(28, 30)
                    val uApha2 = receiveHex.substring(30, 32)
                    val uApha3 = receiveHex.substring(32, 34)
                    val uBpha1 = receiveHex.substring(34, 36)
                    val uBpha2 = receiveHex.substring(36, 38)
                    val uBpha3 = receiveHex.substring(38, 40)
                    val uCpha1 = receiveHex.substring(40, 42)
                    val uCpha2 = receiveHex.substring(42, 44)
                    val uCpha3 = receiveHex.substring(44, 46)

                    val uA = (BlueUtils.hexMinusHex(uApha1,"33") + BlueUtils.hexMinusHex(uApha2,"33") + BlueUtils.hexMinusHex(uApha3,"33"))
                    val uB = (BlueUtils.hexMinusHex(uBpha1,"33") + BlueUtils.hexMinusHex(uBpha2,"33") + BlueUtils.hexMinusHex(uBpha3,"33"))
                    val uC = (BlueUtils.hexMinusHex(uCpha1,"33") + BlueUtils.hexMinusHex(uCpha2,"33") + BlueUtils.hexMinusHex(uCpha3,"33"))

                    val addr = receiveHex.substring(2, 14)
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    // meterInfos can only be empty when meterInfoList is empty, or has several
                    // entries and none has this address; that case falls through to the input
                    // meter in the else branch.
                    if (meterInfos.isNotEmpty()){
                        var isDc=false
                        meterInfos.forEach {
                            if (it.isDC){
                                isDc=true
                            }
                        }
                        // If any matched meter is DC, the three values are not summed onto the
                        // matched meters at all.
                        if (!isDc){
                            // These reversed copies shadow the outer uA, uB and uC only inside
                            // this block; the else branch below reverses the outer values itself.
                            val uA= BlueUtils.numberReverse(uA)
                            val uB= BlueUtils.numberReverse(uB)
                            val uC= BlueUtils.numberReverse(uC)
                            // The three values are summed, scaled by 1000 and rounded half up to
                            // two places. For example, 1234 + 2345 + 0 = 3579 gives 3.579, which
                            // is stored as 3.58.
                            var sum=(uA.toInt()+uB.toInt()+uC.toInt()).div(1000.0)
                            sum= BigDecimal.valueOf(sum).setScale(2, RoundingMode.HALF_UP).toDouble()
                            service.checkStatus(meterInfos)
                            meterInfos.forEach {
                                it.current=sum
                            }
                        }else{
                            // In the DC case only a frame from the configured input address is
                            // used; it fills each input-meter current slot with its value divided
                            // by 1000.
                            if (addr==service.inputAddr){
                                service.tempInputTime=0
                                if (!EleService.inputMeter.status){
                                    EleService.inputMeter.status=true
                                    service.tempInputTime=0
                                }
                                EleService.inputMeter.current.set(0,BlueUtils.numberReverse(uA).toInt().div(1000.0))
                                EleService.inputMeter.current.set(1,BlueUtils.numberReverse(uB).toInt().div(1000.0))
                                EleService.inputMeter.current.set(2,BlueUtils.numberReverse(uC).toInt().div(1000.0))
                            }

                        }
                    }else{
                        service.tempInputTime=0
                        if (!EleService.inputMeter.status){
                            EleService.inputMeter.status=true
                            service.tempInputTime=0
                        }
                        // This path divides by 10, not by 1000 as the DC path above does, so the
                        // same raw value gives a different input-meter current depending on which
                        // path runs.
                        EleService.inputMeter.current.set(0, BlueUtils.numberReverse(uA).toInt().div(10.0))
                        EleService.inputMeter.current.set(1, BlueUtils.numberReverse(uB).toInt().div(10.0))
                        EleService.inputMeter.current.set(2, BlueUtils.numberReverse(uC).toInt().div(10.0))
                    }

                }
                "33333433"->{
                    val kwh1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val kwh2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val kwh3= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val kwh4= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    val kwh=kwh1+kwh2+kwh3+kwh4
                    val addr = receiveHex.substring(2, 14)

                    // A frame from inputAddr updates the input meter, scaled by inputCt; with
                    // inputCt of 2, a raw 12345 gives 12345 * 2 / 100.0 = 246.9. Any other address
                    // updates the matched meters with the value divided by 100.
                    if (addr==service.inputAddr){
                        service.tempInputTime=0
                        // The event is saved only on the transition from offline to online, not on
                        // every frame.
                        if (!EleService.inputMeter.status){
                            EleService.inputMeter.status=true
                            EventInfoUtils.saveEvent(false,4004,0,2,1)
                        }
                        EleService.inputMeter.kwh=BlueUtils.numberReverse(kwh).toInt()*service.inputCt/100.0
                    }else{
                        val sum=BlueUtils.numberReverse(kwh).toInt().div(100.0)
                        var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                        service.checkStatus(meterInfos)
                        meterInfos.forEach {
                            it.kwh=sum
                        }
                    }
                }

                "33333533"->{
                    // No address check: every frame of this type is taken as the input meter's
                    // reading, and it can trigger the same online event as the previous branch.
                    service.tempInputTime=0
                    if (!EleService.inputMeter.status){
                        EleService.inputMeter.status=true
                        EventInfoUtils.saveEvent(false,4004,0,2,1)
                    }

                    val kwh1= BlueUtils.hexMinusHex(receiveHex.substring(28,30),"33")
                    val kwh2= BlueUtils.hexMinusHex(receiveHex.substring(30,32),"33")
                    val kwh3= BlueUtils.hexMinusHex(receiveHex.substring(32,34),"33")
                    val kwh4= BlueUtils.hexMinusHex(receiveHex.substring(34,36),"33")
                    val kwh=kwh1+kwh2+kwh3+kwh4

                    // Scaled by inputCt, like the input-meter kwh in the previous branch.
                    EleService.inputMeter.disKwh =
                        BlueUtils.numberReverse(kwh).toInt() * service.inputCt / 100.0
                }

                "33333635" -> {
                    val powerA = BlueUtils.hexMinusHex(receiveHex.substring(28, 30),"33")
                    val powerB = BlueUtils.hexMinusHex(receiveHex.substring(30, 32),"33")
                    val powerC = BlueUtils.hexMinusHex(receiveHex.substring(32, 34),"33")
                    var uA = BlueUtils.numberReverse((powerA + powerB + powerC))
                    // A reversed value that compareHexStrings reports as greater than 800000 has
                    // 800000 removed by subtractHex. The resulting string is then parsed with
                    // String.toInt.
                    if (service.compareHexStrings(uA,"800000")==1){
                        uA = service.subtractHex(uA,"800000")
                    }
                    val addr = receiveHex.substring(2, 14)
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    // The input meter gets the value divided by 100 and matched meters get it
                    // divided by 10000, so a raw 12345 becomes 123.45 or 1.2345 respectively.
                    if (meterInfos.isEmpty()){
                        service.tempInputTime=0
                        if (!EleService.inputMeter.status){
                            EleService.inputMeter.status=true
                        }
                        EleService.inputMeter.power=uA.toInt().div(100.0)
                    }else{
                        val   sum = uA.toInt().div(10000.0)
                        service.checkStatus(meterInfos)
                        meterInfos.forEach {
                            it.power=sum
                        }
                    }
                }
                "33353335" -> {
                    val powerA = BlueUtils.hexMinusHex(receiveHex.substring(28, 30),"33")
                    val powerB = BlueUtils.hexMinusHex(receiveHex.substring(30, 32),"33")
                    val powerC = BlueUtils.hexMinusHex(receiveHex.substring(32, 34),"33")

                    val powerD = BlueUtils.hexMinusHex(receiveHex.substring(34, 36),"33")
                    val uD = BlueUtils.numberReverse((powerA + powerB + powerC + powerD))
                    val addr = receiveHex.substring(2, 14)
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    // Four bytes scaled by 10000; a raw "80000000" gives exactly 8000.0 and is
                    // stored as 0.0 instead.
                    var sum = uD.toInt().div(10000.0)
                    if(sum==8000.0){
                        sum=0.0
                    }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.voltage=sum
                    }
                }

                "33343435" -> {
                    val powerA = BlueUtils.hexMinusHex(receiveHex.substring(28, 30),"33")
                    val powerB = BlueUtils.hexMinusHex(receiveHex.substring(30, 32),"33")
                    val uL = BlueUtils.numberReverse((powerA + powerB))
                    val addr = receiveHex.substring(2, 14)
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    // Two bytes scaled by 10; a raw "8000" gives 800.0 and is stored as 0.0. Both
                    // this branch and the previous one write the voltage field of the matched
                    // meters.
                    var s = uL.toInt().div(10.0)
                    if(s == 800.0){
                        s = 0.0
                    }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.voltage = s
                    }
                }

                "33343535" -> {
                    val powerA = BlueUtils.hexMinusHex(receiveHex.substring(28, 30),"33")
                    val powerB = BlueUtils.hexMinusHex(receiveHex.substring(30, 32),"33")
                    val powerC = BlueUtils.hexMinusHex(receiveHex.substring(32, 34),"33")

                    var iL = BlueUtils.numberReverse(powerA + powerB + powerC)
                    var curl = iL
                    // curl holds iL minus 800000 when compareHexStrings reports iL as greater, and
                    // iL unchanged otherwise.
                    if(service.compareHexStrings(iL,"800000")==1){
                        curl = service.subtractHex(iL,"800000")
                    }
                    var sum = 0.0
                    // curl equals "800000" either when iL was "800000" and not reduced, or when iL
                    // was larger and the subtraction left 800000. In both cases the current is
                    // stored as 0.
                    if (curl=="800000"){
                        sum=0.0
                    }else{
                        // Repeats the same subtraction that produced curl, so both arms yield curl
                        // divided by 1000; for example, a curl of "001500" gives 1.5.
                        if(service.compareHexStrings(iL,"800000")==1) {
                            sum = service.subtractHex(iL, "800000").toInt().div(1000.0)
                        }else{
                            sum = curl.toInt().div(1000.0)
                        }
                    }
                    val addr = receiveHex.substring(2, 14)
                    var meterInfos = if (EleService.meterInfoList.size==1)EleService.meterInfoList else EleService.meterInfoList.filter { it.address == addr }
                    service.checkStatus(meterInfos)
                    meterInfos.forEach {
                        it.current=sum
                    }
                }

            }
        }
    }

}
