/*
 * Maps charge-pile data onto a Modbus slave process image and persists it. registerAll writes the
 * terminal block at registers 0-8 and 256-280, plus one 4096-register block per gun. saveAllData
 * reads the same addresses back into a SlaveChargePileBean and stores it as JSON through
 * MmkvUtils. loadAndRegister fetches the stored bean and replays registerAll. Because both
 * directions use one address layout, a changed register index must be changed in the write path
 * and the read path together.
 */
package com.drarotor.androidtcu.service.modbus

import com.google.gson.Gson
import com.drarotor.androidtcu.utils.MmkvUtils
import net.wimpi.modbus.procimg.SimpleProcessImage
import net.wimpi.modbus.procimg.SimpleRegister

/**
 * SlaveChargePile: 负责从站数据映射与持久化（保存）
 */
object SlaveChargePile {
    /**
     * Size of each gun block and also its stride. Gun n starts at 4096 * n, so gun 1 covers
     * 4096-8191 and gun 4 covers 16384-20479, leaving 0-4095 to the terminal.
     */
    const val GUN_BASE_OFFSET = 4096  // 枪组基地址步长
    const val GUN_COUNT = 4           // 支持的枪数量（1-4号枪）

    /**
     * 一键注册所有数据（终端 + 所有枪）
     * @param sip 从机进程镜像（用于Modbus注册）
     * @param bean 待注册的总数据实体
     */
    fun registerAll(sip: SimpleProcessImage, bean: SlaveChargePileBean) {
        // 终端数据注册（基地址0-8 + 状态区256-280）
        registerTerminalData(sip, bean.terminal)

        // 枪数据注册（基地址4096-8191、8192-12287...）
        for (gunNo in 1..GUN_COUNT) {
            val baseAddr = GUN_BASE_OFFSET * gunNo
            // Maps the loop index to the bean's gun field; the else branch is never reached for
            // 1..GUN_COUNT and would register an all-zero gun.
            val gunData = when (gunNo) {
                1 -> bean.gun1
                2 -> bean.gun2
                3 -> bean.gun3
                4 -> bean.gun4
                else -> null
            }
            // Each gun is passed to registerGun even when it is null, so all four blocks are
            // written on every call.
            registerGun(sip, baseAddr, gunData)
        }
    }

    /**
     * 注册终端子数据（仅处理基地址0-8 + 状态区寄存器）
     */
    fun registerTerminalData(sip: SimpleProcessImage, data: SlaveChargePileBean.TerminalData) {
        // 0-8：控制参数区
        sip.setRegister(0, SimpleRegister(0)) // 保留变量
        // Registers 0 and 6 are written as 0 and are not read back by saveAllData.
        sip.setRegister(1, SimpleRegister(data.chargeEnable))
        sip.setRegister(2, SimpleRegister(data.stopChargeCmd))
        sip.setRegister(3, SimpleRegister(data.heartbeat))
        sip.setRegister(4, SimpleRegister(data.commTimeoutSec))
        sip.setRegister(5, SimpleRegister(data.offlineAllowPower))
        sip.setRegister(6,SimpleRegister(0)) // 保留变量
        sip.setRegister(7, SimpleRegister(data.gunCount))
        sip.setRegister(8, SimpleRegister(data.ratedPower))

        // 256-280：状态反馈区
        sip.setRegister(256, SimpleRegister(data.totalPowerLimit))
        sip.setRegister(257, SimpleRegister(data.workStatus))
        sip.setRegister(258, SimpleRegister(data.currentTotalPower))
        sip.setRegister(259, SimpleRegister(data.faultCode1))
        sip.setRegister(260, SimpleRegister(data.faultCode2))
        sip.setRegister(261, SimpleRegister(data.faultCode3))
        sip.setRegister(262, SimpleRegister(data.faultCode4))
        sip.setRegister(263, SimpleRegister(data.voltageA))
        sip.setRegister(264, SimpleRegister(data.voltageB))
        sip.setRegister(265, SimpleRegister(data.voltageC))
        // Addresses 266-271 are skipped, so the phase currents start at 272; those gaps are
        // neither written nor read in this object.
        sip.setRegister(272, SimpleRegister(data.currentA))
        sip.setRegister(273, SimpleRegister(data.currentB))
        sip.setRegister(274, SimpleRegister(data.currentC))
        sip.setRegister(275, SimpleRegister(data.powerA))
        sip.setRegister(276, SimpleRegister(data.powerB))
        sip.setRegister(277, SimpleRegister(data.powerC))
        sip.setRegister(278, SimpleRegister(data.powerFactor))

        // 电能计（4字节拆分）
        val energyHigh = (data.energyMeter shr 16) and 0xFFFF
        // Masking with 0xFFFF keeps each half within 16 bits. For a negative Int, shr pulls sign
        // bits into the upper half, and the mask strips them off again.
        val energyLow = data.energyMeter and 0xFFFF
        sip.setRegister(279, SimpleRegister(energyHigh)) // 电能计高字
        sip.setRegister(280, SimpleRegister(energyLow))  // 电能计低字
    }

    /**
     * 注册枪子数据（适配单枪的4K寄存器区间）
     * @param sip 进程镜像
     * @param baseAddr 枪的基地址（如4096、8192）
     * @param gun 枪数据实体（null则设为默认值）
     */
    fun registerGun(sip: SimpleProcessImage, baseAddr: Int, gun: SlaveChargePileBean.GunData?) {
        // A missing gun still has its whole block zeroed, so every address from baseAddr to
        // baseAddr + 4095 is set whichever branch runs.
        if (gun == null) {
            // 该枪未配置：所有寄存器设为0
            for (i in 0 until GUN_BASE_OFFSET) {
                sip.setRegister(baseAddr + i, SimpleRegister(0))
            }
            return
        }

        // 段内地址0-16：常规数据（16个变量）
        sip.setRegister(baseAddr + 0, SimpleRegister(gun.offlineAllowPower))
        sip.setRegister(baseAddr + 1, SimpleRegister(gun.powerLimit))
        sip.setRegister(baseAddr + 2, SimpleRegister(gun.plugStatus))
        sip.setRegister(baseAddr + 3, SimpleRegister(gun.status))
        sip.setRegister(baseAddr + 4, SimpleRegister(gun.insulationPos))
        sip.setRegister(baseAddr + 5, SimpleRegister(gun.insulationNeg))
        sip.setRegister(baseAddr + 6, SimpleRegister(gun.insulationStatus))
        sip.setRegister(baseAddr + 7, SimpleRegister(gun.remainTimeMin))
        sip.setRegister(baseAddr + 8, SimpleRegister(gun.outputVoltage))
        sip.setRegister(baseAddr + 9, SimpleRegister(gun.outputCurrent))
        sip.setRegister(baseAddr + 10, SimpleRegister(gun.demandVoltage))
        sip.setRegister(baseAddr + 11, SimpleRegister(gun.demandCurrent))
        sip.setRegister(baseAddr + 12, SimpleRegister(gun.envTemp))
        sip.setRegister(baseAddr + 13, SimpleRegister(gun.gunTemp))
        // 充电电量（4字节拆分为高/低字）
        val energyHigh = (gun.chargeEnergy shr 16) and 0xFFFF
        val energyLow = gun.chargeEnergy and 0xFFFF
        sip.setRegister(baseAddr + 14, SimpleRegister(energyHigh))
        sip.setRegister(baseAddr + 15, SimpleRegister(energyLow))
        sip.setRegister(baseAddr + 16, SimpleRegister(gun.soc))

        // 段内剩余地址17-4095：保留
        for (i in 17 until GUN_BASE_OFFSET) {
            sip.setRegister(baseAddr + i, SimpleRegister(0))
        }
    }

    /**
     * 从Modbus从站读取所有寄存器数据，重组后保存到MMKV
     * @param sip 从机进程镜像（提供寄存器读取接口）
     * @return 保存是否成功
     */
    fun saveAllData(sip: SimpleProcessImage):Boolean {
        // 重组终端基础数据（基地址0-8 + 状态区256-280）
        val terminalBase = SlaveChargePileBean.TerminalData(
            // 基地址0-8：控制参数区
            chargeEnable = sip.getRegister(1).value,       // 充电使能开关（0=停充/1=允许充电）
            stopChargeCmd = sip.getRegister(2).value,      // 紧急停充命令（1=停充 0=正常）
            heartbeat = sip.getRegister(3).value,          // 心跳计数器（0-65535）
            commTimeoutSec = sip.getRegister(4).value,     // 最大充电时间/通讯超时时间（秒）
            offlineAllowPower = sip.getRegister(5).value,  // 离线允许输出功率（kW*10）
            gunCount = sip.getRegister(7).value,       // 枪数量
            ratedPower = sip.getRegister(8).value,        // 额定输出功率（kW）

            // 基地址256-280：状态反馈区
            totalPowerLimit = sip.getRegister(256).value,  // 终端总功率限制（kW）
            workStatus = sip.getRegister(257).value,       // 工作状态（0=待机/1=运行/2=故障）
            currentTotalPower = sip.getRegister(258).value,// 终端当前总功率（kW）
            faultCode1 = sip.getRegister(259).value,         // 故障码1
            faultCode2 = sip.getRegister(260).value,           // 故障码2
            faultCode3 = sip.getRegister(261).value,           // 故障码3
            faultCode4 = sip.getRegister(262).value,           // 故障码4
            voltageA = sip.getRegister(263).value,         // A相输出电压（V）
            voltageB = sip.getRegister(264).value,         // B相输出电压（V）
            voltageC = sip.getRegister(265).value,         // C相输出电压（V）
            currentA = sip.getRegister(272).value,         // A相输出电流（A*10）
            currentB = sip.getRegister(273).value,         // B相输出电流（A*10）
            currentC = sip.getRegister(274).value,         // C相输出电流（A*10）
            powerA = sip.getRegister(275).value,           // A相输出功率（kW*10）
            powerB = sip.getRegister(276).value,           // B相输出功率（kW*10）
            powerC = sip.getRegister(277).value,           // C相输出功率（kW*10）
            powerFactor = sip.getRegister(278).value,      // 功率因数（*1000）
            // 电能计（4字节重组）
            energyMeter = (sip.getRegister(279).value.toLong() shl 16 or (sip.getRegister(280).value.toLong() and 0xFFFF)).toInt() // 电能计总累积值（kWh*10）
        )

        // 重组4个枪的数据（基地址4096起步）
        val guns = Array(4) { index ->
            val i = index + 1 // 枪号1-4
            // Array index 0-3 becomes gun number 1-4, so guns[0] reads the block at 4096 and
            // guns[3] reads the block at 16384.
            val baseAddr = GUN_BASE_OFFSET * i

            // 该枪首个寄存器不存在时视为无数据
            val hasData = sip.getRegister(baseAddr + 0) != null

            // Only the first register of the block is tested; when it is null, the whole gun is
            // stored as null.
            if (hasData) {
                // Each field is read from the same offset that registerGun writes. chargeEnergy is
                // rebuilt as (high shl 16) or (low and 0xFFFF), so high 1 and low 4464 give 70000;
                // the terminal energyMeter above uses the same formula.
                SlaveChargePileBean.GunData(
                    offlineAllowPower = sip.getRegister(baseAddr + 0).value, // 离线允许输出功率（kW*10）
                    powerLimit = sip.getRegister(baseAddr + 1).value,           // 功率限制值 (kW*10)
                    plugStatus = sip.getRegister(baseAddr + 2).value,              // 插枪状态
                    status = sip.getRegister(baseAddr + 3).value,              // 枪状态
                    insulationPos = sip.getRegister(baseAddr + 4).value,       // 正极绝缘
                    insulationNeg = sip.getRegister(baseAddr + 5).value,                // 负极绝缘
                    insulationStatus = sip.getRegister(baseAddr + 6).value,                            // 绝缘状态
                    remainTimeMin = sip.getRegister(baseAddr + 7).value,           // 预计剩余时间（分钟）
                    outputVoltage = sip.getRegister(baseAddr + 8).value,            // 实时输出电压（V）
                    outputCurrent = sip.getRegister(baseAddr + 9).value,          // 实时输出电流（A*10）
                    demandVoltage = sip.getRegister(baseAddr + 10).value,         // 需求电压
                    demandCurrent = sip.getRegister(baseAddr + 11).value,             // 需求电流
                    envTemp = sip.getRegister(baseAddr + 12).value,             // 环境温度（℃）
                    gunTemp = sip.getRegister(baseAddr + 13).value,                   // 枪头温度（℃）
                    chargeEnergy = (sip.getRegister(baseAddr + 14).value.toLong() shl 16 or (sip.getRegister(baseAddr + 15).value.toLong() and 0xFFFF)).toInt(),          // 充电电量（4字节重组）
                    soc = sip.getRegister(baseAddr + 16).value                  // SOC
                )
            } else {
                null // 该枪无数据
            }
        }

        // The gun array order matches gun1 to gun4. The bean is serialized with Gson, and the
        // result of MmkvUtils.saveChargePileData becomes this method's return value.
        val chargePileData = SlaveChargePileBean(1, terminalBase, guns[0], guns[1], guns[2], guns[3])
        // 保存到MMKV（内部完成序列化）
        return MmkvUtils.saveChargePileData(Gson().toJson(chargePileData))
    }


    /**
     * 读取MMKV数据 → 注册到Modbus（一键加载）
     * @param sip 从机进程镜像（用于Modbus注册）
     * @return 加载并注册是否成功
     */
    fun loadAndRegister(sip: SimpleProcessImage): Boolean {
        // 核心流程：取数据 → 为空则返回false，有数据则注册
        MmkvUtils.getChargePileData()?.let { chargePileBean ->
            registerAll(sip,  chargePileBean)
            // Returns true once registration has run. A null result from getChargePileData skips
            // registerAll and falls through to false.
            return true
        }
        return false // 无缓存数据时返回false
    }

}
