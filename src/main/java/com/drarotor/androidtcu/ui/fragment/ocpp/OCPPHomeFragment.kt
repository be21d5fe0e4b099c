/*
 * Home screen for OCPP charging: it shows one row per gun from ChargeDataManager.gunInfoList and
 * sends taps and start requests into the charging screens. Gun state arrives through EventBus
 * subscriptions registered in onCreate. The real-time handler refreshes single rows and, in BC
 * charge mode, handles guns 0 and 1 as a pair, while a one-second coroutine ticker keeps charging
 * or faulted rows fresh. ConfigInfo flags pick the adapter, the tap index mapping and the BC
 * state, and init must run again whenever BC mode flips. Start requests must pass status, EMS,
 * availability and payment checks before a popup or the next screen opens.
 */
package com.drarotor.androidtcu.ui.fragment.ocpp

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.ExternalPowerControlEvent
import com.drarotor.androidtcu.bean.event.StartViewEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.FragmentHomeBinding
import com.drarotor.androidtcu.ocpp.event.OCPPChangeAvailabilityEvent
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.adapt.GunAdapter
import com.drarotor.androidtcu.ui.adapt.GunUIAdapter
import com.drarotor.androidtcu.ui.adapt.OffsetAdapter
import com.drarotor.androidtcu.ui.base.BaseCommonFragment
import com.drarotor.androidtcu.ui.base.BaseLandFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.wigets.SeekBarDialog
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OCPPHomeFragment : BaseLandFragment<FragmentHomeBinding>() {

    /**
     * Built once, on first access, from isBcDisMode and the orientation at that moment; later
     * changes to either flag do not swap the adapter class.
     */
    val gunAdapter: BaseQuickAdapter<GunInfo, BaseViewHolder> by lazy {
        if (ConfigInfo.isBcDisMode) {
            GunUIAdapter(ocppMainActivity, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        } else {
            GunAdapter(ocppMainActivity, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        }
    }
    /**
     * Only assigned in init when isBcDisMode is true, so reading it in any other mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var offsetAdapter: OffsetAdapter<BaseViewHolder>
    var popupHeight: Int = 0
    var popupWidth: Int = 0

    /**
     * Handle of the one-second refresh ticker; refreshUI replaces it, and onPause and
     * onDestroyView cancel it and set it to null.
     */
    var job: Job? = null

    /**
     * Set by external power control and battery SOC events, whichever came last; while true,
     * startViewEvent refuses every start.
     */
    var emsSocStopCharging=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // onCreate from failing; the sticky real-time event is delivered right at registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        onClick()
        refreshUI()
    }

    fun init() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.rvGunInfo.layoutManager = LinearLayoutManager(requireActivity())
        } else {
            binding.rvGunInfo.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        }
        // Example: a 1080 px tall activity gives popupHeight 540; a 1920 px wide system display
        // gives popupWidth 1536.
        popupHeight = (requireActivity().resources.displayMetrics.heightPixels * 0.5).toInt()
        popupWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.8).toInt()
        // The adapter gets the shared gun list, so rows always reflect whatever ChargeDataManager
        // and the event handlers last wrote into it.
        gunAdapter.setNewInstance(ChargeDataManager.gunInfoList)
        if (ConfigInfo.isBcDisMode) {
            offsetAdapter = OffsetAdapter(gunAdapter)
            offsetAdapter.moveLastToFirstViewOnly()
            binding.rvGunInfo.adapter = offsetAdapter
        } else {
            binding.rvGunInfo.adapter = gunAdapter
        }
        // init also runs again when BC mode toggles, so click ids and the listener are set again
        // on each call.
        gunAdapter.addChildClickViewIds(R.id.cvGun, R.id.lin_sw_bcChage)
        gunAdapter.setOnItemChildClickListener { _, view, position ->
            var index = position
            var status = ChargeDataManager.gunInfoList[index].status
            // In BC display mode the adapter position is not the list index. Position 0 maps to
            // gun index 2, and any other position p maps to p - 1, so position 1 becomes index 0
            // and position 2 becomes index 1.
            if (ConfigInfo.isBcDisMode) {
                //辅路双枪共用
                index = if (position == 0) {
                    2
                } else {
                    position - 1
                }
                status = ChargeDataManager.gunInfoList[index].status
                // Example: if gun 2 is IDLE and gun 3 is CHARGING, the statuses differ, so a tap
                // on position 0 acts on gun 3 and opens its charging screen. If both are IDLE, gun
                // 2 is used.
                if (position == 0 && (
                            (ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.IDLE ||
                                    ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.FAULT ||
                                    ChargeDataManager.gunInfoList[index].status == StatusData.ChargeStatusType.OFFLINE) &&
                                    ChargeDataManager.gunInfoList[index].status != ChargeDataManager.gunInfoList[3].status) //辅路枪空闲、故障或离线且与第四枪状态不同时切换到第四枪
                ) {
                    index = 3
                    status = ChargeDataManager.gunInfoList[index].status
                }
            }
            when (view.id) {
                R.id.cvGun -> {
                    // Only CHARGING, STOPPED and IDLE react to a tap on the card; every other
                    // status ignores it.
                    when (status) {
                        StatusData.ChargeStatusType.CHARGING -> {
                            start(OCPPChargeStepThreeFragment.ThreeFragment.newInstance(index))
                        }

                        StatusData.ChargeStatusType.STOPPED -> {
                            // A stopped session opens the user screen for its order only when
                            // isSuccess is set or chargeType is not 1; otherwise the tap does
                            // nothing.
                            if (ChargeDataManager.gunInfoList[index].isSuccess || ChargeDataManager.gunInfoList[index].chargeType != 1) {
                                start(OCPPChargeStepFiveFragment.UserFragment.newInstance(ChargeDataManager.gunInfoList[index].orderNo))
                            }
                        }

                        StatusData.ChargeStatusType.IDLE -> {
                            EventBus.getDefault().post(ChargeTypeEvent(index, 0))
                            start(OCPPChargeStepOneFragment.OneFragment.newInstance(index))
                        }

                        else -> {}
                    }
                }

                R.id.lin_sw_bcChage -> {
                    var allIdle = false
                    // The toggle is allowed only when the list has at least two guns and guns 0
                    // and 1 are both READY.
                    if (ChargeDataManager.gunInfoList.size >= 2) {
                        if (ChargeDataManager.gunInfoList[0].status == StatusData.ChargeStatusType.READY && ChargeDataManager.gunInfoList[1].status == StatusData.ChargeStatusType.READY) {
                            allIdle = true
                        }
                    }
                    if (allIdle) {
                        // Flipping the mode and calling init again rebuilds the layout manager and
                        // adapter binding for the new mode.
                        ConfigInfo.isBcMode = !ConfigInfo.isBcMode
                        init()
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshUI() {
        // Cancelling first keeps a single ticker alive, even though both onViewCreated and
        // onResume call this on a fresh view.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // An endless flow emits at once and then once per second until the job is cancelled;
            // the catch only logs, and the collection then ends.
            flow {
                while (true) {
                    emit(Unit)
                    delay(1000)
                }
            }.catch {
                MyApplication.logger.error("HomeFragmentJobError: ${it.message}")
            }.collect {
                ViewUtils.runOnUiThread {
                    ChargeDataManager.gunInfoList.forEach {
                        when (it.status) {
                            StatusData.ChargeStatusType.CHARGING, StatusData.ChargeStatusType.FAULT -> {
                                // The position is it.id - 1, so gun ids are taken as 1-based and
                                // matching adapter positions. The payload 0 asks for a partial
                                // rebind, not a full one.
                                gunAdapter.notifyItemChanged(it.id - 1, 0)
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Sticky, so the most recent real-time event is handled as soon as the fragment registers,
     * even before any new one is posted.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent){
        val customer = MmkvUtils.getCustomerCode()
        val index = event.connectorIdx
        // Connector indices outside the gun list are ignored.
        val gunInfo = ChargeDataManager.gunInfoList.getOrNull(index) ?: return
        val prevStatus = gunInfo.prevStatus    //优化停止展示
        val realTimeData = ConnectorService.getConnectorStatusData(index)
        val currentStatus = realTimeData.chargeStatus
        var needComplexRefresh = false
        // BC handling covers connectors 0 and 1 only, and only when the stored BC charge mode is
        // on and at least two guns exist; in that case rows 0 and 1 are always refreshed together
        // below.
        if (MmkvUtils.getBcChargeMode() && ChargeDataManager.gunInfoList.size >= 2 && (event.connectorIdx == 0 || event.connectorIdx == 1)) {
            // 处理BC充电模式逻辑
            if (ConfigInfo.isBcMode &&
                (currentStatus == StatusData.ChargeStatusType.IDLE || currentStatus == StatusData.ChargeStatusType.FAULT)
            ) { // BC
                // When one gun of an active BC pair goes IDLE or FAULT, the pair is split up
                // unless the partner is still STOPPING, in which case both rows are only
                // refreshed.
                val partnerIndex = if (index == 0) 1 else 0
                val partnerGunInfo = ChargeDataManager.gunInfoList[partnerIndex]
                if (partnerGunInfo.status == StatusData.ChargeStatusType.STOPPING) {
                    gunAdapter.notifyItemChanged(0, 0)
                    gunAdapter.notifyItemChanged(1, 0)
                } else {
                    ConfigInfo.isBcMode=false
                    // A partner that still counts as charging and is plugged in is set to READY in
                    // both the gun list and the connector data. Otherwise it takes the connector's
                    // live status. prevStatus is then synced and the partner's data reset.
                    if (partnerGunInfo.isCharging && ConnectorService.getConnectorStatusData(partnerIndex).plugIn) {
                        partnerGunInfo.status = StatusData.ChargeStatusType.READY
                        ConnectorService.getConnectorStatusData(partnerIndex).chargeStatus = StatusData.ChargeStatusType.READY
                    } else {
                        partnerGunInfo.status =
                            ConnectorService.getConnectorStatusData(partnerIndex).chargeStatus
                    }
                    ChargeDataManager.gunInfoList[partnerIndex].prevStatus = partnerGunInfo.status
                    ChargeDataManager.resetData(partnerIndex)
                    // init uses the view binding, so it runs only while a view exists; the event
                    // may arrive before onViewCreated or after onDestroyView.
                    if (view != null) {
                        init()
                    }
                }
            }
            needComplexRefresh = true
        }
        if (needComplexRefresh) {
            gunAdapter.notifyItemChanged(0, 0)
            gunAdapter.notifyItemChanged(1, 0)
        } else if (customer == 9){
            val currentStatusCode = when (currentStatus) {
                StatusData.ChargeStatusType.CHARGING -> 1
                StatusData.ChargeStatusType.STOPPED -> 2
                StatusData.ChargeStatusType.IDLE -> 3
                StatusData.ChargeStatusType.AUTHORIZE -> 4
                StatusData.ChargeStatusType.READY -> 5
                StatusData.ChargeStatusType.STARTING -> 6
                StatusData.ChargeStatusType.STOPPING -> 7
                StatusData.ChargeStatusType.FAULT -> 8
                StatusData.ChargeStatusType.OFFLINE -> 9
                else -> 0
            }
            val shouldSkipUpdate = when (currentStatusCode) {
                1 -> false // 充电中（不跳过）
                2 -> false // 停充（不跳过）
                3 -> prevStatus == StatusData.ChargeStatusType.STOPPED ||
                        prevStatus == StatusData.ChargeStatusType.CHARGING // 空闲（跳过）
                else -> false // 其他状态不跳过
            }
            if (!shouldSkipUpdate) {
                gunAdapter.notifyItemChanged(index, 0)
            }
        } else{
            gunAdapter.notifyItemChanged(index, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getQRUpdate(event: UpdateQREvent) {
        // QR data may change on any gun, so every row is rebound.
        gunAdapter.notifyDataSetChanged()
    }

    /*
     * 可用不可用修改
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAvailabilityEvent(event: OCPPChangeAvailabilityEvent){
        // Availability can change for any connector, so all rows are rebound.
        gunAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeExternalPowerControlEvent(event: ExternalPowerControlEvent) {
        emsSocStopCharging = !event.isCanCharge
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeBatteryInfoEvent(event: BatteryInfoEvent) {
        // Only applies when an EMS type is set and the event carries a nonzero showSoc.
        if(MmkvUtils.getEmsInfo().emsType != 0){
            if (event.showSoc != 0.0) {
                // stopSoc is clamped to 3..100 and then multiplied by 100. Example: stopSoc 20
                // gives a threshold of 2000, so showSoc 1500 blocks charging; stopSoc 1 is raised
                // to 3, giving 300.
                emsSocStopCharging = event.showSoc < (MmkvUtils.getEmsInfo().stopSoc.coerceIn(3, 100)) * 100
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startViewEvent(event: StartViewEvent) {
        // Skips events that arrive while the fragment is detached, since showMsg and start need a
        // host.
        if (isAdded && context != null) {
            if (BaseCommonFragment.isFastClick()) {
                showMsg(getString(R.string.text_toast_unallowed))
            } else {
                // A start is allowed from READY, from AUTHORIZE when auto-charge is on, or from
                // IDLE when idle start is on; any other status shows the not-allowed toast.
                val isIdleCharge = MmkvUtils.getAutoChargeNew() && ChargeDataManager.gunInfoList[event.gunIdx].status == StatusData.ChargeStatusType.AUTHORIZE
                val isIdleStartCharge = MmkvUtils.getIdleStart() && ChargeDataManager.gunInfoList[event.gunIdx].status == StatusData.ChargeStatusType.IDLE
                if (isIdleCharge || ChargeDataManager.gunInfoList[event.gunIdx].status == StatusData.ChargeStatusType.READY || isIdleStartCharge) {
                    if (emsSocStopCharging){
                        showMsg(getString(R.string.text_charge_unallowed))
                    } else{
                        // OCPP availability is stored per 1-based connector id, hence gunIdx + 1.
                        if(!MmkvUtils.getOCPPAvailability(event.gunIdx + 1)){
                            showMsg("Unavailable")
                        }else {
                            // Any viewType other than 1 to 4 does nothing. A ChargeTypeEvent is
                            // posted before each flow screen starts.
                            when (event.viewType) {
                                1 -> {
                                    EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 1))
                                    start(OCPPChargeVINFragment.VINFragment.newInstance(event.gunIdx))
                                }

                                2 -> {
                                    // Guns that can discharge first ask whether to charge or
                                    // discharge; the others go straight to step one.
                                    if (ChargeDataManager.gunInfoList[event.gunIdx].discharge) {
                                        showSelectChargeType(event.gunIdx, 2)
                                    } else {
                                        EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 0))
                                        start(OCPPChargeStepOneFragment.OneFragment.newInstance(event.gunIdx))
                                    }
                                }

                                3 -> {
                                    // Card type 4 skips the payment choice and opens the amount
                                    // screen with a fixed POS account.
                                    if (MmkvUtils.getCardType() == 4) {
                                        EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 0))
                                        start(OCPPChargeByMoneyFragment.MoneyFragment.newInstance(ChargeUserInfo(gunNo = event.gunIdx + 1, accountNo = "POS", accountMoney = "999999"), 1))
                                    } else {
                                        showSelectCardOrPos(event.gunIdx, 3)
                                    }
                                }
                                4 ->
                                    if (MmkvUtils.getPswdCharge()) {
                                        EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 2))
                                        start(OCPPPasswordFragment.PassWordFragment.newInstance(event.gunIdx))
                                    } else {
                                        showMsg(getString(R.string.text_toast_unallowed))
                                    }

                            }
                        }
                    }
                } else {
                    showMsg(getString(R.string.text_toast_unallowed))
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Restarts the ticker that onPause stopped.
        refreshUI()
    }

    override fun onPause() {
        super.onPause()
        // Stops the per-second refresh while the fragment is not visible.
        job?.cancel()
        job = null
    }


    fun showSelectChargeType(gunIndex: Int, type: Int) {
        activity?.let {
            XPopup.Builder(it)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .maxWidth(popupWidth)
                .maxHeight(popupHeight)
                .isCenterHorizontal(true)
                .asCustom(
                    HomeFragment.CustomConfirmPopup(
                        it,
                        getString(R.string.text_select_tips, gunIndex + 1),
                        {
                            // The first popup callback chooses charging and clears tcuDischarge.
                            // The second sets tcuDischarge and asks for a discharge power limit
                            // before step one. The popup closes itself after 10000 ms.
                            ChargeDataManager.gunInfoList[gunIndex].tcuDischarge = false
                            EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 0))
                            start(OCPPChargeStepOneFragment.OneFragment.newInstance(gunIndex))
                        },
                        {
                            ChargeDataManager.gunInfoList[gunIndex].tcuDischarge = true
                            setDischargePower(gunIndex, type)
                        })
                ).show().delayDismiss(10000)
        }
    }

    fun showSelectCardOrPos(gunIndex: Int, type: Int) {
        activity?.let {
            XPopup.Builder(it)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .maxWidth(popupWidth)
                .maxHeight(popupHeight)
                .isCenterHorizontal(true)
                .asCustom(
                    HomeFragment.CustomConfirmPopup(
                        it,
                        getString(R.string.text_select_payment),
                        {
                            // The first callback is card payment, which follows the same discharge
                            // check as viewType 2. The second is POS and opens the amount screen
                            // directly.
                            showMsg(getString(R.string.text_card_swipe))
                            if (ChargeDataManager.gunInfoList[gunIndex].discharge) {
                                showSelectChargeType(gunIndex, 2)
                            } else {
                                EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 0))
                                start(OCPPChargeStepOneFragment.OneFragment.newInstance(gunIndex))
                            }
                        },
                        {
                            showMsg(getString(R.string.text_pos))
                            EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 0))
                            start(
                                OCPPChargeByMoneyFragment.MoneyFragment.newInstance(
                                    ChargeUserInfo(
                                        gunNo = gunIndex + 1,
                                        accountNo = "POS",
                                        accountMoney = "999999"
                                    ), 1
                                )
                            )
                        }, 1)
                ).show().delayDismiss(10000)
        }
    }

    fun setDischargePower(index: Int, type: Int) {
        // The seek bar's upper bound is the gun's dischargeMaxPower.
        val maxDischargePower = ChargeDataManager.gunInfoList[index].dischargeMaxPower
        val seekBarDialog = SeekBarDialog(
            requireActivity(),
            {
                // The chosen value is stored times 10. Example: 25 on the seek bar stores
                // userSetMaxPower 250.
                ChargeDataManager.gunInfoList[index].userSetMaxPower = (it * 10)
                EventBus.getDefault().post(ChargeTypeEvent(index, 0))
                start(OCPPChargeStepOneFragment.OneFragment.newInstance(index))
            }
        ) {

        }
        seekBarDialog.setSeekBarParams(maxDischargePower.toFloat(), 1f,1f)
        // The dialog uses the popup width from init and closes itself after 30 seconds.
        XPopup.Builder(requireActivity())
            .isDestroyOnDismiss(true)
            .popupWidth(popupWidth)
            .isViewMode(true)
            .asCustom(seekBarDialog)
            .show().delayDismiss(30 * 1000L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the ticker so it cannot touch the adapter after the view is gone.
        job?.cancel()
        job = null
    }

    fun onClick() {
    }
}
