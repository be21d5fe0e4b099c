/*
 * Binds charging-gun records to cards in a RecyclerView, one card per gun, or a single card when
 * ConfigInfo.isBcMode is on. Every bind goes from convert into bindGunViewHolder. That method
 * first applies layout tweaks for the gun count, the combined-charge button and the control
 * widgets. It then runs one binder chosen by the gun's ChargeStatusType, and finally the
 * device-status, discharge-label and AC overrides, in that order so the later steps win. Most
 * shared state lives outside the adapter: ChargeDataManager lists, ConfigInfo flags and MmkvUtils
 * settings are read on each bind, and ConnectorService receives lock and auxiliary-voltage
 * commands. Per-view state sits in view tags: a Boolean on socProgressPer guards the spinner, and
 * a coroutine Job on ivHint tracks QR generation and is cancelled on rebind and on recycle.
 */
package com.drarotor.androidtcu.ui.adapt

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.ChargeAmoutFormatUtils2
import com.drarotor.androidtcu.platform.zsh.common.ChargeRateFormatUtils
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
import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

import www.linwg.org.lib.LCardView

/**
 * Passes layout id 0 to the base adapter because onCreateDefViewHolder picks the layout itself.
 * isPort makes items share the parent's height instead of its width, and mContext supplies
 * drawables and strings.
 */
@Suppress("NAME_SHADOWING")
class GunAdapter(
    var mContext: Context,
    var isPort: Boolean = false
) : BaseQuickAdapter<GunInfo, BaseViewHolder>(0) {

    /**
     * Card letters are indexed by gun id minus one, so id 1 shows A and id 4 shows D; only ids 1
     * to 4 have a letter.
     */
    private val positionList = listOf("A", "B", "C", "D")

    // 定义格式化器，0 表示必须存在的位，# 表示可选的位
    private val decimalFormat = DecimalFormat("0.0")

    /**
     * In combined mode the list collapses to one card whatever data.size is; bindGunViewHolder may
     * then swap in the second gun's data for that card.
     */
    override fun getItemCount(): Int {
        return if (ConfigInfo.isBcMode) {
            1
        } else {
            data.size
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val displayMetrics = parent.context.resources.displayMetrics
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels

        // An 800x480 screen in either orientation gets the compact layout; otherwise two or fewer
        // guns in ChargeDataManager get the larger layout. For example, a 1280x800 screen with
        // four guns falls through to layout_select_gun.
        val id = if ((w == 800 && h == 480) || (w == 480 && h == 800)) {
            R.layout.layout_select_gun_w4h3
        } else if (ChargeDataManager.gunInfoList.size <= 2) {
            R.layout.layout_select_gun_new
        } else {
            R.layout.layout_select_gun
        }

        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("metrics=$displayMetrics")
        val holder = createBaseViewHolder(parent, id)
        // Sizing waits for the parent's global layout pass, because parent.width and height are
        // zero before it. The listener removes itself, so it runs once per created holder.
        parent.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = parent.width
                    val height = parent.height
                    if (isPort) {
                        // Splits the parent evenly by item count: a 1200 px wide parent with two
                        // items gives each card 600 px; in portrait the height is divided instead.
                        holder.itemView.layoutParams.height = height / this@GunAdapter.itemCount
                    } else {
                        holder.itemView.layoutParams.width = width / this@GunAdapter.itemCount
                    }
                    holder.itemView.requestLayout()
                }
            })
        return holder
    }

    override fun convert(holder: BaseViewHolder, gunInfo: GunInfo) {
        // 这是首次绘制或被 RecyclerView 彻底重置的全量绑定
        bindGunViewHolder(holder, gunInfo, keepCardAnim = true)
    }

    /**
     * A non-empty payload list means a partial rebind, such as one requested through
     * notifyItemChanged with a payload. An empty list is routed through the two-argument convert,
     * so both paths share one binder.
     */
    override fun convert(holder: BaseViewHolder, gunInfo: GunInfo, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            // 部分更新
            // 复用绑定逻辑，但传入 keepCardAnim = false，跳过 Card 的按压缩放动画设置
            bindGunViewHolder(holder, gunInfo, keepCardAnim = false)
        } else {
            convert(holder, gunInfo)
        }
    }

    private fun bindGunViewHolder(holder: BaseViewHolder, gunInfo: GunInfo, keepCardAnim: Boolean) {
        // Reassigns a local reference, so the swapped-in gun is used only for what this bind
        // displays; the adapter's data list is not changed.
        var gunInfo = gunInfo
        // 如果处于大CCU模式 展示第二把枪的数据
        if (ConfigInfo.isBcMode) {
            // With the main gun set to 2, a STOPPED or CHARGING card shows ChargeDataManager's
            // second gun instead; other states keep the bound item.
            if (ConfigInfo.bcMainGunNo == 2) {
                if (gunInfo.status == ChargeStatusType.STOPPED || gunInfo.status == ChargeStatusType.CHARGING) {
                    gunInfo = ChargeDataManager.gunInfoList.get(1)
                }
            }
        }

        // 根据枪数量调整布局
        switGunUI(holder)
        // 大CCU模式UI
        bcChargeUI(holder, gunInfo)

        // 部分刷新时跳过 CardView 动画
        if (keepCardAnim) {
            // Only full binds reinstall the press animation, which replaces the card's touch
            // listener; payload binds keep the listener already installed.
            playAnimation(holder.getView(R.id.cvGun))
        }

        // Runs before the state binders, which then adjust the switch's enabled flag and the
        // unlock button per state.
        setupControlWidgets(holder, gunInfo)

        // 根据当前状态进行 UI 渲染
        when (gunInfo.status) {
            // Statuses outside these branches fall to else and leave the views as the previous
            // bind left them.
            ChargeStatusType.IDLE -> bindIdleState(holder, gunInfo)

            ChargeStatusType.AUTHORIZE, ChargeStatusType.READY -> bindReadyState(holder, gunInfo)

            ChargeStatusType.CHARGING -> bindChargingState(holder, gunInfo)

            ChargeStatusType.STOPPED -> bindStoppedState(holder, gunInfo)

            ChargeStatusType.FAULT, ChargeStatusType.OFFLINE -> bindFaultOrOfflineState(
                holder,
                gunInfo
            )

            else -> {}
        }

        // 刷新设备状态
        refreshDevStatus(holder)

        // 切换充电与放电 TCU 放电时使用
        updateChargeDischargeTexts(holder, gunInfo.tcuDischarge)

        // 如果不是直流(即交流桩)，覆盖为交流模式显示 "AC"
        if (!gunInfo.isDC) {
            // Runs last, so its hidden rows and AC label win over what setupControlWidgets and the
            // state binders set.
            applyAcModeViewOverrides(holder)
        }
    }

    /**
     * Wires the unlock button and the auxiliary-voltage switch. Connector indexes are the gun id
     * minus one, so gun 1 maps to connector 0.
     */
    private fun setupControlWidgets(holder: BaseViewHolder, item: GunInfo) {
        val swHelpVol = holder.getView<SwitchButton>(R.id.swHelpVol)
        val imgUnlock = holder.getView<ImageView>(R.id.imgUnlock)
        expandTouchArea(imgUnlock, 40)
        expandTouchArea(swHelpVol, 40)
        imgUnlock.setOnClickListener {
            ConnectorService.getConnector(item.id - 1)
                .lockControl(Connector.LockControlType.FORCE_UNLOCK)
        }
        // Only type 0 guns outside OCPP show either widget: a STOPPED gun shows the unlock button
        // and hides the switch, and any other status shows the switch and hides the button. Other
        // types hide the switch and leave imgUnlock as it was.
        if (item.type == 0 && !ProtocolType.protocolIsOCPP()) {
            val isVisible = item.status == ChargeStatusType.STOPPED
            holder.setGone(R.id.swHelpVol, isVisible)
            holder.setGone(R.id.imgUnlock, isVisible.not())
        } else {
            holder.setGone(R.id.swHelpVol, true)
        }
        // Detaching the listener first keeps the programmatic setChecked below from opening the
        // confirm dialog or sending a command.
        swHelpVol.setOnCheckedChangeListener(null)
        // In READY or IDLE, each bind mirrors auxPowerVoltage onto the switch and helpVol and
        // resends it to the connector. For example, auxPowerVoltage 1 checks the switch and sends
        // 1; any other value sends 0.
        if (item.status == ChargeStatusType.READY || item.status == ChargeStatusType.IDLE) {
            swHelpVol.setChecked(item.auxPowerVoltage == 1)
            item.helpVol = if (item.auxPowerVoltage == 1) 1 else 0
            ConnectorService.getConnector(item.id - 1).setAuxPowerVoltage(item.helpVol)
        }

        // Turning the switch on sets helpVol to 1 but sends it only after confirmation; cancelling
        // restores 0 and unchecks through setCheckedNoEvent. Turning it off sends 0 at once.
        swHelpVol.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                item.helpVol = 1
                context.showConfirm(
                    context.getString(R.string.text_toast_auxiliary_power),
                    {
                        ConnectorService.getConnector(item.id - 1)
                            .setAuxPowerVoltage(item.helpVol)
                    },
                    {
                        item.helpVol = 0
                        swHelpVol.setCheckedNoEvent(false)
                    }
                )
            } else {
                item.helpVol = 0
                ConnectorService.getConnector(item.id - 1).setAuxPowerVoltage(item.helpVol)
            }
        }
    }

    /**
     * May divert to the stopped layout. It ends with waitReady, which can override the panels and
     * state text set here.
     */
    private fun bindIdleState(holder: BaseViewHolder, item: GunInfo) {
        val isSpecialCustomer = MmkvUtils.getCustomerCode() == 9
        // An order counts only if orderNo is neither empty nor the text "null", and some energy or
        // time was recorded. For example, kwh 0 with chargeTime 120 still counts.
        val hasOrder = item.orderNo != "null" && item.orderNo.isNotEmpty() &&
                (item.kwh > BigDecimal.ZERO || item.chargeTime > 0)
        if (isSpecialCustomer && hasOrder) {
            // Idle 状态下仍有订单数据时，展示为 Stopped 界面
            showAsStopped(holder, item)
            return
        }
        // For OCPP guns marked unavailable, the red icon and Unavailable label replace the free
        // label.
        if (!getShowChargePointStatus(item.id)) {
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_failed)
            )
            holder.setText(R.id.tvGunState, "Unavailable")
        } else {
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_free)
            )
            // Types 5, and 6 outside G4 combined mode, get a blank state label.
            val text =
                if (item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode)) "" else context.getString(
                    R.string.status_free
                )
            holder.setText(R.id.tvGunState, text)
        }
        holder.setTextColor(
            R.id.tvGunState,
            ContextCompat.getColor(context, R.color.color_theme_hint_common)
        )
        holder.getView<SwitchButton>(R.id.swHelpVol).isEnabled = true
        // Those same types, or the idle-start setting, show the QR panel with start buttons; any
        // other gun shows the connect-car panel.
        if (item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode) || MmkvUtils.getIdleStart()) {
            holder.setGone(R.id.includeLink, true)
            holder.setGone(R.id.includeQRCode, false)
            initReadyData(holder, item.id)
        } else {
            holder.setGone(R.id.includeLink, false)
            holder.setGone(R.id.includeQRCode, true)
        }
        holder.setGone(R.id.includeCharging, true)
        holder.setGone(R.id.includeResult, true)
        // 判断状态重置
        waitReady(holder, item)
    }

    /**
     * Ready and authorized guns get the QR panel and start buttons. The connected label is blank
     * for types 5 and 6 outside G4 combined mode.
     */
    private fun bindReadyState(holder: BaseViewHolder, item: GunInfo) {
        if (!getShowChargePointStatus(item.id)) {
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_failed)
            )
            holder.setText(R.id.tvGunState, "Unavailable")
        } else {
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_linking)
            )
            var text = ""
            if (!(item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode))) {
                text = context.getString(R.string.text_connected)
            }
            holder.setText(R.id.tvGunState, text)
        }
        holder.setTextColor(
            R.id.tvGunState,
            ContextCompat.getColor(context, R.color.color_theme_hint_common)
        )
        holder.getView<SwitchButton>(R.id.swHelpVol).isEnabled = true
        holder.setGone(R.id.includeLink, true)
        holder.setGone(R.id.includeQRCode, false)
        holder.setGone(R.id.includeCharging, true)
        holder.setGone(R.id.includeResult, true)
        initReadyData(holder, item.id)
    }

    /**
     * Starts the spinner, shows only the charging panel and fills in the live readings.
     */
    private fun bindChargingState(holder: BaseViewHolder, item: GunInfo) {
        startProgerssAnmin(holder)
        holder.setImageDrawable(
            R.id.imgGunState,
            AppCompatResources.getDrawable(mContext, R.drawable.shape_charging)
        )
        holder.setText(
            R.id.tvGunState,
            context.getString(if (item.tcuDischarge) R.string.status_discharging else R.string.status_charging)
        )
        holder.setTextColor(
            R.id.tvGunState,
            ContextCompat.getColor(context, R.color.color_theme_hint_common)
        )
        // Disables the switch while charging; whether it is visible is left to
        // setupControlWidgets.
        holder.getView<SwitchButton>(R.id.swHelpVol).isEnabled = false
        holder.setGone(R.id.includeLink, true)
        holder.setGone(R.id.includeQRCode, true)
        holder.setGone(R.id.includeCharging, false)
        holder.setGone(R.id.includeResult, true)

        val socProgress = holder.getView<CircularProgressBar>(R.id.socProgress)

        // chargeTime is in seconds and remainingTime in minutes, and both are converted to
        // milliseconds. For example, remainingTime 45 gives 2,700,000.
        holder.getView<CountdownView>(R.id.tvChargingTimeShow)
            .updateShow(item.chargeTime.toLong() * 1000)
        holder.getView<CountdownView>(R.id.tvChargingRemainingTimeShow)
            .updateShow(item.remainingTime.toLong() * 60 * 1000)
        // decimalFormat keeps one decimal place, so a voltage of 380.26 shows as 380.3V.
        holder.setText(R.id.tvChargingEleShow, decimalFormat.format(item.vol.toDouble()) + "V")
        holder.setText(R.id.tvChargingCurShow, decimalFormat.format(item.cur.toDouble()) + "A")
        // ---- 格式化功率文本 ----
        val powerValue = item.power
        val formattedPower = decimalFormat.format(powerValue.toDouble())
        // For example, power 7.04 renders as 7.0 followed by the kW unit string.
        val powerText = "%s %s".format(
            formattedPower,
            context.getString(R.string.unit_power_kw)
        )
        holder.setText(R.id.tvChargingKwShow, powerText)

        // The ring tracks SOC only for DC. The text is set for every gun, but
        // applyAcModeViewOverrides later replaces it with AC.
        if (item.isDC) {
            socProgress.progress = item.soc.toFloat()
        }
        setSocText(item.soc.toString() + "%", holder.getView(R.id.tvSocProgress))
        holder.setText(
            R.id.tvChargingDemandEleShow,
            item.demandVol.toString() + "V/" + item.demandCur.toString() + "A"
        )
        holder.setText(R.id.tvChargeStartSocShow, item.startSoc.toString() + "%")
        // Customer code 4 shows energy and money to four places, and both price labels follow the
        // show-price setting together. For example, kwh 12.34567 shows 12.3457.
        when (MmkvUtils.getCustomerCode()) {
            4 -> { // 客户定制
                holder.setText(
                    R.id.tvChargingKwhShow,
                    item.kwh.setScale(4, RoundingMode.HALF_UP)
                        .toString() + context.getString(R.string.unit_power_kwh)
                )
                val isShowPrice = MmkvUtils.getIsShowPrice()
                holder.getView<TextView>(R.id.tvChargePriceShow)
                    .setVisibility(if (isShowPrice) View.VISIBLE else View.INVISIBLE)
                holder.getView<TextView>(R.id.tvChargePrice)
                    .setVisibility(if (isShowPrice) View.VISIBLE else View.INVISIBLE)

                if (isShowPrice) {
                    holder.setText(
                        R.id.tvChargePriceShow,
                        MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                            4,
                            RoundingMode.HALF_UP
                        )
                    )
                }
                // 显示枪正温度，枪负温度
                if (!ProtocolType.protocolIsEVS()) {
                    // Gun temperatures come from the connector status at index id minus one and
                    // are shown for every protocol except EVS.
                    val connectorStatusData = ConnectorService.getConnectorStatusData(item.id - 1)
                    holder.getView<TextView>(R.id.tvGunPT).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tvGunPTShow).visibility = View.VISIBLE
                    holder.setText(
                        R.id.tvGunPTShow,
                        connectorStatusData.connectorPositiveTemperature.toString() + " ℃"
                    )
                    holder.getView<TextView>(R.id.tvGunNT).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tvGunNTShow).visibility = View.VISIBLE
                    holder.setText(
                        R.id.tvGunNTShow,
                        connectorStatusData.connectorNegativeTemperature.toString() + " ℃"
                    )
                }
            }

            else -> {
                // For other customers, ZSH keeps four decimals and other protocols three, so
                // 12.34567 kWh shows as 12.346. The price caption is hidden first and shown again
                // only when the price is shown.
                holder.setText(
                    R.id.tvChargingKwhShow,
                    item.kwh.setScale(
                        if (ProtocolType.protocolIsZSH()) 4 else 3,
                        RoundingMode.HALF_UP
                    )
                        .toString() + context.getString(R.string.unit_power_kwh)
                )
                val isShowPrice = MmkvUtils.getIsShowPrice()
                holder.getView<TextView>(R.id.tvChargePriceShow)
                    .setVisibility(if (isShowPrice) View.VISIBLE else View.INVISIBLE)
                holder.getView<TextView>(R.id.tvChargePrice)
                    .setVisibility(View.INVISIBLE)
                if (isShowPrice) {
                    holder.setText(
                        R.id.tvChargePriceShow,
                        MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                            2,
                            RoundingMode.HALF_UP
                        )
                    )
                    holder.getView<TextView>(R.id.tvChargePrice).setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Shows the result panel with duration, amount, energy, SOC and stop reason. The amount source
     * is chosen by customer code, protocol and platform.
     */
    private fun bindStoppedState(holder: BaseViewHolder, item: GunInfo) {
        holder.getView<SwitchButton>(R.id.swHelpVol).isEnabled = false
        holder.getView<ImageView>(R.id.imgUnlock).isEnabled = true

        val imgFinish = holder.getView<ImageView>(R.id.imgFinish)
        Glide.with(context).load(R.mipmap.img_finish).into(imgFinish)
        holder.setImageDrawable(
            R.id.imgGunState,
            AppCompatResources.getDrawable(mContext, R.drawable.shape_finish)
        )
        holder.setText(R.id.tvGunState, context.getString(R.string.text_completed))
        holder.setTextColor(
            R.id.tvGunState, ContextCompat.getColor(
                context,
                R.color.color_theme_hint_common
            )
        )

        // The unlock button is visible only for type 0 guns.
        holder.setGone(R.id.imgUnlock, item.type != 0)
        holder.setGone(R.id.includeLink, true)
        holder.setGone(R.id.includeQRCode, true)
        holder.setGone(R.id.includeCharging, true)
        holder.setGone(R.id.includeResult, false)

        // The duration is in seconds, so 3725 becomes 3,725,000 ms for the countdown view.
        holder.getView<CountdownView>(R.id.tvResultTimeShow)
            .updateShow(item.chargeTime.toLong() * 1000)

        when (MmkvUtils.getCustomerCode()) {
            4 -> { // 客户定制
                holder.setText(
                    R.id.tvResultAmountShow,
                    MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                        4,
                        RoundingMode.HALF_UP
                    )
                )
                holder.setText(
                    R.id.tvResultKwhShow, item.kwh.setScale(4, RoundingMode.HALF_UP)
                        .toString() + " " + context.getString(R.string.unit_power_kwh)
                )
            }

            else -> {
                // EVS reads the stored record by order number, and currentChaPrice is moved two
                // places left, so 1234 shows 12.34. With no record, the amount text keeps whatever
                // it held before.
                if (ProtocolType.protocolIsEVS()) {
                    val data = DbManager.db.chargeRecordInfoDao()
                        .queryRecordBySerialNumber(item.orderNo)
                    if (data != null) {
                        BigDecimal(data.currentChaPrice).movePointLeft(2).setScale(
                            2,
                            RoundingMode.HALF_UP
                        ).let {
                            holder.setText(
                                R.id.tvResultAmountShow, MmkvUtils.getCurrencySymbol() + " " + it
                            )
                        }
                    }
                    holder.setText(
                        R.id.tvResultKwhShow, item.kwh.setScale(3, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                } else if (ProtocolType.protocolIsZSH()) {
                    // ZSH truncates money to two places, so 12.349 shows 12.34. When a record
                    // exists, it shows total energy summed from the per-rate list instead of
                    // item.kwh.
                    holder.setText(
                        R.id.tvResultAmountShow, MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                            2,
                            RoundingMode.DOWN
                        )
                    )
                    val data = DbManager.db.chargeRecordInfoDao()
                        .queryRecordBySerialNumber(item.orderNo)
                    if (data != null) {
                        val electricityList = ChargeRateFormatUtils.buildRateList(
                            data,
                            ChargeDataManager.priceInfoList
                        )
                        holder.setText(
                            R.id.tvResultKwhShow,
                            ChargeRateFormatUtils.getTotalEnergy(electricityList)
                                .toString() + " " + context.getString(R.string.unit_power_kwh)
                        )
                    } else {
                        holder.setText(
                            R.id.tvResultKwhShow, item.kwh.setScale(3, RoundingMode.HALF_UP)
                                .toString() + " " + context.getString(R.string.unit_power_kwh)
                        )
                    }
                } else {
                    // Other protocols show the amount only when the price setting is on; otherwise
                    // both amount views become invisible but keep their space.
                    val isShowPrice = MmkvUtils.getIsShowPrice()
                    if (isShowPrice) {
                        // Ykc2 and the Cdy platform recompute the total from the stored record and
                        // the price table, truncated to two places. With no record, the text stays
                        // unchanged.
                        if (ProtocolType.protocolIsYkc2() || PlatformTypeTag.isCdyPlatform) {
                            val data = DbManager.db.chargeRecordInfoDao()
                                .queryRecordBySerialNumber(item.orderNo)
                            if (data != null) {
                                val listArray =
                                    ChargeAmoutFormatUtils2.build48TimePowerByteArray(
                                        data,
                                        ChargeDataManager.priceInfoList
                                    )
                                holder.setText(
                                    R.id.tvResultAmountShow,
                                    MmkvUtils.getCurrencySymbol() + " " + listArray.totalAmount.setScale(
                                        2,
                                        RoundingMode.DOWN
                                    )
                                )
                            }
                        } else {
                            // Here amountRoundingMode is used as the RoundingMode for the 2-place money
                            // value.
                            holder.setText(
                                R.id.tvResultAmountShow,
                                MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                                    2,
                                    PlatformTypeTag.amountRoundingMode
                                )
                            )
                        }
                        holder.getView<TextView>(R.id.tvResultAmountShow).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.tvResultAmount).visibility = View.VISIBLE
                    } else {
                        holder.getView<TextView>(R.id.tvResultAmountShow).visibility = View.INVISIBLE
                        holder.getView<TextView>(R.id.tvResultAmount).visibility = View.INVISIBLE
                    }
                    holder.setText(
                        R.id.tvResultKwhShow,
                        item.kwh.setScale(3, RoundingMode.HALF_UP)
                            .toString() + " " + context.getString(R.string.unit_power_kwh)
                    )
                }
            }
        }
        holder.setText(R.id.tvResultSocShow, item.soc.toString() + "%")
        holder.setText(
            R.id.tvResultStopReasonShow,
            context.getString(
                R.string.text_end_reason,
                EventInfoUtils.stopCodeToString(context, item.endReason)
            )
        )

        // 停止充电时关闭旋转动画，下次充电时重新开启
        val socProgressPer = holder.getView<CircularProgressBar>(R.id.socProgressPer)
        // Turning off indeterminate mode and clearing the tag lets startProgerssAnmin start the
        // spinner again on the next charge, since it skips when the tag is true.
        socProgressPer.indeterminateMode = false
        socProgressPer.tag = null

        // For AC, the main ring is filled to 100 and any ObjectAnimator kept in its tag is
        // cancelled.
        if (!item.isDC) {
            stopProgressAnimation(
                holder.getView<CircularProgressBar>(R.id.socProgress)
            )
        }
    }

    /**
     * Fault and offline share the fault icon and colour. Only a fault swaps the panels; offline
     * leaves them as the previous bind set them.
     */
    private fun bindFaultOrOfflineState(holder: BaseViewHolder, item: GunInfo) {
        val isStatusFault = item.status == ChargeStatusType.FAULT
        val words =
            if (isStatusFault) R.string.status_fault else R.string.text_offline

        holder.setImageDrawable(
            R.id.imgGunState,
            AppCompatResources.getDrawable(mContext, R.drawable.shape_fault)
        )
        holder.setText(R.id.tvGunState, context.getString(words))
        holder.setTextColor(
            R.id.tvGunState,
            ContextCompat.getColor(context, R.color.color_theme_hint_fault)
        )

        if (isStatusFault) {
            holder.setGone(R.id.includeLink, false)
            holder.setGone(R.id.includeQRCode, true)
            holder.setGone(R.id.includeCharging, true)
            holder.setGone(R.id.includeResult, true)
            // A fault entered straight from idle keeps the idle panel choice: the QR panel for
            // types 5 and 6 outside G4 combined mode, the link panel otherwise.
            if (item.prevStatus == ChargeStatusType.IDLE) {
                val isQl =
                    item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode)
                holder.setGone(R.id.includeLink, isQl)
                holder.setGone(R.id.includeQRCode, !isQl)
            }
        }
    }

    /**
     * One flag picks charge or discharge wording for the six live labels and the three result
     * labels, so both panels agree.
     */
    private fun updateChargeDischargeTexts(holder: BaseViewHolder, isDischarge: Boolean) {
        val txtKwh =
            if (isDischarge) R.string.text_discharging_capacity else R.string.text_charging_capacity
        val txtKw =
            if (isDischarge) R.string.text_discharging_power else R.string.text_charging_power
        val txtPrice =
            if (isDischarge) R.string.text_discharging_cost else R.string.text_charging_cost
        val txtTime = if (isDischarge) R.string.text_discharging_time else R.string.text_charging_time
        val txtCur =
            if (isDischarge) R.string.text_discharging_current else R.string.text_charging_current
        val txtEle =
            if (isDischarge) R.string.text_discharging_voltage else R.string.text_charging_voltage

        holder.getView<TextView>(R.id.tvChargeKwh).text = context.getString(txtKwh)
        holder.getView<TextView>(R.id.tvChargeKw).text = context.getString(txtKw)
        holder.getView<TextView>(R.id.tvChargePrice).text = context.getString(txtPrice)
        holder.getView<TextView>(R.id.tvChargeTime).text = context.getString(txtTime)
        holder.getView<TextView>(R.id.tvChargeCur).text = context.getString(txtCur)
        holder.getView<TextView>(R.id.tvChargeEle).text = context.getString(txtEle)

        holder.getView<TextView>(R.id.tvResultKwh).text = context.getString(txtKwh)
        holder.getView<TextView>(R.id.tvResultAmount).text = context.getString(txtPrice)
        holder.getView<TextView>(R.id.tvResultTime).text = context.getString(txtTime)
    }

    /**
     * Uses INVISIBLE rather than GONE for the SOC, time and demand rows, so those rows keep their
     * space while their values disappear.
     */
    private fun applyAcModeViewOverrides(holder: BaseViewHolder) {
        // 交流模式下不显示以下按钮
        holder.setGone(R.id.swHelpVol, true)
        holder.setGone(R.id.imgUnlock, true)

        // 剩余时间
        holder.getView<CountdownView>(R.id.tvChargingRemainingTimeShow).visibility = View.INVISIBLE
        holder.getView<TextView>(R.id.tvChargeRemainingTime).visibility = View.INVISIBLE
        // 起始SOC
        holder.getView<TextView>(R.id.tvChargeStartSocShow).visibility = View.INVISIBLE
        holder.getView<TextView>(R.id.tvChargeStartSoc).visibility = View.INVISIBLE
        // 进度条
        holder.setText(R.id.tvSocProgress, "AC")
        holder.getView<TextView>(R.id.tvSocPercent).visibility = View.INVISIBLE
        // 充电后SOC
        holder.getView<TextView>(R.id.tvResultSocShow).visibility = View.INVISIBLE
        holder.getView<TextView>(R.id.tvResultSoc).visibility = View.INVISIBLE
        // 需求电压电流
        holder.getView<TextView>(R.id.tvChargingDemandEleShow).visibility = View.INVISIBLE
        holder.getView<TextView>(R.id.tvChargingDemandEle).visibility = View.INVISIBLE
    }

    /**
     * When waitReady is set, shows the plug-in prompt on the link panel with the preparing label.
     * Otherwise it repeats the idle panel choice and restores the connect-car prompt with the free
     * label. The availability and type checks run afterwards, so they override the label.
     */
    private fun waitReady(holder: BaseViewHolder, item: GunInfo) {
        if (item.waitReady) {
            holder.setGone(R.id.includeLink, false)
            holder.setGone(R.id.includeQRCode, true)
            holder.setVisible(R.id.imgGunType, false)
            holder.setVisible(R.id.imgLinkCar, false)
            holder.setVisible(R.id.imgPlugIn, true)
            holder.setText(
                R.id.tvLinkCar,
                context.getString(R.string.text_plug_in)
            )
            holder.setText(R.id.tvGunState, context.getString(R.string.status_prep))
        } else {
            if (item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode) || MmkvUtils.getIdleStart()) {
                holder.setGone(R.id.includeLink, true)
                holder.setGone(R.id.includeQRCode, false)
                initReadyData(holder, item.id)
            } else {
                holder.setGone(R.id.includeLink, false)
                holder.setGone(R.id.includeQRCode, true)
            }
            holder.setVisible(R.id.imgGunType, true)
            holder.setVisible(R.id.imgLinkCar, true)
            holder.setGone(R.id.imgPlugIn, true)
            holder.setText(
                R.id.tvLinkCar,
                context.getString(R.string.text_connect_car)
            )
            holder.setText(R.id.tvGunState, context.getString(R.string.status_free))
        }
        if (!getShowChargePointStatus(item.id)) {
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_failed)
            )
            holder.setText(R.id.tvGunState, "Unavailable")
        }
        if (item.type == 5 || (item.type == 6 && !PlatformTypeTag.isG4BcMode)) {
            holder.setText(R.id.tvGunState, "")
        }
    }

    private fun refreshDevStatus(holder: BaseViewHolder) {
        var text: CharSequence = ""
        // Device statuses 13, 15 and 16 replace the state label with a fixed text in the fault
        // colour and hide the QR image. Any other status only makes the QR image visible again.
        // Because this runs after the state binders, it wins.
        when (MmkvUtils.getDevStatus()) {
            13, 15, 16 -> {
                text = "暂停服务"
            }
        }
        if (text.isNotEmpty()) {
            holder.setVisible(R.id.ivHint, false)
            holder.setText(R.id.tvGunState, text)
            holder.setImageDrawable(
                R.id.imgGunState,
                AppCompatResources.getDrawable(mContext, R.drawable.shape_fault)
            )
            holder.setTextColor(
                R.id.tvGunState,
                ContextCompat.getColor(context, R.color.color_theme_hint_fault)
            )
        } else {
            holder.setVisible(R.id.ivHint, true)
        }
    }

    /**
     * Shrinks the view to 95% over 100 ms on press and restores it on release or cancel. Each call
     * builds new animators and replaces any touch listener the view already had.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun playAnimation(view: View) {
        val animShrinkX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f).setDuration(100)
        val animShrinkY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f).setDuration(100)
        val animRestoreX = ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1f).setDuration(100)
        val animRestoreY = ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1f).setDuration(100)
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    animShrinkX.start()
                    animShrinkY.start()
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    animRestoreX.start()
                    animRestoreY.start()
                }
            }
            // 返回 false，不消费事件，点击事件继续传递
            false
        }
    }

    // 独立的动画销毁逻辑，不直接影响其他控件
    private fun stopProgressAnimation(socProgress: CircularProgressBar) {
        // Sets the ring to full, then cancels any ObjectAnimator stored in its tag. The as? cast
        // yields null for a tag of another type, so then nothing is cancelled.
        socProgress.progress = 100f
        // 取消通过 tag 记录的动画
        val animator = socProgress.tag as? ObjectAnimator
        animator?.cancel()
    }

    /**
     * Configures the start-method buttons under the QR code. Tapping one posts a StartViewEvent
     * with a method code and the zero-based gun index.
     */
    private fun initReadyData(holder: BaseViewHolder, id: Int) {
        // The icons show only with three or more guns, both VIN and password charging enabled, and
        // landscape layout.
        val b: Boolean = data.size >= 3 && MmkvUtils.getVINCharge() && MmkvUtils.getPswdCharge() && !isPort
        holder.setGone(R.id.ic_vin, !b)
        holder.setGone(R.id.ic_card, !b)
        holder.setGone(R.id.ic_psw, !b)

        val isOCPP = ProtocolType.protocolIsOCPP()
        holder.setText(R.id.ic_vin_text, if (isOCPP) R.string.text_auto_charge_text else R.string.text_vin_code)
        holder.setBackgroundResource(
            R.id.ic_vin,
            if (isOCPP) R.mipmap.ic_auto_white else R.mipmap.ic_vin_white)

        // Portrait with three or more guns, or the 3562 platform, sets the button row to a fixed
        // pixel height: 45 on 3562, 80 otherwise.
        if (isPort && (data.size >= 3 || HardwarePlatformUtils.isPlatform3562())) {
            val linBtn = holder.getView<LinearLayout>(R.id.lin_btn)
            val lp = linBtn.layoutParams as LinearLayout.LayoutParams
            lp.height = if (HardwarePlatformUtils.isPlatform3562()) 45 else 80
            linBtn.layoutParams = lp
        }
        initQRImg(holder, id)
        holder.setGone(R.id.lin_vin, !MmkvUtils.getVINCharge())
        holder.setGone(R.id.lin_psw, !MmkvUtils.getPswdCharge())
        // The card row is hidden when the card type is 4 and the POS type is 0.
        holder.setGone(R.id.lin_card, MmkvUtils.getCardType() == 4 && MmkvUtils.getPOSType() == 0)

        // With neither VIN nor password charging, single-gun and portrait multi-gun layouts hide
        // those rows but keep their space, and two-gun layouts hide tv_bt1 and tv_bt2.
        if (!MmkvUtils.getVINCharge() && !MmkvUtils.getPswdCharge()) {
            if (data.size == 1 || (isPort && data.size >= 3)) {
                holder.setVisible(R.id.lin_vin, false)
                holder.setVisible(R.id.lin_psw, false)
            }
            if (data.size == 2) {
                holder.setVisible(R.id.tv_bt1, false)
                holder.setVisible(R.id.tv_bt2, false)
            }
        }

        // POS type 0 gives the swipe text; otherwise card type 4 gives POS, and anything else
        // combines both.
        if (MmkvUtils.getPOSType() == 0) {
            holder.setText(R.id.tv_card, mContext.getString(R.string.text_card_swipe))
        } else if (MmkvUtils.getCardType() == 4) {
            holder.setText(R.id.tv_card, "POS")
        } else {
            holder.setText(
                R.id.tv_card,
                mContext.getString(R.string.text_card_swipe) + "/ POS"
            )
        }

        val lin_vin = holder.getView<LinearLayout>(R.id.lin_vin)
        playAnimation(lin_vin)
        val lin_card = holder.getView<LinearLayout>(R.id.lin_card)
        playAnimation(lin_card)
        val lin_psw = holder.getView<LinearLayout>(R.id.lin_psw)
        playAnimation(lin_psw)

        // Codes posted: 1 for VIN, 2 or 3 for the card row depending on the POS type read at tap
        // time, and 4 for password.
        lin_vin.setOnClickListener {
            EventBus.getDefault().post(StartViewEvent(1, id - 1))
        }
        lin_card.setOnClickListener {
            EventBus.getDefault().post(
                StartViewEvent(
                    if (MmkvUtils.getPOSType() == 0) 2 else 3,
                    id - 1
                )
            )
        }
        lin_psw.setOnClickListener {
            EventBus.getDefault().post(StartViewEvent(4, id - 1))
        }
    }

    /**
     * Grows the view's hit area by extraPx on every side through its parent's TouchDelegate; with
     * 40, a 100x50 view accepts touches over 180x130. A parent holds only one delegate, so a later
     * call for another child of the same parent replaces the earlier one.
     */
    private fun expandTouchArea(targetView: View, extraPx: Int) {
        // 规则检查：必须在 View 附着窗口后执行，否则 parent 可能为 null
        val parent = targetView.parent as View

        // 延后到 parent 的消息队列中执行，此时目标 View 已完成布局
        parent.post {
            val bounds = Rect()
            // 捕获目标坐标
            targetView.getHitRect(bounds)
            // 向四周扩大命中范围
            bounds.top -= extraPx
            bounds.bottom += extraPx
            bounds.left -= extraPx
            bounds.right += extraPx
            // 设置 TouchDelegate
            parent.touchDelegate = TouchDelegate(bounds, targetView)
        }
    }

    /**
     * Adjusts the card for the item count. On 3562 the spinner ring is hidden. One card takes two
     * thirds of the screen, two landscape cards in Chinese get larger text, and four cards get
     * smaller text and a resized switch. Three cards get no change.
     */
    private fun switGunUI(holder: BaseViewHolder) {
        if (HardwarePlatformUtils.isPlatform3562()) {
            holder.setGone(R.id.socProgressPer, true)
        }

        when {
            itemCount == 1 -> {
                // 1. 获取目标 CardView
                val cv = holder.getView<LCardView>(R.id.cvGun)
                val lp = cv.layoutParams as ConstraintLayout.LayoutParams
                // 强制 CardView 以屏幕 2/3 的大小呈现
                val displayMetrics = Resources.getSystem().displayMetrics
                if (!isPort){ //2/3硬编码
                    // Uses the whole screen's metrics, not the parent's, so a 1280 px wide screen
                    // gives 853 px.
                    lp.width = (displayMetrics.widthPixels * 2 / 3.0f).toInt()
                }else{
                    lp.height = (displayMetrics.heightPixels * 2 / 3.0f).toInt()
                }
                cv.layoutParams = lp
            }
            itemCount == 2 -> {
                if (!isPort) {
                    if (MmkvUtils.getAppLanguage() == "LANGUAGE_ZH_CN") {
                        // 适配文字大小
                        holder.getView<TextView>(R.id.tvLinkCar).setTextSize(65f)
                        holder.getView<TextView>(R.id.tvPosition).setTextSize(70f)
                        holder.getView<TextView>(R.id.tvGunState).setTextSize(50f)
                        holder.getView<SwitchButton>(R.id.swHelpVol).setTextSize(45f)
                    }
                }
            }
            itemCount == 4 -> {
                // 适配平台文字大小
                holder.getView<TextView>(R.id.tvLinkCar).setTextSize(30f)
                if (!isPort) {
                    holder.getView<TextView>(R.id.tvPosition).setTextSize(45f)
                    holder.getView<TextView>(R.id.tvGunState).setTextSize(20f)

                    val swHelpVol = holder.getView<SwitchButton>(R.id.swHelpVol)
                    swHelpVol.setTextSize(20f)

                    val lp = swHelpVol.layoutParams as ConstraintLayout.LayoutParams
                    // The switch size is in raw pixels: 35x12 on 3562, 80x25 otherwise.
                    lp.width = if (HardwarePlatformUtils.isPlatform3562()) 35 else 80
                    lp.height = if (HardwarePlatformUtils.isPlatform3562()) 12 else 25
                    swHelpVol.layoutParams = lp
                }
            }
        }
    }

    /**
     * Generates the QR bitmap off the main thread. It is sized from dp_500 for two or fewer guns
     * and from dp_400 otherwise.
     */
    private fun initQRImg(holder: BaseViewHolder, id: Int) {
        // 根据枪数量选择二维码尺寸
        val width =
            if (data.size <= 2) mContext.resources.getDimensionPixelSize(R.dimen.dp_500) else mContext.resources.getDimensionPixelSize(
                R.dimen.dp_400
            )

        // First cancels a job from an earlier bind of this holder, kept in ivHint's tag under the
        // key R.id.ivHint. A cancelled job stops at the switch to Main instead of setting its
        // bitmap.
        val ivHint = holder.getView<View>(R.id.ivHint)
        (ivHint.getTag(R.id.ivHint) as? Job)?.cancel()
        // Each call creates a fresh scope on Dispatchers.IO; the only handle kept is the Job
        // stored in the tag.
        val job = CoroutineScope(Dispatchers.IO).launch {
            // 在 IO 线程生成二维码图片
            val bitmap =
                QRCodeEncoder.syncEncodeQRCode(initQRCode(id), width, Color.parseColor("#333333"))

            withContext(Dispatchers.Main) {
                // 切回主线程显示
                holder.setImageBitmap(R.id.ivHint, bitmap)
            }
        }
        ivHint.setTag(R.id.ivHint, job)
    }

    // 扫码二维码
    private fun initQRCode(id: Int): String {
        // Builds the QR payload from the device number, the 1-based gun id and records from the QR
        // code table, according to the protocol and the ID rule.
        val dao = DbManager.db.qrCodeDao()
        // ZSH 协议平台二维码：固定前缀 + 设备编号 + "0" + 枪号
        if (ProtocolType.protocolIsZSH()) {
            return "https://charge-portal.example/h5/MPAGE/index.html?pNum=" + (MmkvUtils.getDeviceNumber() + "0" + id)
        }
        // 根据 ID 规则生成二维码内容，若下发了自定义二维码则按规则拼接或替换
        return when (MmkvUtils.getIDRule()) {
            // Rule 0 uses the device number, the gun id, then 001, prefixed by the first record;
            // for example, device 123 and gun 2 give 1232001 before the prefix.
            0 -> {
                var p = MmkvUtils.getDeviceNumber() + id + "001"
                val deviceList = dao.getAllQRCode()
                if (deviceList.isNotEmpty()) {
                    p = deviceList[0]!!.qrcode + p
                }
                p
            }
            // Rule 2 lets the record at index id minus one replace the device number outright.
            // With fewer records than id, the bare device number is used.
            2 -> {
                var p = MmkvUtils.getDeviceNumber()
                val deviceList = dao.getAllQRCode()
                if (deviceList.isNotEmpty() && deviceList.size >= id) {
                    p = deviceList[id - 1]!!.qrcode
                }
                p
            }
            // Rule 5 uses the first record alone when any exists, else the device number, 0 and
            // the gun id, for example 12302.
            5 -> {
                val deviceList = dao.getAllQRCode()
                if (deviceList.isEmpty()) {
                    MmkvUtils.getDeviceNumber() + "0" + id
                } else {
                    deviceList[0]!!.qrcode
                }
            }
            // Rules 6 to 8 use a per-gun record when the table has at least id entries. For
            // example, id 3 with two records falls back to 12303.
            6, 7, 8 -> {
                var p = MmkvUtils.getDeviceNumber() + "0" + id
                val deviceList = dao.getAllQRCode()
                if (deviceList.isNotEmpty()) {
                    if (deviceList.size >= id) {
                        p = deviceList[id - 1]!!.qrcode
                    }
                }
                p
            }
            // Rule 9 adds the first record as a prefix to the device number, with no gun id at
            // all.
            9 -> {
                var p = MmkvUtils.getDeviceNumber()
                val deviceList = dao.getAllQRCode()
                if (deviceList.isNotEmpty()) {
                    p = deviceList[0]!!.qrcode + p
                }
                p
            }
            // Rules 1 and 4 add the first record as a prefix to the device number, 0 and the gun
            // id.
            1, 4 -> {
                var p = MmkvUtils.getDeviceNumber() + "0" + id
                val deviceList = dao.getAllQRCode()
                if (deviceList.isNotEmpty()) {
                    p = deviceList[0]!!.qrcode + p
                }
                p
            }
            else -> {
                // 默认其他规则
                var r = if (MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_YKC.type) "0$id" else id.toString() + "001"
                // For other rules, YKC appends 0 and the id, while others append the id and 001.
                // With no records the payload is empty.
                r = MmkvUtils.getDeviceNumber() + r
                val deviceList = dao.getAllQRCode()
                if (deviceList.isEmpty()) {
                    ""
                } else {
                    deviceList[0]!!.qrcode + r
                }
            }
        }
    }

    private fun bcChargeUI(holder: BaseViewHolder, item: GunInfo) {
        // 大CCU 切换按钮
        val lin_sw_bcChage = holder.getView<LinearLayout>(R.id.lin_sw_bcChage)
        val tv_sw_bcChage = holder.getView<TextView>(R.id.tv_sw_bcChage)
        // The combined-charge toggle shows only when canBcMode allows it. It is labelled for
        // closing when any combined flag is already set.
        if (canBcMode()) {
            lin_sw_bcChage.visibility = View.VISIBLE
            lin_sw_bcChage.isEnabled = true
            val bcBtnShow =
                (ConfigInfo.isBcMode || ConfigInfo.isG4BcMode1 || ConfigInfo.isG4BcMode2)
            tv_sw_bcChage.text =
                context.getString(if (bcBtnShow) R.string.text_sw_bcCharge_close else R.string.text_sw_bcCharge)
        } else {
            lin_sw_bcChage.visibility = View.GONE
            lin_sw_bcChage.isEnabled = false
        }
        // Combined mode labels the single card AB; otherwise the letter comes from the gun id.
        holder.setText(R.id.tvPosition, if (ConfigInfo.isBcMode) "AB" else positionList[item.id - 1])
    }

    /**
     * two needs exactly two guns, both READY or AUTHORIZE; four needs guns 1 and 3, or 2 and 4,
     * both READY. The setting must be on, and the four-gun pairs count only in G4 combined mode.
     */
    private fun canBcMode(): Boolean {
        // 双枪直流 或 四枪直流
        val two = data.size == 2 && data.all {
            it.status == ChargeStatusType.READY || it.status == ChargeStatusType.AUTHORIZE
        }
        // A在控制合或者B在控制合
        var four = false
        if (data.size == 4) {
            four = (data[0].status == ChargeStatusType.READY && data[2].status == ChargeStatusType.READY) || (data[1].status == ChargeStatusType.READY && data[3].status == ChargeStatusType.READY)
        }
        val isOpen = MmkvUtils.getBcChargeMode()
        return isOpen && (two || four) && (data.size == 2 || PlatformTypeTag.isG4BcMode)
    }

    /**
     * OCPP and OCPP2 read per-gun availability from settings; every other protocol reports the gun
     * as available.
     */
    private fun getShowChargePointStatus(gunid: Int): Boolean {
        return if (MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_OCPP.type || MmkvUtils.getProtocol() == ProtocolType.PROTOCOL_OCPP2.type) {
            MmkvUtils.getOCPPAvailability(gunid)
        } else true
    }

    /**
     * Applies a 40 dip size to the last character only. For "85%", the span covers index 2 to 3,
     * the percent sign.
     */
    private fun setSocText(soc: String, tv: TextView) {
        val spannableString = SpannableStringBuilder(soc)
        val absoluteSizeSpan = AbsoluteSizeSpan(40, true)
        spannableString.setSpan(
            absoluteSizeSpan,
            soc.length - 1,
            soc.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableString
    }

    /**
     * Stops the spinner's view animation and cancels any pending QR job, so it does not write into
     * a holder that is now reused for another gun.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        val socProgressPer = holder.getView<CircularProgressBar>(R.id.socProgressPer)
        socProgressPer.clearAnimation()
        (holder.getView<View>(R.id.ivHint).getTag(R.id.ivHint) as? Job)?.cancel()
    }

    /**
     * Shows the SOC rings and turns on spinning once per charge. Four or more guns hide both
     * rings, 3562 shows them without spinning, and a tag of true means spinning is already on.
     * bindStoppedState clears the tag.
     */
    private fun startProgerssAnmin(holder: BaseViewHolder) {
        val socProgressPer = holder.getView<CircularProgressBar>(R.id.socProgressPer)
        val socProgress = holder.getView<CircularProgressBar>(R.id.socProgress)
        if (ChargeDataManager.gunInfoList.size >= 4) {
            socProgressPer.visibility = View.GONE
            socProgress.visibility = View.GONE
            return
        } else {
            socProgressPer.visibility = View.VISIBLE
            socProgress.visibility = View.VISIBLE
        }

        // 3562 平台不启用旋转动画
        if (HardwarePlatformUtils.isPlatform3562()) return

        // 防止重复调用动画
        if (socProgressPer.tag == true) {
            return
        }
        socProgressPer.tag = true

        socProgressPer.indeterminateMode = true
    }

    /**
     * Shows the stopped layout for an idle gun that still holds order data. Unlike
     * bindStoppedState, it uses item.money only, reads no stored record, and leaves amount
     * visibility and the spinner untouched.
     */
    private fun showAsStopped(holder: BaseViewHolder, item: GunInfo) {
        // 按钮状态
        holder.getView<SwitchButton>(R.id.swHelpVol).isEnabled = false
        holder.getView<ImageView>(R.id.imgUnlock).isEnabled = true
        // 状态文字
        holder.setImageDrawable(
            R.id.imgGunState,
            AppCompatResources.getDrawable(mContext, R.drawable.shape_finish)
        )
        holder.setText(R.id.tvGunState, context.getString(R.string.text_completed))
        holder.setTextColor(
            R.id.tvGunState,
            ContextCompat.getColor(context, R.color.color_theme_hint_common)
        )
        // 可见性
        holder.setGone(R.id.imgUnlock, item.type != 0)
        holder.setGone(R.id.includeLink, true)
        holder.setGone(R.id.includeQRCode, true)
        holder.setGone(R.id.includeCharging, true)
        holder.setGone(R.id.includeResult, false)

        // 充电时间
        holder.getView<CountdownView>(R.id.tvResultTimeShow)
            .updateShow(item.chargeTime.toLong() * 1000)
        // 金额阅读
        when (MmkvUtils.getCustomerCode()) {
            4 -> {
                holder.setText(
                    R.id.tvResultAmountShow,
                    MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                        4,
                        RoundingMode.HALF_UP
                    )
                )
                holder.setText(
                    R.id.tvResultKwhShow,
                    item.kwh.setScale(4, RoundingMode.HALF_UP)
                        .toString() + " " + context.getString(R.string.unit_power_kwh)
                )
            }

            else -> {
                val isShowPrice = MmkvUtils.getIsShowPrice()
                if (isShowPrice) {
                    holder.setText(
                        R.id.tvResultAmountShow,
                        MmkvUtils.getCurrencySymbol() + " " + item.money.setScale(
                            2,
                            RoundingMode.HALF_UP
                        )
                    )
                }
                holder.setText(
                    R.id.tvResultKwhShow,
                    item.kwh.setScale(3, RoundingMode.HALF_UP)
                        .toString() + " " + context.getString(R.string.unit_power_kwh)
                )
            }
        }
        holder.setText(
            R.id.tvResultSocShow,
            item.soc.toString() + "%"
        )
        holder.setText(
            R.id.tvResultStopReasonShow,
            context.getString(
                R.string.text_end_reason, EventInfoUtils.stopCodeToString(context, item.endReason)
            )
        )
    }
}
