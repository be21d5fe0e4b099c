/*
 * Binds one card per charging gun in a RecyclerView, turning each GunInfo's status, measurements
 * and settings into panels, labels and buttons. Each bind first picks which GunInfo to show,
 * because paired-gun and charge/discharge modes let one card stand for another entry in the
 * adapter data. It then runs setupCommonUI, updateChargeStatusUI, updateACCompatibleUI and
 * updateDischargeDisplay in that order, and later steps override visibility set by earlier ones.
 * Idle and ready cards build a QR code off the main thread and wire the start-method buttons to
 * EventBus events, while the help-voltage switch and unlock icon call the gun's connector.
 * getItemCount trims the data list in the paired modes, and holder and card sizes are derived from
 * that count.
 */
package com.drarotor.androidtcu.ui.adapt

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.iwgang.countdownview.CountdownView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.StartViewEvent
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.wigets.showConfirm
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.QRCodeEncoder
import com.kyleduo.switchbutton.SwitchButton
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

import www.linwg.org.lib.LCardView

/**
 * Reads ConfigInfo mode flags, MmkvUtils settings and ConnectorService state on each bind rather
 * than keeping them, so a setting change shows on the next refresh. isPort picks whether cards
 * split the parent's height (true) or its width (false). mContext supplies drawables and
 * dimensions, and the adapter's own context supplies strings and colours. Item ids are used as
 * one-based gun numbers: the connector index, the EventBus gun index and the position letter are
 * all id - 1.
 */
class GunUIAdapter(var mContext: Context, var isPort: Boolean = false) :
    BaseQuickAdapter<GunInfo, BaseViewHolder>(0) {
    // 枪位列表
    private val positionList = listOf(
        "A","B","C","D"
    )


    /**
     * Handles partial updates (non-empty payloads) with the same four steps as a full bind, so a
     * payload refresh still reapplies listeners and visibility; the payload contents themselves
     * are never read. The item to show is picked exactly as in the two-argument convert, so the
     * two blocks must change together.
     */
    @SuppressLint("StringFormatInvalid")
    override fun convert(holder: BaseViewHolder, item: GunInfo, payloads: List<Any>) {
        // 双枪交叉标识
        var showItem = if (ConfigInfo.isBcMode && data.size>2&& item.id != 1) {
            // In paired mode with more than two entries, every row except gun 1 shows another
            // entry: id 2 shows data[2] and any other id n shows data[n]. So with ids 1 to 4 the
            // card for id 2 displays the entry at index 2 rather than its own at index 1.
            data[if (item.id == 2) 2 else item.id]
        } else {
            item

        }
        // 充放电模式
        showItem=  if (ConfigInfo.isBcDisMode && item.id == 3 && (data[3].status==StatusData.ChargeStatusType.CHARGING || data[3].status==StatusData.ChargeStatusType.STOPPED|| data[3].status==StatusData.ChargeStatusType.STARTING|| data[3].status==StatusData.ChargeStatusType.STOPPING|| data[3].status==StatusData.ChargeStatusType.READY)
            && (data[2].status==StatusData.ChargeStatusType.IDLE || data[2].status==StatusData.ChargeStatusType.OFFLINE || data[2].status==StatusData.ChargeStatusType.FAULT) ) {
            // Charge/discharge override for row id 3. When the entry at index 3 is charging,
            // starting, ready, stopping or stopped, and the entry at index 2 is idle, offline or
            // faulted, the card shows index 3 instead. The test uses the incoming item's id, not
            // the one picked above, and indexes data directly, so data must hold at least four
            // entries in this mode.
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("C枪未放电 显示D枪")
            data[3]
        }else{
            showItem
        }
        if (payloads.isNotEmpty()) {
            setupCommonUI(holder, showItem)
            updateChargeStatusUI(holder, showItem)
            updateACCompatibleUI(holder, showItem)
            updateDischargeDisplay(holder, showItem)
        } else {
            // The already-chosen item is passed on, so the two-argument convert applies the swap
            // rules a second time, this time to that item.
            convert(holder, showItem)
        }
    }

    /**
     * 转换UI做数据更新
     */
    @SuppressLint("StringFormatInvalid")
    override fun convert(holder: BaseViewHolder, item: GunInfo) {
        // 双枪交叉标识
        var showItem = if (ConfigInfo.isBcMode && data.size>2 && item.id != 1) {
            data[if (item.id == 2) 2 else item.id]

        } else {
            item

        }
        // 充放电模式
        showItem=  if (ConfigInfo.isBcDisMode && item.id == 3 && (data[3].status==StatusData.ChargeStatusType.CHARGING || data[3].status==StatusData.ChargeStatusType.STOPPED|| data[3].status==StatusData.ChargeStatusType.STARTING|| data[3].status==StatusData.ChargeStatusType.STOPPING|| data[3].status==StatusData.ChargeStatusType.READY)
            && (data[2].status==StatusData.ChargeStatusType.IDLE || data[2].status==StatusData.ChargeStatusType.OFFLINE || data[2].status==StatusData.ChargeStatusType.FAULT) ) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("C枪未放电 显示D枪数据")
            data[3]
        }else{
            showItem
        }
        // Order matters here. updateACCompatibleUI runs after updateChargeStatusUI so that its
        // hiding and its "AC" SOC text override what the status step just set.
        // updateDischargeDisplay only relabels, so it can run last.
        setupCommonUI(holder, showItem)
        updateChargeStatusUI(holder, showItem)
        updateACCompatibleUI(holder, showItem)
        updateDischargeDisplay(holder, showItem)
    }
    /**
     * 通用UI设置
     * 显示枪状态的UI
     */
    private fun setupCommonUI(helper: BaseViewHolder, item: GunInfo) {
        // Runs on every bind, so the click, check and touch listeners below are replaced each time
        // and capture the current item; a recycled holder does not keep the previous gun's
        // handlers.
        switGunUI(helper)
        bcChargeUI(helper, item)
        V2VUI(helper, item)
        playAnimation(helper.getView(R.id.cvGun))
        // 开启电子锁
        val swHelpV = helper.getView<SwitchButton>(R.id.swHelpVol)
        val imgUnlock = helper.getView<ImageView>(R.id.imgUnlock)
        
        // 双枪充电按钮动画

        playAnimation(helper.getView<LinearLayout>(R.id.lin_sw_bcChage))
        // 扩大点击区域（上下左右各40像素）
        expandTouchArea(imgUnlock, 40)
        // Both views are expanded through their parent's TouchDelegate. A parent holds only one
        // delegate, so if the two share a parent, the second call's delegate replaces the first.
        expandTouchArea(swHelpV, 40)
        imgUnlock.setOnClickListener {
            val connectorId = item.id
            // Connector indices are zero-based, so gun id 1 unlocks connector 0.
            ConnectorService.getConnector(connectorId - 1).lockControl(Connector.LockControlType.FORCE_UNLOCK)
        }

        // For type 0 guns the switch and unlock icon swap places: stopped shows only the unlock
        // icon, and any other status shows only the switch. Other types hide the switch and leave
        // the icon to updateChargeStatusUI and updateACCompatibleUI.
        if (item.type == 0) {
            if (item.status == StatusData.ChargeStatusType.STOPPED) {
                helper.setGone(R.id.swHelpVol, true)
                helper.setGone(R.id.imgUnlock, false)
            } else {
                helper.setGone(R.id.swHelpVol, false)
                helper.setGone(R.id.imgUnlock, true)
            }
        } else {
            helper.setGone(R.id.swHelpVol, true)
        }
        swHelpV.setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                // Turning the switch on asks for confirmation first. helpVol is set to 1 before
                // the dialog, and confirming sends it to the connector. Cancelling resets it to 0
                // and unchecks the switch without firing this listener again. Turning it off sends
                // 0 straight away with no dialog.
                if (isChecked){
                    item.helpVol = 1
                    context.showConfirm(context.getString(R.string.text_toast_auxiliary_power), {
                        ConnectorService.getConnector(item.id - 1).setAuxPowerVoltage(item.helpVol)
                    }, {
                        item.helpVol = 0
                        swHelpV.setCheckedNoEvent(false)
                    })
                }else{
                    item.helpVol = 0
                    ConnectorService.getConnector(item.id - 1).setAuxPowerVoltage(item.helpVol)
                }
            }
        }
    }
    /**
     * 更新充电状态UI
     */
    private fun updateChargeStatusUI(helper: BaseViewHolder, item: GunInfo) {
        // Starts from a default of hint and button row shown and loading animation gone, so a
        // recycled holder does not keep a loading state from an earlier bind.
        val swHelpV = helper.getView<SwitchButton>(R.id.swHelpVol)
        val imgUnlock = helper.getView<ImageView>(R.id.imgUnlock)
        helper.setVisible(R.id.ivHint, true)
        helper.setVisible(R.id.lin_btn, true)
        helper.setGone(R.id.lav_lottie, true)
        // 充放电模式下连接、启动中或停止中时显示加载动画
        if (ConfigInfo.isBcDisMode && (item.id == 3 || item.id == 4)) {
            if (item.id == 3) {
                if (item.status == StatusData.ChargeStatusType.READY || data[3].status == StatusData.ChargeStatusType.READY
                    || item.status == StatusData.ChargeStatusType.STARTING || data[3].status == StatusData.ChargeStatusType.STARTING
                    || item.status == StatusData.ChargeStatusType.STOPPING || data[3].status == StatusData.ChargeStatusType.STOPPING
                ) {
                    helper.setGone(R.id.ivHint, true)
                    helper.setGone(R.id.lin_btn, true)
                    helper.setVisible(R.id.lav_lottie, true)
                }
            }
            if (item.id == 4) {
                if (item.status == StatusData.ChargeStatusType.READY || data[2].status == StatusData.ChargeStatusType.READY
                    || item.status == StatusData.ChargeStatusType.STARTING || data[2].status == StatusData.ChargeStatusType.STARTING
                    || item.status == StatusData.ChargeStatusType.STOPPING || data[2].status == StatusData.ChargeStatusType.STOPPING
                ) {
                    helper.setGone(R.id.ivHint, true)
                    helper.setGone(R.id.lin_btn, true)
                    helper.setVisible(R.id.lav_lottie, true)
                }
            }
        }
        // Each status sets the state dot, state text and colour. The IDLE, READY, CHARGING and
        // STOPPED branches each show exactly one of the link, QR, charging and result panels.
        // Statuses with no branch leave the panels from the previous bind.
        when (item.status) {
            StatusData.ChargeStatusType.IDLE -> {
                helper.setImageDrawable(
                    R.id.imgGunState,
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_free)
                )
                helper.setText(R.id.tvGunState, context.getString(R.string.status_free))
                helper.setTextColor(
                    R.id.tvGunState,
                    ContextCompat.getColor(context, R.color.color_theme_hint_common)
                )
                swHelpV.isEnabled = true
                // Types 5 and 6 skip the connect-vehicle panel and go straight to the QR page,
                // building its data here. Other types show the link panel and leave the QR page
                // unbuilt until the gun reaches READY.
                if (item.type == 5 || item.type == 6) { // 5、6 直接进行二维码充电
                    helper.setGone(R.id.includeLink, true)
                    helper.setGone(R.id.includeQRCode, false)
                    initReadyData(helper, item.id) // 初始化待机页面的数据
                } else {
                    helper.setGone(R.id.includeLink, false)
                    helper.setGone(R.id.includeQRCode, true)
                }
                helper.setGone(R.id.includeCharging, true)
                helper.setGone(R.id.includeResult, true)
            }

            StatusData.ChargeStatusType.READY -> {
                helper.setImageDrawable(
                    R.id.imgGunState,
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_linking)
                )
                helper.setText(R.id.tvGunState, context.getString(R.string.status_connected))
                helper.setTextColor(
                    R.id.tvGunState,
                    ContextCompat.getColor(context, R.color.color_theme_hint_common)
                )
                swHelpV.isEnabled = true

                helper.setGone(R.id.includeLink, true)
                helper.setGone(R.id.includeQRCode, false)

                helper.setGone(R.id.includeCharging, true)
                helper.setGone(R.id.includeResult, true)
                initReadyData(helper, item.id) // 初始化待机页面的数据
            }

            StatusData.ChargeStatusType.CHARGING -> {
                helper.setImageDrawable(
                    R.id.imgGunState,
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_charging)
                )
                if (item.tcuDischarge){
                    helper.setText(R.id.tvGunState, context.getString(R.string.status_discharging))
                }else{
                    helper.setText(R.id.tvGunState, context.getString(R.string.status_charging))
                }
                helper.setTextColor(
                    R.id.tvGunState,
                    ContextCompat.getColor(context, R.color.color_theme_hint_common)
                )
                // The help-voltage switch is disabled while charging and after stopping, and
                // enabled when idle or ready.
                swHelpV.isEnabled = false


                helper.setGone(R.id.includeLink, true)
                helper.setGone(R.id.includeQRCode, true)

                helper.setGone(R.id.includeCharging, false)
                helper.setGone(R.id.includeResult, true)

                val progressBar = helper.getView<CircularProgressBar>(R.id.socProgress)
                // chargeTime is in seconds and remainingTime in minutes; both are converted to
                // milliseconds for CountdownView. For example, a remainingTime of 90 gives 90 * 60
                // * 1000 = 5,400,000 ms.
                helper.getView<CountdownView>(R.id.tvChargingTimeShow)
                    .updateShow(item.chargeTime * 1000L)
                helper.getView<CountdownView>(R.id.tvChargingRemainingTimeShow)
                    .updateShow(item.remainingTime * 60 * 1000L)
                helper.setText(R.id.tvChargingEleShow, "${item.vol}V/${item.cur}A")
                helper.setText(
                    R.id.tvChargingKwShow,
                    "${item.power} ${context.getString(R.string.unit_power_kw)}"
                )
                // DC guns show the reported SOC on the ring, and AC guns get a looping animation
                // instead. For AC, tvSocProgress is then replaced with "AC" by
                // updateACCompatibleUI.
                if (item.isDC) {
                    progressBar.progress = item.soc.toFloat()
                } else {
                    startProgressAnimation(progressBar)
                }
                helper.setText(R.id.tvSocProgress, "${item.soc}")
                helper.setText(R.id.tvChargingDemandEleShow, "${item.demandVol}V/${item.demandCur}A")
                helper.setText(R.id.tvChargeStartSocShow, "${item.startSoc}%")

                // Customer code 4 and the WXL protocol show energy and money to four decimals,
                // plus the connector's positive and negative temperatures. Every other setup shows
                // three decimals for energy and two for money. With HALF_UP, 12.34565 kWh shows as
                // 12.3457 in the first case and 12.346 in the second.
                if (MmkvUtils.getCustomerCode() == 4 || ProtocolType.protocolIsWXL()) {
                    helper.setText(
                        R.id.tvChargingKwhShow,
                        item.kwh.setScale(4, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                    helper.setText(
                        R.id.tvChargePriceShow,
                        "${MmkvUtils.getCurrencySymbol()} ${item.money.setScale(4, RoundingMode.HALF_UP)}"
                    )
                    val connectorStatusData = ConnectorService.getConnectorStatusData(item.id - 1)
                    val tvPT=helper.getView<TextView>(R.id.tvGunPT)
                    val tvPTShow=helper.getView<TextView>(R.id.tvGunPTShow)
                    tvPT.visibility = View.VISIBLE
                    tvPTShow.visibility = View.VISIBLE
                    helper.setText(
                        R.id.tvGunPTShow,
                        "${connectorStatusData.connectorPositiveTemperature} ℃"
                    )
                    val tvNT=helper.getView<TextView>(R.id.tvGunNT)
                    val tvNTShow=helper.getView<TextView>(R.id.tvGunNTShow)
                    tvNT.visibility = View.VISIBLE
                    tvNTShow.visibility = View.VISIBLE
                    helper.setText(
                        R.id.tvGunNTShow,
                        "${connectorStatusData.connectorNegativeTemperature} ℃"
                    )
                } else {
                    helper.setText(
                        R.id.tvChargingKwhShow,
                        item.kwh.setScale(3, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                    helper.setText(
                        R.id.tvChargePriceShow,
                        "${MmkvUtils.getCurrencySymbol()} ${item.money.setScale(2, RoundingMode.HALF_UP)}"
                    )
                }
            }

            StatusData.ChargeStatusType.STOPPED -> {
                swHelpV.isEnabled = false
                // Only the enabled state is set here; the icon's visibility follows the gun type
                // just below, shown for type 0 and gone otherwise.
                imgUnlock.isEnabled = true

                val imgResult: ImageView = helper.getView(R.id.imgFinish)
                Glide.with(context).load(R.mipmap.img_finish).into(imgResult)
                helper.setImageDrawable(
                    R.id.imgGunState,
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_finish)
                )
                helper.setText(R.id.tvGunState, context.getString(R.string.text_completed))
                helper.setTextColor(
                    R.id.tvGunState,
                    ContextCompat.getColor(context, R.color.color_theme_hint_common)
                )
                if (item.type == 0) {
                    helper.setGone(R.id.imgUnlock, false)
                } else {
                    helper.setGone(R.id.imgUnlock, true)
                }
                helper.setGone(R.id.includeLink, true)
                helper.setGone(R.id.includeQRCode, true)

                helper.setGone(R.id.includeCharging, true)
                helper.setGone(R.id.includeResult, false)

                helper.getView<CountdownView>(R.id.tvResultTimeShow)
                    .updateShow(item.chargeTime * 1000L)
                // The final amount has three sources: four-decimal money for customer code 4 or
                // WXL, the stored charge record for EVS, and two-decimal money otherwise.
                if (MmkvUtils.getCustomerCode() == 4 || ProtocolType.protocolIsWXL()) {
                    helper.setText(
                        R.id.tvResultAmountShow,
                        "${MmkvUtils.getCurrencySymbol()} ${item.money.setScale(4, RoundingMode.HALF_UP)}"
                    )
                    helper.setText(
                        R.id.tvResultKwhShow,
                        item.kwh.setScale(4, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                } else if (ProtocolType.protocolIsEVS()) {
                    // The EVS record is looked up by order number synchronously during binding.
                    // Its currentChaPrice is treated as hundredths, so 12345 becomes 123.45. When
                    // no record matches, the amount text is left as an earlier bind set it.
                    val record = DbManager.db.chargeRecordInfoDao()
                        .queryRecordBySerialNumber(item.orderNo)
                    if (record != null) {
                        val result = BigDecimal(record.currentChaPrice).movePointLeft(2).setScale(
                            2,
                            RoundingMode.HALF_UP
                        )
                        helper.setText(
                            R.id.tvResultAmountShow,
                            "${MmkvUtils.getCurrencySymbol()} ${result}"
                        )
                    }
                    helper.setText(
                        R.id.tvResultKwhShow,
                        item.kwh.setScale(3, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                } else {
                    helper.setText(
                        R.id.tvResultAmountShow,
                        "${MmkvUtils.getCurrencySymbol()} ${item.money.setScale(2, RoundingMode.HALF_UP)}"
                    )
                    helper.setText(
                        R.id.tvResultKwhShow,
                        item.kwh.setScale(3, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                }
                helper.setText(R.id.tvResultSocShow, "${item.soc}%")

                // EventInfoUtils turns the stop reason code into text, which is inserted into the
                // end-reason format string.
                helper.setText(
                    R.id.tvResultStopReasonShow, context.getString(
                        R.string.text_end_reason,
                        EventInfoUtils.stopCodeToString(context, item.endReason)
                    )
                )
                // Stopping an AC charge cancels the looping ring animation and fills the ring to
                // 100 so it reads as complete.
                if (!item.isDC) {
                    val progressBar = helper.getView<CircularProgressBar>(R.id.socProgress)
                    stopProgressAnimation(progressBar)
                }
            }

            StatusData.ChargeStatusType.OFFLINE, StatusData.ChargeStatusType.FAULT -> {
                helper.setImageDrawable(
                    R.id.imgGunState,
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_fault)
                )
                helper.setText(
                    R.id.tvGunState, if (item.status == StatusData.ChargeStatusType.OFFLINE) context.getString(
                        R.string.text_offline
                    ) else context.getString(R.string.status_fault)
                )
                helper.setTextColor(
                    R.id.tvGunState,
                    ContextCompat.getColor(context, R.color.color_theme_hint_fault)
                )
                // Only a fault that came straight from idle restores the idle layout, with the QR
                // or link panel chosen by type. Offline and other faults keep whatever panels were
                // shown before, so the last charging or result data stays beside the fault state.
                if (item.status == StatusData.ChargeStatusType.FAULT) {
                    if (item.prevStatus == StatusData.ChargeStatusType.IDLE) {
                        if (item.type == 5 || item.type == 6) { // 5、6 直接进行二维码充电
                            helper.setGone(R.id.includeLink, true)
                            helper.setGone(R.id.includeQRCode, false)
                        } else {
                            helper.setGone(R.id.includeLink, false)
                            helper.setGone(R.id.includeQRCode, true)
                        }

                        helper.setGone(R.id.includeCharging, true)
                        helper.setGone(R.id.includeResult, true)

                    }
                }
            }

            else -> {
            }
        }
    }


    /**
     * 更新放电显示
     */
    private fun updateDischargeDisplay(
        helper: BaseViewHolder,
        item: GunInfo
    ) {
        // Both branches set all seven labels, so a holder reused for a charging gun after a
        // discharging one gets its charging wording back.
        if (item.tcuDischarge) {
            helper.getView<TextView>(R.id.tvChargeKwh).text = context.getString(R.string.text_discharging_capacity)
            helper.getView<TextView>(R.id.tvChargeKw).text = context.getString(R.string.text_discharging_power)
            helper.getView<TextView>(R.id.tvChargePrice).text = context.getString(R.string.text_discharging_cost)
            helper.getView<TextView>(R.id.tvChargeTime).text = context.getString(R.string.text_discharging_time)
            helper.getView<TextView>(R.id.tvResultKwh).text = context.getString(R.string.text_discharging_capacity)
            helper.getView<TextView>(R.id.tvResultAmount).text = context.getString(R.string.text_discharging_cost)
            helper.getView<TextView>(R.id.tvResultTime).text = context.getString(R.string.text_discharging_time)
        } else {
            helper.getView<TextView>(R.id.tvChargeKwh).text = context.getString(R.string.text_charging_capacity)
            helper.getView<TextView>(R.id.tvChargeKw).text = context.getString(R.string.text_charging_power)
            helper.getView<TextView>(R.id.tvChargePrice).text = context.getString(R.string.text_charging_cost)
            helper.getView<TextView>(R.id.tvChargeTime).text = context.getString(R.string.text_charging_time)
            helper.getView<TextView>(R.id.tvResultKwh).text = context.getString(R.string.text_charging_capacity)
            helper.getView<TextView>(R.id.tvResultAmount).text = context.getString(R.string.text_charging_cost)
            helper.getView<TextView>(R.id.tvResultTime).text = context.getString(R.string.text_charging_time)
        }
    }
    /**
     * 更新AC模式UI
     */
    private fun updateACCompatibleUI( helper: BaseViewHolder, item: GunInfo) {
        // DC cards are not touched here. For AC cards, the help-voltage switch and unlock icon are
        // set to GONE. Remaining time, start SOC, end SOC and demand voltage/current are set to
        // INVISIBLE, which keeps their space so the layout does not shift.
        if (!item.isDC) {
            helper.setGone(R.id.swHelpVol, true)
            helper.setGone(R.id.imgUnlock, true)
            helper.getView<CountdownView>(R.id.tvChargingRemainingTimeShow).visibility =
                View.INVISIBLE  // 剩余时间
            helper.getView<TextView>(R.id.tvChargeRemainingTime).visibility =
                View.INVISIBLE  // 剩余时间

            helper.getView<TextView>(R.id.tvChargeStartSocShow).visibility =
                View.INVISIBLE
            helper.getView<TextView>(R.id.tvChargeStartSoc).visibility =
                View.INVISIBLE
            // Replaces the SOC number that updateChargeStatusUI wrote for the charging state.
            helper.setText(R.id.tvSocProgress, "AC")
            helper.getView<TextView>(R.id.tvSocPercent).visibility =
                View.INVISIBLE  //SOC%
            helper.getView<TextView>(R.id.tvResultSocShow).visibility =
                View.INVISIBLE  //结束SOC
            helper.getView<TextView>(R.id.tvResultSoc).visibility =
                View.INVISIBLE  //结束SOC

            helper.getView<TextView>(R.id.tvChargingDemandEleShow).visibility =
                View.INVISIBLE  //需求电流&电压

            helper.getView<TextView>(R.id.tvChargingDemandEle).visibility =
                View.INVISIBLE  //需求电流&电压
        }
    }

    /**
     * Paired mode folds two guns into one card, and charge/discharge mode does the same for two
     * more. Each active mode drops one position from the end of the list, while those entries stay
     * reachable by index. For example, four entries give 2 cards with both modes on and 3 with
     * one.
     */
    override fun getItemCount(): Int {
        return if (ConfigInfo.isBcMode) {
            if (ConfigInfo.isBcDisMode) {
                data.size - 2
            } else {
                data.size - 1
            }
        } else {
            if (ConfigInfo.isBcDisMode) {
                data.size - 1
            } else {
                data.size
            }
        }
    }

    /**
     * Adds a press effect: a down event shrinks the view to 95% over 100 ms, and up or cancel
     * grows it back. Returning false lets the view's click listener still fire. The call replaces
     * any touch listener already on the view and makes new animators each time.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun playAnimation(view: View) {
        // 创建缩小和恢复的动画
        val scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.95f).setDuration(100)
        val scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.95f).setDuration(100)
        val scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1.0f).setDuration(100)
        val scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1.0f).setDuration(100)

        // 设置触摸监听器
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 按下时播放缩小动画
                    scaleDownX.start()
                    scaleDownY.start()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 抬起或取消时恢复原大小
                    scaleUpX.start()
                    scaleUpY.start()
                }
            }
            // 返回false表示事件未被完全处理，让点击事件继续传递
            false
        }
    }

    /**
     * The layout depends on the password-charge setting at the moment the holder is created; the
     * choice is made once per holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // 根据是否密码充电模式选择不同的布局
        val layoutId = if (MmkvUtils.getPswdCharge()) R.layout.layout_select_gun_v2v
                      else R.layout.layout_select_gun_v2v_manage

        val holder = createBaseViewHolder(parent, layoutId)

        // 等到视图完全绘制后再设置尺寸
        parent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除监听器防止重复调用
                parent.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val width = parent.width
                val height = parent.height

                // 按枪数量均分高度或宽度
                if (isPort) {
                    holder.itemView.layoutParams.height = height / itemCount
                } else {
                    holder.itemView.layoutParams.width = width / itemCount
                }
                holder.itemView.requestLayout()
            }
        })
        return holder
    }

    /**
     * 开始进度动画
     * @param progressBar CircularProgressBar 控件
     */
    private fun startProgressAnimation(progressBar: CircularProgressBar) {
        //防止多次创建动画
        // 检查是否已经有动画在进行
        val existingAnimation = progressBar.tag as? ObjectAnimator
        // The animator is kept in the bar's tag. If one is still running, this bind leaves it
        // alone, so repeated binds during charging neither stack animators nor restart the loop.
        if (existingAnimation?.isRunning == true) {
            return
        }

        // 创建从当前进度到100的动画
        val animator = ObjectAnimator.ofFloat(progressBar, "progress", progressBar.progress, 100f)

        // 计算持续时间: 10秒对应100%的进度
        // 如果当前是0%，则持续10秒；如果是50%，则持续5秒；如果是90%，则持续1秒
        val duration = (10000 * (100 - progressBar.progress) / 100).toLong()
        // The duration scales with the remaining distance, so the speed stays at 100% per 10 s;
        // starting from progress 30 gives 10000 * 70 / 100 = 7000 ms.
        animator.duration = duration

        // 设置线性插值器
        animator.interpolator = LinearInterpolator()

        // 添加监听器
        animator.addListener(object : Animator.AnimatorListener {
            // Set by cancel, so that onAnimationEnd, which the framework also calls after a
            // cancel, does not start a new cycle.
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {}

            // Resets to 0 and starts again, giving an endless 10 s loop until cancelled.
            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                // 动画结束后重置进度并继续动画
                progressBar.progress = 0f
                // This animator has already ended, so the guard at the top lets the call through,
                // and the new animator overwrites the tag.
                startProgressAnimation(progressBar)
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // 开始动画
        animator.start()

        // 保存动画引用以便后续管理
        progressBar.tag = animator
    }

    /**
     * 停止进度动画
     * @param progressBar CircularProgressBar 控件
     */
    fun stopProgressAnimation(progressBar: CircularProgressBar) {
        // The bar is set to 100 before cancelling, and the cancel flag stops the end listener from
        // resetting it to 0. The cancelled animator stays in the tag, but because it is no longer
        // running, a later startProgressAnimation creates a new one. With no animator in the tag,
        // this only sets the progress.
        progressBar.progress = 100f
        val existingAnimation = progressBar.tag as? ObjectAnimator
        existingAnimation?.cancel()
    }
    // 初始化充电二维码
    private fun initQRImg(helper: BaseViewHolder, gunNo: Int) {
        // The QR size comes from a dimension resource: the larger one when the data holds one or
        // two entries, the smaller one when it holds more.
        val widthDp = if (data.size <= 2) mContext.resources.getDimensionPixelSize(R.dimen.dp_500) else mContext.resources.getDimensionPixelSize(
            R.dimen.dp_400
        )
        // 将耗时操作放到 IO 线程
        // A job still running for this holder's earlier bind is cancelled, so it cannot set its QR.
        val ivHint = helper.getView<View>(R.id.ivHint)
        (ivHint.getTag(R.id.ivHint) as? Job)?.cancel()
        // Both the database read inside initQRCode and the encoding run on the IO dispatcher; only
        // setting the bitmap goes back to the main thread. A new scope is made per call, so the
        // Job kept in the hint view's tag is the only handle for cancelling it.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val bitmap: Bitmap = QRCodeEncoder.syncEncodeQRCode(
                initQRCode(gunNo), widthDp,
                Color.parseColor("#333333")
            )

            // 切回主线程更新 UI
            withContext(Dispatchers.Main) {
                helper.setImageBitmap(R.id.ivHint, bitmap)
            }
        }
        // Stored under the view's own id as the tag key, so the next bind of this holder can
        // cancel this job before starting its own.
        ivHint.setTag(R.id.ivHint, job)
    }
    /**
     * Builds the text for a gun's QR code from the ID rule setting, the device number and the
     * stored QR codes, with gunNo as the one-based gun number. With device number 1234 and gunNo
     * 2, rule 0 builds "12342001", rules 1, 4, 5 and 6 build "123402", and rules 2 and 3 use
     * "1234". Every rule reads all stored codes.
     */
    private fun initQRCode(gunNo: Int): String {
        val qrCodeDao = DbManager.db.qrCodeDao()
        var gunStr = ""
        val result = when (MmkvUtils.getIDRule()) {
            // Rule 0 joins the device number, the gun number and a fixed 001 suffix, then prefixes
            // the first stored code when one exists.
            0 -> {
                gunStr = "${MmkvUtils.getDeviceNumber()}${gunNo}001"

                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    val body = listCode[0].qrcode
                    body + gunStr
                }
            }

            // Rule 1 puts a single 0 before the gun number and prefixes the first stored code; gun
            // 12 would end in "012".
            1 -> {
                gunStr = "${MmkvUtils.getDeviceNumber()}0${gunNo}"

                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    val body = listCode[0].qrcode
                    body + gunStr
                }
            }

            // Rule 2's fallback carries no gun number, so when nothing is stored every gun on the
            // device gets the same code.
            2 -> {
                gunStr = MmkvUtils.getDeviceNumber()

                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    // Rule 2 uses the stored code at gunNo - 1 on its own, or the device number
                    // when fewer than gunNo codes are stored.
                    listCode.getOrNull(gunNo - 1)?.qrcode ?: gunStr
                }
            }

            // Rule 3 prefixes the first stored code to the device number alone, so no gun number
            // appears in its result either.
            3 -> {
                gunStr = MmkvUtils.getDeviceNumber()

                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    val body = listCode[0].qrcode
                    body + gunStr
                }
            }

            4 -> {
                gunStr = "${MmkvUtils.getDeviceNumber()}0$gunNo"
                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    val body = listCode[0].qrcode
                    body + gunStr
                }
            }

            // Rule 5 returns the first stored code alone whenever one exists, so all guns share
            // it; only the empty-list fallback carries the gun number.
            5 -> {
                gunStr = "${MmkvUtils.getDeviceNumber()}0$gunNo"

                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    val body = listCode[0].qrcode
                    body
                }
            }

            // Rule 6 picks one stored code per gun by position, so gun 2 uses the second code;
            // with fewer codes than the gun number, it falls back to the gun string.
            6 -> {
                gunStr = "${MmkvUtils.getDeviceNumber()}0$gunNo"
                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    gunStr
                } else {
                    if (listCode.size >= gunNo) {
                        val body = listCode[gunNo - 1].qrcode
                        body
                    } else {
                        gunStr
                    }
                }
            }
            else -> {
                // Any other rule uses the "0" + gun number form under the YKC protocol and the
                // "001" suffix form otherwise. It always prefixes the first stored code; with none
                // stored, it returns an empty string instead of the gun string.
                gunStr = "${MmkvUtils.getDeviceNumber()}${if (MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_YKC.type) "0$gunNo" else "${gunNo}001"}"
                // 查询该终端号下的一维码列表
                val listCode = qrCodeDao.getAllQRCode()
                if (listCode.isEmpty()) {
                    ""
                } else {
                    val body = listCode[0].qrcode
                    body + gunStr
                }
            }
        }
        return result
    }
    /**
     * 根据枪数量调整布局
     */
    private fun switGunUI(helper: BaseViewHolder) {
        // Layout tweaks follow the visible card count. One card takes two thirds of the whole
        // display's width in landscape or height in portrait, e.g. 1920 * 2 / 3 = 1280 pixels.
        // Four cards shrink the text and, in landscape, give the switch fixed pixel sizes chosen
        // by hardware platform. Other counts keep the inflated layout.
        when (itemCount) {
            1 -> {
                if (!isPort) {
                    val cardView = helper.getView<LCardView>(R.id.cvGun)
                    val layoutParams = cardView.layoutParams
                    (layoutParams as ConstraintLayout.LayoutParams).width =
                        (Resources.getSystem().displayMetrics.widthPixels * 2 / 3.0f).toInt()
                    cardView.layoutParams = layoutParams
                } else {
                    val cardView = helper.getView<LCardView>(R.id.cvGun)
                    val layoutParams = cardView.layoutParams
                    (layoutParams as ConstraintLayout.LayoutParams).height =
                        (Resources.getSystem().displayMetrics.heightPixels * 2 / 3.0f).toInt()
                    cardView.layoutParams = layoutParams
                }
            }

            4 -> {
                helper.getView<TextView>(R.id.tvLinkCar).textSize = 30f
                if (!isPort) {
                    helper.getView<TextView>(R.id.tvPosition).textSize = 45f
                    helper.getView<TextView>(R.id.tvGunState).textSize = 20f
                    val view = helper.getView<SwitchButton>(R.id.swHelpVol)
                    view.textSize = 20f
                    val swHelpVol = view
                    val layoutParams = swHelpVol.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width =
                        if (HardwarePlatformUtils.isPlatform3562()) 35 else 80
                    layoutParams.height =
                        if (HardwarePlatformUtils.isPlatform3562()) 12 else 25
                    swHelpVol.layoutParams = layoutParams
                }
            }
        }
    }
    /**
     * 双枪充电设置按钮
     */
    private fun bcChargeUI(
        helper: BaseViewHolder,
        item: GunInfo,
    ) {
        // The paired-charge toggle starts hidden on each bind and is shown only on gun 1's card
        // when canBcMode allows. Its text offers to close paired mode when it is on and to open it
        // otherwise.
        val linSwBcChange = helper.getView<LinearLayout>(R.id.lin_sw_bcChage)
        val swBcChage = helper.getView<TextView>(R.id.tv_sw_bcChage)
        linSwBcChange.visibility = View.INVISIBLE
        if (canBcMode() && item.id == 1) {
            linSwBcChange.visibility = View.VISIBLE
            swBcChage.text =
                if (ConfigInfo.isBcMode) context.getString(R.string.text_sw_bcCharge_close) else context.getString(
                    R.string.text_sw_bcCharge
                )
        }

        // Position label: "AB" for ids 0 and 1 in paired mode. In charge/discharge mode, ids 3 and
        // 4 get a label worked out from two entries. Every other card uses its letter from
        // positionList, so id 1 reads "A".
        if (ConfigInfo.isBcMode && (item.id == 0 || item.id == 1)) {
            helper.setText(R.id.tvPosition, "AB")
        } else if (ConfigInfo.isBcDisMode && (item.id == 3 || item.id == 4)) {
            var aIsOn=false
            var bIsOn=false
            var c1IsOn=false
            var c2IsOn=false
            var da1IsOn=false
            var da2IsOn=false
            // Reads ChargeDataManager.gunInfoList rather than the adapter's data. a, c1 and d1 all
            // read index 2, and b, c2 and d2 all read index 3; the flags only split each entry's
            // status into charging, starting, ready, stopping and stopped.
            var a= ChargeDataManager.gunInfoList[2]
            var b= ChargeDataManager.gunInfoList[3]
             aIsOn= a.status==StatusData.ChargeStatusType.CHARGING
             bIsOn= b.status==StatusData.ChargeStatusType.CHARGING

            var c1= ChargeDataManager.gunInfoList[2]
            var c2= ChargeDataManager.gunInfoList[3]
            var d1= ChargeDataManager.gunInfoList[2]
            var d2= ChargeDataManager.gunInfoList[3]
            c1IsOn= c1.status==StatusData.ChargeStatusType.STARTING
            c2IsOn= c2.status==StatusData.ChargeStatusType.STARTING
            da1IsOn= d1.status==StatusData.ChargeStatusType.READY
            da2IsOn= d2.status==StatusData.ChargeStatusType.READY
            var ceeseAIsOn= c1.status==StatusData.ChargeStatusType.STOPPING
            var ceeseBAIsOn= c2.status==StatusData.ChargeStatusType.STOPPING
            var stopAIsOn= c1.status==StatusData.ChargeStatusType.STOPPED
            var stopBIsOn= c2.status==StatusData.ChargeStatusType.STOPPED
            var selectGun = "CD"
            // If both entries are in the same one of these five states, the label is "CD".
            // Otherwise the first match wins, checked as charging, starting, stopping, stopped,
            // then ready, with C before D within each. For example, index 2 STOPPED and index 3
            // CHARGING give "D", because charging is checked first. When neither entry matches any
            // state, the label stays "CD".
            if ((aIsOn && bIsOn) || (da1IsOn && da2IsOn)||(c1IsOn && c2IsOn) ||(ceeseAIsOn && ceeseBAIsOn) || (stopAIsOn && stopBIsOn)){
                selectGun= "CD"
            }else if (aIsOn){
                selectGun= "C"
            }else if(bIsOn){
                selectGun= "D"
            } else if (c1IsOn) {
                selectGun= "C"
            }else if(c2IsOn){
                selectGun= "D"
            }else if (ceeseAIsOn) {
                selectGun= "C"
            }else if(ceeseBAIsOn){
                selectGun= "D"
            }else if(stopAIsOn){
                selectGun= "C"
            }else if(stopBIsOn){
                selectGun= "D"
            }else if(da1IsOn){
                selectGun= "C"
            }else if(da2IsOn){
                selectGun= "D"
            }
            helper.setText(R.id.tvPosition, selectGun)
        }else{
            helper.setText(R.id.tvPosition, positionList[item.id-1])
        }
    }

    /**
     * V2V模式下按钮区域的显示
     */
    private fun V2VUI(
        helper: BaseViewHolder,
        item: GunInfo,
    ) {
        // Only acts in charge/discharge mode. There, it sets the button row to INVISIBLE for ids 3
        // and 4 whose entry has the discharge flag, and VISIBLE otherwise; INVISIBLE keeps the
        // row's space.
        if (ConfigInfo.isBcDisMode) {
            val linSetBtn = helper.getView<LinearLayout>(R.id.lin_btn)
            if (isV2VMode(item.id) && item.discharge) {
                linSetBtn.visibility = View.INVISIBLE
            }else{
                linSetBtn.visibility = View.VISIBLE
            }
        }
    }


    /**
     * The paired-charge option is offered only when the setting is on, the first two entries are
     * both READY and the protocol is CCYD. Fewer than two entries always gives false.
     */
    private fun canBcMode(): Boolean {
        val isTwoGunReady = if (data.size >= 2) {
            data[0].status == StatusData.ChargeStatusType.READY &&
                    data[1].status == StatusData.ChargeStatusType.READY
        } else {
            false
        }

        return if (MmkvUtils.getBcChargeMode() && isTwoGunReady && data.size>=2) {
            ProtocolType.protocolIsCCYD()
        } else {
            false
        }
    }

    /**
     * 判断是否为 V2V 模式
     * @param gunNo 枪号
     * @return true 为 V2V 模式，false 为普通模式
     */
    private fun isV2VMode(gunNo: Int): Boolean {
        // Ids 3 and 4 count as the charge/discharge pair only while that mode is on; in any other
        // mode, no gun does.
        return ConfigInfo.isBcDisMode && (gunNo == 3 || gunNo == 4)
    }
    /**
     * 扩大控件的点击区域
     * @param view 目标控件
     * @param delta 扩大的像素值（上下左右各扩大delta）
     */
    private fun expandTouchArea(view: View, delta: Int) {
        // The hit rectangle is read in a post to the parent, so it reflects the laid-out position.
        // delta is added in pixels on each side, so a 40×40 view gets a 120×120 touch area. The
        // view's parent must be a View, or the cast throws.
        val parentView = view.parent as View
        parentView.post {
            val hitRect = Rect()
            view.getHitRect(hitRect) // 获取控件原始点击区域
            // 扩大上下左右边界
            hitRect.top -= delta
            hitRect.bottom += delta
            hitRect.left -= delta
            hitRect.right += delta
            // 将扩大后的区域绑定到父视图的TouchDelegate
            val touchDelegate = TouchDelegate(hitRect, view)
            parentView.touchDelegate = touchDelegate
        }
    }

    /**
     * 初始化页面信息
     */
    private fun initReadyData(helper: BaseViewHolder, gunNo: Int) {
        // With three or more entries in landscape and both VIN and password charging on, the
        // option icons are hidden to save space; otherwise they are shown.
        if (data.size>=3 && MmkvUtils.getVINCharge() && MmkvUtils.getPswdCharge() && !isPort){
            helper.setGone(R.id.ic_vin, true)
            helper.setGone(R.id.ic_card, true)
            helper.setGone(R.id.ic_psw, true)
        }else{
            helper.setGone(R.id.ic_vin, false)
            helper.setGone(R.id.ic_card, false)
            helper.setGone(R.id.ic_psw, false)
        }
        // Portrait button-row heights are raw pixels. With three or more entries, they are 45 on
        // the 3562 platform and 80 elsewhere. The next check sets 45 on that platform whatever the
        // entry count.
        if (isPort && data.size>=3){
            val view=helper.getView<LinearLayout>(R.id.lin_btn)
            var params=view.layoutParams as LinearLayout.LayoutParams
            params.height =  if (HardwarePlatformUtils.isPlatform3562()) 45 else 80
            view.layoutParams = params
        }
        if (isPort && HardwarePlatformUtils.isPlatform3562()){
            val view=helper.getView<LinearLayout>(R.id.lin_btn)
            var params=view.layoutParams as LinearLayout.LayoutParams
            params.height =  45
            view.layoutParams = params
        }
        // The QR code is rebuilt on every idle or ready bind of this card, and initQRImg first
        // cancels any build still pending for this holder.
        initQRImg(helper, gunNo) // 二维码
        // 选择哪种充电方式的显示
        if (MmkvUtils.getVINCharge()) {
            helper.setGone(R.id.lin_vin, false)
        } else {
            helper.setGone(R.id.lin_vin, true)
        }
        if (MmkvUtils.getPswdCharge()) {
            helper.setGone(R.id.lin_psw, false)
            if (MmkvUtils.getCustomerCode() == 6) {
                // Customer code 6 replaces the password option's label with a fixed text.
                helper.setText(R.id.tv_psw, "启动")
            }
        } else {
            helper.setGone(R.id.lin_psw, true)

        }
        // Card type 4 hides the card option; every other type shows it.
        if (MmkvUtils.getCardType() == 4) {
            helper.setGone(R.id.lin_card, true)
        } else {
            helper.setGone(R.id.lin_card, false)
        }

        // 无VIN 没有密码充电 隐藏VIN 密码充电 只显示刷卡充电
        if (!MmkvUtils.getVINCharge() && !MmkvUtils.getPswdCharge()) {  // 都不开启才隐藏
            // When neither VIN nor password charging is on, the leftover options are set to
            // INVISIBLE by entry count. One entry hides the VIN and password rows, two hide tv_bt1
            // and tv_bt2, and portrait with three or more hides the rows again. Unlike setGone
            // above, setVisible keeps their space.
            if (data.size==1){
                helper.setVisible(R.id.lin_vin, false)
                helper.setVisible(R.id.lin_psw, false)
            }
            if (data.size==2){
                helper.setVisible(R.id.tv_bt1, false)
                helper.setVisible(R.id.tv_bt2, false)
            }
            if (isPort && data.size>=3){
                helper.setVisible(R.id.lin_vin, false)
                helper.setVisible(R.id.lin_psw, false)
            }
        }
        // POS type 0 labels the card option as card swipe; any other type shows "POS".
        if (MmkvUtils.getPOSType() == 0) {
            helper.setText(R.id.tv_card, mContext.getString(R.string.text_card_swipe))
        } else {
            helper.setText(R.id.tv_card, "POS")
        }
        val vinCard = helper.getView<LinearLayout>(R.id.lin_vin)
        // 添加点击动画
        playAnimation(vinCard)

        val swiCard = helper.getView<LinearLayout>(R.id.lin_card)
        // 添加点击动画
        playAnimation(swiCard)

        val pswCard = helper.getView<LinearLayout>(R.id.lin_psw)
        // 添加点击动画
        playAnimation(pswCard)

        // 绑定点击事件
        vinCard.setOnClickListener {
            // Each option posts a StartViewEvent with a start-method code and the zero-based gun
            // index, so gun 1 sends 0. The codes are 1 for VIN, 2 for card swipe or 3 for POS
            // depending on POS type, and 4 for password. The POS type is read again at click time,
            // not at bind time.
            EventBus.getDefault().post(StartViewEvent(1, gunNo-1))
        }
        // 绑定点击事件
        swiCard.setOnClickListener {
            EventBus.getDefault().post(StartViewEvent(if (MmkvUtils.getPOSType() == 0) 2 else 3, gunNo-1))
        }
        // 绑定点击事件
        pswCard.setOnClickListener {
            EventBus.getDefault().post(StartViewEvent(4, gunNo-1))
        }

    }

}
