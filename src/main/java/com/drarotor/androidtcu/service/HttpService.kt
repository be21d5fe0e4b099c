package com.drarotor.androidtcu.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.drarotor.androidtcu.utils.NetUtils
import com.yanzhenjie.andserver.AndServer
import com.yanzhenjie.andserver.Server

import java.security.KeyStore
import java.util.concurrent.TimeUnit

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket

import org.slf4j.LoggerFactory

class HttpService : Service(), Server.ServerListener {

    val server: Server by lazy {
        // Built on first access, which happens in onCreate; the string names the component package
        // AndServer loads.
        AndServer.webServer(com.yanzhenjie.andserver.Context("com.drarotor.androidtcu.andserver.component"))
            .port(PORT)
            .listener(this@HttpService)
            .timeout(10, TimeUnit.SECONDS)
            .build()
    }
    private val logger = LoggerFactory.getLogger(TAG)


    companion object {
        const val PORT = 8891                    // 服务端口
        const val HOST_NAME = "acme-device"      // mDNS 服务名
        const val PASSWORD = "<keystore-password>" // 密钥库密码：用于提取私钥的密码
        // Must stay non-zero, because startForeground rejects an id of 0.
        const val NOTIFICATION_ID       = 1
        const val TAG = "HttpService"
    }

    /**
     * Run when this Service is first created, to do one-time initialization.
     * Starts the server and sends a start notification.
     */
    override fun onCreate() {
        super.onCreate()
        // Startup reports back through onStarted or onException, since this service is the
        // listener.
        server.startup() // 启动 AndServer Web 服务
        // 以前台服务运行，提升服务优先级，防止被系统杀死
        startForegroundService()
    }

    /**
     * 配置 SSL 协议
     */
    fun configure(serverSocket: SSLServerSocket) {
        // An unsupported protocol name makes the setter throw, and the socket then keeps its
        // previous protocols.
        try {
            // 启用 TLSv1.2 和 TLSv1.3
            serverSocket.enabledProtocols = arrayOf("TLSv1.2", "TLSv1.3")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 从 BKS 密钥库构建 SSLContext
     *
     * 解析：
     * 1. 使用 KeyStore.getInstance("BKS") 这一 Android 原生支持的格式
     * 2. 读取 assets 中的 server.bks 密钥库文件
     * 3. 用 KeyManagerFactory 将私钥和密码交给 SSLContext
     */
    fun createSSLContext(): SSLContext {
        val keyStore = KeyStore.getInstance("BKS")

        val inputStream = assets.open("server.bks")
        keyStore.load(inputStream, PASSWORD.toCharArray())
        inputStream.close()

        // The key entry must use the same password as the store, because PASSWORD is reused for
        // both.
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        // 提取私钥
        kmf.init(keyStore, PASSWORD.toCharArray())

        // 使用 TLS 协议
        val sslContext = SSLContext.getInstance("TLS")
        // 只提供 KeyManager，TrustManager 和 SecureRandom 使用默认值
        sslContext.init(kmf.keyManagers, null, null)
        return sslContext
    }

    /**
     * 利用 mDNS (Network Service Discovery) 广播设备身份
     *
     * 解析：
     * 1. serviceType 设置为 _http._tcp
     * 2. 不设置 host，由系统分配主机名
     * 3. 加入 RegistrationListener 处理注册回调，方便排查注册失败问题
     */
    private var nsdManager: NsdManager? = null
    private var registrationListener: NsdManager.RegistrationListener? = null

    fun registerMdns() {
        try {
            nsdManager = getSystemService(NSD_SERVICE) as NsdManager

            val serviceInfo = NsdServiceInfo().apply {
                serviceName = HOST_NAME
                serviceType = "_http._tcp."    // 注意末尾的点号，这是 Android 规范
                port = PORT
                // 不设置 setHost()：让 Android 系统自动分配主机名
            }

            registrationListener = object : NsdManager.RegistrationListener {
                override fun onServiceRegistered(info: NsdServiceInfo) {
                    // The system may rename the service on a name conflict, so the logged name
                    // comes from info rather than HOST_NAME.
                    logger.info("mDNS 注册成功! 局域网访问地址: https://${info.serviceName}.local:$PORT")
                }

                override fun onRegistrationFailed(info: NsdServiceInfo, errorCode: Int) {
                    logger.error("mDNS 注册失败，错误代码: $errorCode")
                }

                override fun onServiceUnregistered(info: NsdServiceInfo) {
                    logger.error("mDNS 服务已注销")
                }

                // Unregistration failures are ignored.
                override fun onUnregistrationFailed(info: NsdServiceInfo, errorCode: Int) {}
            }

            nsdManager?.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
        } catch (e: Exception) {
            logger.error("mDNS 初始化异常: ${e.message}")
        }
    }

    /** Run this as a foreground service with an Android notification. */
    fun startForegroundService() {
        // Notifications required for a foreground service on O+.
        startForeground(NOTIFICATION_ID, createNotification())
    }

    fun createNotification(): Notification {
        // Keep this id stable, because recreating an existing channel cannot change its
        // importance.
        val notificationChannelId = "HJL_SERVICE_CHANNEL"

        val channel = NotificationChannel(
            notificationChannelId,
            "Acme Service notifications channel",
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel that already exists only updates its name.
        val m = getSystemService(NotificationManager::class.java)
        m.createNotificationChannel(channel)

        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
        val notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(androidx.core.R.drawable.ic_call_answer)
            .setContentTitle("Acme HttpService")
            .setContentText("Acme HttpService is running")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        return notification             // 返回构建好的前台持续通知，供系统展示这个服务的状态
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null // 这个服务不需要外部进程绑定调用，因此返回 null
    }

    override fun onStarted() { // AndServer 服务启动成功时的回调
        // 获取本机 IP 地址并写入日志
        val address = NetUtils.getLocalIPAddress()
        // With no address, for example when there is no network, nothing is logged.
        if (address != null) {
            logger.info("Android Server = $address:$PORT")
        }
    }

    override fun onException(e: Exception?) {
        // e may be null, which gives a null message in the log.
        logger.info("onException: ${e?.message}")
    }

    override fun onStopped() {
        // 服务已停止的回调
    }

    override fun onDestroy() {
        server.shutdown()
        super.onDestroy()
    }
}
