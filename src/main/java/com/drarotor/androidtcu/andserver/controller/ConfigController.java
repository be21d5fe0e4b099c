/*
 * Exposes the charger's configuration over HTTP as paired read and write handlers that return an
 * AjaxResult wrapped in a JsonBody. Each read handler collects values from MmkvUtils key-value
 * storage or from Room-style DAOs taken from DbManager and puts them in a map or bean. Each write
 * handler parses the request body with Gson into a model class and stores it. Some write handlers
 * then push the new values to live connectors from ConnectorService, post an EventBus event, or
 * call NetManager so the running system picks them up. Parse or storage failures in write handlers
 * are turned into HttpException with status 400.
 */
package com.drarotor.androidtcu.andserver.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.drarotor.androidtcu.MyApplication;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.component.FilePathMap;
import com.drarotor.androidtcu.andserver.model.CardInfoBody;
import com.drarotor.androidtcu.andserver.model.ChargingPolicyBody;
import com.drarotor.androidtcu.andserver.model.Connector;
import com.drarotor.androidtcu.andserver.model.ConnectorBody;
import com.drarotor.androidtcu.andserver.model.DataImportBody;
import com.drarotor.androidtcu.andserver.model.EMSInfo;
import com.drarotor.androidtcu.andserver.model.ElecRateBody;
import com.drarotor.androidtcu.andserver.model.FactoryBody;
import com.drarotor.androidtcu.andserver.model.FanBody;
import com.drarotor.androidtcu.andserver.model.MeterBody;
import com.drarotor.androidtcu.andserver.model.NetworkBody;
import com.drarotor.androidtcu.andserver.model.OtherBody;
import com.drarotor.androidtcu.andserver.model.POSBody;
import com.drarotor.androidtcu.andserver.model.QRCodeBody;
import com.drarotor.androidtcu.andserver.model.RootSettingBody;
import com.drarotor.androidtcu.andserver.model.StatusLedConfig;
import com.drarotor.androidtcu.bean.db.AdminCardDao;
import com.drarotor.androidtcu.bean.db.ChargingProfile;
import com.drarotor.androidtcu.bean.db.ConnectorDao;
import com.drarotor.androidtcu.bean.db.Converters;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.db.FactoryDao;
import com.drarotor.androidtcu.bean.db.MeterAddrInfo;
import com.drarotor.androidtcu.bean.db.MeterAddrInfoDao;
import com.drarotor.androidtcu.bean.db.OCPPChargingProfile;
import com.drarotor.androidtcu.bean.db.OCPPChargingProfileDao;
import com.drarotor.androidtcu.bean.db.PriceInfo;
import com.drarotor.androidtcu.bean.db.PriceInfoDao;
import com.drarotor.androidtcu.bean.db.QRCode;
import com.drarotor.androidtcu.bean.db.QRCodeDao;
import com.drarotor.androidtcu.bean.db.QRCodeInfo;
import com.drarotor.androidtcu.bean.db.QRCodeInfoDao;
import com.drarotor.androidtcu.bean.event.SetCardEvent;
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent;
import com.drarotor.androidtcu.bean.net.EthernetCfg;
import com.drarotor.androidtcu.bean.net.EthernetCfgItem;
import com.drarotor.androidtcu.bean.net.EthernetCfgKt;
import com.drarotor.androidtcu.ccu.ConnectorService;
import com.drarotor.androidtcu.ocpp.bean.OCPPConfigBean;
import com.drarotor.androidtcu.ocpp.event.OCPPCoreConfigChangeEvent;
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean;
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils;
import com.drarotor.androidtcu.service.TrafficEntity;
import com.drarotor.androidtcu.service.TrafficWebEntity;
import com.drarotor.androidtcu.utils.BlueUtils;
import com.drarotor.androidtcu.utils.MmkvUtils;
import com.drarotor.androidtcu.utils.NetManager;
import com.drarotor.androidtcu.utils.NetSourceUtil;
import com.drarotor.androidtcu.utils.StatusLedController;
import com.drarotor.androidtcu.utils.StringExtKt;
import com.drarotor.androidtcu.utils.configExporter.BackupExporter;
import com.drarotor.androidtcu.utils.configExporter.BackupImporter;
import com.hjq.language.MultiLanguages;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.session.Session;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigController {

    /**
     * The DAOs are fetched once, when the controller is constructed, from the shared DbManager
     * database, so DbManager must be ready before any controller instance is created.
     */
    public final PriceInfoDao priceInfoDao = DbManager.INSTANCE.getDb().priceInfoDao();
    public final OCPPChargingProfileDao chargingProfileDao = DbManager.INSTANCE.getDb().chargingProfileDao();
    public final ConnectorDao connectorDao = DbManager.INSTANCE.getDb().connectorDao();
    public final FactoryDao factoryDao = DbManager.INSTANCE.getDb().factoryDao();
    public final MeterAddrInfoDao meterAddrInfoDao = DbManager.INSTANCE.getDb().meterAddrInfoDao();
    public final AdminCardDao adminCardDao = DbManager.INSTANCE.getDb().adminCardDao();
    public final QRCodeDao qrCodeDao = DbManager.INSTANCE.getDb().qrCodeDao();
    public final QRCodeInfoDao qrCodeInfoDao = DbManager.INSTANCE.getDb().qrCodeInfoDao();

    public ConfigController(){
        // Uses a fixed logger name; the setServer and getServer handlers use a separate logger
        // named "Controller".
        logger = LoggerFactory.getLogger("ConfigController");
    }

    public Logger logger;

    /**
     * Returns the stored app language code. When the stored value is "LANGUAGE_FOLLOW_SYSTEM", it
     * is replaced by the code that getSystemLanguage maps from the device locale, so the client
     * never receives the follow-system marker.
     */
    public JsonBody getLanguage( HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        String appLanguage = MmkvUtils.getAppLanguage();
        if("LANGUAGE_FOLLOW_SYSTEM".equals(appLanguage)){
            Locale systemLanguage = MultiLanguages.getSystemLanguage(MyApplication.app.getApplicationContext());
            appLanguage = getSystemLanguage(systemLanguage);
        }

        o.put("language", appLanguage);
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Maps a locale to one of the app's language codes by checking the language, and for Chinese
     * also the country. The Chinese branches are tested first. A zh locale with a country other
     * than CN, HK or TW matches no branch and falls through to the English default, so zh_SG gives
     * "LANGUAGE_EN_EN". Null and any unlisted language also give "LANGUAGE_EN_EN".
     */
    public final String getSystemLanguage(Locale systemLocale) {
        if (systemLocale == null) {
            return "LANGUAGE_EN_EN";
        }

        String language = systemLocale.getLanguage();
        String country = systemLocale.getCountry();

        if ("zh".equals(language) && "CN".equals(country)) {
            return "LANGUAGE_ZH_CN";
        } else if ("zh".equals(language) && ("HK".equals(country) || "TW".equals(country))) {
            return "LANGUAGE_ZH_HK";
        } else if ("en".equals(language)) {
            return "LANGUAGE_EN_EN";
        } else if ("ja".equals(language)) {
            return "LANGUAGE_JA_JA";
        } else if ("ko".equals(language)) {
            return "LANGUAGE_KO_KO";
        } else if ("es".equals(language)) {
            return "LANGUAGE_ES_ES";
        } else if ("it".equals(language)) {
            return "LANGUAGE_IT_IT";
        } else if ("ru".equals(language)) {
            return "LANGUAGE_RU_RU";
        } else if ("de".equals(language)) {
            return "LANGUAGE_DE_DE";
        } else if ("uk".equals(language)) {
            return "LANGUAGE_UK_UA";
        } else if ("nl".equals(language)) {
            return "LANGUAGE_NL_NL";
        } else if ("ro".equals(language)) {
            return "LANGUAGE_RO_RO";
        } else if ("th".equals(language)) {
            return "LANGUAGE_TH_TH";
        } else if ("id".equals(language)) {
            return "LANGUAGE_ID_ID";
        } else if ("ms".equals(language)) {
            return "LANGUAGE_MS_MY";
        }

        return "LANGUAGE_EN_EN";
    }

    /**
     * Stores the raw request body text as the session's "Language" attribute without parsing it.
     * When there is no session, nothing is stored and the call still reports success.
     */
    public JsonBody setLanguage(HttpRequest request, HttpResponse response, RequestBody requestBody) {

        Session session = request.getSession();

        if (session != null) {
            try {
                session.setAttribute("Language",  requestBody.string());
            } catch (Exception e) {
                throw new HttpException(400, "error");
            }
        }
        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Accepts only four dot-separated parts, each of which parses as an integer from 0 to 255.
     * String.split drops trailing empty parts, so "1.2.3." yields three parts and is rejected. Any
     * parse error, such as a non-numeric part or a null address, is caught and returns false
     * instead of throwing.
     */
    public final boolean isValidIpAddress(String address) {
        try {
            String ip = address;
            String[] parts = ip.split("\\.");
            if (parts.length != 4) {
                return false;
            }

            for (String part : parts) {
                int value = Integer.parseInt(part);
                if ((value < 0) || (value > 255)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Normalises one interface entry in place. Each of ip, gateway, netmask, dns1 and dns2 is
     * replaced by its own fixed default when it is empty or fails isValidIpAddress. A null field
     * makes isEmpty throw, and setNetwork reports that as a 400.
     */
    public final void ethernetCfgCheck(EthernetCfgItem item){
        if(item.getIp().isEmpty() || !isValidIpAddress(item.getIp())){
            item.setIp("192.168.35.2");
        }

        if(item.getGateway().isEmpty() || !isValidIpAddress(item.getGateway())){
            item.setGateway("192.168.35.1");
        }

        if(item.getNetmask().isEmpty() || !isValidIpAddress(item.getNetmask())){
            item.setNetmask("255.255.255.0");
        }

        if(item.getDns1().isEmpty() || !isValidIpAddress(item.getDns1())){
            item.setDns1("114.114.114.114");
        }

        if(item.getDns2().isEmpty() || !isValidIpAddress(item.getDns2())){
            item.setDns2("8.8.8.8");
        }

        if(item.getDns1().isEmpty() && item.getDns2().isEmpty()){
            item.setDns1("114.114.114.114");
        }
    }

    /**
     * Builds the network view from storage: server identity and endpoint, the ethernet list, the
     * cellular settings and the default network. Interface names, NAT interface names and the
     * default network are converted with iface2DisplayName, so the client sees display names.
     * setNetwork converts them back.
     */
    @SuppressLint("MissingPermission")
    public JsonBody getNetwork(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        HashMap<String, Object> server = new HashMap<>();
        server.put("stationId", MmkvUtils.getDeviceNumber());
        server.put("serialNumber", MmkvUtils.getSerialNumber());
        server.put("addr", MmkvUtils.getCCAddress());
        server.put("port", MmkvUtils.getCCPort());
        server.put("protocol", MmkvUtils.getProtocol());
        o.put("server", server);
        // The display-name conversion changes the items of the list returned by this call. The
        // cellular and default-network values come from separate getEthernetCfg calls.
        List<EthernetCfgItem> ethernet = MmkvUtils.getEthernetCfg().getEthernet();
        for (EthernetCfgItem item : ethernet){
            item.setName(EthernetCfgKt.iface2DisplayName(item.getName()));
            item.setNatIface(EthernetCfgKt.iface2DisplayName(item.getNatIface()));
        }
        o.put("ethernet", ethernet);
        o.put("cellular", MmkvUtils.getEthernetCfg().getCellular());
        o.put("defaultNetwork", EthernetCfgKt.iface2DisplayName(MmkvUtils.getEthernetCfg().getDefaultNetwork()));
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Saves the network form. The station id and serial number are always written. Server address,
     * port and protocol are written only when NetSourceUtil allows the protocol to be changed for
     * this request. Every ethernet item is corrected by ethernetCfgCheck and has its display names
     * converted back to interface names. The rebuilt EthernetCfg is stored, and
     * NetManager.configuration() is then called to apply it. Values written before an exception
     * stay stored, and the exception text is returned as the 400 message.
     */
    public JsonBody setNetwork(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data =  requestBody.string();
            Gson gson = new Gson();
            NetworkBody bean = gson.fromJson(data, NetworkBody.class);
            MmkvUtils.saveDeviceNumber(bean.getServer().getStationId());

            if(NetSourceUtil.INSTANCE.isCanModifyProtocol(request)){
                MmkvUtils.setCCAddress(bean.getServer().getAddr());
                MmkvUtils.setCCPort(bean.getServer().getPort());
                MmkvUtils.setProtocol(bean.getServer().getProtocol());
            }

            MmkvUtils.saveSerialNumber(bean.getServer().getSerialNumber());
            List<EthernetCfgItem> ethernet = bean.getEthernet();
            for (EthernetCfgItem item : ethernet){
                ethernetCfgCheck(item);
                item.setName(EthernetCfgKt.displayName2Iface(item.getName()));
                item.setNatIface(EthernetCfgKt.displayName2Iface(item.getNatIface()));
            }
            EthernetCfg e = new EthernetCfg(ethernet);
            e.setDefaultNetwork(EthernetCfgKt.displayName2Iface(bean.getDefaultNetwork()));
            e.setCellular(bean.getCellular());
            MmkvUtils.setEthernetCfg(e);
            // Runs only after the new EthernetCfg has been saved, since the configuration step is
            // called with no arguments and has to take its settings from stored state.
            NetManager.INSTANCE.configuration();
        } catch (Exception e) {
            throw new HttpException(400, e.toString());
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the factory settings row as read by the DAO.
     */
    public JsonBody getFactory(HttpRequest request, HttpResponse response) {
        AjaxResult success = AjaxResult.success(factoryDao.getFactoryBody());
        return new JsonBody(success.toJsonString());
    }

    /**
     * Parses the factory settings and updates the database. It then gives the same bean to every
     * live connector from index 0 to getConnectorCount()-1, so the running connectors use the new
     * values without a restart.
     */
    public JsonBody setFactory(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        FactoryBody bean;
        try {
            String data =  requestBody.string();
            Gson gson = new Gson();
            bean = gson.fromJson(data, FactoryBody.class);
            // Forces the id to 1 before the update, so every save writes the same key whatever id
            // the client sent.
            bean.setId(1);
            factoryDao.updateFactoryBody(bean);
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }

        // Runs outside the try block, after the database update has already succeeded.
        int connectorCount = ConnectorService.getConnectorCount();
        for (int i = 0; i < connectorCount; i++) {
            com.drarotor.androidtcu.ccu.Connector connector = ConnectorService.getConnector(i);
            connector.setFactoryConfig(bean);
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Reads every stored connector and copies a fixed set of fields into a map per connector. It
     * adds "connectorCnt", which equals the number of stored rows and not the live
     * ConnectorService count.
     */
    public JsonBody getConnector(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        List<HashMap<String, Object>> connectorBeanList  = new ArrayList<>();
        List<Connector> allConnector = connectorDao.getAllConnector();
        o.put("connectorCnt", allConnector.size());
        for (Connector connector:allConnector) {
            HashMap<String, Object> otherMap = new HashMap<>();
            otherMap.put("connectorIdx", connector.getConnectorIdx());
            otherMap.put("dc", connector.getDc());
            otherMap.put("type", connector.getType());
            otherMap.put("auxPower", connector.getAuxPower());
            otherMap.put("insulation", connector.getInsulation());
            otherMap.put("preCharge", connector.getPreCharge());
            otherMap.put("gbtVer",connector.getGbtVer());
            otherMap.put("currentLimit",connector.getCurrentLimit());
            otherMap.put("powerLimit",connector.getPowerLimit());
            otherMap.put("tempLimit", connector.getTempLimit());
            otherMap.put("stopSOC",connector.getStopSOC());
            otherMap.put("socDelay",connector.getSocDelay());
            otherMap.put("stopCurrent",connector.getStopCurrent());
            otherMap.put("currentDelay",connector.getCurrentDelay());
            otherMap.put("liquidCooling",connector.getLiquidCooling());
            otherMap.put("ct",connector.getCt());
            otherMap.put("fuseCheck",connector.getFuseCheck());
            otherMap.put("outRelay",connector.getOutRelay());
            otherMap.put("elecLock",connector.getElecLock());
            otherMap.put("hwVer",connector.getHwVer());
            otherMap.put("ftAddr",connector.getFtAddr());
            otherMap.put("secc",connector.getSecc());
            otherMap.put("logLevel",connector.getLogLevel());
            otherMap.put("seccLogLevel",connector.getSeccLogLevel());
            otherMap.put("testMode",connector.getTestMode());
            otherMap.put("inputUV",connector.getInputUV());
            otherMap.put("inputOV",connector.getInputOV());
            otherMap.put("discharge", connector.getDischarge());
            otherMap.put("dischargeProtocol", connector.getDischargeProtocol());
            otherMap.put("dischargeMinSOC", connector.getDischargeMinSOC());
            otherMap.put("dischargeMaxCurrent", connector.getDischargeMaxCurrent());
            otherMap.put("dischargeMaxPower", connector.getDischargeMaxPower());
            connectorBeanList.add(otherMap);
        }
        o.put("connector", connectorBeanList);
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Despite its name, this overload writes data. It empties the connector table and then inserts
     * each connector from the body, so the request replaces the whole list rather than merging
     * into it. Each entry is also sent as charge config to the live connector with the same
     * connectorIdx. An index with no live connector is saved to the database only.
     */
    public JsonBody getConnector(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {

            String data = requestBody.string();
            Gson gson = new Gson();
            ConnectorBody connectorBody  = gson.fromJson(data, ConnectorBody.class);
            connectorDao.deleteAllConnector();
            for (Connector bean: connectorBody.getConnector()) {
                connectorDao.insertConnector(bean);
                com.drarotor.androidtcu.ccu.Connector connector = ConnectorService.getConnector(bean.getConnectorIdx());
                if(connector != null) {
                    connector.setChargeConfig(bean);
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Lists the stored tariff stages with formatted start and end times, plus the stored
     * electricity loss value.
     */
    public JsonBody getElecRate(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        ArrayList<HashMap<String, Object>> stageInfos = new ArrayList<>();
        List<PriceInfo> priceInfos = priceInfoDao.getAllPriceInfo();
        for(PriceInfo item : priceInfos){
            HashMap<String, Object> map = new HashMap<>();
            map.put("startTime", StringExtKt.formatTime(item.getStartTime()));
            map.put("endTime", StringExtKt.formatTime(item.getEndTime()));

            // Prices are rounded half-up to 4 decimals when the customer code is 4, and to 2
            // decimals otherwise. For example, 0.125 becomes "0.13" at 2 decimals and "0.1250" at
            // 4.
            if(MmkvUtils.getCustomerCode() == 4){
                //客户代码为4时显示4位小数
                map.put("price", BigDecimal.valueOf(item.getCurPrice()).setScale(4, RoundingMode.HALF_UP).toString());
                map.put("service", BigDecimal.valueOf(item.getServicePrice()).setScale(4, RoundingMode.HALF_UP).toString());
            }else {
                map.put("price", BigDecimal.valueOf(item.getCurPrice()).setScale(2, RoundingMode.HALF_UP).toString());
                map.put("service", BigDecimal.valueOf(item.getServicePrice()).setScale(2, RoundingMode.HALF_UP).toString());
            }

            // The map has already been built, but a stage whose price and service price are both 0
            // is skipped. Stages stored as all-zero therefore never reach the client.
            if(item.getCurPrice() == 0 && item.getServicePrice() == 0){
                continue;
            }

            stageInfos.add(map);
        }
        Float elecLoss = MmkvUtils.getElecLoss();
        o.put("stage", stageInfos);
        o.put("elecLoss", elecLoss);
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Replaces all tariff stages with the ones in the body and stores the electricity loss. It
     * then posts UpdatePriceEvent so that subscribers reload prices. A missing elecLoss makes
     * floatValue throw, which is reported as a 400 after the stages have already been rewritten.
     */
    public JsonBody setElecRate(HttpRequest request, HttpResponse response, RequestBody requestBody) {

        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            ElecRateBody eBody  = gson.fromJson(data, ElecRateBody.class);
            priceInfoDao.deleteAll();
            for (PriceInfo bean:eBody.getStage()){
                 priceInfoDao.insertPriceInfo(bean);
            }

            MmkvUtils.setElecLoss(eBody.getElecLoss().floatValue());
            EventBus.getDefault().post(new UpdatePriceEvent());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }
        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * 获取充电策略接口
     */
    public JsonBody getChargingPolicy(HttpRequest request, HttpResponse response) {

        // Converters turns the stored ZonedDateTime values into the string form the client uses.
        // setChargingPolicy uses the same class to convert them back.
        Converters converters = new Converters();

        try {
            List<OCPPChargingProfile> allChargingProfileList = chargingProfileDao.getAllOCPPChargingProfileList();
            List<ChargingProfile> chargingProfileBeanList = new ArrayList<>();
            // Each stored OCPPChargingProfile is copied field by field into a ChargingProfile.
            // Only validFrom, validTo and startSchedule change type. Every other field is passed
            // through unchanged.
            for (OCPPChargingProfile bean:allChargingProfileList){
                ChargingProfile chargingProfile = new ChargingProfile();
                chargingProfile.setChargingProfileId(bean.getChargingProfileId());
                //connectorId
                chargingProfile.setConnectorId(bean.getConnectorId());
                //transactionId
                chargingProfile.setTransactionId(bean.getTransactionId());
                //stackLevel
                chargingProfile.setStackLevel(bean.getStackLevel());
                //chargingProfilePurpose
                chargingProfile.setChargingProfilePurpose(bean.getChargingProfilePurpose());
                //chargingProfileKind
                chargingProfile.setChargingProfileKind(bean.getChargingProfileKind());
                //recurrencyKind
                chargingProfile.setRecurrencyKind(bean.getRecurrencyKind());
                //时间转换为字符串
                chargingProfile.setValidFrom(converters.fromZonedDateTime(bean.getValidFrom()));
                chargingProfile.setValidTo(converters.fromZonedDateTime(bean.getValidTo()));
                chargingProfile.setStartSchedule(converters.fromZonedDateTime(bean.getStartSchedule()));
                //设置duration
                chargingProfile.setDuration(bean.getDuration());
                //设置ChargingRateUnitType
                chargingProfile.setChargingRateUnit(bean.getChargingRateUnit());
                //设置chargingSchedulePeriod
                chargingProfile.setChargingSchedulePeriod(bean.getChargingSchedulePeriod());
                chargingProfile.setMinChargingRate(bean.getMinChargingRate());
                chargingProfile.setValidState(bean.isValidState());
                chargingProfileBeanList.add(chargingProfile);
            }

            AjaxResult success = AjaxResult.success(chargingProfileBeanList);
            return new JsonBody(success.toJsonString());
        } catch (Exception e) {
            // Any failure while reading or converting is logged and returned as a 500, unlike the
            // write handlers, which use 400.
            logger.info("获取充电策略失败: {}", e.getMessage());
            throw new HttpException( 500, "获取充电策略失败: " + e.getMessage());
        }
    }

    /**
     * 保存充电策略
     */
    public JsonBody setChargingPolicy(HttpRequest request, HttpResponse response, RequestBody requestBody) {

        Converters converters = new Converters();
        try {
            ArrayList<OCPPChargingProfile> allChargingProfileList = new ArrayList<>();
            String data = requestBody.string();
            Gson gson = new Gson();
            ChargingPolicyBody eBody  = gson.fromJson(data, ChargingPolicyBody.class);
            // This mirrors the copy in getChargingPolicy in the other direction: the three date
            // strings are parsed into ZonedDateTime and all other fields are copied as they are.
            for (ChargingProfile bean:eBody.getProfile()){
                OCPPChargingProfile chargingProfile = new OCPPChargingProfile();
                chargingProfile.setChargingProfileId(bean.getChargingProfileId());
                //connectorId
                chargingProfile.setConnectorId(bean.getConnectorId());
                //transactionId
                chargingProfile.setTransactionId(bean.getTransactionId());
                //stackLevel
                chargingProfile.setStackLevel(bean.getStackLevel());
                //chargingProfilePurpose
                chargingProfile.setChargingProfilePurpose(bean.getChargingProfilePurpose());
                //chargingProfileKind
                chargingProfile.setChargingProfileKind(bean.getChargingProfileKind());
                //recurrencyKind
                chargingProfile.setRecurrencyKind(bean.getRecurrencyKind());
                //bean.getValidFrom()获取的是字符串,这里对数据进行转换
                chargingProfile.setValidFrom(converters.toZonedDateTime(bean.getValidFrom()));
                chargingProfile.setValidTo(converters.toZonedDateTime(bean.getValidTo()));
                chargingProfile.setStartSchedule(converters.toZonedDateTime(bean.getStartSchedule()));
                //设置duration
                chargingProfile.setDuration(bean.getDuration());
                //设置ChargingRateUnitType
                chargingProfile.setChargingRateUnit(bean.getChargingRateUnit());
                //设置chargingSchedulePeriod
                chargingProfile.setChargingSchedulePeriod(bean.getChargingSchedulePeriod());
                chargingProfile.setMinChargingRate(bean.getMinChargingRate());
                chargingProfile.setValidState(bean.isValidState());
                allChargingProfileList.add(chargingProfile);
            }

            //删除所有数据
            chargingProfileDao.deleteAllOCPPChargingProfile();
            //存储进数据库
            for (OCPPChargingProfile item:allChargingProfileList) {
                chargingProfileDao.insertOCPPChargingProfile(item);
            }

            chargingProfileDao.getAllOCPPChargingProfileList();
        }catch(Exception e){
            throw new HttpException(400, "保存充电策略失败: " + e.getMessage());
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns serial-port settings, input meter settings, and two parallel lists of meter
     * addresses and protocols. The lists are matched by position and built from two reads of the
     * same table.
     */
    public JsonBody getMeter(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        ArrayList<String> addr = new ArrayList<>();
        ArrayList<Integer> protocol = new ArrayList<>();
        List<MeterAddrInfo> allMeterAddrInfo = meterAddrInfoDao.getAllMeterAddrInfo();
        for (MeterAddrInfo info : allMeterAddrInfo) {
            addr.add(info.getAddress());
        }

        for (MeterAddrInfo info : meterAddrInfoDao.getAllMeterAddrInfo()) {
            protocol.add(info.getProtocol());
        }

        // When fewer addresses are stored than there are live connectors, the lists are padded up
        // to the connector count. For example, with 2 stored rows and 4 connectors, the loop adds
        // the numbers 3 and 4, each passed through BlueUtils.padPreFix with 6, and a protocol of 0
        // for each.
        int connectorCount = ConnectorService.getConnectorCount();
        if(addr.size() < connectorCount){
            for (int i=addr.size(); i<connectorCount;) {
                // The pre-increment makes the added address 1-based: when i is 2, the string is
                // "3", and i then moves on to the next slot.
                addr.add(BlueUtils.padPreFix(String.valueOf(++i), 6));
                protocol.add(0);
            }
        }
        o.put("baudrate", MmkvUtils.getBaudrate());
        o.put("parity", MmkvUtils.getParity());
        o.put("inputAddr", MmkvUtils.getInputAddr());
        o.put("inputProtocol", MmkvUtils.getInputProtocol());
        o.put("inputCt", MmkvUtils.getInputRate());
        o.put("addr", addr);
        o.put("protocol", protocol);
        o.put("measurementCheck", MmkvUtils.getMeterMeasurementCheck());
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Saves meter addresses and protocols by pairing the two body lists by index, so protocol
     * needs at least as many entries as addr. The pairs are built before the table is cleared, so
     * a shorter protocol list throws and leaves the stored meters unchanged. The serial and input
     * meter settings are then written to storage.
     */
    public JsonBody setMete(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            MeterBody mBody  = gson.fromJson(data, MeterBody.class);
            List<MeterAddrInfo> meterAddrInfos = new ArrayList<>();
            for (int i = 0; i < mBody.getAddr().size(); i++) {
                meterAddrInfos.add(new MeterAddrInfo(0, mBody.getAddr().get(i), mBody.getProtocol().get(i)));
            }
            meterAddrInfoDao.deleteAllMeterAddrInfo();
            for(MeterAddrInfo item : meterAddrInfos){
                meterAddrInfoDao.insertMeterAddrInfo(item);
            }

            MmkvUtils.setBaudrate(mBody.getBaudrate());
            MmkvUtils.setParity(mBody.getParity());
            MmkvUtils.setInputAddr(mBody.getInputAddr());
            MmkvUtils.setInputProtocol(mBody.getInputProtocol());
            MmkvUtils.setInputRate(mBody.getInputCt());
            MmkvUtils.setMeterMeasurementCheck(mBody.getMeasurementCheck());

        }catch(Exception e){
            throw new HttpException(400, "error");
        }
        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the card settings and the admin card list. For card type 3, the password is shown as
     * 12 decimal byte values separated by commas. Any other type returns the stored B key as it
     * is.
     */
    public JsonBody getCard(HttpRequest request, HttpResponse response) {
        try{
            HashMap<String, Object> o = new HashMap<>();
            ArrayList<Object> adminCards = new ArrayList<>(adminCardDao.getAllAdminCard());
            int type = MmkvUtils.getCardType();
            o.put("type", type);
            if (type == 3) {
                // The A key and B key strings are joined, and each pair of hex digits is read as
                // one byte. The stored keys must together hold at least 24 hex characters, or
                // substring throws and the request fails with a 400. For example, if the joined
                // keys begin with "FF01", the output begins with "255,1,".
                String pwd = MmkvUtils.getCardAKey() + MmkvUtils.getCardBKey();
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<12;++i){
                    sb.append(Integer.parseInt(pwd.substring(i * 2, i * 2 + 2), 16));
                    sb.append(",");
                }
                // Removes the trailing comma left after the twelfth value.
                sb.deleteCharAt(sb.length()-1);
                o.put("password", sb.toString());
            } else {
                o.put("password", MmkvUtils.getCardBKey());
            }

            o.put("antiCode", MmkvUtils.getAntiCode());
            o.put("enableAdminCard",MmkvUtils.getEnableAdminCard());
            o.put("adminCard", adminCards);
            AjaxResult success = AjaxResult.success(o);
            return new JsonBody(success.toJsonString());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }
    }

    /**
     * Saves card settings and replaces all admin cards. For card type 3, the comma-separated
     * password is split into 12 decimal values: the first six make up the A key and the next six
     * make up the B key. For any other type, the password is stored unchanged as the B key. It
     * then posts SetCardEvent(true) so that subscribers reload card settings.
     */
    public JsonBody setCard(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            CardInfoBody cardInfoBody  = gson.fromJson(data, CardInfoBody.class);
            adminCardDao.deleteAllAdminCard();
            adminCardDao.installBatchAdminCard(cardInfoBody.getAdminCard());
            int type = cardInfoBody.getType();
            MmkvUtils.setCardType(cardInfoBody.getType());
            if (type == 3) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList, which
                // allows padding with "0" until there are 12 entries. Input with more than 12
                // values keeps them all, but only the first 12 are read.
                ArrayList<String> cardKeyList = new ArrayList<>(Arrays.asList(cardInfoBody.getPassword().split(",")));
                int size = cardKeyList.size();
                for (int i=0; i<12-size; ++i) {
                    cardKeyList.add("0");
                }

                StringBuilder pwdA = new StringBuilder();
                StringBuilder pwdb = new StringBuilder();
                for(int i=0; i<6; ++i){
                    // An empty entry, as in "1,,3", is treated as "0" so that parseInt does not
                    // fail on it.
                    if(cardKeyList.get(i).isEmpty()){
                        cardKeyList.set(i, "0");
                    }
                    int intA = Integer.parseInt(cardKeyList.get(i));
                    // Each decimal value is written as lowercase hex without a fixed width, so 255
                    // gives "ff" and 1 gives "1". It is then passed through BlueUtils.padPreFix
                    // with 1 before being added to the key string.
                    String hexA = Integer.toHexString(intA);
                    pwdA.append(BlueUtils.padPreFix(hexA, 1));

                    int j = i + 6;
                    if(cardKeyList.get(j).isEmpty()){
                        cardKeyList.set(j, "0");
                    }
                    int intB = Integer.parseInt(cardKeyList.get(j));
                    String hexB = Integer.toHexString(intB);
                    pwdb.append(BlueUtils.padPreFix(hexB, 1));
                }

                MmkvUtils.saveCardAKey(pwdA.toString());
                MmkvUtils.saveCardBKey(pwdb.toString());
            } else {
                MmkvUtils.saveCardBKey(cardInfoBody.getPassword());
            }
            MmkvUtils.setAntiCode(cardInfoBody.getAntiCode());
            MmkvUtils.saveEnableAdminCard(cardInfoBody.getEnableAdminCard());
            EventBus.getDefault().post(new SetCardEvent(true));
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the stored QR code strings in the order the DAO returns them, together with the ID
     * rule. Each stored entry is also written to the log.
     */
    public JsonBody getQRCode(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        ArrayList<String> qrcodeList=new ArrayList<>();
        List<QRCode> allQRCode = qrCodeDao.getAllQRCode();

        for(QRCode item : allQRCode){
            qrcodeList.add(item.getQrcode());
            logger.info(item.toString());
        }

        o.put("idRule", MmkvUtils.getIDRule());
        o.put("qrcode", qrcodeList);
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Replaces all QR codes. Each code is stored with its index in the body list as its id, so ids
     * run 0, 1, 2 and so on, in request order.
     */
    public JsonBody setQRCode(HttpRequest request, HttpResponse response, RequestBody requestBody) {

        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            QRCodeBody qrCodeBody  = gson.fromJson(data, QRCodeBody.class);
            qrCodeDao.deleteAllQRCode();
            for (int i = 0; i<qrCodeBody.getQrcode().size(); i++){
                String qrcode = qrCodeBody.getQrcode().get(i);
                qrCodeDao.installBatchQRCode(new QRCode(i, qrcode));
            }
            MmkvUtils.setIDRule(qrCodeBody.getIdRule());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Gathers assorted charging, display, EMS, advertising, currency and status LED settings from
     * storage into one map.
     */
    public JsonBody getOther(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        o.put("pswdCharge", MmkvUtils.getPswdCharge());
        o.put("vinCharge", MmkvUtils.getVINCharge());
        o.put("plugIn", MmkvUtils.getPlugIn());
        o.put("autoChargeNew", MmkvUtils.getAutoChargeNew());
        o.put("idleStart", MmkvUtils.getIdleStart());
        o.put("balanceProtection", MmkvUtils.getBalanceProtection());
        o.put("lockCard", MmkvUtils.getLockCard());
        o.put("showMoney", MmkvUtils.getShowMoney());
        o.put("demoMode", MmkvUtils.getDemoMode());
        o.put("bcCharge", MmkvUtils.getBcChargeMode());

        o.put("csms", MmkvUtils.getShowCaliforniaPricing());
        o.put("isShowPrice", MmkvUtils.getIsShowPrice());

        o.put("screenRotate", MmkvUtils.getScreenRotate());

        o.put("ftCabinetIP", MmkvUtils.getFTCabinetIP());

        EMSInfo emsInfo = MmkvUtils.getEmsInfo();
        o.put("emsType", emsInfo.getEmsType());
        o.put("emsIP", emsInfo.getEmsIP());
        o.put("emsPort", emsInfo.getEmsPort());
        o.put("emsProtocol", emsInfo.getEmsProtocol());
        o.put("emsOfflinePower", emsInfo.getEmsOfflinePower());
        o.put("emsUnderVoltage",emsInfo.getEmsUnderVoltage());
        o.put("stopSoc",emsInfo.getStopSoc());

        o.put("adEnable", MmkvUtils.getAdEnable());
        o.put("brightNess",MmkvUtils.getBrightNess());
        o.put("adStartTime",MmkvUtils.getAdStartTime());
        o.put("adEndTime",MmkvUtils.getAdEndTime());

        o.put("customerCode", MmkvUtils.getCustomerCode());
        o.put("currency", MmkvUtils.getCurrencyCode());

        // splitScreen is always reported as 0, and setOther does not store it.
        o.put("splitScreen", 0);

        o.put("statusLed", MmkvUtils.getStatusLedConfig());
        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the same group of settings that getOther reads. The EMS fields are copied into a new
     * EMSInfo, so every EMS field is replaced by the value in the body. The status LED config is
     * both stored and applied live. The stored factory body is then re-read and pushed to every
     * live connector, so the connectors pick up the new values.
     */
    public JsonBody setOther(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data = requestBody.string();

            Gson gson = new Gson();
            OtherBody otherBody  = gson.fromJson(data, OtherBody.class);
            MmkvUtils.setPswdCharge(otherBody.getPswdCharge());
            MmkvUtils.setVINCharge(otherBody.getVinCharge());

            MmkvUtils.setPlugIn(otherBody.getPlugIn());
            MmkvUtils.setAutoChargeNew(otherBody.getAutoChargeNew());

            MmkvUtils.setIdleStart(otherBody.getIdleStart());
            MmkvUtils.setLockCard(otherBody.getLockCard());
            MmkvUtils.setShowMoney(otherBody.getShowMoney());
            MmkvUtils.setBcChargeMode(otherBody.getBcCharge());
            MmkvUtils.setShowCaliforniaPricing(otherBody.getCsms());
            MmkvUtils.setIsShowPrice(otherBody.isShowPrice());//重新设置单价是否显示
            MmkvUtils.setDemoMode(otherBody.getDemoMode());
            MmkvUtils.setScreenRotate(otherBody.getScreenRotate());
            MmkvUtils.setFTCabinetIP(otherBody.getFtCabinetIP());

            EMSInfo emsInfo = new EMSInfo();
            MmkvUtils.getEmsInfo();
            emsInfo.setEmsType(otherBody.getEmsType());
            emsInfo.setEmsPort(otherBody.getEmsPort());
            emsInfo.setEmsIP(otherBody.getEmsIP());
            emsInfo.setEmsProtocol(otherBody.getEmsProtocol());
            emsInfo.setEmsOfflinePower(otherBody.getEmsOfflinePower());
            emsInfo.setStopSoc(otherBody.getStopSoc());
            emsInfo.setEmsUnderVoltage(otherBody.getEmsUnderVoltage());
            MmkvUtils.setEmsInfo(emsInfo);

            MmkvUtils.setBalanceProtection(otherBody.getBalanceProtection());

            MmkvUtils.setAdEnable(otherBody.getAdEnable());
            MmkvUtils.setBrightNess(otherBody.getBrightNess());
            MmkvUtils.setAdStartTime(otherBody.getAdStartTime());
            MmkvUtils.setAdEndTime(otherBody.getAdEndTime());

            MmkvUtils.setCustomerCode(otherBody.getCustomerCode());
            MmkvUtils.setCurrencySymbol(otherBody.getCurrency());

            StatusLedConfig statusLedConfig = otherBody.getStatusLed();
            // The LED config is stored before it is applied, so the controller and the stored
            // value match even if updateConfig fails. In that case the failure still gives a 400.
            MmkvUtils.setStatusLedConfig(statusLedConfig);
            StatusLedController.INSTANCE.updateConfig(statusLedConfig);

            int connectorCount = ConnectorService.getConnectorCount();
            FactoryBody factoryBody = factoryDao.getFactoryBody();

            for (int i = 0; i < connectorCount; i++) {
                com.drarotor.androidtcu.ccu.Connector connector = ConnectorService.getConnector(i);
                connector.setFactoryConfig(factoryBody);
            }
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the POS terminal type, IP and port. The terminal id, version, identifier and
     * passphrase are included only when the stored type is 3.
     */
    public JsonBody getPOS(HttpRequest request, HttpResponse response) {
        HashMap<String, Object> o = new HashMap<>();
        o.put("type", MmkvUtils.getPOSType());
        o.put("ip", MmkvUtils.getPOSIP());
        o.put("port", MmkvUtils.getPOSPort());

        if(MmkvUtils.getPOSType() == 3){
            o.put("terminalId", MmkvUtils.getPOSTerminalId());
            o.put("version", MmkvUtils.getPOSVersion());
            o.put("identifier", MmkvUtils.getPOSIdentifier());
            o.put("passphrase", MmkvUtils.getPOSPassphrase());
        }

        AjaxResult success = AjaxResult.success(o);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the POS type, IP and port. The extra terminal fields are written only when the new
     * type is 3. For any other type, the previously stored extra fields are left untouched.
     */
    public JsonBody setPOS(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {

            String data =  requestBody.string();
            Gson gson = new Gson();
            POSBody posBody  = gson.fromJson(data, POSBody.class);
            MmkvUtils.setPOSIP(posBody.getIp());
            MmkvUtils.setPOSPort(posBody.getPort());
            MmkvUtils.setPOSType(posBody.getType());

            if(posBody.getType() == 3){
                MmkvUtils.setPOSTerminalId(posBody.getTerminalId());
                MmkvUtils.setPOSVersion(posBody.getVersion());
                MmkvUtils.setPOSPassphrase(posBody.getPassphrase());
                MmkvUtils.setPOSIdentifier(posBody.getIdentifier());
            }

        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the stored fan settings object as it is.
     */
    public JsonBody getFan(HttpRequest request, HttpResponse response) {
        AjaxResult success = AjaxResult.success(MmkvUtils.getFanInfo());
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the fan settings and applies them only to the live connector at index 0. Nothing is
     * sent to the live connectors when connector 0 is absent, but the settings are still saved.
     */
    public JsonBody setFan(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {

            String data = requestBody.string();
            Gson gson = new Gson();
            FanBody fanInfo  = gson.fromJson(data, FanBody.class);
            MmkvUtils.setFanInfo(fanInfo);
            com.drarotor.androidtcu.ccu.Connector connector = ConnectorService.getConnector(0);
            if(connector != null) {
                connector.setFanConfig(fanInfo);
            }
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the server IP and the ibot enable flag, then logs the new IP.
     */
    public JsonBody setServer(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            RootSettingBody rootSettingBody = gson.fromJson(data, RootSettingBody.class);
            MmkvUtils.setServerIp(rootSettingBody.getServerIp());
            MmkvUtils.setIbotEnable(rootSettingBody.getIbot());

            LoggerFactory.getLogger("Controller").info("设置服务器设置信息=="+rootSettingBody.getServerIp());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Builds the response from the stored server IP and ibot flag. It is the read counterpart of
     * setServer.
     */
    public JsonBody getServer(HttpRequest request, HttpResponse response) {
        RootSettingBody rootSettingBody = new RootSettingBody(MmkvUtils.getServerIp(),MmkvUtils.getIbotEnable());
        AjaxResult success = AjaxResult.success(rootSettingBody);
        LoggerFactory.getLogger("Controller").info("请求服务器设置信息==");
        return new JsonBody(success.toJsonString());
    }

    /**
     * Rebuilds traffic statistics from the QR code info table. The qrcode field of each row holds
     * a TrafficEntity as JSON. Rows that GsonConvertUtils cannot turn into a bean come back null
     * and are skipped instead of failing the request.
     */
    public JsonBody getTraffic(HttpRequest request, HttpResponse response) {

        List<TrafficWebEntity> trafficList = new ArrayList<>();
        List<QRCodeInfo> allQRCode = qrCodeInfoDao.getAllQRCodeInfo();
        for(QRCodeInfo bean : allQRCode){
            TrafficEntity trafficEntity = GsonConvertUtils.INSTANCE.jsonToBean(bean.getQrcode(), TrafficEntity.class);
            if(trafficEntity != null){
                trafficList.add(new TrafficWebEntity(trafficEntity.getTimestamp(), trafficEntity.getAppBytes(), trafficEntity.getTotalMobileBytes(), trafficEntity.getTotalBytes()));
            }
        }
        AjaxResult success = AjaxResult.success(trafficList);
        return new JsonBody(success.toJsonString());
    }


    /**
     * Returns the stored OCPP core configuration bean as it is.
     */
    public JsonBody getOCPP(HttpRequest request, HttpResponse response) {
        AjaxResult success = AjaxResult.success(MmkvUtils.getOCPPCoreConfiguration());
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the OCPP core configuration and posts OCPPCoreConfigChangeEvent so that the OCPP side
     * reloads it.
     */
    public JsonBody setOCPP(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {

            String data = requestBody.string();
            Gson gson = new Gson();
            OCPPConfigBean ocppConfigBean = gson.fromJson(data, OCPPConfigBean.class);
            MmkvUtils.setOCPPCoreConfiguration(ocppConfigBean);

            EventBus.getDefault().post(new OCPPCoreConfigChangeEvent());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Returns the stored OCPP 2 configuration bean as it is.
     */
    public JsonBody getOCPP20(HttpRequest request, HttpResponse response) {
        AjaxResult success = AjaxResult.success(MmkvUtils.getOCPP2Configuration());
        return new JsonBody(success.toJsonString());
    }

    /**
     * Stores the OCPP 2 configuration and posts the same OCPPCoreConfigChangeEvent as setOCPP, so
     * one event type signals changes to either configuration.
     */
    public JsonBody setOCPP20(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            OCPP2ConfigBean ocppConfigBean = gson.fromJson(data, OCPP2ConfigBean.class);
            MmkvUtils.setOCPP2Configuration(ocppConfigBean);

            EventBus.getDefault().post(new OCPPCoreConfigChangeEvent());
        }catch(Exception e){
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success();
        return new JsonBody(success.toJsonString());
    }

    /**
     * Exports a backup archive to the filePath query parameter when one is given, and otherwise to
     * a fixed path under external storage. The exporter's boolean result is put inside a success
     * envelope, so a failed export still returns a success response whose data is false.
     */
    public JsonBody startBackup(HttpRequest request, HttpResponse response) {
        boolean result = true;
        String DEFAULT_EXPORT_FILE = Environment.getExternalStorageDirectory().toString() + "/HJLAndroidData" + "/dataBackup" + "/tcu_backup.zip";
        String filePath = DEFAULT_EXPORT_FILE;

        if (request.getParameter("filePath") != null) {
            filePath = request.getParameter("filePath");
        }

        // Android 11+ (API 30) 使用新的导出方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            result = BackupExporter.exportDataWithUsb(MyApplication.app, filePath);
        } else {
            result = BackupExporter.exportDataSync(MyApplication.app, filePath);
        }

        AjaxResult success = AjaxResult.success(result);
        return new JsonBody(success.toJsonString());
    }

    /**
     * Reads the url and globalImport flag from the body and turns the url into a local file path
     * with FilePathMap.getFullPath. It then runs the import synchronously and returns its boolean
     * result in a success envelope. Parse or path-mapping errors become a 400.
     */
    public JsonBody startImport(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        boolean result = true;
        try {
            String data = requestBody.string();
            Gson gson = new Gson();
            DataImportBody data1 = gson.fromJson(data, DataImportBody.class);
            String filePath = FilePathMap.getFullPath(data1.getUrl());
            boolean globalImport = data1.isGlobalImport();

            result = BackupImporter.importDataSync(MyApplication.app, filePath, globalImport);
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }

        AjaxResult success = AjaxResult.success(result);
        return new JsonBody(success.toJsonString());
    }

}
