/*
 * Starts charging or discharging on one connector as the second step of the charge flow.
 * newInstance stores the connector index and a start type in the arguments; onViewCreated reads
 * them back and calls init. init gates everything on checkEnableChange, then picks a path:
 * discharge, a paired-connector start for a bc or G4 bc mode, or a single-connector start. Type 1
 * is a VIN start and also sends a reply frame with a result code; types 0, 2, 3 and 4 start
 * without a reply. Shared state lives in ChargeDataManager.gunInfoList and ConfigInfo.
 */
package com.drarotor.androidtcu.ui.fragment

import android.os.Bundle
import android.view.View
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.TransactionEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StartArgs
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentChargeStepTwoBinding
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

/**
 * @description: 第二步，启动充电中
 */
class ChargeStepTwoFragment : BaseLandFragment<FragmentChargeStepTwoBinding>() {
    /**
     * Zero-based index into gunInfoList and ConnectorService; FaultUtils and the reply frame use
     * gunIdx + 1.
     */
    var gunIdx = 0
    /**
     * Chooses the branch in init; any value other than 0 to 4 only sets the tip text.
     */
    var type: Int = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to connector 0 when no arguments were set.
        gunIdx = if (arguments != null) arguments!!.getInt("gunIdx", 0) else 0
        type = arguments?.getInt("type") as Int
        // Must come after both fields are read, since init branches on type and indexes by gunIdx.
        init()
    }

    fun init() {
        // Set before any start attempt, so it shows for every type.
        binding.tvStartTip.text = String.format("%s", getString(R.string.text_charging_station_starting))
        when (type) {
            1 -> {
                // Built from the gun's orderNo through string2HexString and padPreFix with width
                // 32, before the check, so the reply frame carries it whether or not the start is
                // allowed.
                val vinStr = BlueUtils.padPreFix(BlueUtils.string2HexString(ChargeDataManager.gunInfoList[gunIdx].orderNo), 32)
                val result: String
                // On failure checkEnableChange has already shown a toast, popped to HomeFragment
                // and posted TransactionEvent(2, gunIdx); this branch only adds
                // GetBackFragmentEvent and the failure code.
                if (checkEnableChange()) {
                    if (ChargeDataManager.gunInfoList[gunIdx].tcuDischarge) {
                        // Power is set before startDischarge, with the gun's userSetMaxPower as
                        // the limit.
                        PowerControl.setPower(2, gunIdx, 0, ChargeDataManager.gunInfoList[gunIdx].userSetMaxPower,true)
                        ConnectorService.getConnector(gunIdx).startDischarge()
                    } else {
                        // bc covers local and remote bc mode and is tested before the G4 modes, so
                        // it wins if both are configured.
                        val bc = ConfigInfo.isBcMode || ConfigInfo.isRemoteBcMode
                        val isG4BcMode = ConfigInfo.isG4BcMode1 || ConfigInfo.isG4BcMode2
                        if (bc) {
                            // In bc mode connectors 0 and 1 always start together with the same
                            // StartArgs, whatever gunIdx is, so the VIN flag is cleared on both
                            // first.
                            ChargeDataManager.gunInfoList[0].vinStartComplete = false
                            ChargeDataManager.gunInfoList[1].vinStartComplete = false
                            val startArgs = StartArgs()
                            startArgs.disCharge = false
                            startArgs.bcMode = true
                            startArgs.vinStart = true
                            startArgs.bcConnectorIdxList = arrayOf(0, 1)
                            // bcMainGunNo is one-based: a value of 2 gives master index 1.
                            startArgs.bcMasterIdx = ConfigInfo.bcMainGunNo - 1
                            ConnectorService.getConnector(0).startCharge(startArgs)
                            ConnectorService.getConnector(1).startCharge(startArgs)
                        } else if (isG4BcMode) {
                            val startArgs = StartArgs()
                            startArgs.disCharge = false
                            startArgs.bcMode = true
                            startArgs.vinStart = true
                            // Mode 1 pairs connectors 0 and 2 with master 0, and mode 2 pairs 1
                            // and 3 with master 1; mode 1 is checked first.
                            if (ConfigInfo.isG4BcMode1) {
                                startArgs.bcConnectorIdxList = arrayOf(0, 2)
                                startArgs.bcMasterIdx = 0
                                ConnectorService.getConnector(0).startCharge(startArgs)
                                ConnectorService.getConnector(2).startCharge(startArgs)
                            } else if (ConfigInfo.isG4BcMode2) {
                                startArgs.bcConnectorIdxList = arrayOf(1, 3)
                                startArgs.bcMasterIdx = 1
                                ConnectorService.getConnector(1).startCharge(startArgs)
                                ConnectorService.getConnector(3).startCharge(startArgs)
                            }
                        } else {
                            // A single start goes ahead only when the gun is READY or its type is
                            // 6; otherwise the flow goes back and nothing starts.
                            if (ChargeDataManager.gunInfoList[gunIdx].status != StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[gunIdx].type != 6) {
                                EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
                                MyApplication.getLogger()
                                    .info("===ChargeStepTwoFragment startCharge===1==VIN启动失败充电中")
                            } else {
                                // Cleared so the VIN start's completion is tracked from this
                                // attempt.
                                ChargeDataManager.gunInfoList[gunIdx].vinStartComplete = false
                                ConnectorService.getConnector(gunIdx).startChargeVin()
                            }
                        }
                        // Logged after every non-discharge path, including the refused single
                        // start.
                        MyApplication.getLogger().info("===ChargeStepTwoFragment startCharge===$type==VIN启动")
                    }
                    // Success code whenever checkEnableChange passed, even if the READY check
                    // above refused the start.
                    result = "00000000"
                } else {
                    // Failure code for a fault or an unplugged gun.
                    result = "00000005"
                    EventBus.getDefault()
                        .post(GetBackFragmentEvent(true, gunIdx))
                }
                // Frame is a fixed prefix, the device number in hex, the one-based gun number
                // (gunIdx 0 gives "1"), the 8-character result and vinStr.
                BlueUtils.sendCCData(
                    "0301080000000000" +
                            MmkvUtils.getDeviceNumberHex() +
                            BlueUtils.padPreFix((gunIdx + 1).toString(), 1) +
                            result +
                            BlueUtils.padPreFix(vinStr, 32))
            }

            // Same selection as type 1, but vinStart is false, no vinStartComplete flag is cleared
            // and no reply frame is sent.
            0, 2, 3, 4 -> {
                if (checkEnableChange()) {
                    if (ChargeDataManager.gunInfoList[gunIdx].tcuDischarge) {
                        // Unlike the type 1 path, the connector argument here is the gun's id
                        // field, not gunIdx.
                        PowerControl.setPower(2, ChargeDataManager.gunInfoList[gunIdx].id, 0, ChargeDataManager.gunInfoList[gunIdx].userSetMaxPower,true)
                        ConnectorService.getConnector(gunIdx).startDischarge()
                    } else {
                        val bc = ConfigInfo.isBcMode || ConfigInfo.isRemoteBcMode
                        val isG4BcMode = ConfigInfo.isG4BcMode1 || ConfigInfo.isG4BcMode2
                        if (bc) {
                            val startArgs = StartArgs()
                            startArgs.disCharge = false
                            startArgs.bcMode = true
                            startArgs.vinStart = false
                            startArgs.bcConnectorIdxList = arrayOf(0, 1)
                            startArgs.bcMasterIdx = ConfigInfo.bcMainGunNo - 1
                            ConnectorService.getConnector(0).startCharge(startArgs)
                            ConnectorService.getConnector(1).startCharge(startArgs)
                        } else if (isG4BcMode) {
                            val startArgs = StartArgs()
                            startArgs.disCharge = false
                            startArgs.bcMode = true
                            startArgs.vinStart = false
                            if (ConfigInfo.isG4BcMode1) {
                                startArgs.bcConnectorIdxList = arrayOf(0, 2)
                                startArgs.bcMasterIdx = 0
                                ConnectorService.getConnector(0).startCharge(startArgs)
                                ConnectorService.getConnector(2).startCharge(startArgs)
                            } else if (ConfigInfo.isG4BcMode2) {
                                startArgs.bcConnectorIdxList = arrayOf(1, 3)
                                startArgs.bcMasterIdx = 1
                                ConnectorService.getConnector(1).startCharge(startArgs)
                                ConnectorService.getConnector(3).startCharge(startArgs)
                            }
                        } else {
                            if (ChargeDataManager.gunInfoList[gunIdx].status != StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[gunIdx].type != 6) {
                                EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
                                MyApplication.getLogger()
                                    .info("===ChargeStepTwoFragment startCharge===$type 启动失败充电中")
                            } else {
                                // The single non-VIN start uses startCharge with no StartArgs.
                                ConnectorService.getConnector(gunIdx).startCharge()
                            }
                        }
                        MyApplication.getLogger().info("===ChargeStepTwoFragment startCharge===$type")
                    }
                } else {
                    // Navigation home and the TransactionEvent were already done inside
                    // checkEnableChange.
                    EventBus.getDefault().post(GetBackFragmentEvent(true, gunIdx))
                }
            }
        }
    }

    /**
     * 启动充电时 需要检查是否可以充电
     */
    fun checkEnableChange(): Boolean {
        // Either a warning from FaultUtils for the one-based gun number or a FAULT charge status
        // blocks the start.
        if (FaultUtils.checkWaring(gunIdx + 1) ||
            ConnectorService.getConnectorStatusData(gunIdx).chargeStatus === StatusData.ChargeStatusType.FAULT
        ) {
            showMsg(getString(R.string.text_toast_have_fault))
            popTo(HomeFragment::class.java, false)
            EventBus.getDefault().post(TransactionEvent(2, gunIdx))
            return false
        } else {
            // Plug state comes from the connector's status data, read separately from the fault
            // check.
            val bluePlugStatus = ConnectorService.getConnectorStatusData(gunIdx).plugIn
            if (!bluePlugStatus && ChargeDataManager.gunInfoList[gunIdx].type != 6) {// 类型 6 不需要判断插枪
                showMsg(getString(R.string.text_toast_no_plugged))
                popTo(HomeFragment::class.java, false)
                EventBus.getDefault().post(TransactionEvent(2, gunIdx))
                return false
            }
        }
        // True only when there is no fault and the gun is plugged in or is type 6.
        return true
    }

    companion object TwoFragment {
        /**
         * The "gunIdx" and "type" keys must match the ones onViewCreated reads.
         */
        fun newInstance(gunIdx: Int, type: Int): ChargeStepTwoFragment {
            val args = Bundle()
            args.putInt("gunIdx", gunIdx)
            args.putInt("type", type)

            val fragment = ChargeStepTwoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
