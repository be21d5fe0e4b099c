/*
 * Hosts the OCPP charging screens and keeps the shared top bar, price, warning, battery, network
 * and message icons up to date. onCreate loads the home fragment and installs a UIListener in
 * ChargeManager, which then calls back to move between the charge step fragments, show toasts and
 * refresh icons. ChargeDataManager.isSetting is shared between startSetting and systemOperation to
 * track whether the management screen is open. When emsType is 2, a battery broadcast receiver is
 * registered in onStart and removed in onStop, and its data reaches the battery view through
 * chargeBatteryInfo.
 */
package com.drarotor.androidtcu.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import com.drarotor.androidtcu.databinding.ActivityMainBinding
import com.drarotor.androidtcu.ocpp.event.OCPPDefaultPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSetUserPriceEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.ocpp2.utils.DisplayMessageStorage
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.encap.UIListener
import com.drarotor.androidtcu.service.ibot.IbotMain
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.ui.base.BaseActivity
import com.drarotor.androidtcu.ui.fragment.ChargeRecordFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepFiveFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepFourFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPHomeFragment
import com.drarotor.androidtcu.ui.fragment.ocpp.OCPPManageH5Fragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.showLanguageSetting
import com.drarotor.androidtcu.ui.wigets.showOCPPDisplayMessageWithList
import com.drarotor.androidtcu.ui.wigets.showPriceInfo
import com.drarotor.androidtcu.ui.wigets.showVersionInfo
import com.drarotor.androidtcu.ui.wigets.showWarning
import com.drarotor.androidtcu.utils.BatteryBroadcastReceiver
import com.drarotor.androidtcu.utils.BroadcastUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.LottieUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.SystemInfoUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OCPPMainActivity : BaseActivity<ActivityMainBinding>() {
    val logger = LoggerFactory.getLogger(OCPPMainActivity::class.java.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("OCPPMainActivity onCreate")
        // The OCPPHomeFragment root goes into fv_content only when findFragment finds no
        // HomeFragment among the current fragments.
        if (findFragment(HomeFragment::class.java) == null) {
            loadRootFragment(R.id.fv_content, OCPPHomeFragment(), true, false)
        }

        // initView installs the UI listener before ChargeManager.init runs, so callbacks raised
        // during init already have a receiver.
        initView()
        ChargeManager.init()
        // The receiver has to exist before onStart, which registers it when emsType is 2.
        batteryBroadcastReceiver = BatteryBroadcastReceiver()
        onClick()

        if (MmkvUtils.getIbotEnable()) {
            IbotMain.start(applicationContext)
        }
    }


    /**
     * Density adaptation is applied again on every resources lookup. Off the main thread, the
     * conversion is posted to the UI thread and the unconverted object is returned at once, so
     * that caller may read metrics before the conversion has run.
     */
    override fun getResources(): Resources {
        // 强制主线程执行适配
        val originalResources = super.getResources()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(originalResources)
        } else {
            runOnUiThread { AutoSizeCompat.autoConvertDensityOfGlobal(originalResources) }
        }
        return originalResources
    }

    fun initView() {
        initUIUpdateListener()
        SystemUtils.initVersion(activity)
        binding.tbMainBar.ivCharge.visibility = View.GONE
        binding.tbMainBar.title.text = MmkvUtils.getDeviceNumber()
        // INVISIBLE keeps the price group's layout space here. onResume later sets GONE or VISIBLE
        // from two flags, which overrides this first value.
        binding.groupPrice.visibility = if (MmkvUtils.getShowMoney()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // The icon shows whenever any fault code is stored. getFault picks between the fault
        // drawable and the plain warning drawable.
        binding.ivWarning.visibility = if (FaultUtils.getFaultCodeList().isNotEmpty()) {
            binding.ivWarning.setImageResource(
                if (FaultUtils.getFault()) R.drawable.shape_warning_fault else R.drawable.shape_warning
            )
            View.VISIBLE
        } else {
            View.GONE
        }

        // Update OCPP message icon visibility
        updateOCPPMsgIconVisibility()

        binding.ivChargingRecord.visibility =
            if (MmkvUtils.getCustomerCode() == 4 || MmkvUtils.getCustomerCode() == 9) View.VISIBLE else View.GONE
        // For customer code 4 both prices start at zero with scale 4, so they print as 0.0000
        // until real prices arrive.
        if (MmkvUtils.getCustomerCode() == 4) {
            PriceCalculator.nowPrice = BigDecimal.ZERO.setScale(4)
            PriceCalculator.nowServicePrice = BigDecimal.ZERO.setScale(4)
        }
        val folderPath = Environment.getExternalStorageDirectory().toString() + "/HJLAndroidData"
        val logoPath = "$folderPath/LOGO_APP.png"
        val fileA = File(folderPath, "LOGO_APP.png")
        val existsA = fileA.exists()
        if (existsA) {
            //文件A存在
            binding.ivLogo.visibility = View.VISIBLE
            // Memory and disk caching are both turned off, so a LOGO_APP.png replaced on storage
            // shows on the next load instead of a cached copy.
            Glide.with(this).load(logoPath)
                .skipMemoryCache(true)                // 禁用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 禁用磁盘缓存
                .into(binding.ivLogo) // 加载最新的图片
        } else {
            //文件A不存在
            binding.ivLogo.visibility = View.GONE
        }
    }

    fun onClick() {
        XXPermissions.with(this)
            .permission("android.permission.READ_MEDIA_IMAGES")
            .permission("android.permission.READ_MEDIA_AUDIO")
            .permission("android.permission.READ_MEDIA_VIDEO")
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>,
                    all: Boolean
                ) {
                    // setPWM runs only when every requested permission was granted. A partial
                    // grant or a denial leaves it unset, and onDenied does nothing.
                    if (all) {
                        SystemUtils.setPWM()
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    never: Boolean
                ) {
                }
            })
        // The signal, date and network icons all lead to startSetting, which opens or closes the
        // management screen.
        binding.tbMainBar.setOnIvSignalClickLister {
            startSetting()
        }
        binding.tbMainBar.setOnDateClickListener {
            startSetting()
        }
        binding.tbMainBar.setOnIvNetTypeClickLister {
            startSetting()
        }
        binding.tbMainBar.setOnTitleTextClickLister {
            showVersionInfo()
        }
        binding.clPrice.setOnClickListener {
            // The price details popup opens only for customer code 4. For other codes the tap does
            // nothing.
            if (MmkvUtils.getCustomerCode() == 4) {
                showPriceInfo(ChargeDataManager.getPriceInfoList())
            }
        }
        binding.batteryView.setOnClickListener {
            val settingFragment = findFragment(OCPPManageH5Fragment::class.java)
            // The password prompt is offered only while OCPPManageH5Fragment is not on the stack.
            if(settingFragment == null) {
                showInputPassword()
            }
        }
        binding.ivWarning.setOnClickListener {
            showWarning()
        }
        
        binding.ivOCPPMsg.setOnClickListener {
            // Show all stored display messages
            val messageList = DisplayMessageStorage.getAllMessages().map { 
                DisplayMessageReadyEvent(it) 
            }
            showOCPPDisplayMessageWithList(messageList) {
                // Update icon visibility from the callback
                updateOCPPMsgIconVisibility()
            }
        }
        binding.imgLanguage.setOnClickListener {
            val gunInfoList = ChargeDataManager.getGunInfoList()
            // Switching language recreates the activity through systemOperationLanguage, so it is
            // blocked while any gun is STARTING or STOPPING.
            if (!gunInfoList.any { it.status == ChargeStatusType.STARTING || it.status == ChargeStatusType.STOPPING}) {
                showLanguageSetting()
            }
        }
        binding.ivChargingRecord.setOnClickListener {
            start(ChargeRecordFragment.newInstance())
        }

        // With emsType 2 both animation dialogs are created up front. chargeBatteryInfo later
        // reuses them through the LottieUtils fields rather than creating new ones.
        if (MmkvUtils.getEmsInfo().emsType == 2) {
            LottieUtils.showLowPowerDialog(this)
            LottieUtils.showChargingDialog(this)
        }
    }

    /**
     * It is registered in onStart and unregistered in onStop, in both cases only when emsType is
     * 2.
     */
    lateinit var batteryBroadcastReceiver: BatteryBroadcastReceiver


    
    /**
     * Update OCPP message icon visibility based on active messages
     */
    fun updateOCPPMsgIconVisibility() {
        // Visibility depends only on the stored message count. For example, 0 messages gives GONE
        // and 3 messages gives VISIBLE.
        val activeCount = DisplayMessageStorage.size()
        val hasActiveMessages = activeCount > 0
        
        binding.ivOCPPMsg.visibility = if (hasActiveMessages) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        logger.debug("updateOCPPMsgIconVisibility: hasActiveMessages=$hasActiveMessages")
    }


    fun initUIUpdateListener() {
        // Assigning the listener replaces any listener held before, so ChargeManager callbacks
        // reach only the latest activity that ran initView.
        ChargeManager.uiListener = object : UIListener {
            override fun updateWarningImage(isWarning: Boolean) {
                binding.ivWarning.visibility = if (isWarning) {
                    binding.ivWarning.setImageResource(
                        if (FaultUtils.getFault()) R.drawable.shape_warning_fault else R.drawable.shape_warning
                    )
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun updateSignalImage(isConnected: Boolean) {
                logger.info("updateSignalImage=$isConnected")
                binding.tbMainBar.ivSignal.setImageResource(
                    if (isConnected) {
                        R.drawable.shape_signal
                    } else {
                        R.drawable.shape_no_signal
                    }
                )
            }

            override fun showToast(msg: String) {
                showMsg(msg)
            }

            // Maps a result code to a toast string. For example, 100 gives the insufficient funds
            // text, 101 gives the start failure text, and an unlisted code such as 42 falls back
            // to the same text as 0.
            override fun showToastRes(type: Int) {
                val showWarn = when (type) {
                    0 -> R.string.text_toast_illegal_card
                    1 -> R.string.text_toast_illegal_card_01
                    2 -> R.string.text_toast_illegal_card_02
                    3 -> R.string.text_toast_illegal_card_03
                    4 -> R.string.text_toast_illegal_card_04
                    5 -> R.string.text_toast_illegal_card_05
                    6 -> R.string.text_toast_illegal_card_06
                    7 -> R.string.text_toast_illegal_card_07
                    8 -> R.string.text_toast_illegal_card_08
                    99 -> R.string.text_toast_illegal_card_99
                    100 -> R.string.text_toast_not_sufficient_funds
                    101 -> R.string.text_toast_start_failure
                    else -> R.string.text_toast_illegal_card
                }
                showMsg(activity.getString(showWarn))
            }


            override fun popToHome() {
                // No pop happens when the top fragment is the home screen, step two or step four.
                // Any other screen pops back to OCPPHomeFragment, which stays on the stack.
                if (topFragment != findFragment(OCPPHomeFragment::class.java)
                    && topFragment != findFragment(OCPPChargeStepTwoFragment::class.java)
                    && topFragment != findFragment(OCPPChargeStepFourFragment::class.java)
                ) {
                    logger.info("==To OCPPHomeFragment==")
                    popTo(OCPPHomeFragment::class.java, false)
                }
            }

            override fun showNowPrice(nowPrice: BigDecimal, nowServicePrice: BigDecimal) {
                val ocppDefaultPriceEvent  = MmkvUtils.getDefaultPriceConfig()
                // A non-empty default price text from MMKV takes precedence over the numeric
                // prices. The unit and service price views are hidden so that only that text
                // shows.
                if (!ocppDefaultPriceEvent.priceText.isNullOrEmpty()) {
                    binding.tvPrice.text = "DefaultPrice: "
                    binding.tvPriceShow.text = ocppDefaultPriceEvent.priceText.toString()
                    binding.tvPriceUnits.visibility = View.INVISIBLE
                    binding.tvServicePriceShow.visibility = View.INVISIBLE
                    binding.tvServicePrice.visibility = View.INVISIBLE
                    binding.tvServicePriceUnits.visibility = View.INVISIBLE
                } else {
                    // In this branch the visibility of the price views is left unchanged.
                    binding.tvPriceShow.text = nowPrice.toString()
                    binding.tvServicePriceShow.text = nowServicePrice.toString()
                }
            }

            override fun showCaliforniaPricing(
                setUserPrice: OCPPSetUserPriceEvent,
                defaultPrice: OCPPDefaultPriceEvent
            ) {
                // California Pricing的统一逻辑：
                // 1. DefaultPrice 显示：使用 MMKV 中保存的 DefaultPrice 配置
                // 2. SetUserPrice 显示：使用 setUserPrice 参数数据（来自 OCPP SetUserPrice 命令）

                val ocppDefaultPriceEvent  = MmkvUtils.getDefaultPriceConfig()
                // Each half sets its own visibility in both branches, so a later call can bring
                // back views that an earlier call hid.
                if (ocppDefaultPriceEvent.priceText.isNullOrEmpty()) {
                    binding.tvPrice.visibility = View.INVISIBLE
                    binding.tvPriceShow.visibility = View.INVISIBLE
                    binding.tvPriceUnits.visibility = View.INVISIBLE
                } else {
                    binding.tvPrice.visibility = View.VISIBLE
                    binding.tvPriceShow.visibility = View.VISIBLE
                    binding.tvPrice.text = "DefaultPrice: "
                    binding.tvPriceShow.text = ocppDefaultPriceEvent.priceText.toString()
                }

                if (setUserPrice.priceText.isEmpty()) {
                    binding.tvServicePrice.visibility = View.INVISIBLE
                    binding.tvServicePriceShow.visibility = View.INVISIBLE
                    binding.tvServicePriceUnits.visibility = View.INVISIBLE
                } else {
                    binding.tvServicePrice.visibility = View.VISIBLE
                    binding.tvServicePriceShow.visibility = View.VISIBLE
                    // 根据 SetUserPrice 参数判断是否有数据，而不是SP配置
                    binding.tvServicePrice.text = "SetUserPrice: "
                    // The token and price text are joined with a comma. For example, idToken ABC
                    // and priceText 0.30 show as "ABC, 0.30".
                    binding.tvServicePriceShow.text = "${setUserPrice.idToken}, ${setUserPrice.priceText}"
                }
            }

            override fun showStepFive(serialNumber: String) {
                logger.info("==To OCPPChargeStepFiveFragment==")
                // Each step screen is pushed onto the fragment stack with start. popToHome and
                // systemOperation later unwind it back to OCPPHomeFragment.
                start(OCPPChargeStepFiveFragment.UserFragment.newInstance(serialNumber))
            }

            override fun showStepFour(gunType: Int, reason: Int) {
                logger.info("==To OCPPChargeStepFourFragment==")
                start(OCPPChargeStepFourFragment.FourFragment.newInstance(gunType, reason))
            }

            override fun showStepThree(gunIdx: Int) {
                logger.info("==To OCPPChargeStepThreeFragment==")
                start(OCPPChargeStepThreeFragment.ThreeFragment.newInstance(gunIdx))
            }

            override fun showStepTwo(gunIdx: Int, type: Int, cardNo: String) {
                logger.info("==To OCPPChargeStepTwoFragment==")
                start(
                    OCPPChargeStepTwoFragment.TwoFragment.newInstance(
                        gunIdx,
                        type,
                        cardNo
                    )
                )
            }


            override fun chargeBatteryInfo(event: BatteryInfoEvent) {
                // The battery view gets state 1 only for bmsStatus 1. Statuses 0, 2 and any
                // unknown value all map to 2.
                binding.batteryView.setChanges( when (event.bmsStatus) {
                    0, 2 -> 2
                    1 -> 1
                    else -> 2
                }, event.showSoc.toInt())
                when (event.bmsStatus) {
                    0, 2 -> {
                        // The low power dialog appears when showSoc divided by 100 is below 10 and
                        // ChargeLogicManager.isTouched is false. For example, a showSoc of 500
                        // gives 5 and shows the dialog. An existing dialog is reshown instead of
                        // being created again.
                        if(((event.showSoc / 100) < 10) && !ChargeLogicManager.isTouched){
                            if(LottieUtils.lottieDialog == null){
                                LottieUtils.showLowPowerDialog(this@OCPPMainActivity)
                            }else{
                                LottieUtils.lottieDialog?.show()
                            }
                        }else{
                            LottieUtils.dismissLowPowerDialog()
                        }

                        // In the non charging statuses the charging animation is always dismissed.
                        LottieUtils.dismissChargingDialog()
                    }
                    // Status 1 only brings up the charging dialog and leaves the low power dialog
                    // as it is. Statuses other than 0, 1 and 2 change no dialog.
                    1 -> {
                        if(LottieUtils.lottieChargingDialog == null){
                            LottieUtils.showChargingDialog(this@OCPPMainActivity)
                        }else{
                            LottieUtils.lottieChargingDialog?.show()
                        }
                    }
                }
            }

            override fun showGroupPrice() {
                binding.groupPrice.visibility = View.VISIBLE
            }

            override fun systemOperation(code: Int) {
                // Code 1 closes settings: it restores the price group when both flags allow it,
                // clears isSetting and pops home. Code 2 restarts the activity for a language
                // change. Codes 3 and 4 hide or show the action bar. Any other code is ignored.
                when(code){
                    1 -> {
                        if (MmkvUtils.getShowMoney() && MmkvUtils.getIsShowPrice()){
                            binding.groupPrice.visibility = View.VISIBLE
                        }
                        ChargeDataManager.isSetting = false
                        popTo(OCPPHomeFragment::class.java, false)
                    }
                    2 -> {
                        systemOperationLanguage()
                    }
                    3 -> {
                        SystemUtils.showActionbar(activity, false)
                    }
                    4 -> {
                        SystemUtils.showActionbar(activity, true)
                    }
                }
            }

            override fun showNetWorkType() {
                netWorkTypeChange()
            }

            override fun killActivity() {
                finish()
            }

            override fun showVIN(gunIdx: Int) {
                // Despite its name, this callback starts auto charge on the connector at gunIdx.
                ConnectorService.getConnector(gunIdx).startAutoCharge()
            }
            
            override fun showOCPPDisplayMessage(displayMessage: DisplayMessageReadyEvent) {
                // Hide the icon if messageIsHide is true
                if (displayMessage.messageIsHide) {
                    binding.ivOCPPMsg.visibility = View.GONE
                } else {
                    updateOCPPMsgIconVisibility()
                }
            }

        }


    }

    fun systemOperationLanguage() {
        // ChargeManager is torn down before the new instance starts. The flag is cleared only
        // after that start, and this instance's onDestroy later calls destory again and sets the
        // flag back to true.
        ChargeManager.destory()
        startActivity(Intent(this, OCPPMainActivity::class.java))
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
        ChargeManager.isCanDestory = false
        finish()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev == null) return super.dispatchTouchEvent(null)
        // Every touch reaches touchReset before any view handles it. This is linked to the
        // isTouched check that suppresses the low power dialog.
        ChargeLogicManager.touchReset()
        return super.dispatchTouchEvent(ev)
    }


    override fun onDestroy() {
        logger.info("onDestroy")
        EventBus.getDefault().unregister(this)
        // onDestroy always ends with isCanDestory true, including after a language restart cleared
        // it.
        ChargeManager.destory()
        ChargeManager.isCanDestory = true
        if (MmkvUtils.getIbotEnable()) {
            IbotMain.stop()
        }
        super.onDestroy()
    }

    fun startSetting() {
        // 有枪正在启动或停止时不进入设置界面
        val gunInfoList = ChargeDataManager.getGunInfoList()
        // Opening or closing settings is refused while any gun is STARTING or STOPPING, as with
        // language switching.
        if (gunInfoList.any { it.status == ChargeStatusType.STARTING || it.status == ChargeStatusType.STOPPING}) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // 检查当前是否已经在设置界面
            if (!ChargeDataManager.isSetting) {
                // 如果不在设置界面，启动设置界面
                start(OCPPManageH5Fragment.newInstance())
                ChargeDataManager.isSetting = true
            } else {
                // 如果已经在设置界面，返回到主界面
                popTo(OCPPHomeFragment::class.java, false)
                ChargeDataManager.isSetting = false
            }
        }
    }


    fun showInputPassword() {
        val builder = XPopup.Builder(this)
            .dismissOnTouchOutside(false)
        val inputPopup = InputPopup(this, getString(R.string.text_input_password))
        inputPopup.setOnConfirmListener { text: String ->
            val userDB = ChargeDataManager.getUserInfoDao()
                .checkUser("admin", text)
            if (userDB != null) {
                SystemUtils.openOtherApp(this, MmkvUtils.getEmsInfo().emsProtocol)
            } else {
                showMsg(getString(R.string.text_toast_illegal_card_08))
            }
        }
        builder.asCustom(inputPopup).show()
    }

    fun netWorkTypeChange() {
        // For customer code 5 the network probe runs on the IO dispatcher and only when the
        // counter is 0. The counter then counts to 300 and resets, so one probe happens every 300
        // calls: the call that finds 0 probes, and the next 299 calls only increment.
        if(MmkvUtils.getCustomerCode() == 5){
            if(ChargeDataManager.newWorkTimes == 0){
                lifecycleScope.launch {
                    val netWorkType = withContext(Dispatchers.IO){
                        SystemInfoUtils.getRealNetworkType(this@OCPPMainActivity)
                    }
                    // Codes 1, 2 and 3 pick the ethernet, wifi and 4G icons. Code 0 or any other
                    // value shows the no network icon.
                    val showResource = when (netWorkType) {
                        1 -> R.drawable.shape_eth
                        2 -> R.drawable.shape_wifi
                        3 -> R.drawable.shape_4g
                        0 -> R.drawable.shape_no_net
                        else -> R.drawable.shape_no_net
                    }
                    binding.tbMainBar.ivNetType.setImageResource(showResource)
                }
                ChargeDataManager.newWorkTimes += 1
            } else {
                ChargeDataManager.newWorkTimes += 1
                if(ChargeDataManager.newWorkTimes >= 300){
                    ChargeDataManager.newWorkTimes = 0
                }
            }
        }else{
            // For other customer codes, the network type is read on the calling thread on every
            // call, with no throttling.
            val netWorkType =  SystemInfoUtils.getNetworkType(this)
            val showResource: Int = when (netWorkType) {
                1 -> R.drawable.shape_eth
                2 -> R.drawable.shape_wifi
                3 -> R.drawable.shape_4g
                0 -> R.drawable.shape_no_net
                else -> R.drawable.shape_no_net
            }
            binding.tbMainBar.ivNetType.setImageResource(showResource)
        }
    }

    override fun onResume() {
        super.onResume()
        if(MmkvUtils.getEmsInfo().emsType == 2){
            binding.batteryView.visibility = View.VISIBLE
            // Battery checking starts on every resume with emsType 2, and onStop stops it under
            // the same condition.
            BroadcastUtils.startChecking(this)
        } else {
            binding.batteryView.visibility = View.INVISIBLE
        }
        // This runs on every resume. The price group shows only with both flags set, and GONE is
        // used rather than INVISIBLE.
        if(MmkvUtils.getShowMoney() && MmkvUtils.getIsShowPrice()){
            binding.groupPrice.visibility = View.VISIBLE
        } else {
            binding.groupPrice.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        if(MmkvUtils.getEmsInfo().emsType == 2){
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.drarotor.storage.ACTION_TYPE_ONE_POWER_INFO")
            intentFilter.addAction("com.drarotor.storage.service.SEND_BOARD_CAST_BMS_MAJOR_DATA_INFO")
            // The receiver is registered as exported for the two storage actions, so broadcasts
            // sent from other apps can reach it.
            registerReceiver(batteryBroadcastReceiver, intentFilter,
                Context.RECEIVER_EXPORTED
            )
        }
        
    }
    

    override fun onStop() {
        super.onStop()
        if(MmkvUtils.getEmsInfo().emsType == 2){
            // Unregistering depends on the same emsType check as onStart, so registration and
            // removal stay paired only while that setting is unchanged.
            unregisterReceiver(batteryBroadcastReceiver)
            BroadcastUtils.stopChecking()
        }
    }
}
