/*
 * Applies the stored Ethernet IP settings through reflection on hidden Android IpConfiguration
 * types. It then keeps a policy routing table and NAT rules in step with whichever interface can
 * actually reach the network. configuration() sets each Ethernet interface to static or DHCP and,
 * the first time it runs, starts a thread that later calls routeConfig(). routeConfig() fills the
 * shared interfaces list and drives a PollStateMachine through INIT, SEARCH_NETWORK and
 * CHECK_NETWORK. The handlers for those states probe interfaces with ping, rewrite routes in table
 * ROUTE_TABLE_ID and reapply MASQUERADE rules. All of them read and change interfaces,
 * defaultInterface and availableInterface, so routeConfig() must fill the list before the machine
 * starts.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.net.EthernetCfgItem
import com.drarotor.androidtcu.cellular.CellularService
import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.service.deviceserver.DeviceServerService
import com.drarotor.androidtcu.utils.fsm.PollStateMachine
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Scanner
import okhttp3.internal.and
import org.slf4j.LoggerFactory

/**
 * 6种状态
 *   1. 有固定ip 且不做Nat ，多卡路由，默认配置路由表
 *   2. 有固定ip 且做Nat 指定上级卡，不配置路由表
 *   3. 有固定ip 且做Nat 不指定上级卡，多卡路由，自动寻找可以用的卡，配置路由表
 *   4. 没有固定ip，多卡路由，自动寻找可以用的卡,配置路由表
 *   5. 有固定ip 且做Nat 不指定上级卡，无默认网络，多卡路由
 *   6. 无网络，多卡路由，无默认网络
 */
@SuppressLint("PrivateApi", "LocalSuppress")
@Suppress("UNNECESSARY_SAFE_CALL")
object NetManager {

  /**
   * Loaded when the object is first used, so a device without this hidden class fails object
   * initialization rather than a later call.
   */
  private val ipConfigurationClass = Class.forName("android.net.IpConfiguration")
  private val connectivityManager =
    MyApplication.app.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  private val logger = LoggerFactory.getLogger("NetManager")

  private val ethernetManager: EthernetManager = EthernetManager()

  enum class InterfaceType
  {
    ETHERNET,
    WIFI,
    CELLULAR
  }

  enum class State
  {
    INIT,
    SEARCH_NETWORK,
    CHECK_NETWORK,
  }

  /**
   * natIface holds an interface name, "auto" (use whichever interface is currently available) or
   * "" for no NAT. natChanged starts true so the first natConfig() pass adds a rule. hostIp holds
   * the "network/prefix" text that defaultRouteConfig() derives and that addNatRule() searches
   * for.
   */
  data class InterfaceStatus(
    var ifaceName: String = "",
    var type: InterfaceType = InterfaceType.ETHERNET,
    //网络卡通过哪个口进行nat上网
    var natIface: String = "",
    //网络卡网关
    var gateWay: String = "",
    //nat改变的时候需要重新配置
    var natChanged: Boolean = true,
    var hostIp: String = ""
  )

  /**
   * Set only by routeInit() when some interface has a usable natIface; while false, natConfig()
   * does nothing.
   */
  var natEnable = false

  /**
   * List order is probe priority: Ethernet interfaces as reported, then wlan0, then usb0.
   * searchAvailableInterface() takes the first one that passes.
   */
  val interfaces = arrayListOf<InterfaceStatus>()
  /**
   * Interface whose gateway is written as the default route of the table. It is fixed from the
   * stored defaultNetwork, or replaced by checkAvailableNetworkChange() in auto mode.
   */
  var defaultInterface: InterfaceStatus? = null

  /**
   * In ip route a lower metric wins, so the temporary test route (1) overrides the default route
   * (10), and both are distinct from the static keep-alive routes (20).
   */
  const val STATIC_ROUTE_METRIC = 20
  const val DEFAULT_ROUTE_METRIC = 10
  const val TEST_ROUTE_METRIC = 1
  //策略路由使用的路由表
  const val ROUTE_TABLE_ID = 100

  /**
   * Probed in order; a single ping reply from either marks an interface as usable.
   */
  private val testIps = arrayOf("223.5.5.5", "8.8.8.8")
  private val keepAliveIps = arrayOf(DeviceServerService.deviceServerAddress)
  var evsPlatform = false

  var routeConfigStarted = false
  var autoSwitchRoute = false
  /**
   * Last interface that passed a ping probe, or null while none has; NAT in "auto" mode waits for
   * it to be set.
   */
  var availableInterface: InterfaceStatus? = null

  lateinit var stateMachine: PollStateMachine<State>

  /**
   * Builds a fresh IpConfiguration with DHCP assignment and no proxy, using keys produced by
   * getIpConfigurationEnum(). Any reflection or manager failure is logged and returns false.
   */
  private fun setEthernetDynamicIp(iface: String): Boolean {
    return try {
      val cfg: Any = ipConfigurationClass.newInstance()
      val enum: Map<String, Any> = getIpConfigurationEnum(ipConfigurationClass)
      val ipAssignmentField = ipConfigurationClass.getField("ipAssignment")
      ipAssignmentField.set(cfg, enum["IpAssignment.DHCP"])
      val proxySettingsField = ipConfigurationClass.getField("proxySettings")
      proxySettingsField[cfg] = enum["ProxySettings.NONE"]
      ethernetManager.setConfiguration(iface, cfg)
      true
    } catch (e: Exception) {
      logger.error("setEthernetDynamicIp", e)
      false
    }
  }

  fun setEthernetStaticIp(
    iface: String,
    address: String?,
    mask: String?,
    gate: String?,
    dns1: String?,
    dns2: String?
  ): Boolean {
    return try {
      // The !! operators turn a null argument into an exception caught below, so the method
      // returns false. dns2 must be non-null but may be empty.
      val staticIpConfiguration = newStaticIpConfiguration(address!!, gate!!, mask!!, dns1!!, dns2!!)
      val cfg = newIpConfiguration(staticIpConfiguration)
      ethernetManager.setConfiguration(iface, cfg)
      true
    } catch (e: Exception) {
      logger.error("setEthernetStaticIp", e)
      false
    }
  }

  private fun getPrefixLength(mask: String): Int {
    val sp = mask.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    return sp.sumOf { Integer.bitCount(it.toInt()) }
  }

  private fun newLinkAddress(address: String, mask: String): Any {
    val linkAddressClass = Class.forName("android.net.LinkAddress")
    val constructor =
      linkAddressClass.getDeclaredConstructor(InetAddress::class.java, Int::class.javaPrimitiveType)
    return constructor.newInstance(InetAddress.getByName(address), getPrefixLength(mask))
  }

  /**
   * 获取以太网卡ip信息类中的枚举,如[IpAssignment.STATIC，IpAssignment.DHCP]
   */
  private fun getIpConfigurationEnum(ipConfigurationCls: Class<*>): Map<String, Any> {
    // Keys join the nested class simple name and the constant's string form, e.g.
    // "IpAssignment.DHCP"; nested classes that are not enums return null constants and are
    // skipped.
    val hashMap: MutableMap<String, Any> = HashMap()
    val declaredClasses = ipConfigurationCls.declaredClasses
    for (cls in declaredClasses) {
      val enumConstants = cls.enumConstants
      if (enumConstants != null) {
        for (obj in enumConstants) {
          val key = "${cls.simpleName}.$obj"
          hashMap[key] = obj
        }
      }
    }
    return hashMap
  }

  private fun newStaticIpConfiguration(
    address: String,
    gw: String,
    mask: String,
    dns1: String,
    dns2: String
  ): Any {
    val staticIpConfigurationClass = Class.forName("android.net.StaticIpConfiguration")
    val staticIpConfiguration: Any = staticIpConfigurationClass.newInstance()
    val ipAddress = staticIpConfigurationClass.getField("ipAddress")
    val gateway = staticIpConfigurationClass.getField("gateway")
    val domains = staticIpConfigurationClass.getField("domains")
    val dnsServers = staticIpConfigurationClass.getField("dnsServers")
    ipAddress[staticIpConfiguration] = newLinkAddress(address, mask)
    gateway[staticIpConfiguration] = InetAddress.getByName(gw)
    domains[staticIpConfiguration] = null
    // Adds to the list already held by the new instance; dns1 is always added, dns2 only when
    // non-empty.
    val dnsList = dnsServers[staticIpConfiguration] as ArrayList<InetAddress>
    dnsList.add(InetAddress.getByName(dns1))
    if (dns2.isNotEmpty())
      dnsList.add(InetAddress.getByName(dns2))
    return staticIpConfiguration
  }

  /**
   * Same shape as setEthernetDynamicIp() but with STATIC assignment and the given static
   * configuration attached.
   */
  private fun newIpConfiguration(staticIpConfiguration: Any): Any {
    val cls = Class.forName("android.net.IpConfiguration")
    val cfg = cls.newInstance()
    val staticIpConfigurationField = cls.getField("staticIpConfiguration")
    staticIpConfigurationField[cfg] = staticIpConfiguration
    val enum = getIpConfigurationEnum(cls)
    val ipAssignmentField = cls.getField("ipAssignment")
    ipAssignmentField[cfg] = enum["IpAssignment.STATIC"]
    val proxySettingsField = cls.getField("proxySettings")
    proxySettingsField[cfg] = enum["ProxySettings.NONE"]
    return cfg
  }

  /**
   * A failure reads as "no current configuration", which makes interfaceConfig() apply its
   * settings unconditionally.
   */
  private fun getConfiguration(iface: String): Any? {
    return try {
      ethernetManager.getConfiguration(iface)
    } catch (_: Exception) {
      null
    }
  }

  /**
   * Skips the write when the interface already uses DHCP and DHCP is wanted, or when the static
   * configuration already in place equals the one built here. Otherwise it applies the wanted
   * settings; errors are logged and leave the interface unchanged.
   */
  private fun interfaceConfig(cfg: EthernetCfgItem, ipConfiguration: Any?) {
    try {
      if(ipConfiguration!=null)
      {
        val enum = getIpConfigurationEnum(ipConfigurationClass)
        val ipAssignmentField = ipConfigurationClass.getField("ipAssignment")
        if (cfg.dhcp && ipAssignmentField.get(ipConfiguration) == enum["IpAssignment.DHCP"]) {
          return
        }
      }
      if (cfg.dhcp) {
        //动态ip
        logger.info("set net cfg ${cfg.name} dhcp")
        setEthernetDynamicIp(cfg.name)
      } else {
        val staticIpConfiguration =
          newStaticIpConfiguration(cfg.ip, cfg.gateway, cfg.netmask, cfg.dns1, cfg.dns2)
        if (ipConfiguration != null) {
          val staticIpConfigurationField =
            ipConfigurationClass.getField("staticIpConfiguration")
          //没有改动直接退出
          if (staticIpConfigurationField[ipConfiguration] == staticIpConfiguration) {
            return
          }
        }
        logger.info("set net cfg ${cfg.name} $staticIpConfiguration")
        ethernetManager.setConfiguration(cfg.name, newIpConfiguration(staticIpConfiguration))
      }
    } catch (e: Exception) {
      logger.error("interface ${cfg.name} config error ${e.message}")
    }

  }

  fun getAvailableEthernetInterfaces(): Array<String> = ethernetManager.getAvailableInterfaces()

  fun configuration() {
    val ipCfg = MmkvUtils.getEthernetCfg()
    //获取以太网卡配置
    getAvailableEthernetInterfaces().forEach { iface ->
      val configuration = getConfiguration(iface)
      // Interfaces without a stored entry are forced to DHCP in the else branch.
      val cfg = ipCfg.ethernet.find { it.name == iface }
      if (cfg != null) {
        //有配置修改则设置为指定配置
        interfaceConfig(cfg, configuration)
      } else {
        //不存在的网络卡默认为dhcp模式
        setEthernetDynamicIp(iface)
      }
    }
    // The flag limits the background start to the first call; later calls only reapply IP
    // settings.
    if(!routeConfigStarted)
    {
      routeConfigStarted = true
      // Routes are configured three seconds after CellularService.start() returns, on this thread,
      // so configuration() itself does not block.
      Thread {
        //启动短信模块
        CellularService.start()
        Thread.sleep(3000)
        routeConfig()
        //启动LLMNR广播服务器
        LLMNR.startServer()
      }.start()
    }
  }

  fun routeConfig() {
    val ipCfg = MmkvUtils.getEthernetCfg()
    getAvailableEthernetInterfaces().forEach { iface ->
      val cfg = ipCfg.ethernet.find { it.name == iface }
      var natIface = ""
      // Only static-IP Ethernet entries keep a natIface, and only if it names another interface or
      // "auto". For example, eth1 with natIface "eth1", "none" or DHCP gets "".
      if (cfg != null) {
        //以太网配置了共享网络直接使用
        if(!cfg.dhcp && cfg.natIface.isNotEmpty() && cfg.natIface != iface && cfg.natIface != "none")
        {
          natIface = cfg.natIface
        }
      }
      interfaces.add(InterfaceStatus(iface, InterfaceType.ETHERNET, natIface))
    }
    // wlan0 is always a candidate and usb0 only when cellular is enabled; neither ever shares its
    // connection through NAT.
    interfaces.add(InterfaceStatus("wlan0", InterfaceType.WIFI))
    if (ipCfg.cellular.enable) {
      interfaces.add(InterfaceStatus("usb0", InterfaceType.CELLULAR))
    }
    // In auto mode the default route follows the interface that passes probing instead of a
    // configured name.
    autoSwitchRoute = MmkvUtils.getEthernetCfg().defaultNetwork == "auto"
    stateMachine = PollStateMachine(State.INIT)
    // INIT runs routeInit(), SEARCH_NETWORK runs searchAvailableInterface() and CHECK_NETWORK runs
    // checkAvailableInterface(); handlers move between states with nextState().
    stateMachine.addone(State.INIT).period(-1).handler {
      routeInit()
    }
    stateMachine.addone(State.SEARCH_NETWORK).period(10*1000).handler {
      searchAvailableInterface()
    }
    stateMachine.addone(State.CHECK_NETWORK).period(30*1000).handler {
      checkAvailableInterface()
    }
    stateMachine.start()
  }

  private fun routeInit()
  {
    val netWorkCfg = MmkvUtils.getEthernetCfg().defaultNetwork
    evsPlatform = ProtocolType.protocolIsEVS()
    // Sends all traffic to table ROUTE_TABLE_ID; the "|| true" lets an already existing rule still
    // reach the flush, which empties the table on each start.
    ExecuteCommandUtils.initCommand("ip rule add from all lookup $ROUTE_TABLE_ID pref 100 || true && ip route flush table $ROUTE_TABLE_ID", true, false)
    // A named default interface gets its route immediately. "none" or "auto" continue only when
    // there is more than one candidate; otherwise the machine stops, and no routes or NAT are set.
    if (netWorkCfg != "none" && netWorkCfg != "auto") {
      defaultInterface = interfaces.find {it.ifaceName == netWorkCfg }
      defaultRouteConfig()
    } else if (interfaces.size > 1) {

    }
    else
    {
      stateMachine.stop()
      return
    }
    // The flush of filter and nat tables and enabling IPv4 forwarding happen once, for the first
    // interface that needs NAT.
    for (interf in interfaces) {
      if(interf.natIface.isNotEmpty() && interf.natIface != interf.ifaceName && interf.natIface != "none")
      {
        suHelper().canRunRootCommands(arrayListOf("iptables -F", "iptables -t nat -F", "sysctl -w net.ipv4.ip_forward=1"))
        natEnable = true
        break
      }
    }
    natConfig()
    stateMachine.nextState(State.SEARCH_NETWORK)
  }

  /**
   * natChanged is cleared only when addNatRule() succeeds, so a failed or pending rule is retried
   * on the next defaultRouteConfig() pass, which ends by calling this.
   */
  private fun natConfig() {
    if (!natEnable)
      return
    //处理nat
    for (interf in interfaces){
      if(interf.natIface.isNotEmpty() && interf.natIface != interf.ifaceName && interf.natIface != "none")
      {
        if(interf.natChanged)
        {
          //处理通过哪个设备上网
          if (interf.natIface != "auto") {
            if(addNatRule(interf, interf.natIface))
              interf.natChanged = false
          } else {
            if (availableInterface != null) {
              if(addNatRule(interf, availableInterface!!.ifaceName))
                interf.natChanged = false
            }
          }
        }
      }
    }
  }

  /**
   * Deletes at most one old MASQUERADE rule: the first one that names natIface and lists hostIp as
   * a field, removed by the number in its first column. It then adds a rule for the first
   * site-local address. A first column that is not a number throws, and the method returns false.
   */
  private fun addNatRule(iface: InterfaceStatus, natIface: String): Boolean {
    try {
      //查看是否已经存在规则，存在即删除重新建立
      val process = Runtime.getRuntime().exec("iptables -nvL -t nat --line-number")
      val scanner = Scanner(process.inputStream)
      while (scanner.hasNextLine()) {
        val line = scanner.nextLine()
        if (line.contains("MASQUERADE") && line.contains(natIface) && iface.hostIp.isNotEmpty() && line.split("\\s+".toRegex()).contains(iface.hostIp)) {
          val num = line.split("\\s+".toRegex())[0].toInt()
          ExecuteCommandUtils.initCommand("iptables -t nat -D POSTROUTING $num", true, false)
          break
        }
      }
      scanner.close()
      process.destroy()
      val interfaceInfo = NetworkInterface.getByName(iface.ifaceName)
      if (interfaceInfo != null) {
        interfaceInfo.interfaceAddresses.forEach {
          if (it.address!= null && it.address.isSiteLocalAddress)
          {
            val addr = it.address.hostAddress
            val prefix = it.networkPrefixLength
            ExecuteCommandUtils.initCommand("iptables -t nat -A POSTROUTING -s $addr/$prefix -o $natIface -j MASQUERADE", true, false)
            return true
          }
        }
      }
    } catch (e: Exception) {
      logger.error("addNatRule", e)
    }
    return false
  }

  private fun searchAvailableInterface() {
    // Refreshes default and host routes before probing, so each search pass also repairs them.
    defaultRouteConfig()
    var iface: InterfaceStatus? = null
    for (interf in interfaces) {
      val interfaceInfo = NetworkInterface.getByName(interf.ifaceName)
      if (interfaceInfo != null && interfaceInfo.isUp) {
        if(interfaceAvailable(interf))
        {
          iface = interf
          logger.info("find available network: ${interf.ifaceName}")
          break
        }
      }
    }
    //可用网络卡发生变化
    checkAvailableNetworkChange(iface)
    if(iface!=null)
    {
      // With no usable interface the machine stays in SEARCH_NETWORK.
      stateMachine.nextState(State.CHECK_NETWORK)
    }
  }

  private fun checkAvailableInterface()
  {
    if(availableInterface!=null)
    {
      defaultRouteConfig()
      val interfaceInfo = NetworkInterfaceUtils.getNetworkInterface(availableInterface!!.ifaceName)
      var avail = false
      if(interfaceInfo != null && interfaceInfo.isUp)
      {
        for (testIp in testIps) {
          //临时插入路由表，进行测试网络是否可用
          ExecuteCommandUtils.initCommand("ip route add table $ROUTE_TABLE_ID ${testIp} via ${availableInterface!!.gateWay} metric $TEST_ROUTE_METRIC dev ${availableInterface!!.ifaceName}", true, false)
          // 0..5 is inclusive: up to six single pings per test address before trying the next one.
          for (i in 0..5) {
            val res = ExecuteCommandUtils.initCommand("ping -c 1 -I ${availableInterface!!.ifaceName} $testIp", true, false)
            if (res.contains("time=")) {
              avail = true
              break
            }
          }
          //删除测试ip路由
          ExecuteCommandUtils.initCommand("ip route del table $ROUTE_TABLE_ID ${testIp} metric $TEST_ROUTE_METRIC dev ${availableInterface!!.ifaceName}", true, false)
          if (avail) {
            break
          }
        }
      }
      // Also reached when the interface is gone or down, which clears availableInterface and
      // restarts the search.
      if (!avail) {
        logger.info("available network not available: ${availableInterface?.ifaceName}")
        //可用网络卡发生变化
        checkAvailableNetworkChange(null)
        stateMachine.nextState(State.SEARCH_NETWORK)
      }
    }
    else
      stateMachine.nextState(State.SEARCH_NETWORK)
  }

  /**
   * Gives one ping per test address, through a temporary route that is removed before the reply is
   * checked. An interface without a gateway is never tested. On success the gateway is stored for
   * later route commands.
   */
  private fun interfaceAvailable(iface: InterfaceStatus): Boolean {
    for (testIp in testIps) {
      val gateWay = NetworkInterfaceUtils.getGateway(iface.ifaceName)
      if(gateWay.isNotEmpty())
      {
        //临时插入路由表，进行测试网络是否可用
        ExecuteCommandUtils.initCommand("ip route add table ${ROUTE_TABLE_ID} ${testIp} via ${gateWay} metric $TEST_ROUTE_METRIC dev ${iface.ifaceName}", true, false)
        val res = ExecuteCommandUtils.initCommand("ping -c 1 -I ${iface.ifaceName} $testIp", true, false)
        //删除测试ip路由
        ExecuteCommandUtils.initCommand("ip route del table ${ROUTE_TABLE_ID} ${testIp} metric $TEST_ROUTE_METRIC dev ${iface.ifaceName}", true, false)
        if (res.contains("time=")) {
          iface.gateWay = gateWay
          return true
        }
      }
    }
    return false
  }

  private fun checkAvailableNetworkChange(newIface: InterfaceStatus?) {
    if (availableInterface?.ifaceName != newIface?.ifaceName) {
      logger.info("available network change: ${availableInterface?.ifaceName} -> ${newIface?.ifaceName}")
      // ":" is a shell no-op, so every step can be appended as " && step || true" and a failing
      // step does not stop the chain.
      var cmd = ":"
      if (autoSwitchRoute) {
        //使用自动切换网络
        if (defaultInterface != null) {
          cmd = "$cmd" +
                  " && ip route del table $ROUTE_TABLE_ID default metric $DEFAULT_ROUTE_METRIC || true"
          defaultInterface = null
        }
      }

      if (availableInterface != null) {
        for (keepIp in keepAliveIps) {
          cmd =
            "$cmd && ip route del table ${ROUTE_TABLE_ID} ${keepIp} metric $STATIC_ROUTE_METRIC || true"
        }
      }
      if (newIface != null) {
        // In auto mode defaultInterface was just cleared, so any new interface gets the default
        // route and keep-alive routes.
        if (defaultInterface?.ifaceName != newIface.ifaceName) {
          if (autoSwitchRoute) {
            //使用自动切换网络
            defaultInterface = newIface
            cmd =
              "$cmd && ip route add table ${ROUTE_TABLE_ID} default via ${newIface.gateWay} metric $DEFAULT_ROUTE_METRIC dev ${newIface.ifaceName} || true"
          }
          for (keepIp in keepAliveIps) {
            cmd =
              "$cmd && ip route add table ${ROUTE_TABLE_ID} $keepIp via ${newIface.gateWay} metric $STATIC_ROUTE_METRIC dev ${newIface.ifaceName} || true"
          }
        }
      }
      ExecuteCommandUtils.initCommand(cmd, true, false)
      availableInterface = newIface
      //直接修改natChanged将在下次路由配置时进行nat配置
      interfaces.forEach { interf ->
        if (interf.natIface == "auto")
          interf.natChanged = true
      }
    }

  }

  private fun defaultRouteConfig() {
    // The return inside let leaves defaultRouteConfig() entirely, since let is inline. While the
    // default interface has no gateway, host routes and NAT are not refreshed either.
    defaultInterface?.let { interf ->
      var gateWay = interf.gateWay
      var cmd = ":"
      if (gateWay.isEmpty()) {
        gateWay = NetworkInterfaceUtils.getGateway(interf.ifaceName)
        if (gateWay.isEmpty())
          return
        interf.gateWay = gateWay
      } else {
        val newGw = NetworkInterfaceUtils.getGateway(interf.ifaceName)
        // A gateway change first removes the old default route, so the add below does not fail
        // against a stale one.
        if (newGw != gateWay) {
          cmd = "$cmd && ip route del table $ROUTE_TABLE_ID default metric $DEFAULT_ROUTE_METRIC || true"
          gateWay = newGw
          interf.gateWay = gateWay
        }
      }
      // The route is added on every pass; when it already exists the "|| true" absorbs the error.
      if (gateWay.isNotEmpty()) {
        cmd =
          "$cmd && ip route add table ${ROUTE_TABLE_ID} default via ${gateWay} metric $DEFAULT_ROUTE_METRIC dev ${interf.ifaceName} || true"
        if (evsPlatform)
          cmd =
            "$cmd && ip route add table ${ROUTE_TABLE_ID} 10.111.186.1 via ${gateWay} metric $STATIC_ROUTE_METRIC dev ${interf.ifaceName} || true"
      }
      ExecuteCommandUtils.initCommand(cmd, true, false)
    }
    // Builds one chain of host routes for every interface's site-local network and runs it only if
    // something was appended.
    var cmd = ":";
    for (interf in interfaces) {
      try {
        val interfaceInfo = NetworkInterface.getByName(interf.ifaceName) ?: continue
        var hasHostIp = false
        interfaceInfo.interfaceAddresses.forEach {
          if (it.address != null && it.address.isSiteLocalAddress) {
            val byteA = it.address.address
            val byteB = NetworkInterfaceUtils.getSubnetMask(it.networkPrefixLength.toInt()).address
            byteA[0] = (byteA[0] and byteB[0].toInt()).toByte()
            byteA[1] = (byteA[1] and byteB[1].toInt()).toByte()
            byteA[2] = (byteA[2] and byteB[2].toInt()).toByte()
            byteA[3] = (byteA[3] and byteB[3].toInt()).toByte()
            val hostIp = "${byteA[0] and 0xFF}.${byteA[1] and 0xFF}.${byteA[2] and 0xFF}.${byteA[3] and 0xFF}/${it.networkPrefixLength}"
            hasHostIp = true
            // A changed network drops the old route before the new one is recorded and added.
            if (interf.hostIp != hostIp) {
              if (interf.hostIp.isNotEmpty()) {
                cmd =
                  "$cmd && ip route del table $ROUTE_TABLE_ID ${interf.hostIp} dev ${interf.ifaceName} proto static scope link || true"
              }
              interf.hostIp = hostIp
            }
            if (hostIp.isNotEmpty()) {
              cmd =
                "$cmd && ip route add table ${ROUTE_TABLE_ID} ${hostIp} dev ${interf.ifaceName} proto static scope link || true"
            }
          }
        }
        // With no site-local address left, the remembered route is deleted and hostIp is cleared,
        // so addNatRule() stops matching on it.
        if (!hasHostIp) {
          if (interf.hostIp.isNotEmpty()) {
            cmd =
              "$cmd && ip route del table $ROUTE_TABLE_ID ${interf.hostIp} dev ${interf.ifaceName} proto static scope link || true"
            interf.hostIp = ""
          }
        }
      } catch (e: Exception) {
        logger.error("defaultRouteConfig", e)
      }
    }
    if (cmd != ":") {
      ExecuteCommandUtils.initCommand(cmd, true, false)
    }
    // Runs after hostIp is updated so NAT rules use the current network.
    natConfig()
  }

}
