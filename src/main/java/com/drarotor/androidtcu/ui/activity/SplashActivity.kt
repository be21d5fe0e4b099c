/*
 * Shows a splash screen, starts and binds the charger's background services, then opens the main
 * screen that matches the stored settings. onCreate logs the start, runs openService on an IO
 * coroutine, and picks either a user logo shown for three seconds or the default Lottie animation;
 * both paths end in navigateToNextActivity. openService always starts the CCU, Ele, device-server,
 * HTTP, POS and traffic services, and starts the rest depending on the protocol, card type and EMS
 * settings. Each bound service has an inner ServiceConnection that stores its binder in a field of
 * this activity and usually calls init on it, and onDestroy unbinds every connection that was
 * created.
 */
package com.drarotor.androidtcu.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.databinding.ActivitySplashBinding
import com.drarotor.androidtcu.ocpp.OCPPService
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.platform.common.event.KillActivityEvent
import com.drarotor.androidtcu.platform.common.utils.FileUpdateUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.connection.CommonConnectService
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.service.CardService
import com.drarotor.androidtcu.service.CommService
import com.drarotor.androidtcu.service.EleService
import com.drarotor.androidtcu.service.EmsModbusTCPService
import com.drarotor.androidtcu.service.EmsTcpService
import com.drarotor.androidtcu.service.HttpService
import com.drarotor.androidtcu.service.POSService
import com.drarotor.androidtcu.service.TrafficService
import com.drarotor.androidtcu.service.deviceserver.DeviceServerService
import com.drarotor.androidtcu.ui.base.BaseActivity
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.NetManager
import com.drarotor.androidtcu.utils.UpdateTcuHistoryUtils
import com.drarotor.androidtcu.utils.suHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    /**
     * Binder fields are set by the matching inner connection class when the service connects and
     * reset to null when it disconnects, so each one is null until the asynchronous bind
     * completes.
     */
    var myBinder: CommService.MyBinder? = null
    var cardBinder: CardService.MyBinder? = null
    var eleBinder: EleService.MyBinder? = null
    var ccuBinder: ConnectorService.CcuBinder? = null
    var ocppBinder: OCPPService.OCPPBinder? = null
    var ocpp2Binder: OCPPService2.OCPP2Binder? = null
    var posBinder: POSService.MyBinder? = null
    var emsBinder: EmsTcpService.EmsBinder? = null
    var platformBinder: CommonConnectService.ServiceBinder? = null
    var trafficBinder: TrafficService.TrafficBinder? = null
    var chargePileBinder: EmsModbusTCPService.ChargePileModbusBinder? = null
    /**
     * This intent is only passed to startService, never to bindService, so no connection or unbind
     * exists for it.
     */
    var deviceServerService: Intent? = null
    /**
     * A connection object exists only for a service that openService actually bound, and onDestroy
     * skips any that are still null.
     */
    var card: CardConn? = null
    var ele: EleConn? = null
    var conn: MyConn? = null
    var ccuConn: CcuConn? = null
    var ocppConn: OCPPConn? = null
    var ocpp2Conn: OCPP2Conn? = null
    var posConn: POSConn? = null
    var platformConn: PlatformConn? = null
    var emsTcpConn: EmsTcpConn? = null
    var trafficConn: TrafficConn? = null
    var chargePileConn: ChargePileConn? = null
    /**
     * The intents are kept so that the non-null assertions in openService can reuse the same
     * object for startService and bindService.
     */
    var intentCardService: Intent? = null
    var intentEleService: Intent? = null
    var intentCcuService: Intent? = null
    var intentOCPPService: Intent? = null
    var intentOCPP2Service: Intent? = null
    var intentCommService: Intent? = null
    var intentPOSService: Intent? = null
    var intentPlatformService: Intent? = null
    var intentTrafficService: Intent? = null
    var intentEmsService: Intent? = null
    var intentChargePileService: Intent? = null
    val logger: Logger = LoggerFactory.getLogger(SplashActivity::class.java.name)
    /**
     * Read once when the activity is constructed, so a protocol saved later is not seen by
     * openService in this run.
     */
    var protocol = MmkvUtils.getProtocol()
    /**
     * After this method the work goes on in parallel: services start on an IO coroutine while the
     * splash display starts on the main thread, and a KillActivityEvent is then posted so that a
     * running MainActivity closes itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 记录启动更新APP
        UpdateTcuHistoryUtils.addUpdateInfoStart(activity)
        // 删除升级包
        FileUpdateUtils.deleteUpdateZipsAsync()
        NetManager.configuration()
        SystemUtils.readLocalSetFile()


        // 打开服务
        lifecycleScope.launch(Dispatchers.IO) {
            // startService and bindService return without waiting, and the ServiceConnection
            // callbacks are delivered later on the main thread, so running this off the main
            // thread does not delay the splash display.
            openService()
        }

        // 加载LOGO或动画
        loadLogoOrAnimation()

        // 关闭主界面
        EventBus.getDefault().post(KillActivityEvent("MainActivity"))

    }


    /**
     * Picks one of two exits that both end in navigateToNextActivity: a fixed delay when a custom
     * logo file exists, otherwise the end of the Lottie animation.
     */
    fun loadLogoOrAnimation() {
        val logoDir = Environment.getExternalStorageDirectory()
            .toString() + "/HJLAndroidData"
        // The logo is looked up at a fixed path under external storage, and simply checking that
        // the file exists decides which branch runs.
        val localLogo = "$logoDir/LOGO_APP.png"
        val file = File(localLogo)
        if (file.exists()) {
            // 用户上传了logo
            binding.lavSplashLottie.visibility = View.GONE
            // Skipping both the memory cache and the disk cache makes Glide read the file again on
            // every launch, so a replaced LOGO_APP.png shows at once.
            Glide.with(this)
                .load(localLogo)
                .skipMemoryCache(true) // 不使用内存缓存，可以避免缓存本次加载的图片在内存中
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.imgLogo)

            // Tied to lifecycleScope, so the three-second wait is cancelled and no navigation
            // happens if the activity is destroyed first.
            lifecycleScope.launch {
                delay(3000) // 延迟3秒
                navigateToNextActivity()
            }
        } else {
            // 用户未上传logo，使用默认动画
            binding.imgLogo.visibility = View.GONE
            // Only the animation's end starts navigation here, so the splash stays on screen for
            // as long as the animation plays.
            binding.lavSplashLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removing the listener before navigating stops a second end callback from
                    // starting the next activity a second time.
                    binding.lavSplashLottie.removeAnimatorListener(this)
                    navigateToNextActivity()
                }
            })
        }
    }

    /**
     * Demo mode is checked first and wins over the protocol: in demo mode DemoActivity opens even
     * when the protocol is OCPP or OCPP2.
     */
    fun navigateToNextActivity() {
        val targetActivity = if (MmkvUtils.getDemoMode()) {
            DemoActivity::class.java
        } else if (ProtocolType.protocolIsOCPP() || ProtocolType.protocolIsOCPP2()) {
            OCPPMainActivity::class.java
        } else {
            MainActivity::class.java
        }

        val intent = Intent(this, targetActivity)
        startActivity(intent)
        // Finishing the splash also triggers onDestroy, which unbinds every connection made in
        // openService.
        finish() // 结束当前 Activity
    }

    /**
     * The commands are built in order, and the relative ./runcx in the third command depends on
     * the cd in the second having run first.
     */
    fun appGetRoot() {
        val commands = ArrayList<String>()
        val rootCmdChmod = "chmod 777 /data/data/" + packageName + "/runcx"
        val cmdVTWD = "cd /data/data/" + packageName
        val rootCmdVTWD = "./runcx"
        commands.add(rootCmdChmod)
        commands.add(cmdVTWD)
        commands.add(rootCmdVTWD)
        suHelper().canRunRootCommands(commands)
    }

    /**
     * Anything not gated by a setting is started right away, while the protocol-specific services
     * are started one second later from a separate coroutine.
     */
    fun openService() {
        logger.error("protocol:$protocol")

        // CCU Service
        intentCcuService = Intent(this@SplashActivity, ConnectorService::class.java)
        // Each service is both started and bound, so it keeps running after onDestroy unbinds it,
        // because a started service stays alive until it is stopped.
        startService(intentCcuService)
        ccuConn = CcuConn()
        bindService(intentCcuService!!, ccuConn!!, BIND_AUTO_CREATE)

        // This coroutine is not in lifecycleScope, so it still starts the protocol service after
        // the delay even if the activity has already finished.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000L)
            // 协议
            @Suppress("KotlinConstantConditions")
            when (protocol) {
                // Only one branch can match the stored protocol; a value that matches none of the
                // listed types starts no protocol or platform service here.
                ProtocolType.PROTOCOL_OCPP.type -> {
                    //OCPP Service
                    intentOCPPService = Intent(this@SplashActivity, OCPPService::class.java)
                    startService(intentOCPPService)
                    ocppConn = OCPPConn()
                    bindService(intentOCPPService!!, ocppConn!!, BIND_AUTO_CREATE)
                }
                ProtocolType.PROTOCOL_OCPP2.type -> {
                    //OCPP2 Service
                    intentOCPP2Service = Intent(this@SplashActivity, OCPPService2::class.java)
                    startService(intentOCPP2Service)
                    ocpp2Conn = OCPP2Conn()
                    bindService(intentOCPP2Service!!, ocpp2Conn!!, BIND_AUTO_CREATE)
                }
                // All of these protocols share CommonConnectService as their platform connection.
                ProtocolType.PROTOCOL_CCYD.type,
                ProtocolType.PROTOCOL_XJU.type,
                ProtocolType.PROTOCOL_ZSH.type,
                ProtocolType.PROTOCOL_WXN.type,
                ProtocolType.PROTOCOL_XL.type,
                ProtocolType.PROTOCOL_YKC.type,
                ProtocolType.PROTOCOL_YKC2.type,
                ProtocolType.PROTOCOL_EVS.type -> {
                    // 平台服务
                    intentPlatformService = Intent(this@SplashActivity, CommonConnectService::class.java)
                    startService(intentPlatformService)
                    platformConn = PlatformConn()
                    bindService(intentPlatformService!!, platformConn!!, BIND_AUTO_CREATE)
                }
            }
        }


        // 协议 特殊逻辑
        if (PlatformTypeTag.isAiluoPlatform && ProtocolType.protocolIsOCPP()) {
            // 平台服务
            intentPlatformService = Intent(this@SplashActivity, CommonConnectService::class.java)
            // For the Ailuo platform with OCPP, the platform service is started in addition to the
            // OCPP service from the delayed block, and it is started without the one-second delay.
            startService(intentPlatformService)
            platformConn = PlatformConn()
            bindService(intentPlatformService!!, platformConn!!, BIND_AUTO_CREATE)
        }

        // Card Service
        if (MmkvUtils.getCardType() != 4) {
            // A card type of 4 skips the card service completely, so cardBinder and card both stay
            // null.
            intentCardService = Intent(this@SplashActivity, CardService::class.java)
            startService(intentCardService)
            card = CardConn()
            bindService(intentCardService!!, card!!, BIND_AUTO_CREATE)
        }

        // Ele Service
        intentEleService = Intent(this@SplashActivity, EleService::class.java)
        startService(intentEleService)
        ele = EleConn()
        bindService(intentEleService!!, ele!!, BIND_AUTO_CREATE)

        // The device server and HTTP services are started without binding, so this activity keeps
        // no binder for them.
        deviceServerService = Intent(this@SplashActivity, DeviceServerService::class.java)
        startService(deviceServerService)

        //HttpService
        startService(Intent(this@SplashActivity, HttpService::class.java))

        //POSService
        intentPOSService = Intent(this@SplashActivity, POSService::class.java)
        startService(intentPOSService)
        posConn = POSConn()
        bindService(intentPOSService!!, posConn!!, BIND_AUTO_CREATE)

        //流量统计
        intentTrafficService = Intent(this@SplashActivity, TrafficService::class.java)
        startService(intentTrafficService)
        trafficConn = TrafficConn()
        bindService(intentTrafficService!!, trafficConn!!, BIND_AUTO_CREATE)

        //EMS Service
        if (MmkvUtils.getEmsInfo().emsType == 1) {
            // 判断是充电桩Modbus TCP协议Slave
            if (MmkvUtils.getEmsInfo().emsProtocol == 4) {
                // The EMS type must be 1 before any EMS service starts, and within that case
                // protocol 4 chooses the Modbus TCP slave service and every other value chooses
                // EmsTcpService.
                intentChargePileService =
                    Intent(this@SplashActivity, EmsModbusTCPService::class.java)
                startService(intentChargePileService)
                chargePileConn = ChargePileConn()
                bindService(intentChargePileService!!, chargePileConn!!, BIND_AUTO_CREATE)
                logger.info("充电桩 Modbus TCP")
            } else {
                // The TCP branch and the Modbus branch exclude each other, so at most one of
                // emsTcpConn and chargePileConn is non-null.
                intentEmsService = Intent(this@SplashActivity, EmsTcpService::class.java)
                startService(intentEmsService)
                emsTcpConn = EmsTcpConn()
                bindService(intentEmsService!!, emsTcpConn!!, BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Only connections that were created are unbound, which covers services that were skipped by a
     * setting or not yet started by the delayed block.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Nothing in openService creates conn, so this line unbinds something only if conn is
        // assigned elsewhere.
        conn?.run { unbindService(this) }
        card?.run { unbindService(this) }
        ele?.run { unbindService(this) }
        ccuConn?.run { unbindService(this) }
        ocppConn?.run { unbindService(this) }
        ocpp2Conn?.run { unbindService(this) }
        posConn?.run { unbindService(this) }
        emsTcpConn?.run { unbindService(this) }
        platformConn?.run { unbindService(this) }
        chargePileConn?.run { unbindService(this) }
        trafficConn?.run { unbindService(this) }
    }

    /**
     * The pattern below is repeated for every service: cast the IBinder to that service's binder
     * type, store it, and call its init method.
     */
    inner class MyConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            myBinder = service as CommService.MyBinder
            myBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            myBinder = null
        }
    }

    inner class CardConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            cardBinder = service as CardService.MyBinder
            cardBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            cardBinder = null
        }
    }

    inner class EleConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            eleBinder = service as EleService.MyBinder
            eleBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            eleBinder = null
        }
    }

    inner class CcuConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            ccuBinder = service as ConnectorService.CcuBinder
            // Unlike most of the other connections, no init method is called here; the binder is
            // stored and its service property is only read.
            ccuBinder!!.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ccuBinder = null
        }
    }

    inner class OCPPConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            ocppBinder = service as OCPPService.OCPPBinder
            ocppBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ocppBinder = null
        }
    }

    inner class OCPP2Conn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            ocpp2Binder = service as OCPPService2.OCPP2Binder
            ocpp2Binder!!.initOCPP()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ocpp2Binder = null
        }
    }

    inner class POSConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            posBinder = service as POSService.MyBinder
            posBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            posBinder = null
        }
    }

    inner class PlatformConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            platformBinder = service as CommonConnectService.ServiceBinder
            platformBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            platformBinder = null
        }
    }

    inner class TrafficConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            trafficBinder = service as TrafficService.TrafficBinder
            trafficBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            trafficBinder = null
        }
    }

    inner class EmsTcpConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            emsBinder = service as EmsTcpService.EmsBinder
            emsBinder!!.init()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            emsBinder = null
        }
    }

    /**
     * The binder is stored and no init method is called; the disconnect is also logged, which the
     * other connections do not do.
     */
    inner class ChargePileConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            chargePileBinder = service as EmsModbusTCPService.ChargePileModbusBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            chargePileBinder = null
            logger.info("充电桩 Modbus TCP Slave 服务连接断开")
        }
    }
}
