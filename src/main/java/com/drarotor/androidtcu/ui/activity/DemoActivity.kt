/*
 * Runs the demo mode screen: it loads the light schedule and the connectors' discharge state,
 * shows the welcome fragment, and starts a loop that pauses about a second between passes. Each
 * pass switches a relay light on or off against the schedule, then sends a demo mode to connector
 * 0 based on the fragment in fv_content. EventBus delivers screen-control codes and reboot
 * requests to the activity. Registration happens in onCreate and is undone in onDestroy, which
 * also cancels the loop. onClick must run before startLightControlLoop so the schedule strings are
 * loaded before the first pass.
 */
package com.drarotor.androidtcu.ui.activity

import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.event.SystemOperationEvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.databinding.ActivityDemoBinding
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.ui.base.BaseActivity
import com.drarotor.androidtcu.ui.fragment.DemoStopFragment
import com.drarotor.androidtcu.ui.fragment.DemoWelcomeFragment
import com.drarotor.androidtcu.utils.ExecuteCommandUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.setDeviceReboot
import com.drarotor.androidtcu.utils.timeInSomeTime
import me.jessyan.autosize.AutoSizeCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DemoActivity : BaseActivity<ActivityDemoBinding>() {
    companion object{
        /**
         * Kept in the companion, so it holds one value for the whole process, set by the most
         * recent onClick.
         */
        var isDischarge = false
    }
    /**
     * Kotlin would name this setter setLight(boolean), the same JVM signature as the setLight
     * method below, so it is renamed to avoid the clash.
     */
    @set:JvmName("setIsLight")
    var isLight = false
    var lightControlJob: Job? = null
    val hourSdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    var connectorDao: ConnectorDao = DbManager.getDb().connectorDao()
    /**
     * These placeholders are replaced by onClick; the schedule is read only once per activity
     * instance.
     */
    var lightStartTime = "00:00"
    var lightEndTime = "00:00"
    val logger: Logger = LoggerFactory.getLogger(DemoActivity::class.java.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("DemoActivity onCreate")
        EventBus.getDefault().register(this)
        onClick()
        initView()
        startLightControlLoop()
    }

    fun onClick() {
        lightStartTime = MmkvUtils.getAdStartTime()
        lightEndTime = MmkvUtils.getAdEndTime()
        // An empty list leaves isDischarge false; otherwise the loop stops at the first connector
        // with discharge set.
        val connectors = connectorDao.getAllConnector()
        if (connectors.isNotEmpty()) {
            isDischarge = false
            for (connector in connectors) {
                if (connector.discharge) {
                    isDischarge = true
                    break
                }
            }
        } else {
            isDischarge = false
        }
    }

    fun initView() {
        loadRootFragment(R.id.fv_content, DemoWelcomeFragment(), true, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        lightControlJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        // Off the main thread the density change is posted to the UI thread, so the Resources
        // returned here may not be converted yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        } else {
            runOnUiThread { AutoSizeCompat.autoConvertDensityOfGlobal(resources) }
        }
        return resources
    }

    /**
     * 设备状态切换
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun systemOperation(event:SystemOperationEvent){
        // The subscription is sticky, so the last posted event is delivered again on registration
        // in onCreate. Codes outside 1 to 4 are ignored. Code 2 restarts this activity with its
        // own intent, using a fade, and finishes the current one.
        when(event.code){
            //回到停止界面
            1 -> popTo(DemoStopFragment::class.java,false)
            //刷新当前界面
            2 -> {
                startActivity(intent)
                overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out)
                finish()
            }
            //隐藏虚拟按键
            3 -> SystemUtils.showActionbar(activity, false)
            //显示虚拟按键
            4 -> SystemUtils.showActionbar(activity, true)
        }
    }

    /**
     * 重启系统、重启app、重启枪
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restartAppEvent(event: RebootEvent){
        // The three requests are independent and are handled in this order when several are set.
        if (event.system) {
            setDeviceReboot()
        }
        if (event.app) {
            AppUtils.relaunchApp(true)
        }
        if (event.ccu.isNotEmpty()) {
            event.ccu.forEach {
                // Each ccu entry must be numeric; otherwise toInt throws and the remaining entries
                // are skipped.
                ConnectorService.getConnector(it.toInt()).restart()
            }
        }
    }
    /**
     * 通过每秒定时循环执行控制任务
     */
    fun startLightControlLoop() {
        lightControlJob = lifecycleScope.launch {
            while (isActive) {
                try {
                    // Formatting and then parsing drops the date, so 14:30 today and the stored
                    // "14:30" land on the same default day and compare by time of day only.
                    val currentTime = hourSdf.parse(hourSdf.format(Date()))
                    val timeOn = hourSdf.parse(lightStartTime)
                    val timeOff = hourSdf.parse(lightEndTime)
                    if (currentTime != null && timeOn != null && timeOff != null) {
                        // isLight records the last command sent, so the relay is written only when
                        // the wanted state changes.
                        val shouldLightBeOn = timeInSomeTime(currentTime, timeOn, timeOff)
                        if (shouldLightBeOn) {
                            if (!isLight) {// 需要开灯且当前未开启，执行开灯
                                setLight(true)
                                isLight = true
                            }
                        } else {
                            if (isLight) {// 需要关灯且当前正开启，执行关灯
                                setLight(false)
                                isLight = false
                            }
                        }
                    }
                    // If parsing throws, this call is skipped for that pass; the catch still waits
                    // a second so a bad schedule does not make the loop spin.
                    sendLedCommand()
                    delay(1000)
                } catch (e: Exception) {
                    logger.error("Light Control Error: ${e.message}")
                    delay(1000)
                }
            }
        }
    }

    fun sendLedCommand(){
        val fragment = supportFragmentManager.findFragmentById(R.id.fv_content)
        // The match is on the fragment's string form. A null fragment becomes "null", which
        // matches no branch, so no command is sent.
        if("$fragment".contains("DemoWelcomeFragment")){
            ConnectorService.getConnector(0).demoModeSet(0,0)
        }else if("$fragment".contains("DemoChargingFragment")){
            ConnectorService.getConnector(0).demoModeSet(2,50)
            logger.error("DemoChargingFragment ===========demoModeSet")
        }else if("$fragment".contains("DemoStopFragment")){
            ConnectorService.getConnector(0).demoModeSet(1,100)
        }else if("$fragment".contains("DemoIntroduceFragment")){
            ConnectorService.getConnector(0).demoModeSet(0,10)
        }
    }

    /**
     * 分时段控制灯的开启关闭
     */
    fun setLight(isOpen: Boolean) {
        // Writes 1 or 0 to the relay's sysfs node through a shell command.
        val command = if (isOpen) {
            "echo 1 > /sys/devices/platform/relay/PY2"
        } else {
            "echo 0 > /sys/devices/platform/relay/PY2"
        }

        ExecuteCommandUtils.initCommand(command, true, true)
    }
}
