/*
 * Shows one card per charging gun in a RecyclerView and drives it from EventBus events.
 * ChargeDataManager.gunInfoList is the shared state: getStatusCcuRealTime copies each connector's
 * status into it and refreshes that card, and a one-second ticker started by refreshUI rebinds
 * cards that are charging, faulted or stopped. Card taps and StartViewEvent route the user into
 * the charge, discharge, card, POS, VIN or password start pages, sometimes through a confirm or
 * power popup. In BC discharge display mode the real-time handler also starts discharging on
 * connectors 2 and 3 by itself. The EventBus subscription is made in onCreate, the list is built
 * in onViewCreated before the ticker starts, and pause, stop and view destruction cancel the
 * ticker.
 */
package com.drarotor.androidtcu.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.ChargeTypeEvent
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.ExternalPowerControlEvent
import com.drarotor.androidtcu.bean.event.StartViewEvent
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.PowerControl
import com.drarotor.androidtcu.ccu.StartArgs
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.databinding.FragmentHomeBinding
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.event.RefreshAdapterEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.event.YkcRemoteStartEvent
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.ui.adapt.GunAdapter
import com.drarotor.androidtcu.ui.adapt.GunUIAdapter
import com.drarotor.androidtcu.ui.adapt.OffsetAdapter
import com.drarotor.androidtcu.ui.base.BaseCommonFragment
import com.drarotor.androidtcu.ui.base.BaseLandHomeFragment
import com.drarotor.androidtcu.ui.wigets.SeekBarDialog
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import java.math.BigDecimal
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
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HomeFragment : BaseLandHomeFragment<FragmentHomeBinding>() {

    /**
     * Ticker coroutine launched by refreshUI. It is cancelled before each relaunch and by the
     * lifecycle callbacks, so this fragment keeps at most one ticker that it still holds.
     */
    var job: Job? = null
    /**
     * Assigned only in init's BC discharge display branch. Reading it in any other mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var offsetAdapter: OffsetAdapter<BaseViewHolder>
    /**
     * Logger named by PlatformTypeTag.TAG instead of by this class.
     */
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Chosen once, on first access, from ConfigInfo.isBcDisMode. A later change to that flag does
     * not swap the adapter type. The boolean argument is true in portrait, since orientation 1 is
     * Configuration.ORIENTATION_PORTRAIT.
     */
    val gunAdapter: BaseQuickAdapter<GunInfo, BaseViewHolder> by lazy {
        if (ConfigInfo.isBcDisMode)
            GunUIAdapter(mainActivity, resources.configuration.orientation == 1)
        else
            GunAdapter(mainActivity, resources.configuration.orientation == 1)
    }

    /**
     * Maximum popup size in pixels, set by init. Both values stay 0 until init has run.
     */
    var popupWidth = 0
    var popupHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // Because the CCU subscription is sticky, the last real-time event is delivered right
        // after registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must attach the adapter before refreshUI starts notifying it.
        init()
        onClick()
        refreshUI()
    }

    /**
     * Rebuilds the layout manager, the adapter and the click handling. It runs again whenever BC
     * mode changes or a refresh event arrives, so every step here must be safe to repeat.
     */
    fun init() {
        // Without a view binding there is nothing to rebuild, and none of the steps below run.
        if (binding == null) return

        // Portrait stacks the gun cards vertically. Landscape lays them out in a horizontal row.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        binding?.rvGunInfo?.layoutManager = if (isPortrait) {
            LinearLayoutManager(requireActivity())
        } else {
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        }

        // Popup height is half the activity's display height; for example, 1920 px gives 960.
        // Width is 80% of the whole device width from the system resources; for example, 1080 px
        // gives 864.
        popupHeight = (requireActivity().resources.displayMetrics.heightPixels * 0.5).toInt()
        popupWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.8).toInt()
        binding?.rvGunInfo?.apply {
            setHasFixedSize(false)
            // Keeps up to 10 off-screen card views bound, so scrolling back does not rebind them.
            setItemViewCacheSize(10)
            // Set the data for the adapter
            gunAdapter.setNewInstance(ChargeDataManager.gunInfoList)
            // In BC discharge display mode the cards are shown through OffsetAdapter wrapping
            // gunAdapter. The click handler below remaps positions to match this layout.
            if (ConfigInfo.isBcDisMode) {
                offsetAdapter = OffsetAdapter(gunAdapter)
                offsetAdapter.moveLastToFirstViewOnly()
                adapter = offsetAdapter
            } else {
                adapter = gunAdapter
            }
        }

        // Only the card body and the BC switch report clicks. The when on view.id below handles
        // exactly these two ids.
        gunAdapter.addChildClickViewIds(R.id.cvGun, R.id.lin_sw_bcChage)

        // The position i comes from the adapter. In BC discharge display mode it is translated to
        // a gunInfoList index before any lookup.
        gunAdapter.setOnItemChildClickListener { _, view, i ->
            var position = i
            // Outside BC discharge display mode, the adapter position is used directly as the list
            // index.
            var status = ChargeDataManager.gunInfoList[position].status
            if (ConfigInfo.isBcDisMode) {
                // Mapping in BC discharge display mode: position 0 maps to list index 2, and any
                // other position p maps to p - 1. For example, position 2 maps to list index 1.
                var newPostion = 2
                if (i != 0) {
                    newPostion = position - 1
                }
                position = newPostion
                status = ChargeDataManager.gunInfoList[position].status
                // A tap on position 0 switches to index 3 when gun 2 is idle, faulted or offline
                // and gun 3's status differs. For example, gun 2 IDLE with gun 3 CHARGING opens
                // gun 3. This needs at least four guns in the list.
                if (i == 0) {
                    if ((ChargeDataManager.gunInfoList[position].status == ChargeStatusType.IDLE || ChargeDataManager.gunInfoList[position].status == ChargeStatusType.FAULT || ChargeDataManager.gunInfoList[position].status == ChargeStatusType.OFFLINE)
                        && ChargeDataManager.gunInfoList[position].status != ChargeDataManager.gunInfoList[3].status
                    ) {
                        position = 3//选3
                        status = ChargeDataManager.gunInfoList[position].status
                    }
                }
            }

            when (view.id) {
                R.id.cvGun -> {
                    logger.info("getStatusCcuRealTime===============position=$position status=$status")
                    // Only CHARGING and STOPPED cards open a page. Taps on cards in any other
                    // status are ignored.
                    when (status) {
                        ChargeStatusType.CHARGING -> {
                            var newPos = position
                            //Bc模式全局为1时，作为1这个电枪的状态显示以及点击事件应跟2一致，因此设置2的界面
                            if (ConfigInfo.isBcMode && ConfigInfo.bcMainGunNo == 2) {
                                newPos = 1
                            }
                            start(ChargeStepThreeFragment.ThreeFragment.newInstance(newPos))
                        }

                        ChargeStatusType.STOPPED -> {
                            val info = ChargeDataManager.gunInfoList[position]
                            // A stopped card opens the order page only when the session succeeded
                            // or its chargeType is not 1. Otherwise the tap does nothing. The
                            // order number is read from newPos, so under BC mode with main gun 2
                            // it comes from index 1.
                            if (info.isSuccess || info.chargeType != 1) {
                                var newPos = position
                                //Bc模式全局为1时，作为1这个电枪的状态显示以及点击事件应跟2一致，因此设置2的界面
                                if (ConfigInfo.isBcMode && ConfigInfo.bcMainGunNo == 2) {
                                    newPos = 1
                                }
                                start(ChargeStepFiveFragment.UserFragment.newInstance(ChargeDataManager.gunInfoList[newPos].orderNo))
                            }
                        }

                        else -> {
                        }
                    }
                }

                R.id.lin_sw_bcChage -> {
                    when {
                        // The G4 BC toggle needs exactly four guns, with pair 0/2 or pair 1/3 both
                        // READY. With any other gun count the switch does nothing.
                        PlatformTypeTag.isG4BcMode -> {
                            val must = if (ChargeDataManager.gunInfoList.size == 4) {
                                ChargeDataManager.gunInfoList[0].status == ChargeStatusType.READY && ChargeDataManager.gunInfoList[2].status == ChargeStatusType.READY
                                        || (ChargeDataManager.gunInfoList[1].status == ChargeStatusType.READY && ChargeDataManager.gunInfoList[3].status == ChargeStatusType.READY)
                            } else {
                                false
                            }
                            if (must) {
                                // Taps on 0 or 2 flip the first G4 pair flag, and taps on 1 or 3
                                // flip the second. Only the two cards of that pair are rebound.
                                when (i) {
                                    0, 2 -> {
                                        ConfigInfo.isG4BcMode1 = !ConfigInfo.isG4BcMode1
                                        gunAdapter.notifyItemChanged(0)
                                        gunAdapter.notifyItemChanged(2)
                                    }

                                    1, 3 -> {
                                        ConfigInfo.isG4BcMode2 = !ConfigInfo.isG4BcMode2
                                        gunAdapter.notifyItemChanged(1)
                                        gunAdapter.notifyItemChanged(3)
                                    }
                                }
                            }
                        }

                        else -> {
                            // The plain BC switch works only when guns 0 and 1 are both READY. The
                            // size check keeps the indexing in range with fewer than two guns.
                            val must = ChargeDataManager.gunInfoList.size >= 2 && ChargeDataManager.gunInfoList[0].status == ChargeStatusType.READY && ChargeDataManager.gunInfoList[1].status == ChargeStatusType.READY
                            if (must) {
                                ConfigInfo.isBcMode = !ConfigInfo.isBcMode
                                // Flipping BC mode changes how the cards are laid out, so the
                                // whole list is rebuilt instead of rebinding single items.
                                init()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Starts the periodic card refresh. It is called from onViewCreated and again from each
     * onResume.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshUI() {
        job?.cancel()
        // This scope is not tied to the fragment lifecycle. Only the cancel calls in refreshUI,
        // onPause, onStop and onDestroyView stop it.
        job = CoroutineScope(Dispatchers.Main).launch {
            // Emits once at once, then once every 1000 ms until the job is cancelled.
            flow {
                emit(Unit)
                while (true) {
                    delay(1000)
                    emit(Unit)
                }
            }.catch {
                logger.info("HomeFragmentJobError: ${it.message}")
            }.collect {
                ViewUtils.runOnUiThread {
                    // 只更新需要更新的项
                    ChargeDataManager.gunInfoList.filter {
                        it.status == ChargeStatusType.CHARGING || it.status == ChargeStatusType.FAULT || it.status == ChargeStatusType.STOPPED
                    }.forEach {
                        // Gun ids are 1-based, so id 3 refreshes adapter position 2. Payload 0
                        // asks the adapter for a partial rebind instead of a full one.
                        gunAdapter.notifyItemChanged(it.id - 1, 0)//待机和启动中不更新，启动中为时间，会停止不变
                    }
                }
            }
        }
    }

    /**
     * Queue of READY events for connectors 2 and 3, used to decide between a paired and a single
     * discharge start. Stopped, idle, offline and faulted events clear it or remove entries from
     * it.
     */
    val gunStates = mutableListOf<CCURealTimeInfoUpdateEvent>()
    /**
     * Set by the first real-time event handled in BC discharge display mode. That event tries an
     * immediate start, and every later event goes through the gunStates queue.
     */
    var firstEventHandled = false

    /**
     * Sticky subscription on the main thread, so view and adapter updates here run directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getStatusCcuRealTime(event: CCURealTimeInfoUpdateEvent) {
        // Skips events that arrive when the fragment is not attached, for example a sticky event
        // delivered during registration.
        if (!isAdded || context == null) return
        if (ChargeDataManager.gunInfoList.isEmpty()) return

        // 更新电枪状态
        val gunInfo = ChargeDataManager.gunInfoList[event.connectorIdx]
        val connectorStatusData = ConnectorService.getConnectorStatusData(event.connectorIdx)
        // Writes the connector's live status into the shared list entry that the card binds from.
        gunInfo.status = connectorStatusData.chargeStatus
        logger.info("getStatusCcuRealTime===============connectorIdx=${event.connectorIdx}==${gunInfo.status}" +
            "  ConfigInfo.isBcMode=${ConfigInfo.isBcMode}" +
            "  ConfigInfo.tcuDischarge=${gunInfo.tcuDischarge}")
        // Called on every real-time event, before any of the BC handling below.
        ChargeLogicManager.startG4BcMode()
        // The BC exit logic applies only when the stored BC charge setting is on, there are at
        // least two guns, and the protocol is one of the four checked.
        if (MmkvUtils.getBcChargeMode() && ChargeDataManager.gunInfoList.size >= 2 && (ProtocolType.protocolIsCCYD() || ProtocolType.protocolIsWXL() || ProtocolType.protocolIsYkc() || ProtocolType.protocolIsXL())) {
            when {
                event.connectorIdx == 0 || event.connectorIdx == 1 -> {
                    // BC mode is left only when the gun that reported goes IDLE or FAULT. Other
                    // statuses just refresh the paired cards.
                    if (ConfigInfo.isBcMode && (ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.IDLE || ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.FAULT)) {//只能在待机和故障时候设置
                        // Partner index: an event for 1 checks 0, and an event for 0 checks 1.
                        val prevGunIdx = if (event.connectorIdx == 1) 0 else 1
                        // While gun 0 is still STOPPING after an event for gun 1, BC mode stays on
                        // and both cards are only redrawn.
                        if (prevGunIdx == 0 && ChargeDataManager.gunInfoList[prevGunIdx].status == ChargeStatusType.STOPPING) {
                            if (ConfigInfo.isBcDisMode) {
                                gunAdapter.notifyItemChanged(1, 0)
                                gunAdapter.notifyItemChanged(2, 0)
                            } else {
                                gunAdapter.notifyItemChanged(0, 0)
                                gunAdapter.notifyItemChanged(1, 0)
                            }
                        } else {
                            // Leaves BC mode and restores the partner gun. Its current status is
                            // saved as prevStatus before being overwritten.
                            ConfigInfo.isBcMode = false
                            ChargeDataManager.gunInfoList[prevGunIdx].prevStatus = ChargeDataManager.gunInfoList[prevGunIdx].status
                            // A partner that was marked charging and is still plugged in is set to
                            // READY, both in the list and in the connector status data. Otherwise
                            // the partner takes the connector's own status.
                            if (ChargeDataManager.gunInfoList[prevGunIdx].isCharging && ConnectorService.getConnectorStatusData(
                                    prevGunIdx
                                ).plugIn
                            ) {
                                ChargeDataManager.gunInfoList[prevGunIdx].status = ChargeStatusType.READY
                                ConnectorService.getConnectorStatusData(prevGunIdx).chargeStatus = ChargeStatusType.READY
                            } else {
                                ChargeDataManager.gunInfoList[prevGunIdx].status = ConnectorService.getConnectorStatusData(prevGunIdx).chargeStatus
                            }
                            // Resets the partner's session data, then rebuilds the list with init
                            // because the BC layout is gone.
                            ChargeDataManager.resetData(prevGunIdx)
                            init()
                        }
                    } else {
                        // The two BC cards sit at adapter positions 1 and 2 in discharge display
                        // mode, and at 0 and 1 otherwise.
                        if (ConfigInfo.isBcDisMode) {
                            logger.info("notifyItemChanged===============connectorIdx=1,2")
                            gunAdapter.notifyItemChanged(1, 0)
                            gunAdapter.notifyItemChanged(2, 0)
                        } else {
                            gunAdapter.notifyItemChanged(0, 0)
                            gunAdapter.notifyItemChanged(1, 0)
                        }


                    }
                }

                else -> {
                    // Events for connectors other than 0 and 1 refresh position 0 in discharge
                    // display mode, and the event's own position otherwise.
                    if (ConfigInfo.isBcDisMode) {
                        logger.info("notifyItemChanged===============connectorIdx=0")
                        gunAdapter.notifyItemChanged(0, 0)//底部隐藏枪更新
                    } else {
                        gunAdapter.notifyItemChanged(event.connectorIdx, 0)
                    }
                }
            }

        } else {
            if (ConfigInfo.isBcDisMode) {
                logger.info("notifyItemChanged===============connectorIdx=0")
                gunAdapter.notifyItemChanged(0, 0)
            } else {
                gunAdapter.notifyItemChanged(event.connectorIdx, 0)
            }
        }


        // Automatic discharge start for connectors 2 and 3. A new main-thread coroutine is
        // launched for every event.
        if (ConfigInfo.isBcDisMode) {
            //只处理G4智能枪的逻辑
            CoroutineScope(Dispatchers.Main).launch {
                if (!firstEventHandled) {
                    // The flag is set before any start, so only the first event takes this branch,
                    // even if no gun was ready.
                    firstEventHandled = true
                    when {
                        // Both 2 and 3 READY: the power is set for gun 2, then both connectors
                        // start together in BC discharge with gun 2 as master. The power value is
                        // dischargeMaxPower times 10, truncated to Int; for example, 30.5 gives
                        // 305.
                        ConnectorService.getConnector(2).statusData.chargeStatus == ChargeStatusType.READY && ConnectorService.getConnector(3).statusData.chargeStatus == ChargeStatusType.READY -> {
                            PowerControl.setPower(
                                2,
                                ChargeDataManager.gunInfoList[2].id,
                                0,
                                (ChargeDataManager.gunInfoList[2].dischargeMaxPower * 10).toInt(),
                                true
                            )
                            ConfigInfo.isBcDisModeStart = true
                            val startArgs = StartArgs().apply {
                                disCharge = true
                                bcMode = ConfigInfo.isBcDisModeStart
                                vinStart = false
                                if (ConfigInfo.isBcDisModeStart) {
                                    bcConnectorIdxList = arrayOf(2, 3)
                                    bcMasterIdx = 2
                                }
                            }
                            ConnectorService.getConnector(2).startCharge(startArgs)
                            ConnectorService.getConnector(3).startCharge(startArgs)
                            logger.info("getStatusCcuRealTime===============startDisBC")
                        }

                        // Only gun 2 READY: it discharges alone, and isBcDisModeStart is cleared.
                        // The checks run in order, so this branch is reached only when gun 3 is
                        // not also READY.
                        ConnectorService.getConnector(2).statusData.chargeStatus == ChargeStatusType.READY -> {
                            PowerControl.setPower(
                                2,
                                ChargeDataManager.gunInfoList[2].id,
                                0,
                                (ChargeDataManager.gunInfoList[2].dischargeMaxPower * 10).toInt(),
                                true
                            )
                            ConfigInfo.isBcDisModeStart = false
                            ConnectorService.getConnector(2).startDischarge()
                            logger.info("getStatusCcuRealTime===============startDis2")
                        }

                        // Only gun 3 READY: single discharge on gun 3. When neither gun is READY,
                        // nothing starts on this first event.
                        ConnectorService.getConnector(3).statusData.chargeStatus == ChargeStatusType.READY -> {
                            ConfigInfo.isBcDisModeStart = false
                            PowerControl.setPower(
                                2,
                                ChargeDataManager.gunInfoList[3].id,
                                0,
                                (ChargeDataManager.gunInfoList[3].dischargeMaxPower * 10).toInt(),
                                true
                            )
                            ConnectorService.getConnector(3).startDischarge()
                            logger.info("getStatusCcuRealTime===============startDis3")
                        }
                    }

                } else {
                    logger.info("getStatusCcuRealTime===============gunStatesStart==${gunStates.toString()}")
                    // Events for connectors other than 2 and 3 leave the queue untouched.
                    if ((event.connectorIdx == 2 || event.connectorIdx == 3)) {
                        // A stopped session on either gun empties the queue, so old READY entries
                        // cannot trigger a new start.
                        if (ChargeDataManager.gunInfoList[2].status == ChargeStatusType.STOPPED || ChargeDataManager.gunInfoList[3].status == ChargeStatusType.STOPPED) {
                            gunStates.clear()
                        }
                        // A gun that turns idle, offline or faulted loses its first queued entry.
                        // Only the first match is removed.
                        if ((ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.IDLE || ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.OFFLINE || ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.FAULT) && gunStates.size > 0) {
                            // 判断是否已经存在相同 connectorIdx 的元素
                            val index = gunStates.indexOfFirst { it.connectorIdx == event.connectorIdx }
                            if (index != -1) {
                                // 如果存在，删除它
                                gunStates.removeAt(index)
                                logger.info("getStatusCcuRealTime===============gunStatesRemove==${gunStates.toString()}")
                            }
                        }

                        // A READY event is queued when the queue is empty, or when it already
                        // holds another connector. For example: [] plus READY 2 gives [2]; another
                        // READY 2 leaves [2]; READY 3 then gives [2, 3].
                        if (ChargeDataManager.gunInfoList[event.connectorIdx].status == ChargeStatusType.READY) {
                            if (gunStates.isNotEmpty()) {
                                // 检查 gunStates 中是否有任何元素的 connectorIdx 不等于 event.connectorIdx
                                if (gunStates.any { it.connectorIdx != event.connectorIdx }) {
                                    gunStates.add(event)// 如果有，添加元素到 gunStates
                                }
                            } else {
                                gunStates.add(event)// 如果数组为空，直接添加元素
                            }
                        }
                        logger.info("getStatusCcuRealTime===============gunStatesIng==${gunStates.toString()}")
                        // Each event that leaves exactly one entry starts a 30 second wait, giving
                        // the partner time to become READY for a paired start.
                        if (gunStates.size == 1) {
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(30000)
                                // If either gun is already charging when the wait ends, the queue
                                // is cleared and nothing starts.
                                if (ChargeDataManager.gunInfoList[2].status != ChargeStatusType.CHARGING && ChargeDataManager.gunInfoList[3].status != ChargeStatusType.CHARGING) {
                                    logger.info("getStatusCcuRealTime===============gunStatesEnd==${gunStates.toString()}")
                                    // With exactly two entries, a paired start needs both READY
                                    // with different ids. Otherwise the first READY entry, then
                                    // the second, discharges alone. If neither is READY the queue
                                    // is kept.
                                    if (gunStates.size == 2) {
                                        // 获取第一个和第二个元素的 connectorIdx
                                        val connectorIdx1 = gunStates[0].connectorIdx
                                        val connectorIdx2 = gunStates[1].connectorIdx
                                        // Paired start: the power is set only for the first queued
                                        // gun, and both start with the fixed connector list 2, 3
                                        // and master 2, whichever entry came first.
                                        if (ChargeDataManager.gunInfoList[connectorIdx1].status == ChargeStatusType.READY &&
                                            ChargeDataManager.gunInfoList[connectorIdx2].status == ChargeStatusType.READY &&
                                            ChargeDataManager.gunInfoList[connectorIdx1].id != ChargeDataManager.gunInfoList[connectorIdx2].id
                                        ) {
                                            // 设置功率并启动充电
                                            PowerControl.setPower(
                                                2,
                                                ChargeDataManager.gunInfoList[connectorIdx1].id,
                                                0,
                                                (ChargeDataManager.gunInfoList[connectorIdx1].dischargeMaxPower * 10).toInt(),
                                                true
                                            )
                                            ConfigInfo.isBcDisModeStart = true
                                            val startArgs = StartArgs().apply {
                                                disCharge = true
                                                bcMode = ConfigInfo.isBcDisModeStart
                                                vinStart = false
                                                if (ConfigInfo.isBcDisModeStart) {
                                                    bcConnectorIdxList = arrayOf(2, 3)
                                                    bcMasterIdx = 2
                                                }
                                            }

                                            ConnectorService.getConnector(connectorIdx1).startCharge(startArgs)
                                            ConnectorService.getConnector(connectorIdx2).startCharge(startArgs)
                                            logger.info("getStatusCcuRealTime===============startDisBC--")
                                            gunStates.clear() // 清空元素
                                        } else if (ChargeDataManager.gunInfoList[connectorIdx1].status == ChargeStatusType.READY) {
                                            // 只有 connectorIdx1 的状态为 READY 时启动单个充电
                                            PowerControl.setPower(
                                                2,
                                                ChargeDataManager.gunInfoList[connectorIdx1].id,
                                                0,
                                                (ChargeDataManager.gunInfoList[connectorIdx1].dischargeMaxPower * 10).toInt(),
                                                true
                                            )
                                            ConfigInfo.isBcDisModeStart = false
                                            ConnectorService.getConnector(connectorIdx1).startDischarge()
                                            logger.info("getStatusCcuRealTime===============startDis2--")
                                            gunStates.clear() // 清空元素
                                        } else if (ChargeDataManager.gunInfoList[connectorIdx2].status == ChargeStatusType.READY) {
                                            // 只有 connectorIdx2 的状态为 READY 时启动单个充电
                                            PowerControl.setPower(
                                                2,
                                                ChargeDataManager.gunInfoList[connectorIdx2].id,
                                                0,
                                                (ChargeDataManager.gunInfoList[connectorIdx2].dischargeMaxPower * 10).toInt(),
                                                true
                                            )
                                            ConfigInfo.isBcDisModeStart = false
                                            ConnectorService.getConnector(connectorIdx2).startDischarge()
                                            logger.info("getStatusCcuRealTime===============startDis3--")
                                            gunStates.clear() // 清空元素
                                        }
                                    } else if (gunStates.size >= 1) {
                                        // 处理 gunStates 只有一个元素的情况
                                        val connectorIdx1 = gunStates[0].connectorIdx
                                        if (ChargeDataManager.gunInfoList[connectorIdx1].status == ChargeStatusType.READY) {
                                            PowerControl.setPower(
                                                2,
                                                ChargeDataManager.gunInfoList[connectorIdx1].id,
                                                0,
                                                (ChargeDataManager.gunInfoList[connectorIdx1].dischargeMaxPower * 10).toInt(),
                                                true
                                            )
                                            ConfigInfo.isBcDisModeStart = false
                                            ConnectorService.getConnector(connectorIdx1).startDischarge()
                                            logger.info("getStatusCcuRealTime===============startDis--")
                                            gunStates.clear() // 清空元素
                                        }
                                    }
                                } else {
                                    gunStates.clear()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新二维码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getQRUpdate(event: UpdateQREvent) {
        if (!isAdded || context == null) return
        // Rebinds every card rather than single items.
        gunAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ykcRemoteStartEvent(event: YkcRemoteStartEvent) {
        if (!isAdded || context == null) return
        // Rebuilds the list and adapter after a remote start, so the cards reflect the new state.
        init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAdapterEvent(event: RefreshAdapterEvent) {
        if (!isAdded || context == null) return
        // Same full rebuild as above, triggered by a generic refresh request.
        init()
    }

    /**
     * EMS堆外部功控给定停止充电消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeExternalPowerControlEvent(event: ExternalPowerControlEvent) {
        if (!isAdded || context == null) return
        // Stored in ChargeDataManager, where startViewEvent reads it to refuse new starts while
        // charging is not allowed.
        ChargeDataManager.emsSocStopCharging = !event.isCanCharge
    }

    /**
     * 启动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startViewEvent(event: StartViewEvent) {
        if (!isAdded || context == null) return
        // The checks short-circuit: the gun entry is read only after the device status and
        // fast-click checks pass. A gun may start when READY, or when its type is 6 whatever its
        // status.
        if (!canStartCharging() || BaseCommonFragment.isFastClick() || !(ChargeDataManager.gunInfoList[event.gunIdx].status == ChargeStatusType.READY || ChargeDataManager.gunInfoList[event.gunIdx].type == 6)) {
            showMsg(getString(R.string.text_toast_unallowed))//设备当前状态不允许充电
            return
        }
        logger.info("getStatusCcuRealTime===============event=${event.toString()}")
        // This check comes after the status check, so a blocked start shows its own message.
        if (ChargeDataManager.emsSocStopCharging) {
            showMsg(getString(R.string.ems_stop_toast_tips))
            return
        }

        // viewType chooses the start flow, and ChargeTypeEvent carries the mode: VIN posts 1, card
        // 0, password 2, POS 3. Any other viewType does nothing.
        when (event.viewType) {
            1 -> {
                // VIN启动
                EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 1))
                start(ChargeVINFragment.VINFragment.newInstance(event.gunIdx))
                return
            }
            2 -> {
                // A gun that can discharge first asks charge or discharge. That choice continues
                // through sendEventBus with type 2.
                if (ChargeDataManager.gunInfoList[event.gunIdx].discharge) {
                    showSelectChargeType(event.gunIdx, 2)
                    return
                }
                //刷卡启动
                EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 0))
                start(ChargeStepOneFragment.OneFragment.newInstance(event.gunIdx))
                return
            }
            3 -> {
                // Card type 4 goes straight to the POS amount page. Any other card type shows the
                // card-or-POS choice.
                if (MmkvUtils.getCardType() != 4) {
                    //卡启动
                    showSelectCardOrPos(event.gunIdx, 3)
                } else {
                    //pos启动
                    EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 3))
                    start(
                        ChargeByMoneyFragment.MoneyFragment.newInstance(
                            ChargeUserInfo(
                                event.gunIdx + 1,
                                "POS",
                                "999999"
                            ),
                            1
                        )
                    )
                }
            }
            4 -> {
                if (MmkvUtils.getPswdCharge()) {
                    // For customer code 6 the password start skips the password page. It posts the
                    // type, user and charge-parameter events, then opens step two directly.
                    if (MmkvUtils.getCustomerCode() == 6) {
                        EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 2))
                        EventBus.getDefault().post(
                            CardUserInfo(
                                gunId = event.gunIdx+1,
                                accountNo = "password",
                                accountMoney = BigDecimal("9999999999")
                            )
                        )
                        EventBus.getDefault().post(
                            ChargeParamEvent(
                                type = 5,
                                param = BigDecimal(0.0),
                                gunType =event.gunIdx+1,
                                cardNo="password",
                            )
                        )
                        start(
                            ChargeStepTwoFragment.TwoFragment.newInstance(event.gunIdx,3)
                        )
                    } else {
                        // Other customers: a discharge-capable gun asks charge or discharge first,
                        // and either choice then leads to the password page.
                        if (ChargeDataManager.gunInfoList[event.gunIdx].discharge) {
                            showSelectChargeType(event.gunIdx, 4)
                            return
                        }
                        EventBus.getDefault().post(ChargeTypeEvent(event.gunIdx, 2))
                        start(PasswordFragment.PassWordFragment.newInstance(event.gunIdx))
                    }
                } else {
                    // With password charging turned off, viewType 4 is refused.
                    showMsg(getString(R.string.text_toast_unallowed))
                }
                return
            }
        }
    }

    fun canStartCharging(): Boolean {
        // Starting is refused for device status 13, 15 or 16 and allowed for every other value.
        return MmkvUtils.getDevStatus() != 13 && MmkvUtils.getDevStatus() != 15 && MmkvUtils.getDevStatus() != 16

    }

    override fun onResume() {
        super.onResume()
        // On first display onViewCreated has already started a ticker. refreshUI cancels it first,
        // so only one ticker keeps running.
        refreshUI()
    }

    override fun onPause() {
        super.onPause()
        // The ticker is stopped whenever the fragment is not in the foreground, and is restarted
        // on resume.
        job?.cancel()
        job = null
    }

    override fun onStop() {
        super.onStop()
        job?.cancel()
        job = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job?.cancel()
        job = null
        // Along with the ticker, G4 polling in ChargeLogicManager is stopped when the view goes
        // away.
        ChargeLogicManager.stopG4Polling()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chargeBatteryInfoEvent(event: BatteryInfoEvent) {

    }

    /**
     * Confirm means charge: tcuDischarge is cleared and the start flow continues. Cancel means
     * discharge: tcuDischarge is set and a power picker comes first. The popup closes by itself
     * after 10 seconds, and nothing is shown without an attached activity.
     */
    fun showSelectChargeType(
        gunIndex: Int,
        type: Int
    ) {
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
                    CustomConfirmPopup(
                        it, getString(R.string.text_select_tips, gunIndex + 1),
                        {
                            ChargeDataManager.gunInfoList[gunIndex].tcuDischarge = false
                            sendEventBus(gunIndex, type)
                        },
                        {
                            ChargeDataManager.gunInfoList[gunIndex].tcuDischarge = true
                            setDischargePower(gunIndex, type)
                        }))
                .show()
                .delayDismiss(10000)
        }
    }

    /**
     * Confirm picks card payment, which goes through the same charge or discharge question as
     * viewType 2. Cancel picks POS. The popup also closes after 10 seconds.
     */
    fun showSelectCardOrPos(
        gunIndex: Int,
        type: Int
    ) {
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
                    CustomConfirmPopup(it, getString(R.string.text_select_payment), {
                        showMsg(getString(R.string.text_card_swipe))
                        if (ChargeDataManager.gunInfoList[gunIndex].discharge) {
                            showSelectChargeType(gunIndex, 2)
                        } else {
                            EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 0))
                            start(ChargeStepOneFragment.OneFragment.newInstance(gunIndex))
                        }
                    }, {
                        showMsg(getString(R.string.text_pos))
                        EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 3))
                        start(
                            ChargeByMoneyFragment.MoneyFragment.newInstance(
                                ChargeUserInfo(
                                    gunIndex + 1,
                                    "POS",
                                    "999999"
                                ),
                                1
                            )
                        )
                    }, CustomConfirmPopup.TYPE_PAYMENT
                    ))

                .show()
                .delayDismiss(10000)
        }
    }

    /**
     * The slider's top value is the gun's dischargeMaxPower. The picked power is stored times 10
     * as userSetMaxPower before the start flow continues, so 20 is stored as 200. Cancelling does
     * nothing, and the dialog closes after 30 seconds.
     */
    fun setDischargePower(gunIndex: Int, type: Int) {
        var dDischargePower = ChargeDataManager.gunInfoList[gunIndex].dischargeMaxPower
        XPopup.Builder(requireActivity()).isDestroyOnDismiss(true)
            .popupWidth(popupWidth).isViewMode(true)
            .asCustom(SeekBarDialog(requireActivity(),
                { power ->
                    ChargeDataManager.gunInfoList[gunIndex].userSetMaxPower = power * 10
                    sendEventBus(gunIndex, type)
                },
                {
                }).apply {
                this.setSeekBarParams(dDischargePower.toFloat(), 1F, 1F)
            })
            .show()
            .delayDismiss(30000)
    }

    /**
     * Continues a start after the popup choices. Type 2 opens the card page and type 4 the
     * password page, matching the viewType values. Any other type does nothing.
     */
    fun sendEventBus(gunIndex: Int, type: Int) {
        when (type) {
            2 -> {
                EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 0))
                start(ChargeStepOneFragment.OneFragment.newInstance(gunIndex))
                return
            }
            4 -> {
                EventBus.getDefault().post(ChargeTypeEvent(gunIndex, 2))
                start(PasswordFragment.PassWordFragment.newInstance(gunIndex))
            }
        }
    }

    fun onClick() {

    }

    // 自定义确认弹窗
    @SuppressLint("ViewConstructor")
    class CustomConfirmPopup(
        context: Context,
        val content: String,
        val onConfirmClickListener: (() -> Unit)? = null,
        val onCancelClickListener: (() -> Unit)? = null,
        val type: Int = TYPE_CHARGE
    ) : CenterPopupView(context) {
        /**
         * The type values choose the button labels set in onCreate.
         */
        companion object {
            const val TYPE_CHARGE = 0
            const val TYPE_PAYMENT = 1
            /** The stop popup's labels: this gun or all guns. */
            const val TYPE_STOP = 2
        }

        /**
         * Layout inflated by the popup library, which must contain the three view ids looked up in
         * onCreate.
         */
        override fun getImplLayoutId(): Int {
            return R.layout.popup_custom_confirm
        }

        /**
         * Runs after the layout is inflated, so the views can be looked up here.
         */
        override fun onCreate() {
            super.onCreate()
            val tvContent = findViewById<TextView>(R.id.tv_content)
            val btnConfirm = findViewById<MaterialButton>(R.id.btn_confirm)
            val btnCancel = findViewById<MaterialButton>(R.id.btn_cancel)
            tvContent.text = content
            // Any unknown type falls back to the charge and discharge labels.
            when (type) {
                TYPE_CHARGE -> {
                    btnConfirm.text = context.getString(R.string.text_charge)
                    btnCancel.text = context.getString(R.string.text_disCharge)
                }

                TYPE_PAYMENT -> {
                    btnConfirm.text = context.getString(R.string.text_card_swipe)
                    btnCancel.text = context.getString(R.string.text_pos)
                }

                TYPE_STOP -> {
                    btnConfirm.text = "当前枪"
                    btnCancel.text = "所有枪"
                }

                else -> {
                    btnConfirm.text = context.getString(R.string.text_charge)
                    btnCancel.text = context.getString(R.string.text_disCharge)
                }
            }
            // Each button runs its callback, if there is one, then closes the popup. A null
            // callback just closes it.
            btnConfirm.setOnClickListener {
                onConfirmClickListener?.invoke()
                dismiss()
            }
            btnCancel.setOnClickListener {
                onCancelClickListener?.invoke()
                dismiss()
            }
        }
    }

}
