/*
 * Main charging screen. It hosts a fragment stack rooted at HomeFragment and installs a UIListener
 * on ChargeManager, so that charge logic can drive the toolbar icons, price labels, battery view,
 * low-power and charging dialogs, and the move between charging step fragments. onCreate runs in
 * this order: root fragment, initView (which installs the listener first), ChargeManager.init,
 * receiver creation, reboot count, click handlers with the permission request, then the optional
 * Ibot start. Gun states and the isSetting toggle live in ChargeDataManager, which the click
 * handlers and the listener both read and write. Settings stored through MmkvUtils decide several
 * things: emsType 2 turns on the battery receiver between onStart and onStop and the battery
 * checking between onResume and onStop, and the money flags decide when the price group is shown.
 */
package com.drarotor.androidtcu.ui.activity

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.databinding.ActivityMainBinding
import com.drarotor.androidtcu.ocpp.event.OCPPDefaultPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSetUserPriceEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.encap.UIListener
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils
import com.drarotor.androidtcu.service.ibot.IbotMain
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.ui.activity.manager.ChargeEventHandler
import com.drarotor.androidtcu.ui.activity.manager.ChargeLogicManager
import com.drarotor.androidtcu.ui.activity.manager.PriceCalculator
import com.drarotor.androidtcu.ui.base.BaseActivity
import com.drarotor.androidtcu.ui.fragment.ChargeRecordFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFiveFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepFourFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepThreeFragment
import com.drarotor.androidtcu.ui.fragment.ChargeStepTwoFragment
import com.drarotor.androidtcu.ui.fragment.ChargeVINFragment
import com.drarotor.androidtcu.ui.fragment.HomeFragment
import com.drarotor.androidtcu.ui.fragment.ManageH5Fragment
import com.drarotor.androidtcu.ui.wigets.InputPopup
import com.drarotor.androidtcu.ui.wigets.showLanguageSetting
import com.drarotor.androidtcu.ui.wigets.showPriceInfo
import com.drarotor.androidtcu.ui.wigets.showVersionInfo
import com.drarotor.androidtcu.ui.wigets.showWarning
import com.drarotor.androidtcu.utils.BatteryBroadcastReceiver
import com.drarotor.androidtcu.utils.BroadcastUtils
import com.drarotor.androidtcu.utils.FaultUtils
import com.drarotor.androidtcu.utils.setLanguageParam
import com.drarotor.androidtcu.utils.LottieUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.SystemInfoUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import me.jessyan.autosize.AutoSizeCompat
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.math.BigDecimal
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity<ActivityMainBinding>() {

    val logger: Logger = LoggerFactory.getLogger(MainActivity::class.java.name)

    /**
     * Created in onCreate, before onStart registers it. onStop must pass this same instance to
     * unregisterReceiver.
     */
    lateinit var batteryBroadcastReceiver: BatteryBroadcastReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("MainActivity onCreate")

        // Adds the home fragment only when none is found, such as after the activity is recreated
        // with its fragments restored, so a second root is not stacked on top.
        if (findFragment(HomeFragment::class.java) == null) {
            loadRootFragment(R.id.fv_content, HomeFragment(), true, false)
        }

        // initView assigns ChargeManager.uiListener, so the listener is already set when
        // ChargeManager.init is called on the next line.
        initView()
        ChargeManager.init()

        batteryBroadcastReceiver = BatteryBroadcastReceiver()

        initData();
        onClick()

        if (MmkvUtils.getIbotEnable()) {
            IbotMain.start(applicationContext)
        }

    }


    // 动态调整屏幕密度
    override fun getResources(): Resources {
        // Each resource lookup reapplies AutoSize's global density conversion. When called from
        // another thread, the conversion is posted to the UI thread and runs later, while this
        // call returns at once.
        val resources: Resources = super.getResources()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        } else {
            runOnUiThread {
                AutoSizeCompat.autoConvertDensityOfGlobal(resources)
            }
        }
        return resources
    }

    fun initData() {
        ChargeDataManager.updateRebootCount()
    }

    fun initLanguage() {
        // Reads the device-wide system configuration, not this activity's, so an app-level locale
        // change does not affect this check. Only "zh" hides the language button and calls
        // setLanguageParam(1, this). Any other language leaves the button visible.
        val config: Configuration = Resources.getSystem().configuration
        val sysLocale: Locale = config.getLocales()[0]
        val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)
        logger.info("当前系统语言" + sysLocale.language)
        if (sysLocale.language == "zh") {
            binding.imgLanguage.visibility = View.GONE
            setLanguageParam(1, this)
        }
    }

    fun initUIUpdateListener() {
        // Replaces any earlier listener. The callbacks below touch this activity's binding and
        // fragment stack, so they act on whichever MainActivity instance ran initView last.
        ChargeManager.uiListener = (object : UIListener {
            override fun updateWarningImage(isWarning: Boolean) {
                binding.apply {
                    //当前是否有告警信息，没有则隐藏
                    ivWarning.visibility = if (isWarning) {
                        // The normal warning image is set first. When FaultUtils.getFault() is
                        // true it is then overwritten with the fault image, so a fault takes
                        // precedence.
                        ivWarning.setImageResource(R.drawable.shape_warning)
                        if (FaultUtils.getFault()) ivWarning.setImageResource(R.drawable.shape_warning_fault)
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            override fun updateSignalImage(isConnected: Boolean) {
                binding.tbMainBar.ivSignal.setImageResource(
                    if (isConnected) {
                        R.drawable.shape_signal
                    } else {
                        R.drawable.shape_no_signal
                    }
                )
            }

            override fun showToast(msg: String) {
                this@MainActivity.showMsg(msg)
            }

            override fun showToastRes(type: Int) {
                // Codes 0–8, 99, 100 and 101 each map to their own string. Any other code, such as
                // 42, falls to else and shows the same text as code 0.
                val toastMessage = when (type) {
                    0 -> getString(R.string.text_toast_illegal_card)
                    1 -> getString(R.string.text_toast_illegal_card_01)
                    2 -> getString(R.string.text_toast_illegal_card_02)
                    3 -> getString(R.string.text_toast_illegal_card_03)
                    4 -> getString(R.string.text_toast_illegal_card_04)
                    5 -> getString(R.string.text_toast_illegal_card_05)
                    6 -> getString(R.string.text_toast_illegal_card_06)
                    7 -> getString(R.string.text_toast_illegal_card_07)
                    8 -> getString(R.string.text_toast_illegal_card_08)

                    99 -> getString(R.string.text_toast_illegal_card_99)
                    100 -> getString(R.string.text_toast_not_sufficient_funds)
                    101 -> getString(R.string.text_toast_start_failure)
                    else -> getString(R.string.text_toast_illegal_card)
                }

                showMsg(toastMessage)
            }

            override fun popToHome() {
                // Skips both the log line and the pop when HomeFragment is already on top.
                if (topFragment != findFragment(HomeFragment::class.java)) {
                    logger.info("返回首页")
                    popTo(HomeFragment::class.java, false)
                }
            }

            override fun showNowPrice(
                nowPrice: BigDecimal,
                nowServicePrice: BigDecimal,
            ) {
                binding.apply {
                    // BigDecimal.toString keeps the value's scale, so a price set by initView to
                    // BigDecimal.ZERO.setScale(4) shows as "0.0000".
                    tvPriceShow.text = nowPrice.toString()
                    tvServicePriceShow.text = nowServicePrice.toString()
                }
            }

            override fun showStepFive(serialNumber: String) {
                start(ChargeStepFiveFragment.UserFragment.newInstance(serialNumber))
            }

            override fun showStepFour(gunType: Int, reason: Int) {
                start(ChargeStepFourFragment.FourFragment.newInstance(gunType, reason))
            }

            override fun showStepThree(gunIdx: Int) {
                start(ChargeStepThreeFragment.ThreeFragment.newInstance(gunIdx))
            }

            override fun showStepTwo(gunIdx: Int, type: Int, cardNo: String) {
                // Only gunIdx and type are passed to the new fragment.
                start(ChargeStepTwoFragment.TwoFragment.newInstance(gunIdx, type))
            }

            override fun chargeBatteryInfo(event: BatteryInfoEvent) {

                // The battery view gets mode 1 when bmsStatus is 1 and mode 2 for every other
                // status. The second argument is showSoc truncated to an Int.
                binding.batteryView.setChanges(
                    when (event.bmsStatus) {
                        1 -> 1
                        else -> 2
                    }, event.showSoc.toInt()
                )

                // Status 1 shows the charging dialog. Status 99 marks the EMS status true and
                // shows the low-power dialog. Status 100 clears it, dismisses the dialog and
                // returns. Statuses 0 and 2 decide the dialogs by charge level. Any other status
                // changes only the battery view above.
                when (event.bmsStatus) {
                    1 -> {
                        // Builds the dialog on first use and afterwards reshows the instance kept
                        // in LottieUtils. The same pattern is used for the low-power dialog below.
                        if (LottieUtils.lottieChargingDialog == null) {
                            LottieUtils.showChargingDialog(this@MainActivity)
                        } else {
                            LottieUtils.lottieChargingDialog?.show()
                        }
                    }
                    99 -> {
                        ChargeDataManager.updateEmsStatus(true)
                        if (LottieUtils.lottieDialog == null) {
                            LottieUtils.showLowPowerDialog(this@MainActivity)
                        } else {
                            LottieUtils.lottieDialog?.show()
                        }

                    }
                    100 -> {
                        ChargeDataManager.updateEmsStatus(false)
                        LottieUtils.dismissLowPowerDialog()
                        return
                    }

                    2, 0 -> {
                        // showSoc is divided by 100 before the comparison: 950 gives a value below
                        // 10 and shows the low-power dialog, while 1000 gives 10 and dismisses it.
                        // The dialog also needs ChargeLogicManager.isTouched to be false, and
                        // every touch passes through dispatchTouchEvent, which calls touchReset.
                        if ((event.showSoc / 100) < 10 && !ChargeLogicManager.isTouched) {
                            if (LottieUtils.lottieDialog == null) {
                                LottieUtils.showLowPowerDialog(this@MainActivity)
                            } else {
                                LottieUtils.lottieDialog?.show()
                            }

                        } else {
                            LottieUtils.dismissLowPowerDialog()
                        }
                        // For statuses 0 and 2 the charging dialog is closed whichever branch ran
                        // above.
                        LottieUtils.dismissChargingDialog()
                    }
                }
            }

            override fun showGroupPrice() {
                binding.groupPrice.visibility = View.VISIBLE

            }

            override fun systemOperation(code: Int) {
                // Code 1 leaves settings. It shows the price group only when both money flags are
                // set, and clears isSetting so the next settings tap opens the page again instead
                // of popping. Code 2 restarts the activity for a language change. Codes 3 and 4
                // call showActionbar with false and true. Other codes are ignored.
                when (code) {
                    1 -> {
                        if (MmkvUtils.getShowMoney() && MmkvUtils.getIsShowPrice()) {
                            binding.groupPrice.visibility = View.VISIBLE
                        }
                        ChargeDataManager.isSetting = false
                        popTo(HomeFragment::class.java, false)
                    }
                    2 -> systemOperationLanguage()
                    3 -> SystemUtils.showActionbar(activity, false)
                    4 -> SystemUtils.showActionbar(activity, true)
                }

            }

            override fun showNetWorkType() {
                netWorkTypeChange()
            }

            override fun killActivity() {
                logger.debug("销毁MainActivity")
                finish()
            }

            override fun showVIN(gunIdx: Int) {
                start(ChargeVINFragment.VINFragment.newInstance(gunIdx))
            }

            override fun showCaliforniaPricing(
                setUserPrice: OCPPSetUserPriceEvent,
                defaultPrice: OCPPDefaultPriceEvent,
            ) {
            }

            override fun showOCPPDisplayMessage(displayMessage: DisplayMessageReadyEvent) {
            }

        })

    }

    //更换语言
    fun systemOperationLanguage() {
        // Releases ChargeManager before a fresh MainActivity is started with a fade. isCanDestory
        // is set false before finish, and this instance's onDestroy later calls destory again and
        // sets it back to true.
        ChargeManager.destory()
        startActivity(
            Intent(
                this, MainActivity::class.java
            )
        )
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
        ChargeManager.isCanDestory = false
        finish()
    }


    fun netWorkTypeChange() {
        // The network type is read on the IO dispatcher and the icon is set back on the main
        // thread. lifecycleScope cancels the work if the activity is destroyed first. Types 1, 2
        // and 3 map to ethernet, Wi‑Fi and 4G. Any other value shows the no-network icon.
        lifecycleScope.launch {
            val netWorkType = withContext(Dispatchers.IO) {
                SystemInfoUtils.getNetworkType(this@MainActivity)
            }
            binding.tbMainBar.ivNetType.setImageResource(
                when (netWorkType) {
                    1 -> R.drawable.shape_eth
                    2 -> R.drawable.shape_wifi
                    3 -> R.drawable.shape_4g
                    else -> R.drawable.shape_no_net
                }
            )
        }
    }


    /**
     * Besides wiring click handlers, this requests media and storage permissions.
     */
    fun onClick() {
        //请求所需权限
        XXPermissions.with(this)
            .permission(Manifest.permission.READ_MEDIA_IMAGES)
            .permission(Manifest.permission.READ_MEDIA_AUDIO)
            .permission(Manifest.permission.READ_MEDIA_VIDEO)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // setPWM runs only when every requested permission is granted. A partial grant
                    // or a denial does nothing.
                    if (all) {
                        SystemUtils.setPWM()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                }
            })

        // The signal icon, the date and the network icon all call startSetting, which toggles
        // between opening the management page and returning home.
        binding.tbMainBar.setOnIvSignalClickLister {
            //设置
            startSetting()
        }

        binding.tbMainBar.setOnDateClickListener {
            //设置
            startSetting()
        }

        binding.tbMainBar.setOnIvNetTypeClickLister {
            //设置
            startSetting()
        }

        binding.tbMainBar.setOnTitleTextClickLister {
            showVersionInfo()

        }

        //显示当前单价
        binding.clPrice.setOnClickListener {
            showPriceInfo(ChargeDataManager.priceInfoList)
        }

        binding.batteryView.setOnClickListener {

            //管理页面未打开且没有枪在启动或停止中时，弹出密码输入框
            val isNoneCharging: Boolean =
                ChargeDataManager.gunInfoList.none { it.status == StatusData.ChargeStatusType.STARTING || it.status == StatusData.ChargeStatusType.STOPPING }
            // The password popup opens only when the management page is not already in the stack
            // and no gun is in STARTING or STOPPING.
            if (findFragment(ManageH5Fragment::class.java) == null && isNoneCharging) {
                showInputPassword()
            }

        }

        binding.ivWarning.setOnClickListener {
            showWarning()
        }


        binding.imgLanguage.setOnClickListener {
            //如果全部都没有充电 则可以使用语言选择

            val isAllUnCharging: Boolean =
                ChargeDataManager.gunInfoList.all {
                    (it.status != StatusData.ChargeStatusType.STARTING && it.status != StatusData.ChargeStatusType.STOPPING) && it.vinStartComplete
                }

            if (isAllUnCharging) {
                showLanguageSetting()
            }
        }

        //充电记录
        binding.ivChargingRecord.setOnClickListener {
            start(ChargeRecordFragment.newInstance())
        }

        // With emsType 2, both dialogs are shown at start. Later battery events from
        // chargeBatteryInfo show or dismiss them.
        if (MmkvUtils.getEmsInfo().emsType == 2) {
            LottieUtils.showLowPowerDialog(this)
            LottieUtils.showChargingDialog(this)
        }



    }

    fun initView() {

        initUIUpdateListener()
        SystemUtils.initVersion(activity)

        //无信号状态
        binding.tbMainBar.ivSignal.setImageResource(R.drawable.shape_no_signal)
        initLanguage()

        //电池
        binding.tbMainBar.ivCharge.visibility = View.GONE

        //OCPP
        binding.ivOCPPMsg.visibility = View.GONE

        // For EVS with a non-empty DEVICENAME, the title holds two lines, and uniform auto-size
        // shrinks the text so both fit. In every other case it shows only the device number.
        if (ProtocolType.protocolIsEVS()) {
            if (CertificateInfoUtils.DEVICENAME.isNotEmpty()) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    binding.tbMainBar.title,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                )
                val text =
                    "桩编号：" + MmkvUtils.getDeviceNumber() + " \n资产码：" + CertificateInfoUtils.DEVICENAME
                binding.tbMainBar.title.setText(text)
            } else {
                binding.tbMainBar.title.setText(MmkvUtils.getDeviceNumber())
            }
        } else {
            binding.tbMainBar.title.setText(MmkvUtils.getDeviceNumber())
        }

        //设置用户金额相关标志
        binding.groupPrice.visibility = if (MmkvUtils.getShowMoney()) {

            // INVISIBLE keeps the group's layout space, unlike GONE. onResume overwrites this
            // choice with VISIBLE or GONE based on both money flags.
            View.VISIBLE

        } else {

            View.INVISIBLE
        }

        //设置告警图片
        binding.ivWarning.apply {
            //当前是否有告警信息，没有则隐藏
            visibility = if (FaultUtils.getFaultCodeList().isNotEmpty()) {
                setImageResource(R.drawable.shape_warning)
                if (FaultUtils.getFault()) setImageResource(R.drawable.shape_warning_fault)
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        //隐藏充电记录按钮
        //只有客户码4和9且非EVS/WXL协议时打开，其他都关闭
        val customerCode = MmkvUtils.getCustomerCode()
        val isEVSOrWXL = ProtocolType.protocolIsEVS() || ProtocolType.protocolIsWXL()
        // Visible only for customer codes 4 and 9 under a protocol other than EVS or WXL. For
        // example, code 9 with WXL hides the button.
        binding.ivChargingRecord.visibility = if (customerCode == 4 || customerCode == 9) {
            if (!isEVSOrWXL) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

        //当前单价置零
        if (customerCode == 4 || isEVSOrWXL) {
            // Runs for customer code 4 or for EVS/WXL. Scale 4 makes the zero prices show with
            // four decimals.
            PriceCalculator.nowPrice = BigDecimal.ZERO.setScale(4)
            PriceCalculator.nowServicePrice = BigDecimal.ZERO.setScale(4)
        }

        /*存在LOGO图片时显示*/
        val path =
            Environment.getExternalStorageDirectory().toString() + "/" + "HJLAndroidData"
        val fileName = "LOGO_APP.png"
        val imagePath = "${path}/${fileName}"
        val file = File(path, fileName)
        if (file.exists()) {
            binding.ivLogo.visibility = View.VISIBLE
            // Memory and disk caching are both turned off, so a replaced logo file is read fresh
            // on each load instead of reusing a cached image.
            Glide.with(this).load(imagePath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.ivLogo)
        } else {
            binding.ivLogo.visibility = View.GONE
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is passed on without calling touchReset. Every real touch resets
        // ChargeLogicManager's touch state before normal dispatch.
        if (ev == null) return super.dispatchTouchEvent(null)
        ChargeLogicManager.touchReset()

        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        logger.debug("MainActivity onDestroy")
        // Pairs with ChargeManager.init from onCreate. isCanDestory is set true afterwards,
        // undoing the false set by systemOperationLanguage.
        ChargeManager.destory()
        ChargeManager.isCanDestory = true

        // Uses the same flag check as the start in onCreate.
        if (MmkvUtils.getIbotEnable()) {
            IbotMain.stop()
        }
        super.onDestroy()
    }

    fun startSetting() {
        //充电状态 or 释放枪状态 or vin启动状态
        val isAllUnCharging =
            ChargeDataManager.gunInfoList.all {
                (it.status != StatusData.ChargeStatusType.STARTING && it.status != StatusData.ChargeStatusType.STOPPING) && it.vinStartComplete
            }

        // Settings open or close only when every gun is outside STARTING and STOPPING with
        // vinStartComplete set. An empty gun list passes.
        if (!isAllUnCharging) return

        CoroutineScope(Dispatchers.Main).launch {
            // isSetting decides the toggle. When false, the management page is pushed and the flag
            // is set. When true, the stack pops back to home and the flag is cleared.
            if (!ChargeDataManager.isSetting) {
                start(ManageH5Fragment.newInstance())
                ChargeDataManager.isSetting = true
            } else {
                popTo(HomeFragment::class.java, false)
                ChargeDataManager.isSetting = false
            }
        }
    }


    fun showInputPassword() {
        val popup = InputPopup(
            this, getString(R.string.text_input_password)
        )

        popup.setOnConfirmListener {
            //查询数据库
            if (ChargeDataManager.getUserInfoDao().checkUser(
                    "admin", it
                ) != null
            ) {
                SystemUtils.openOtherApp(activity, MmkvUtils.getEmsInfo().emsProtocol)
            } else {
                this.showMsg(
                    getString(R.string.text_toast_illegal_card_08)
                )
            }

        }
        // Tapping outside does not close the popup, so it stays until it is confirmed or closed
        // from inside.
        XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(popup)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // With emsType 2 the battery view is shown and periodic checking starts. onStop stops it
        // under the same condition.
        if (MmkvUtils.getEmsInfo().emsType == 2) {
            binding.batteryView.visibility = View.VISIBLE
            BroadcastUtils.startChecking(this)
        } else {
            binding.batteryView.visibility = View.INVISIBLE
        }

        // Set again on every resume, including a return from settings or the password popup's
        // other app.
        ChargeEventHandler.shouldUpdateDBPriceInfo = true

        // Shows prices only when both money flags are true, otherwise GONE. This also overrides
        // the INVISIBLE state from initView.
        if (MmkvUtils.getShowMoney() && MmkvUtils.getIsShowPrice()) {
            binding.groupPrice.visibility = View.VISIBLE
        } else {
            binding.groupPrice.visibility = View.GONE
        }


    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onStart() {
        super.onStart()
        // 注册广播接收器
        if (MmkvUtils.getEmsInfo().emsType == 2) {
            val filter = IntentFilter()
            filter.addAction("com.drarotor.storage.ACTION_TYPE_ONE_POWER_INFO")
            filter.addAction("com.drarotor.storage.service.SEND_BOARD_CAST_BMS_MAJOR_DATA_INFO")
            // RECEIVER_EXPORTED lets the storage app (another package) deliver these actions.
            // This registration is why onStart needs TIRAMISU.
            registerReceiver(
                batteryBroadcastReceiver, filter, RECEIVER_EXPORTED
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // 注销广播接收器
        if (MmkvUtils.getEmsInfo().emsType == 2) {
            // Unregisters the receiver registered in onStart and stops the checking started in
            // onResume.
            unregisterReceiver(batteryBroadcastReceiver);
            BroadcastUtils.stopChecking()
        }
    }

}
