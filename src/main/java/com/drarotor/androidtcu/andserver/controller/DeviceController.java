/*
 * Serves device information and control requests over HTTP: version and update history, reboots, a
 * live status snapshot, and cellular modem AT commands. Each handler reads values from stored
 * settings and from service singletons (ConnectorService, EleService, CellularService, FaultUtils
 * and others) into HashMaps, wraps them with AjaxResult.success and returns them as a JsonBody.
 * Most failures inside a handler's try block become an HttpException with status 400; the network
 * section of getSystemInfo answers 500 instead. The connectorDao field is the only instance state,
 * and only getSystemInfo uses it.
 */
package com.drarotor.androidtcu.andserver.controller;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.drarotor.androidtcu.MyApplication;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.RebootEvent;
import com.drarotor.androidtcu.bean.db.ConnectorDao;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.device.InputMeterInfo;
import com.drarotor.androidtcu.bean.device.MeterInfo;
import com.drarotor.androidtcu.bean.net.EthernetCfgKt;
import com.drarotor.androidtcu.ccu.Connector;
import com.drarotor.androidtcu.ccu.ConnectorService;
import com.drarotor.androidtcu.ccu.PowerControl;
import com.drarotor.androidtcu.ccu.StatusData;
import com.drarotor.androidtcu.ccu.secc.rkn.Log;
import com.drarotor.androidtcu.cellular.CellularInfo;
import com.drarotor.androidtcu.cellular.CellularService;
import com.drarotor.androidtcu.service.EleService;
import com.drarotor.androidtcu.service.ServerInfo;
import com.drarotor.androidtcu.utils.FaultUtils;
import com.drarotor.androidtcu.utils.HardwarePlatformUtils;
import com.drarotor.androidtcu.utils.LanguageUtilsKt;
import com.drarotor.androidtcu.utils.MmkvUtils;
import com.drarotor.androidtcu.utils.NetworkInterfaceInfo;
import com.drarotor.androidtcu.utils.NetworkInterfaceUtils;
import com.drarotor.androidtcu.utils.SystemInfoUtils;
import com.drarotor.androidtcu.utils.SystemSetUtilsKt;
import com.drarotor.androidtcu.utils.UpdateTcuHistoryUtils;
import com.hjq.language.MultiLanguages;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.session.Session;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceController {
    /**
     * Taken once per controller instance from the DbManager database; getSystemInfo looks records
     * up by a zero-based index derived from each connector's ccuId.
     */
    public final ConnectorDao connectorDao = DbManager.INSTANCE.getDb().connectorDao();

    /**
     * Returns the trimmed system version, app version, register number, any stored app and CCU
     * update histories, and one version entry per connector. If reading any connector throws, the
     * whole response fails with 400; that connector is not skipped.
     */
    public JsonBody getAbout(HttpRequest req, HttpResponse resp) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("sysVersion", extractDateTime(MmkvUtils.getSystemVersion()));
        result.put("appVersion", MmkvUtils.getAppVersion());
        result.put("registerNo", MmkvUtils.getRegisterNo());
        // The history keys are added only when the stored JSON string is non-empty, so clients
        // must treat updateInfoList and updateCcuInfoList as optional.
        if (!TextUtils.isEmpty(MmkvUtils.getAppUpdateInfo())) {
            List<UpdateTcuHistoryUtils.UpdateTcuVersionInfo> appUpdateInfoList =
                    JSON.parseObject(MmkvUtils.getAppUpdateInfo(), new TypeReference<List<UpdateTcuHistoryUtils.UpdateTcuVersionInfo>>() {});
            ArrayList<Object> updateInfoList = new ArrayList<>();
            // Each history record is reduced to its updateTime and versionName; any other fields
            // are not sent.
            for (UpdateTcuHistoryUtils.UpdateTcuVersionInfo appUpdateInfo : appUpdateInfoList) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("updateTime", appUpdateInfo.getUpdateTime());
                map.put("versionName", appUpdateInfo.getVersionName());
                updateInfoList.add(map);
            }
            result.put("updateInfoList", updateInfoList);
        }
        if (!TextUtils.isEmpty(MmkvUtils.getCcuUpdateInfo())) {
            List<UpdateTcuHistoryUtils.UpdateTcuVersionInfo> ccuUpdateInfoList =
                    JSON.parseObject(MmkvUtils.getCcuUpdateInfo(), new TypeReference<List<UpdateTcuHistoryUtils.UpdateTcuVersionInfo>>() {});
            ArrayList<Object> updateCcuInfoList = new ArrayList<>();
            for (UpdateTcuHistoryUtils.UpdateTcuVersionInfo ccuUpdateInfo : ccuUpdateInfoList) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("updateTime", ccuUpdateInfo.getUpdateTime());
                map.put("versionName", ccuUpdateInfo.getVersionName());
                updateCcuInfoList.add(map);
            }
            result.put("updateCcuInfoList", updateCcuInfoList);
        }
        ArrayList<Object> ccuInfoList = new ArrayList<>();
        for (int i = 0; i < ConnectorService.getConnectorCount(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            try {
                Connector connector = ConnectorService.getConnector(i);
                String VersionSECC = connector.getVersion(Connector.UpdateTarget.SECC);
                String VersionCCU = connector.getVersion(Connector.UpdateTarget.CCU);
                // The CCU version is always reported, and the SECC version is appended only when
                // it is non-null and non-empty: CCU "1.2" with SECC "3.4" gives "1.2 / 3.4", while
                // an empty SECC leaves "1.2".
                String version = VersionCCU;
                if (VersionSECC != null && !VersionSECC.isEmpty()) {
                    version += " / " + VersionSECC;
                }
                map.put("softVersion", version);
                map.put("hwVersion", connector.getCcuHwVersion());
                ccuInfoList.add(map);
            } catch (Exception e) {
                throw new HttpException(400, "error");
            }
        }
        result.put("ccu", ccuInfoList);
        AjaxResult rst = AjaxResult.success(result);
        return new JsonBody(rst.toJsonString());
    }

    /**
     * Finds the first run of eight digits, a dot and six digits in str and prefixes it with the
     * platform tag. For example, "abc12345678.123456xyz" on a non-3562 platform gives
     * "3568-12345678.123456". Returns null when nothing matches, and throws if str is null.
     */
    public static String extractDateTime(String str) {
        Pattern pattern = Pattern.compile("\\d{8}\\.\\d{6}");
        Matcher matcher = pattern.matcher(str);
        String prefix = HardwarePlatformUtils.INSTANCE.isPlatform3562() ? "3562-" : "3568-";
        if (matcher.find()) {
            return prefix + matcher.group();
        }
        return null;
    }


    /**
     * Reads a RebootEvent from the JSON body and refuses the request when any connector is
     * starting, charging or stopping. Otherwise it restarts the listed CCUs, then reboots the
     * system or relaunches the app. All failures end as HttpException 400.
     */
    public JsonBody reboot(HttpRequest req, HttpResponse resp, RequestBody body) {
        try {
            String res = body.string();
            RebootEvent rebootEvent = new Gson().fromJson(res, RebootEvent.class);
            // The event is posted to EventBus only for customer code 1, and this happens before
            // the charging check. Subscribers therefore receive it even when the request is then
            // refused.
            if (MmkvUtils.getCustomerCode() == 1) {
                EventBus.getDefault().post(rebootEvent);
            }

            Log.logger.info("系统重启:{} App重启:{} CCU重启:{}", rebootEvent.getSystem(), rebootEvent.getApp(), rebootEvent.getCcu());

            for (int i = 0; i < ConnectorService.getConnectorCount(); i++) {
                StatusData statusData = ConnectorService.getConnectorStatusData(i);
                if (statusData.chargeStatus == StatusData.ChargeStatusType.CHARGING ||
                        statusData.chargeStatus == StatusData.ChargeStatusType.STARTING ||
                        statusData.chargeStatus == StatusData.ChargeStatusType.STOPPING) {
                    throw new HttpException(400, "charging");
                }
            }
            // CCU indices outside 0 to connectorCount-1 are ignored. Each restart is awaited
            // through get() before the next one begins, so all CCU restarts finish before any
            // system or app restart.
            if (!rebootEvent.getCcu().isEmpty()) {
                for (int i : rebootEvent.getCcu()) {
                    if (i >= 0 && i < ConnectorService.getConnectorCount()) {
                        ConnectorService.getConnector(i).restart().get();
                    }
                }
            }
            // A system reboot takes precedence. The app flag is checked only when system is false,
            // and relaunchApp(true) also kills the current process.
            if (rebootEvent.getSystem()) {
                SystemSetUtilsKt.setDeviceReboot();
            } else {
                if (rebootEvent.getApp()) {
                    AppUtils.relaunchApp(true);
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        AjaxResult rst = AjaxResult.success();
        return new JsonBody(rst.toJsonString());
    }

    @SuppressLint("MissingPermission")
    public JsonBody getSystemInfo(HttpRequest req, HttpResponse resp) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("appRunDuration", SystemInfoUtils.INSTANCE.getAppRunTime());
        result.put("sysRunDuration", SystemInfoUtils.INSTANCE.getSysRunTime());
        result.put("usedMemory", SystemInfoUtils.INSTANCE.getMemoryInfo(false));
        result.put("totalMemory", SystemInfoUtils.INSTANCE.getMemoryInfo(true));
        result.put("usedFlash", SystemInfoUtils.INSTANCE.getFlashInfo(false));
        result.put("totalFlash", SystemInfoUtils.INSTANCE.getFlashInfo(true));
        result.put("serverStatus", ServerInfo.INSTANCE.getServerStatus());
        result.put("serverOfflineCnt", ServerInfo.INSTANCE.getServerOfflineCnt());
        result.put("serverOfflineDuration", ServerInfo.INSTANCE.getServerOfflineDuration() / 1000);
        Session session = req.getSession();
        if (session != null) {
            try {
                // A present Language attribute must be a JSON string containing a "language" key,
                // and a missing attribute falls back to the stored app language. A non-string
                // attribute or a missing key fails the whole request with 400.
                Object attribute = session.getAttribute("Language");
                String strLanguage;
                if (attribute == null) {
                    strLanguage = MmkvUtils.getAppLanguage();
                } else {
                    JSONObject jsonObject = new JSONObject((String) attribute);
                    strLanguage = jsonObject.getString("language");
                }
                // This runs before the warning strings are read, so that FaultUtils produces them
                // under the newly set locale.
                MultiLanguages.setAppLanguage(MyApplication.app, LanguageUtilsKt.languageToLocale(strLanguage));
            } catch (Exception e) {
                throw new HttpException(400, "error");
            }
        }
        result.put("errMsg", FaultUtils.INSTANCE.getWarningStringList());
        ArrayList<Object> list = new ArrayList<>();

        try {
            String[] ifaceNames = {"eth0", "eth1", "wlan0"};
            for (String iface : ifaceNames) {
                NetworkInterface networkInterface = NetworkInterfaceUtils.INSTANCE.getNetworkInterface(iface);

                HashMap<String, Object> map = new HashMap<>();
                String IP = "0.0.0.0";
                String MAC;
                String netmask = "0.0.0.0";
                String gateway = "0.0.0.0";
                boolean isUp = false;
                // 获取MAC地址
                MAC = getMacFromSysFile(iface);

                // 获取网络接口信息
                if (networkInterface != null) {
                    NetworkInterfaceInfo interfaceInfo = NetworkInterfaceUtils.INSTANCE.getNetworkInterfaceInfo(networkInterface);
                    if (interfaceInfo != null) {
                        IP = interfaceInfo.getIpAddresses().getHostAddress();
                        netmask = interfaceInfo.getSubnetMasks().getHostAddress();
                        gateway = NetworkInterfaceUtils.INSTANCE.getGateway(iface);
                        isUp = interfaceInfo.isUp();
                    }
                }
                if ("0.0.0.0".equals(IP)) {
                    MAC = "00:00:00:00:00:00";
                }

                map.put("name", EthernetCfgKt.iface2DisplayName(iface));
                // Marks the entry as Ethernet: true for eth0 and eth1, false for wlan0.
                map.put("eth", iface.startsWith("eth"));
                map.put("mac", MAC);
                map.put("ip", IP);
                map.put("gateway", gateway);
                map.put("netmask", netmask);
                map.put("linkUp", isUp);

                list.add(map);
            }

        } catch (Exception e) {
            // Any failure while reading an interface drops every interface entry and answers 500
            // instead of the 400 used elsewhere.
            throw new HttpException(500, "network error");
        }
        result.put("net", list);
        HashMap<String, Object> cellularInfoMap = new HashMap<>();
        CellularInfo cellularInfo = CellularService.INSTANCE.getCellularInfo();
        cellularInfoMap.put("linkUp", cellularInfo.getLinkUp());
        cellularInfoMap.put("iccid", cellularInfo.getIccid());
        cellularInfoMap.put("csq", cellularInfo.getCsq());
        cellularInfoMap.put("model", cellularInfo.getModel());
        cellularInfoMap.put("version", cellularInfo.getVersion());
        cellularInfoMap.put("imei", cellularInfo.getImei());
        cellularInfoMap.put("operator", cellularInfo.getOperator());
        result.put("cellular", cellularInfoMap);
        ArrayList<Object> meterList = new ArrayList<>();

        // Meter ids are shifted to one-based for the client, so a meter whose getId() is 0 is
        // reported as id 1.
        for (int i = 0; i < EleService.Companion.countMeterInfo(); i++) {
            MeterInfo meterInfo = EleService.Companion.getMeterInfo(i);
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", meterInfo.getId() + 1);
            map.put("status", meterInfo.getStatus());
            map.put("kwh", meterInfo.getKwh());
            map.put("kwhDischarge", meterInfo.getDisKwh());
            map.put("voltage", meterInfo.getVoltage());
            map.put("current", meterInfo.getCurrent());
            meterList.add(map);
        }
        result.put("meter", meterList);
        // The inputMeter key is present only when the stored input address is not the string "0".
        if (!MmkvUtils.getInputAddr().equals("0")) {
            HashMap<String, Object> map = new HashMap<>();
            InputMeterInfo inputMeterInfo = EleService.Companion.getInputMeterInfo();
            map.put("status", inputMeterInfo.getStatus());
            map.put("kwh", inputMeterInfo.getKwh());
            map.put("kwhDischarge", inputMeterInfo.getDisKwh());
            map.put("voltage", inputMeterInfo.getVoltage());
            map.put("current", inputMeterInfo.getCurrent());
            map.put("power", inputMeterInfo.getPower());
            result.put("inputMeter", map);
        }
        ArrayList<Object> connectorList = new ArrayList<>();
        for (int i = 0; i < ConnectorService.getConnectorCount(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            try {
                Connector connector = ConnectorService.getConnector(i);
                if (connector == null) {
                    throw new Exception("connector not found");
                }
                StatusData statusData = connector.getStatusData();
                // The device-wide status and temperature come from the first connector only.
                // Status is 1 when any fault code is listed and 0 otherwise. With zero connectors,
                // neither key is written.
                if (i == 0) {
                    result.put("status", FaultUtils.INSTANCE.getFaultCodeList().isEmpty() ? 0 : 1);
                    result.put("deviceTemp", statusData.deviceAmbientTemperature);
                }
                Integer ccuId = connector.getCcuId();
                map.put("id", ccuId);
                // ccuId is treated as one-based for the DAO lookup, so ccuId 1 queries index 0. A
                // connector with no stored record is treated as DC.
                com.drarotor.androidtcu.andserver.model.Connector byIdx = connectorDao.queryConnectorByIdx(ccuId - 1);
                boolean dc = byIdx == null || byIdx.getDc();
                map.put("dc", dc);
                // status code reported to the client; working marks an active charging session
                int chargeStatus = 0;
                boolean working = false;
                // Client codes: STOPPED 0, READY 1, STARTING 2, CHARGING 3 (or 6 while in
                // discharge mode), STOPPING 4, FAULT 5, and any other state keeps 0. working is
                // true only for STARTING, CHARGING and STOPPING.
                switch (statusData.chargeStatus) {
                    case STOPPED:
                        working = false;
                        break;
                    case READY:
                        chargeStatus = 1;
                        break;
                    case STARTING:
                        chargeStatus = 2;
                        working = true;
                        break;
                    case CHARGING:
                        chargeStatus = statusData.workModeDischarge ? 6 : 3;
                        working = true;
                        break;
                    case STOPPING:
                        chargeStatus = 4;
                        working = true;
                        break;
                    case FAULT:
                        chargeStatus = 5;
                }
                map.put("status", chargeStatus);
                map.put("plugIn", statusData.plugIn);
                map.put("connectorPosition", statusData.connectorPosition);
                map.put("voltage", statusData.voltage);
                map.put("dcbusVoltage", statusData.dcbusVoltage);
                map.put("current", statusData.current);
                map.put("dcbusCurrent", statusData.dcbusCurrent);
                map.put("insulationVoltage", statusData.insulationVoltage);
                map.put("tempP", statusData.connectorPositiveTemperature);
                // AC connectors have no negative-terminal reading, so tempN carries the device
                // ambient temperature instead.
                if (dc) {
                    map.put("tempN", statusData.connectorNegativeTemperature);
                } else {
                    map.put("tempN", statusData.deviceAmbientTemperature);
                }
                map.put("soc", statusData.batterySoc);
                map.put("voltageDemand", statusData.batteryVoltageDemand);
                map.put("currentDemand", statusData.batteryCurrentDemand);
                // The discharge limit is requested only when the connector is both in discharge
                // mode and working. For example, a connector in discharge mode but READY gets the
                // non-discharge limit. The value is cast to float for the client.
                float powerLimit = (float) PowerControl.INSTANCE.getPowerLimit(i, statusData.workModeDischarge && working);
                map.put("powerLimit", powerLimit);
                connectorList.add(map);

            } catch (Exception e) {
                throw new HttpException(400, "error");
            }
        }
        result.put("connector", connectorList);
        AjaxResult rst = AjaxResult.success(result);
        return new JsonBody(rst.toJsonString());
    }

    // 通过读取系统文件获取MAC地址
    public final String getMacFromSysFile(String interfaceName) {
        try {
            String filePath = "/sys/class/net/" + interfaceName + "/address";
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String mac = reader.readLine().trim();
            reader.close();
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a JSON body with a non-empty "command" string, passes it to CellularService, and
     * returns the modem's reply under "result". A missing key, invalid JSON or an empty command
     * all end as HttpException 400.
     */
    public JsonBody executeAtCommand(RequestBody body) {
        try {
            String res = body.string();
            JSONObject jsonObject = new JSONObject(res);
            String command = jsonObject.getString("command");
            if (TextUtils.isEmpty(command)) {
                throw new HttpException(400, "command is empty");
            } else {
                String msg = CellularService.INSTANCE.executeAtCommand(command);
                HashMap<String, Object> result = new HashMap<>();
                result.put("result", msg);
                AjaxResult rst = AjaxResult.success(result);
                return new JsonBody(rst.toJsonString());
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
    }
}
