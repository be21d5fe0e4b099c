/*
 * Persists the charger's settings and runtime snapshots as key/value pairs in one MMKV store,
 * through mostly paired static getters and setters. Scalar values go straight through MMKV's typed
 * reads and encode calls, and each read returns a hard-coded default when its key is absent.
 * Structured settings are kept as JSON strings written with Gson and read back with Gson, except
 * the EVS config, which is read with fastjson. Most object getters return a freshly built object
 * when nothing is stored or parsing fails. Callers share state only through the store, so a value
 * saved under a key is what every later getter on that key sees.
 */
package com.drarotor.androidtcu.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarotor.androidtcu.andserver.model.EMSInfo;
import com.drarotor.androidtcu.andserver.model.FanBody;
import com.drarotor.androidtcu.andserver.model.StatusLedConfig;
import com.drarotor.androidtcu.andserver.model.TodayChargeDate;
import com.drarotor.androidtcu.bean.device.HayLionEmsInfo;
import com.drarotor.androidtcu.bean.device.OtherSet;
import com.drarotor.androidtcu.bean.device.PolicyControlInfo;
import com.drarotor.androidtcu.bean.net.CellularConfig;
import com.drarotor.androidtcu.bean.net.EthernetCfg;
import com.drarotor.androidtcu.bean.net.EthernetCfgItem;
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean;
import com.drarotor.androidtcu.ocpp.bean.W98219OCPPConfigBean;
import com.drarotor.androidtcu.ocpp.bean.W9898OCPPConfigBean;
import com.drarotor.androidtcu.ocpp.event.OCPPDefaultPriceEvent;
import com.drarotor.androidtcu.ocpp2.bean.EvseInfo;
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean;
import com.drarotor.androidtcu.ocpp2.bean.OCPP2SaveInfo;
import com.drarotor.androidtcu.platform.ProtocolType;
import com.drarotor.androidtcu.platform.evs.bean.ConfData;
import com.drarotor.androidtcu.service.modbus.SlaveChargePileBean;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MmkvUtils {

    /**
     * Opened when the class is first touched, in multi-process mode with a null second argument,
     * so MMKV must already be initialized by then. Nearly every accessor below uses this one
     * instance, which lets other processes of the app read the same values.
     */
    public final static MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);

    public static String getAPPName() {
        return mmkv.getString("TCU_APP_NAME", "Demo TCU");
    }


    /**
     * encode returns MMKV's write result, so false means the value was not stored. The
     * boolean-returning save and set methods below all pass that result straight back.
     */
    public static boolean saveAPPName(String appName) {
        return mmkv.encode("TCU_APP_NAME", appName);
    }

    public static String getDeviceNumber() {
        // This default is also what getDeviceNumberHex converts when no device number has been
        // saved.
        return mmkv.getString("TCU_DEVICE_NUMBER", "95272018111111111");
    }

    public static String getSerialNumber() {
        return mmkv.getString("TCU_SERIAL_NUMBER", "");
    }

    public static boolean saveSerialNumber(String serialNumber) {
        return mmkv.encode("TCU_SERIAL_NUMBER", serialNumber);
    }

    /**
     * BILLING_MODEL_NUMBER 计费模式编号
     */

    public static String getBillingModelNo() {
        // This key is written by saveBillingModelNo further down. saveSerModelNo, between them,
        // writes the separate SER_MODEL_NUMBER key.
        return mmkv.getString("BILLING_MODEL_NUMBER", "0001");
    }

    public static boolean saveSerModelNo(String serModelNo) {
        return mmkv.encode("SER_MODEL_NUMBER", serModelNo);
    }

    public static String getSerModelNo() {
        return mmkv.getString("SER_MODEL_NUMBER", "0001");
    }

    public static boolean saveBillingModelNo(String billingModelNo) {
        return mmkv.encode("BILLING_MODEL_NUMBER", billingModelNo);
    }

    /**
     * register_no 注册号
     */
    public static boolean saveRegisterNo(String registerNo) {
        return mmkv.encode("register_no", registerNo);
    }

    /**
     * register_no 注册号
     */
    public static String getRegisterNo() {
        return mmkv.getString("register_no", "000000");
    }


    /**
     * Passes the stored or default device number through BlueUtils.string2HexString, then hands
     * that to rightZeroShift with a width argument of 16 * 4 = 64. The exact layout of the result
     * is set by those two helpers.
     */
    public static String getDeviceNumberHex() {

        return BlueUtils.rightZeroShift(BlueUtils.string2HexString(MmkvUtils.getDeviceNumber()), 16 * 4);
    }

    public static boolean saveDeviceNumber(String deviceNumber) {
        return mmkv.encode("TCU_DEVICE_NUMBER", deviceNumber);
    }

    public static String getDeviceQrInfo() {
        // Unlike most string getters here, the default is null, so callers must handle null when
        // no QR info has been saved.
        return mmkv.getString("TCU_DEVICE_QR_BEFORE_INFO", null);
    }

    public static boolean saveDeviceQrInfo(String dataInfo) {
        return mmkv.encode("TCU_DEVICE_QR_BEFORE_INFO", dataInfo);
    }

    public static String getCardAKey() {
        return mmkv.getString("TCU_DEVICE_CARD_A_KEY", "666666");
    }

    /**
     * The A and B card keys are stored under separate entries that share the same default, so
     * setting one leaves the other unchanged.
     */
    public static boolean saveCardAKey(String cardInfo) {
        return mmkv.encode("TCU_DEVICE_CARD_A_KEY", cardInfo);
    }

    public static String getCardBKey() {
        return mmkv.getString("TCU_DEVICE_CARD_B_KEY", "666666");
    }


    public static boolean saveCardBKey(String cardInfo) {
        return mmkv.encode("TCU_DEVICE_CARD_B_KEY", cardInfo);
    }

    /**
     * The Boolean parameter is unboxed to match MMKV's boolean encode overload, so passing null
     * throws NullPointerException. The same holds for the other Boolean-typed setters below and
     * for setElecLoss's Float.
     */
    public static boolean saveEnableAdminCard(Boolean dataInfo) {
        return mmkv.encode("TCU_ENABLE_ADMIN_CARD", dataInfo);
    }

    public static boolean getEnableAdminCard() {
        return mmkv.getBoolean("TCU_ENABLE_ADMIN_CARD", false);
    }

    //  TCU_DEVICE_SELECT_GUN_TYPE

    /**
     * 获取当前选择的 枪的类型
     */
    public static int getSelectGunType() {
        return mmkv.getInt("TCU_DEVICE_SELECT_GUN_TYPE", 0);
    }

    public static boolean saveSelectGunType(int selectType) {
        return mmkv.encode("TCU_DEVICE_SELECT_GUN_TYPE", selectType);
    }

    public static String getAppLanguage() {
        return mmkv.getString("TCU_DEVICE_APP_SET_LANGUAGE", "LANGUAGE_EN_EN");
    }

    public static boolean saveAppLanguage(String language) {
        return mmkv.encode("TCU_DEVICE_APP_SET_LANGUAGE", language);
    }

    public static boolean saveAppVersion(String AppVersion) {
        return mmkv.encode("APP_VERSION", AppVersion);
    }

    public static String getAppVersion() {
        return mmkv.getString("APP_VERSION", "1.0.0");
    }


    public static String getAppUpdateInfo() {
        return mmkv.getString("APP_UPDATE_VERSION", "");
    }

    public static boolean saveAppUpdateInfo(String AppVersion) {
        return mmkv.encode("APP_UPDATE_VERSION", AppVersion);
    }

    public static String getCcuUpdateInfo() {
        return mmkv.getString("CCU_UPDATE_VERSION", "");
    }

    public static boolean saveCcuUpdateInfo(String AppVersion) {
        return mmkv.encode("CCU_UPDATE_VERSION", AppVersion);
    }

    public static String getMeter() {
        // The meter snapshot is kept as an opaque string. Callers serialize before saveMeter and
        // parse after this read, and an empty string means nothing has been saved.
        return mmkv.getString("METER_DATA", "");
    }


    public static boolean saveMeter(String meterJson) {
        return mmkv.encode("METER_DATA", meterJson);
    }

    public static String getBmsData() {
        return mmkv.getString("BMS_DATA", "");
    }


    public static boolean saveBmsData(String bmsJson) {
        return mmkv.encode("BMS_DATA", bmsJson);
    }

    public static String getLog() {
        return mmkv.getString("LOG_DATA", "");
    }


    public static boolean saveLog(String logJson) {
        return mmkv.encode("LOG_DATA", logJson);
    }


    public static ConfData getEvsConfig() {
        // An empty string means nothing was ever saved. In that case a default ConfData is built,
        // written back as Gson JSON so later reads find it, and returned.
        String config = mmkv.getString("EVS_CONFIG", "");
        if (config.isEmpty()) {
            ConfData confData = new ConfData();
            saveEvsConfig(new Gson().toJson(confData));
            return confData;
        } else {
            // Stored text is parsed with fastjson, not Gson. There is no try/catch here, so
            // malformed text makes this method throw instead of falling back to a default.
            return JSON.parseObject(config, ConfData.class);
        }
    }

    /**
     * Takes raw JSON rather than a ConfData, and getEvsConfig hands whatever is stored here
     * straight to fastjson.
     */
    public static boolean saveEvsConfig(String evsConfig) {
        return mmkv.encode("EVS_CONFIG", evsConfig);
    }

    public static int getDevStatus() {
        return mmkv.getInt("DEV_STATUS", 14);
    }

    public static boolean saveDevStatus(int devStatus) {
        return mmkv.encode("DEV_STATUS", devStatus);
    }

    public static boolean saveSystemVersion(String systemVersion) {
        return mmkv.encode("SYSTEM_VERSION", systemVersion);
    }

    public static String getSystemVersion() {
        return mmkv.getString("SYSTEM_VERSION", "1.0.0");
    }

    public static String getCCAddress() {
        return mmkv.getString("HJL_CC_SERVER_ADDRESS", "203.0.113.10");
    }

    public static boolean setCCAddress(String address) {
        return mmkv.encode("HJL_CC_SERVER_ADDRESS", address);
    }

    public static int getCCPort() {
        return mmkv.getInt("HJL_CC_TCP_SERVER_PORT", 59003);
    }

    public static boolean setCCPort(int port) {
        return mmkv.encode("HJL_CC_TCP_SERVER_PORT", port);
    }

    public static String getAILUOCCAddress() {
        // The address uses the key AILU_CC_SERVER_ADDRESS while the port below uses
        // AILUO_CC_TCP_SERVER_PORT. Any code reading these entries directly must use each spelling
        // as written.
        return mmkv.getString("AILU_CC_SERVER_ADDRESS", "mqtt.charging-cloud.example");
    }

    public static boolean setAILUOCCAddress(String address) {
        return mmkv.encode("AILU_CC_SERVER_ADDRESS", address);
    }

    public static int getAILUOCCPort() {
        return mmkv.getInt("AILUO_CC_TCP_SERVER_PORT", 8884);
    }

    public static boolean setAILUOCCPort(int port) {
        return mmkv.encode("AILUO_CC_TCP_SERVER_PORT", port);
    }

    public static Float getElecLoss() {
        // Boxes MMKV's primitive float read into a Float, so the result is never null. An unset
        // value reads as 1.0f.
        return mmkv.getFloat("CONFIG_ELELOSS", (float) 1);
    }

    public static boolean setElecLoss(Float elecLoss) {
        return mmkv.encode("CONFIG_ELELOSS", elecLoss);
    }

    public static int getBaudrate() {
        return mmkv.getInt("CONFIG_BAUDRATE", 9600);
    }

    public static boolean setBaudrate(int elecLoss) {
        return mmkv.encode("CONFIG_BAUDRATE", elecLoss);
    }

    public static int getParity() {
        return mmkv.getInt("CONFIG_PARITY", 1);
    }

    public static boolean setParity(int elecLoss) {
        return mmkv.encode("CONFIG_PARITY", elecLoss);
    }


    public static String getInputAddr() {
        // The input address is stored as a string, not an int, with "0" as the unset value.
        return mmkv.getString("CONFIG_INPUTADDR", "0");
    }

    public static boolean setInputAddr(String InputAddr) {
        return mmkv.encode("CONFIG_INPUTADDR", InputAddr);
    }

    public static int getIDRule() {
        return mmkv.getInt("CONFIG_ID_RULE", 0);
    }

    public static boolean setIDRule(int elecLoss) {
        return mmkv.encode("CONFIG_ID_RULE", elecLoss);
    }

    public static int getCardType() {
        return mmkv.getInt("CONFIG_CARD_TYPE", 0);
    }

    public static boolean setCardType(int cardType) {
        return mmkv.encode("CONFIG_CARD_TYPE", cardType);
    }

    public static int getBootCount() {
        // Reads as 1 when nothing has been written. This class only stores the count, so any
        // incrementing is up to callers through setBootCount.
        return mmkv.getInt("PILE_BOOT_COUNT", 1);
    }

    public static boolean setBootCount(int count) {
        return mmkv.encode("PILE_BOOT_COUNT", count);
    }

    public static boolean setAntiCode(String antiCode) {
        return mmkv.encode("MMKV_CONFIG_ANTICODE", antiCode);
    }

    public static String getAntiCode() {
        return mmkv.getString("MMKV_CONFIG_ANTICODE", "");
    }


    public static Boolean getPswdCharge() {
        return mmkv.getBoolean("CONFIG_PSW_CHARGE", false);
    }

    public static boolean setPswdCharge(Boolean PswdCharge) {
        return mmkv.encode("CONFIG_PSW_CHARGE", PswdCharge);
    }

    public static int getBalanceProtection() {
        return mmkv.getInt("CONFIG_BALANCE_PROTECTION", 0);
    }

    public static boolean setBalanceProtection(int PswdCharge) {
        return mmkv.encode("CONFIG_BALANCE_PROTECTION", PswdCharge);
    }

    public static Boolean getLockCard() {
        // Like getShowMoney and getAdEnable, this flag defaults to true, while most other flags in
        // this class default to false.
        return mmkv.getBoolean("CONFIG_LOCK_CARD", true);
    }

    public static boolean setLockCard(boolean LockCard) {
        return mmkv.encode("CONFIG_LOCK_CARD", LockCard);
    }

    public static boolean setShowMoney(boolean ShowMoney) {
        return mmkv.encode("CONFIG_SHOW_MONEY", ShowMoney);
    }

    public static Boolean getShowMoney() {
        return mmkv.getBoolean("CONFIG_SHOW_MONEY", true);
    }

    /**
     * 是否显示加利福尼亚测试价格
     */
    public static boolean getShowCaliforniaPricing() {
        return mmkv.getBoolean("CONFIG_SHOW_CALIFORNIA_PRICING", false);
    }

    /**
     * 设置是否显示加利福尼亚测试价格
     */
    public static boolean setShowCaliforniaPricing(boolean isShowCalifornia) {
        return mmkv.encode("CONFIG_SHOW_CALIFORNIA_PRICING", isShowCalifornia);
    }

    public static String getRootPath() {
        return mmkv.getString("ROOT_FILE_PATH", "/DemoAndroidData");
    }

    public static boolean setRootPath(String rootPath) {
        return mmkv.encode("ROOT_FILE_PATH", rootPath);
    }

    public static Boolean getAdEnable() {
        return mmkv.getBoolean("AD_ENABLE", true);
    }

    public static boolean setAdEnable(boolean AdEnable) {
        return mmkv.encode("AD_ENABLE", AdEnable);
    }

    public static int getBrightNess() {
        return mmkv.getInt("BRIGHT_NESS", 100);
    }

    public static boolean setBrightNess(int BrightNess) {
        return mmkv.encode("BRIGHT_NESS", BrightNess);
    }

    public static String getAdStartTime() {
        // Obtains the default multi-process instance again instead of using the field. It reads
        // the same store, so it returns what setAdStartTime wrote.
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("AD_START_TIME", "18:00");
    }

    public static boolean setAdStartTime(String AdStartTime) {
        return mmkv.encode("AD_START_TIME", AdStartTime);
    }

    public static String getAdEndTime() {
        // Both ad times are stored as plain strings such as "7:00", and nothing here parses or
        // validates them.
        return mmkv.getString("AD_END_TIME", "7:00");
    }

    public static boolean setAdEndTime(String AdEndTime) {
        return mmkv.encode("AD_END_TIME", AdEndTime);
    }

    public static String getFTCabinetIP() {
        return mmkv.getString("FT_CABINET_IP", "192.168.1.147");
    }

    public static boolean setFTCabinetIP(String ftCabinetIP) {
        return mmkv.encode("FT_CABINET_IP", ftCabinetIP);
    }

    public static int getPOSType() {
        return mmkv.getInt("POS_TYPE", 0);
    }

    public static boolean setPOSType(int posType) {
        return mmkv.encode("POS_TYPE", posType);
    }

    public static String getPOSIP() {
        return mmkv.getString("POS_IP", "192.168.1.2");
    }

    public static boolean setPOSIP(String posIP) {
        return mmkv.encode("POS_IP", posIP);
    }

    public static int getPOSPort() {
        // The port is kept under the key "POS_POST". setPOSPort writes the same key, so the pair
        // stays consistent.
        return mmkv.getInt("POS_POST", 10009);
    }

    public static boolean setPOSPort(int port) {
        return mmkv.encode("POS_POST", port);
    }

    public static String getPOSTerminalId() {
        return mmkv.getString("POS_TERMINAL_ID", "000-000000000");
    }

    public static boolean setPOSTerminalId(String terminalId) {
        return mmkv.encode("POS_TERMINAL_ID", terminalId);
    }

    public static String getPOSVersion() {
        return mmkv.getString("POS_VERSION", "");
    }

    public static boolean setPOSVersion(String vers) {
        return mmkv.encode("POS_VERSION", vers);
    }

    public static String getPOSPassphrase() {
        return mmkv.getString("POS_PASSPHRASE", "");
    }

    public static boolean setPOSPassphrase(String Passphrase) {
        return mmkv.encode("POS_PASSPHRASE", Passphrase);
    }

    public static String getPOSIdentifier() {
        return mmkv.getString("POS_IDENTIFIER", "");
    }

    public static boolean setPOSIdentifier(String Passphrase) {
        return mmkv.encode("POS_IDENTIFIER", Passphrase);
    }

    public static EthernetCfg getEthernetCfg() {
        // Stored JSON takes priority. An exception from Gson is swallowed and falls through to
        // building a config from the live interfaces.
        String ethernetStr = mmkv.getString("ETHERNET", "");
        if (!ethernetStr.isEmpty()) {
            try {
                EthernetCfg ethernetCfg = new Gson().fromJson(ethernetStr, EthernetCfg.class);
                return ethernetCfg;
            } catch (Exception e) {

            }
        }
        // The fallback makes one EthernetCfgItem per interface name reported by NetManager, with
        // only the name set. An empty array gives an EthernetCfg with an empty list. This result
        // is not saved, so it is rebuilt on every call until setEthernetCfg stores a config.
        String[] ethernetInterfaces = NetManager.INSTANCE.getAvailableEthernetInterfaces();
        List<EthernetCfgItem> items = new ArrayList<>();
        for (String name : ethernetInterfaces) {
            EthernetCfgItem item = new EthernetCfgItem();
            item.setName(name);
            items.add(item);
        }
        return new EthernetCfg(items);
    }

    public static boolean setEthernetCfg(EthernetCfg ethernetCfg) {
        // Serialization runs inside the try, so an exception from Gson returns false and leaves
        // the previously stored JSON in place.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ethernetCfg);
            return mmkv.encode("ETHERNET", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static CellularConfig getCellularConfig() {
        String cellularStr = mmkv.getString("CELLULAR", "");
        if (!cellularStr.isEmpty()) {
            try {
                CellularConfig cellularConfig = new Gson().fromJson(cellularStr, CellularConfig.class);
                return cellularConfig;
            } catch (Exception e) {

            }
        }
        // The fallback CellularConfig is only constructed, not saved, so each call returns a new
        // default object until setCellularConfig writes one.
        return new CellularConfig();
    }

    public static boolean setCellularConfig(CellularConfig cellularConfig) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(cellularConfig);
            return mmkv.encode("CELLULAR", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static String getServerIp() {
        return mmkv.getString("CONFIG_SERVER", "203.0.113.20");
    }

    public static boolean setServerIp(String pos) {
        // Only the encode call can throw here. Any exception is reported as false instead of
        // reaching the caller.
        try {
            return mmkv.encode("CONFIG_SERVER", pos);
        } catch (Exception e) {
        }
        return false;
    }

    public static FanBody getFanInfo() {
        String fanBodyStr = mmkv.getString("FAN_INFO_BODY", "");
        if (!fanBodyStr.isEmpty()) {
            try {
                FanBody fanBody = new Gson().fromJson(fanBodyStr, FanBody.class);
                return fanBody;
            } catch (Exception e) {

            }
        }
        // An empty or unparsable entry yields a new FanBody. Changing that object has no effect on
        // the store until it is passed to setFanInfo.
        return new FanBody();
    }

    public static boolean setFanInfo(FanBody fanBody) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(fanBody);
            return mmkv.encode("FAN_INFO_BODY", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static StatusLedConfig getStatusLedConfig() {
        String statusLedConfigStr = mmkv.getString("STATUS_LED_CONFIG", "");
        if (!statusLedConfigStr.isEmpty()) {
            try {
                StatusLedConfig statusLedConfig = new Gson().fromJson(statusLedConfigStr, StatusLedConfig.class);
                return statusLedConfig;
            } catch (Exception e) {

            }
        }
        // The fallback follows the same rule as the other object getters: a new StatusLedConfig
        // that is not written back.
        return new StatusLedConfig();
    }

    public static boolean setStatusLedConfig(StatusLedConfig statusLedConfig) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(statusLedConfig);
            return mmkv.encode("STATUS_LED_CONFIG", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static Boolean getVINCharge() {
        return mmkv.getBoolean("VIN_CHARGE", false);
    }

    public static boolean setVINCharge(Boolean VINCharge) {
        return mmkv.encode("VIN_CHARGE", VINCharge);
    }

    public static Boolean getPlugIn() {
        return mmkv.getBoolean("PLUG_IN", false);
    }

    public static void setPlugIn(Boolean autoCharge) {
        // Returns nothing, so a failed write cannot be seen by callers, unlike the boolean setters
        // around it.
        mmkv.encode("PLUG_IN", autoCharge);
    }

    public static Boolean getDemoMode() {
        return mmkv.getBoolean("DEMO_MODE", false);
    }

    public static boolean setDemoMode(Boolean demoCharge) {
        return mmkv.encode("DEMO_MODE", demoCharge);
    }

    public static Boolean getBcChargeMode() {
        return mmkv.getBoolean("BC_MODE", false);
    }

    public static boolean setBcChargeMode(Boolean demoCharge) {
        return mmkv.encode("BC_MODE", demoCharge);
    }

    public static Boolean getIsShowPrice() {
        return mmkv.getBoolean("IS_SHOW_PRICE", true);
    }

    public static boolean setIsShowPrice(Boolean isShowPrice) {
        return mmkv.encode("IS_SHOW_PRICE", isShowPrice);
    }

    public static float getMaxAllowedPower() {
        return mmkv.getFloat("MAX_ALLOWED_POWER", 0.0f);
    }

    public static boolean setMaxAllowedPower(float autoCharge) {
        return mmkv.encode("MAX_ALLOWED_POWER", autoCharge);
    }


    public static float getScreenRotate() {
        // The value is stored as an int but returned widened to float, so a stored 90 reads back
        // as 90.0f. setScreenRotate accepts only int.
        return mmkv.getInt("SCREEN_ROTATE", 0);
    }

    public static boolean setScreenRotate(int screenRotate) {
        return mmkv.encode("SCREEN_ROTATE", screenRotate);
    }

    public static OtherSet getOtherSet() {
        String otherSetStr = mmkv.getString("CONFIG_OTHER_SET_INFO", "");
        if (!otherSetStr.isEmpty()) {
            try {
                OtherSet otherSet = new Gson().fromJson(otherSetStr, OtherSet.class);
                return otherSet;
            } catch (Exception e) {

            }
        }
        // The fallback OtherSet is not written back.
        return new OtherSet();
    }

    public static boolean setOtherSet(OtherSet otherSet) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(otherSet);
            return mmkv.encode("CONFIG_OTHER_SET_INFO", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static void clearOtherSet() {
        // Deleting the key makes the next getOtherSet return a new OtherSet() instead of the
        // previously saved settings.
        mmkv.removeValueForKey("CONFIG_OTHER_SET_INFO");
    }

    public static EMSInfo getEmsInfo() {
        String emsInfoStr = mmkv.getString("EMS_INFO", "");
        if (!emsInfoStr.isEmpty()) {
            try {
                EMSInfo emsInfo = new Gson().fromJson(emsInfoStr, EMSInfo.class);
                return emsInfo;
            } catch (Exception e) {

            }
        }
        // A missing or unreadable entry gives a new EMSInfo, which is not saved.
        return new EMSInfo();
    }

    public static boolean setEmsInfo(EMSInfo emsInfo) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(emsInfo);
            return mmkv.encode("EMS_INFO", json);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 今日充电时间
     **/
    public static TodayChargeDate getTodayChargeDate() {
        // The saved object is returned as stored. Nothing in this method compares it with the
        // current date.
        String todayChargeDateStr = mmkv.getString("TODAY_CHARGE_DATE", "");
        if (!todayChargeDateStr.isEmpty()) {
            try {
                TodayChargeDate todayChargeDate = new Gson().fromJson(todayChargeDateStr, TodayChargeDate.class);
                return todayChargeDate;
            } catch (Exception e) {

            }
        }
        return new TodayChargeDate();
    }

    /**
     * 今日充电时间
     **/
    public static boolean setTodayChargeDate(TodayChargeDate todayChargeDate) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(todayChargeDate);
            return mmkv.encode("TODAY_CHARGE_DATE", json);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 电表的输入协议
     * */
    public static float getInputProtocol() {
        // Stored as an int and returned widened to float. An unset protocol reads as 0.0f.
        return mmkv.getInt("INPUT_PROTOCOL", 0);
    }

    public static boolean setInputProtocol(int InputProtocol) {
        return mmkv.encode("INPUT_PROTOCOL", InputProtocol);
    }

    public static int getIOffset() {
        // The default depends on the protocol at the time of the call: 180 when protocolIsEVS() is
        // true, otherwise 300. Once setOffset has written a value, that value is returned whatever
        // the protocol is.
        int offset = ProtocolType.Companion.protocolIsEVS() ? 180 : 300;
        return mmkv.getInt("offset", offset);
    }


    public static boolean setOffset(int offset) {
        // The lower-case key "offset" is the one getIOffset reads.
        return mmkv.encode("offset", offset);
    }

    public static int getIOffset1() {
        // Same scheme as getIOffset: 15 under the EVS protocol and 10 otherwise, until setOffset1
        // stores a value.
        int offset = ProtocolType.Companion.protocolIsEVS() ? 15 : 10;
        return mmkv.getInt("offset1", offset);
    }


    public static boolean setOffset1(int offset1) {
        return mmkv.encode("offset1", offset1);
    }

    public static float getInputRate() {
        // Stored as an int and returned as float, so an unset rate reads as 1.0f.
        return mmkv.getInt("INPUT_RATE", 1);
    }

    public static boolean setInputRate(int InputRate) {
        return mmkv.encode("INPUT_RATE", InputRate);
    }

    //电表测量检测
    public static boolean getMeterMeasurementCheck() {
        return mmkv.getBoolean("METER_MEASUREMENT_CHECK", false);
    }

    public static boolean setMeterMeasurementCheck(boolean measurementCheckSelf) {
        return mmkv.encode("METER_MEASUREMENT_CHECK", measurementCheckSelf);
    }

    public static OCPPConfigBean getOCPPCoreConfiguration() {
        // The core OCPP settings live under OCPP_CONFIG, separate from the W98219 and W9898
        // variants below. Each key falls back to its own new bean.
        String ocppConfigStr = mmkv.getString("OCPP_CONFIG", "");
        if (!ocppConfigStr.isEmpty()) {
            try {
                OCPPConfigBean ocppConfigBean = new Gson().fromJson(ocppConfigStr, OCPPConfigBean.class);
                return ocppConfigBean;
            } catch (Exception e) {

            }
        }
        return new OCPPConfigBean();
    }

    public static boolean setOCPPCoreConfiguration(OCPPConfigBean ocppConfigBean) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocppConfigBean);
            return mmkv.encode("OCPP_CONFIG", json);
        } catch (Exception e) {
        }
        return false;
    }


    public static OCPP2ConfigBean getOCPP2Configuration() {
        // A missing or unparsable OCPP2 config gives a new OCPP2ConfigBean, which is not saved.
        String ocpp2ConfigStr = mmkv.getString("OCPP2_CONFIG", "");
        if (!ocpp2ConfigStr.isEmpty()) {
            try {
                OCPP2ConfigBean ocppConfigBean = new Gson().fromJson(ocpp2ConfigStr, OCPP2ConfigBean.class);
                return ocppConfigBean;
            } catch (Exception e) {

            }
        }
        return new OCPP2ConfigBean();
    }

    public static boolean setOCPP2Configuration(OCPP2ConfigBean ocppConfigBean) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocppConfigBean);
            return mmkv.encode("OCPP2_CONFIG", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static OCPP2SaveInfo getOCPP2SaveInfo() {
        String ocpp2SaveInfoStr = mmkv.getString("OCPP2_SAVE_INFO", "");
        if (!ocpp2SaveInfoStr.isEmpty()) {
            try {
                OCPP2SaveInfo ocppSaveInfo = new Gson().fromJson(ocpp2SaveInfoStr, OCPP2SaveInfo.class);
                // Gson returns null when the stored text is the JSON literal null, so that case
                // also yields a new OCPP2SaveInfo.
                if (ocppSaveInfo == null) {
                    return new OCPP2SaveInfo();
                } else {
                    // 初始化 EvseInfo 中的 ConnectorInfo
                    ocppSaveInfo.getEvseMap();
                    for (EvseInfo evseInfo : ocppSaveInfo.getEvseMap().values()) {
                        evseInfo.getConnector();
                    }
                    return ocppSaveInfo;
                }
            } catch (Exception e) {
                // Unlike most getters in this class, a parse failure is printed before falling
                // back to a new OCPP2SaveInfo.
                e.printStackTrace();
            }
        }
        return new OCPP2SaveInfo();
    }


    /**
     * Returns false after printing the stack trace if serialization or the write throws. Otherwise
     * it returns MMKV's result.
     */
    public static boolean setOCPP2SaveInfo(OCPP2SaveInfo ocpp2SaveInfo) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocpp2SaveInfo);
            return mmkv.encode("OCPP2_SAVE_INFO", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static int getOCPPLocalListVersion() {
        // The version is kept under the key "LocalListVersion" and reads as 0 until one is saved.
        return mmkv.getInt("LocalListVersion", 0);
    }


    public static boolean setOCPPLocalListVersion(int ocppLocalListVersion) {
        return mmkv.encode("LocalListVersion", ocppLocalListVersion);
    }

    //  客户类型
    public static int getCustomerCode() {
        return mmkv.getInt("CUSTOMER_CODE", 0);
    }


    public static boolean setCustomerCode(int customerCode) {
        return mmkv.encode("CUSTOMER_CODE", customerCode);
    }

    public static W98219OCPPConfigBean getW98219Config() {
        // Stored under its own key, so saving this bean does not change what
        // getOCPPCoreConfiguration returns.
        String ocppConfigStr = mmkv.getString("OCPP_CONFIG_W98219", "");
        if (!ocppConfigStr.isEmpty()) {
            try {
                W98219OCPPConfigBean ocppConfigBean = new Gson().fromJson(ocppConfigStr, W98219OCPPConfigBean.class);
                return ocppConfigBean;
            } catch (Exception e) {

            }
        }
        return new W98219OCPPConfigBean();
    }

    public static boolean setW98219Config(W98219OCPPConfigBean ocppConfigBean) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocppConfigBean);
            return mmkv.encode("OCPP_CONFIG_W98219", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static W9898OCPPConfigBean getW9898Config() {
        // Same pattern as the W98219 config, under the OCPP_CONFIG_W9898 key.
        String ocppConfigStr = mmkv.getString("OCPP_CONFIG_W9898", "");
        if (!ocppConfigStr.isEmpty()) {
            try {
                W9898OCPPConfigBean ocppConfigBean = new Gson().fromJson(ocppConfigStr, W9898OCPPConfigBean.class);
                return ocppConfigBean;
            } catch (Exception e) {

            }
        }
        return new W9898OCPPConfigBean();
    }

    public static boolean setW9898Config(W9898OCPPConfigBean ocppConfigBean) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocppConfigBean);
            return mmkv.encode("OCPP_CONFIG_W9898", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static OCPPDefaultPriceEvent getDefaultPriceConfig() {
        // The default price is stored as the serialized event object. A missing or unreadable
        // entry gives a new OCPPDefaultPriceEvent.
        String ocppDefaultPriceStr = mmkv.getString("OCPP_DEFAULT_PRICE", "");
        if (!ocppDefaultPriceStr.isEmpty()) {
            try {
                OCPPDefaultPriceEvent ocppDefaultPriceEvent = new Gson().fromJson(ocppDefaultPriceStr, OCPPDefaultPriceEvent.class);
                return ocppDefaultPriceEvent;
            } catch (Exception e) {

            }
        }
        return new OCPPDefaultPriceEvent();
    }

    public static boolean setDefaultPriceConfig(OCPPDefaultPriceEvent ocppDefaultPriceEvent) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(ocppDefaultPriceEvent);
            return mmkv.encode("OCPP_DEFAULT_PRICE", json);
        } catch (Exception e) {
        }
        return false;
    }

    public static Boolean getOCPPAvailability(int gunId) {
        // The key is built per gun, so gun 2 uses "availability2". A gun that has never been set
        // reads as available (true).
        return mmkv.getBoolean("availability" + gunId, true);
    }

    public static boolean setOCPPAvailability(int gunId, Boolean isAvailability) {
        return mmkv.encode("availability" + gunId, isAvailability);
    }


    public static int getProtocol() {
        return mmkv.getInt("CONFIG_PROTOCOL", 0);
    }


    public static boolean setProtocol(int protocol) {
        return mmkv.encode("CONFIG_PROTOCOL", protocol);
    }

    public static int getOCPPServerRestart() {
        return mmkv.getInt("OCPP_SERVER_RESTART", 0);
    }


    public static boolean setOCPPServerRestart(int gunId) {
        return mmkv.encode("OCPP_SERVER_RESTART", gunId);
    }

    //  语音开关
    public static Boolean getVoicEnabled() {
        return mmkv.getBoolean("voice_enabled", true);
    }

    public static boolean setVoicEnabled(Boolean voicEnabled) {
        return mmkv.encode("voice_enabled", voicEnabled);
    }

    public static String getCurrencySymbol() {
        // An empty stored code means none was chosen. In that case the symbol comes from the app
        // language and the device locale.
        String currency = mmkv.getString("CURRENCY_SYMBOL", "");
        String language = Locale.getDefault().getLanguage();
        String currencySymbol = "";
        if (currency.isEmpty()) {
            // "￥" is chosen when the language position is 1, or when it is 0 and the device locale
            // language contains "zh". For example, position 0 with locale "zh" gives "￥", and
            // position 2 gives "$".
            if (LanguageUtilsKt.getLanguagePosition() == 1 || (LanguageUtilsKt.getLanguagePosition() == 0 && language.contains("zh"))) {
                currencySymbol = "￥";
            } else {
                currencySymbol = "$";
            }
        } else {
            // A non-empty code such as "CNY" is turned into its symbol by CurrencyUtil.
            currencySymbol = CurrencyUtil.INSTANCE.getSymbol(mmkv.getString("CURRENCY_SYMBOL", "CNY"));
        }
        return currencySymbol;
    }

    public static String getCurrencyCode() {
        // With nothing stored this returns "CNY", even when getCurrencySymbol falls back to "$"
        // for a non-Chinese setting.
        return mmkv.getString("CURRENCY_SYMBOL", "CNY");
    }

    public static boolean setCurrencySymbol(String enabled) {
        // The value stored here is the currency code that both currency getters read. Saving an
        // empty string brings back the language-based fallback in getCurrencySymbol.
        return mmkv.encode("CURRENCY_SYMBOL", enabled);
    }

    public static Boolean getAutoChargeNew() {
        // Defaults to false. It is written by setAutoChargeNew further down.
        return mmkv.getBoolean("AUTO_CHARGE_NEW", false);
    }

    public static String getDischargePrice() {
        return mmkv.getString("DISCHARGE_PRICE", "");
    }

    public static boolean saveDischargePrice(String dischargePrie) {
        return mmkv.encode("DISCHARGE_PRICE", dischargePrie);
    }

    public static String getSm2PublicKey() {
        // Returns the saved SM2 public key string, or the built-in default when saveSm2PublicKey
        // has never been called.
        return mmkv.getString("SM2_PUBLIC_KEY", "045D892CDE86C347E1E770D57A384DE0093A963CC81D0A93CB38363A8AB16FC6E2D57DBFC50C25B78AD869B091BDAD7A7C54E39B9D1D6386D5229070C52C667BF4");
    }

    public static boolean saveSm2PublicKey(String publicKey) {
        return mmkv.encode("SM2_PUBLIC_KEY", publicKey);
    }
    public static boolean setAutoChargeNew(Boolean enabled) {
        return mmkv.encode("AUTO_CHARGE_NEW", enabled);
    }

    public static boolean setIdleStart(Boolean enabled) {
        // Written through the shared multi-process field, while getIdleStart reads the same key
        // through MMKV.defaultMMKV() opened without the multi-process flag.
        return mmkv.encode("AUTO_IDLE_START", enabled);
    }

    public static boolean getIdleStart() {
        // The local variable shadows the class field. Its decodeBool call returns false when the
        // key is absent.
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeBool("AUTO_IDLE_START", false);
    }

    // 升级后重启
    public static void setPendingFirmwareInstalled(boolean enabled) {
        // Both the pending-firmware setter and its getter use MMKV.defaultMMKV() instead of the
        // field. The setter returns no write result.
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("PENDING_FIRMWARE_INSTALLED", enabled);
    }

    public static boolean isPendingFirmwareInstalled() {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeBool("PENDING_FIRMWARE_INSTALLED", false);
    }

    public static void setIbotEnable(boolean enable) {
        // The IBOT_DATA flag is also stored and read through MMKV.defaultMMKV() instead of the
        // shared field.
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("IBOT_DATA", enable);
    }

    public static boolean getIbotEnable() {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeBool("IBOT_DATA", false);
    }


    public static boolean saveChargePileData(String data) {
        // Stores the caller's raw JSON. getChargePileData parses it into a SlaveChargePileBean.
        return mmkv.encode("MODBUS_TCP_CHARGE_PILE_DATA", data);
    }

    public static SlaveChargePileBean getChargePileData() {
        String json = mmkv.decodeString("MODBUS_TCP_CHARGE_PILE_DATA", "");
        // Unlike the other object getters, this returns null instead of a default bean when
        // nothing usable is stored, so callers must check for null. The null test covers
        // decodeString returning null.
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return new Gson().fromJson(json, SlaveChargePileBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON is printed and also reported as null.
            return null;
        }
    }


    public static boolean saveChargeHayLionPolicyList(List<PolicyControlInfo> dataList) {
        // A null list returns false and leaves any previously stored list in place. An empty list
        // is saved as "[]".
        if (dataList == null) return false;
        String json = new Gson().toJson(dataList);
        return mmkv.encode("CHARGE_HAY_LION_POLICY_DATA", json);
    }

    public static List<PolicyControlInfo> getChargeHayLionPolicyList() {
        String json = mmkv.decodeString("CHARGE_HAY_LION_POLICY_DATA", "");
        // Returns null when nothing is stored, while a saved "[]" comes back as an empty list.
        // Callers must handle both cases.
        if (json == null || json.trim().isEmpty()) return null;
        try {
            // The TypeToken carries the generic element type to Gson. Without it, the elements
            // would be parsed as generic maps instead of PolicyControlInfo objects.
            Type type = new TypeToken<List<PolicyControlInfo>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static HayLionEmsInfo getHayLionEmsInfo() {
        String emsInfoStr = mmkv.getString("CHARGE_HAY_LION_EMS_INFO", "");
        if (!emsInfoStr.isEmpty()) {
            try {
                HayLionEmsInfo emsInfo = new Gson().fromJson(emsInfoStr, HayLionEmsInfo.class);
                return emsInfo;
            } catch (Exception e) {

            }
        }
        // A missing or unreadable entry gives a new HayLionEmsInfo, which is not saved.
        return new HayLionEmsInfo();
    }

    public static boolean saveHayLionEmsInfo(HayLionEmsInfo emsInfo) {
        // Any exception during serialization or the write is reported as false. Otherwise MMKV's
        // success flag is returned.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(emsInfo);
            return mmkv.encode("CHARGE_HAY_LION_EMS_INFO", json);
        } catch (Exception e) {
        }
        return false;
    }
}
