/*
 * Shows the account number and balance of a user whose card was read, then offers charging modes:
 * auto-full, by money, by energy and by time. onViewCreated reads the ChargeUserInfo argument,
 * fills the labels, wires the buttons and starts a countdown job that sends the gun back to its
 * earlier screen if nobody chooses. Each mode button first runs checkEnableChange. If a check
 * fails, that posts GetBackFragmentEvent; if all pass, the button cancels the countdown and starts
 * the matching fragment. Under the XL protocol, cancel and timeout also send a remote start
 * response, and the money option is hidden.
 */
package com.drarotor.androidtcu.ui.fragment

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
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.utils.FaultUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import com.drarotor.androidtcu.databinding.FragmentCardInfoBinding

class CardInfoFragment : BaseLandFragment<FragmentCardInfoBinding>() {
    /**
     * Filled in onViewCreated before any listener can run, so every button handler and the
     * countdown can read it.
     */
    lateinit var mChargeUserInfo: ChargeUserInfo
    @JvmField
    var job: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is to a non-null type, so a fragment created without newInstance, or with a
        // missing key, throws here.
        mChargeUserInfo = arguments?.getSerializable("chargeUserInfo") as ChargeUserInfo
        init()
        //监听
        onClick()
        //计数用户等待时间
        startWait()
    }


    fun init() {
        //显示用户卡号和余额
        binding.tvCardNo.text = String.format("%s", mChargeUserInfo.accountNo)
        // A balance that isn't numeric is shown as 0.00 rather than failing.
        val result = mChargeUserInfo.accountMoney.toFloatOrNull() ?: 0.0f
        // The Float is widened to Double and rounded HALF_UP to two places, so a balance of "7.5"
        // is shown as "7.50".
        binding.tvCardMoney.text =
            BigDecimal(result.toDouble()).setScale(2, RoundingMode.HALF_UP).toString()
    }

    /**
     * 监听
     */
    fun onClick() {
        binding.btCancel.setOnClickListener {

            //新旅版本，回复远程启动结果并返回
            if (ProtocolType.protocolIsXL()) {
                XinLvFrameSengUtils.remoteStartResponse(
                    mChargeUserInfo.orderNo, mChargeUserInfo.gunNo, 5, 1
                )
            }
            // gunNo is one-based while the events and connector lookups use zero-based indexes, so
            // gun 1 maps to index 0.
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))

            EventBus.getDefault().post(UISendEvent(1, "开始读卡"))
        }

        /**
         * 新旅版本隐藏金额充电方式
         * */
        if (ProtocolType.protocolIsXL()) {
            binding.btByMoney.visibility = View.GONE
            binding.tvCardMoney.visibility = View.GONE
            binding.textView1.visibility = View.GONE
        }

        //自动充满电
        binding.btByAuto.setOnClickListener {
            //检测是否允许充电
            if (checkEnableChange()) {
                //重置充电参数
                EventBus.getDefault().post(
                    ChargeParamEvent(
                        0,
                        BigDecimal(0.0), mChargeUserInfo.gunNo, mChargeUserInfo.accountNo
                    )
                )

                // Cancelling first stops the countdown from posting a back event after the user
                // has already moved to the next page.
                job?.cancel()

                //新旅版本，请求启动选择的充电方式
                if (ProtocolType.protocolIsXL()) {
                    XinLvFrameSengUtils.serviceTypeApplyRequest(
                        mChargeUserInfo.accountNo,
                        0x20,
                        DataFormatUtils.buildCurrentTimeBytes()
                    )
                }
                //跳转自动充满页面
                start(
                    ChargeByAutoFragment.newInstance(mChargeUserInfo)
                )
            }
        }
        //金额充电
        binding.btByMoney.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(
                    ChargeByMoneyFragment.newInstance(mChargeUserInfo, 0)
                )
            }
        }
        //电量充电
        binding.btBySoc.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(
                    ChargeByElectricFragment.newInstance(mChargeUserInfo)

                )
            }
        }

        //时间充电
        binding.btByTime.setOnClickListener {
            if (checkEnableChange()) {
                job?.cancel()
                start(ChargeByTimeFragment.newInstance(mChargeUserInfo))
            }
        }
    }

    /**
     * 检测是否可以充电,
     * true 可以充电
     * false 不可以充
     */
    fun checkEnableChange(): Boolean {
        // The checks run in order: fault or warning, then plug-in, then balance. The first one to
        // fail shows its own toast, sends the gun back and returns false, so the user sees only
        // one message.
        if (FaultUtils.checkWaring(mChargeUserInfo.gunNo) ||
            ConnectorService.getConnectorStatusData(mChargeUserInfo.gunNo - 1).chargeStatus == StatusData.ChargeStatusType.FAULT
        ) {
            showMsg(getString(R.string.text_toast_have_fault))
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
            return false
        }
        if (!ConnectorService.getConnectorStatusData(mChargeUserInfo.gunNo - 1).plugIn) {

            //枪类型为6时不检查插枪状态
            if (ChargeDataManager.gunInfoList[mChargeUserInfo.gunNo - 1].type != 6) {
                showMsg(getString(R.string.text_toast_no_plugged))
                EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                return false
            }
        }
        //用户余额不足，不高于余额保护值

        if ((mChargeUserInfo.accountMoney.toDoubleOrNull() ?: 0.0) <= ChargeDataManager.balanceProtection) {
            // The comparison is <=, so a balance equal to the protection value is rejected; with a
            // protection of 5.0, a balance of "5.00" fails. A balance that isn't numeric counts as
            // 0.0.
            showMsg(getString(R.string.text_toast_not_sufficient_funds))
            EventBus.getDefault().post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))

            return false
        }
        return true
    }

    /**
     * 30s等待用户操作
     */
    fun startWait() {
        // Cancelling any earlier countdown keeps two timers from running at once if startWait is
        // called again.
        job?.cancel()
        job = lifecycleScope.launch {
            (30 downTo 1).asFlow()
                .onEach {
                    // The value 30 is emitted at once and each value is followed by a one-second
                    // delay, so 1 arrives about 29 seconds after the start.
                    if (it == 1) {
                        EventBus.getDefault()
                            .post(GetBackFragmentEvent(true, mChargeUserInfo.gunNo - 1))
                        //新旅版本，回复远程启动结果并返回
                        if (ProtocolType.protocolIsXL()) {
                            XinLvFrameSengUtils.remoteStartResponse(
                                mChargeUserInfo.orderNo, mChargeUserInfo.gunNo, 5, 1
                            )
                        }
                        // cancel() ends this coroutine, so the flow stops after the back event
                        // instead of waiting out the last delay.
                        cancel()
                    }
                    delay(1000)
                }
                .catch { MyApplication.logger.error("CardInfoJobError: ${it.message}") }
                .collect()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope follows the fragment rather than its view, so without this the countdown
        // could outlive the view and still post back events.
        job?.cancel()
        job = null
    }

    companion object CardFragment {
        /**
         * Stores the user info under the same key that onViewCreated reads back.
         */
        fun newInstance(chargeUserInfo: ChargeUserInfo): CardInfoFragment {
            val args = Bundle()
            args.putSerializable("chargeUserInfo", chargeUserInfo)
            val fragment = CardInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
