/*
 * Shows the account number and balance read from a card for one charging connector and lets the
 * user pick a charge mode, or go back on cancel, on a failed check or after a timeout. newInstance
 * packs a ChargeUserInfo into the arguments, and onViewCreated unpacks it before filling the
 * views, wiring the buttons and starting the countdown job. Each mode button first runs
 * checkEnableChange, then cancels the countdown and opens the next screen. The countdown job is
 * shared state, and it is cancelled before navigating and when the view is destroyed.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.GetBackFragmentEvent
import com.drarotor.androidtcu.bean.event.UISendEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentCardInfoBinding
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class OCPPCardInfoFragment : BaseLandFragment<FragmentCardInfoBinding>() {

    companion object CardFragment {
        /**
         * The bundle key must match the one read in onViewCreated, or the cast there throws.
         */
        fun newInstance(chargeUserInfo: ChargeUserInfo): OCPPCardInfoFragment {
            val bundle = Bundle()
            bundle.putSerializable("chargeUserInfo", chargeUserInfo)
            val fragment = OCPPCardInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated before init, onClick and startWait read it, so nothing may touch
     * it earlier.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo
    var job: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before init() and startWait(), which both read mChargeUserInfo.
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        init()
        onClick()
        startWait()
        MyApplication.logger.info("==Created OCPPCardInfoFragment==$mChargeUserInfo")
    }

    fun init() {
        binding.tvCardNo.text = String.format("%s", mChargeUserInfo.accountNo)
        // A blank or unparsable balance shows as 0.00, while "12.5" parses to 12.5f and shows as
        // 12.50.
        val price = mChargeUserInfo.accountMoney.ifBlank { "0" }.toFloatOrNull() ?: 0f
        binding.tvCardMoney.text = String.format("%.2f", price)
    }

    fun onClick() {
        binding.btCancel.setOnClickListener {
            // gunNo is 1-based, but the back event takes the 0-based connector index, so gun 1
            // posts index 0.
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        }
        binding.btByAuto.setOnClickListener {
            // Auto mode posts a ChargeParamEvent with a zero amount and goes straight to step two,
            // while the other modes open an input page first.
            if (checkEnableChange()) {
                EventBus.getDefault()
                    .post(
                        ChargeParamEvent(
                            0,
                            BigDecimal(0.0),
                            mChargeUserInfo.gunNo,
                            mChargeUserInfo.accountNo
                        )
                    )
                // Stops the countdown so it cannot post a back event after the next screen is
                // shown.
                job?.cancel()
                start(
                    OCPPChargeStepTwoFragment.newInstance(
                        mChargeUserInfo.gunNo - 1,
                        0,
                        mChargeUserInfo.accountNo
                    )
                )
            }
        }
        binding.btByMoney.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(OCPPChargeByMoneyFragment.newInstance(mChargeUserInfo, 0))
            }
        }
        binding.btBySoc.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(OCPPChargeByElectricFragment.newInstance(mChargeUserInfo))
            }
        }
        binding.btByTime.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(OCPPChargeByTimeFragment.newInstance(mChargeUserInfo))
            }
        }
    }

    /**
     * Runs the checks in a fixed order (fault, then cable, then balance), and the first failure
     * shows a toast, posts a back event and returns false; the balance is checked only when the
     * first two pass.
     */
    fun checkEnableChange(): Boolean {

        //是否有故障
        if (FaultUtils.checkWaring(mChargeUserInfo.gunNo) || ConnectorService.getConnectorStatusData(
                mChargeUserInfo.gunNo - 1
            ).chargeStatus == StatusData.ChargeStatusType.FAULT
        ) {
            showMsg(getString(R.string.text_toast_have_fault))
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            return false
        } else if (ConnectorService.getConnectorStatusData(mChargeUserInfo.gunNo - 1).plugIn.not()
            // Connectors with type 5 may start without a plugged-in cable, but not without the
            // balance; gunNo is 1-based, hence the -1 index.
            && ChargeDataManager.gunInfoList[mChargeUserInfo.gunNo - 1].type != 5
        ) {
            showMsg(getString(R.string.text_toast_no_plugged))
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            return false
        } else {
            //判断余额是否是否足够
            if ((mChargeUserInfo.accountMoney.toDoubleOrNull() ?: 0.0) <= MmkvUtils.getBalanceProtection()) {
                showMsg(getString(R.string.text_toast_not_sufficient_funds))
                EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                return false
            }
        }
        return true
    }


    fun startWait() {
        // Cancelling any running countdown first keeps a second call from running two timers at
        // once.
        job?.cancel()
        // 30 second countdown, then return to the previous page
        job = lifecycleScope.launch {
            (30 downTo 1)
                .asFlow()
                .onEach {
                    // Values 30 down to 2 each wait one second, so the back event fires after
                    // about 29 seconds, and cancelling the launched job then ends the loop.
                    if (it == 1) {
                        EventBus.getDefault()
                            .post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                        this.cancel()
                    }
                    delay(1000)
                }
                .catch { e ->
                    MyApplication.logger.error("CardInfoJobError: ${e.message}")
                }
                .collect()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope follows the fragment, not its view, so without this the countdown could
        // outlive the view and still post a back event.
        job?.cancel()
        job = null
    }
}
