/*
 * Exposes debug and maintenance operations on the charging connectors as JSON responses, including
 * manual output, calibration, insulation testing, cooling and I/O control. Most methods look up a
 * Connector through ConnectorService by index and start an asynchronous device request. They block
 * on its future with get() and wrap the result in AjaxResult, serialized into a JsonBody. Failures
 * become HttpException. The setters that check results map body parsing or connector lookup
 * failures to 400 and device failures or negative results to 500. The fan, DO, DIDO, liquid and
 * air conditioner paths map every caught failure to 400.
 */
package com.drarotor.androidtcu.andserver.controller;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.AirConditionerCtrlParams;
import com.drarotor.androidtcu.andserver.model.FactoryBody;
import com.drarotor.androidtcu.andserver.model.InsulationBody;
import com.drarotor.androidtcu.andserver.model.MeasureBody;
import com.drarotor.androidtcu.andserver.model.liquidCtrlParams;
import com.drarotor.androidtcu.bean.db.ConnectorDao;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.db.FactoryDao;
import com.drarotor.androidtcu.ccu.Connector;
import com.drarotor.androidtcu.ccu.ConnectorService;
import com.drarotor.androidtcu.ccu.StatusData;
import com.drarotor.androidtcu.ccu.message.def.model.AirConditionerInfo;
import com.drarotor.androidtcu.ccu.message.def.model.CalibrationCoefficient;
import com.drarotor.androidtcu.ccu.message.def.model.CalibrationInfo;
import com.drarotor.androidtcu.ccu.message.def.model.DIDOInfo;
import com.drarotor.androidtcu.ccu.message.def.model.DoCtrlParams;
import com.drarotor.androidtcu.ccu.message.def.model.FanCtrlParams;
import com.drarotor.androidtcu.ccu.message.def.model.FanInfo;
import com.drarotor.androidtcu.ccu.message.def.model.InsulationInfo;
import com.drarotor.androidtcu.ccu.message.def.model.LiquidCoolingInfo;
import com.drarotor.androidtcu.ccu.message.def.model.ManualOutputParams;
import com.drarotor.androidtcu.ccu.message.def.model.ModuleInfo;
import com.drarotor.androidtcu.ccu.message.def.model.ModuleInfoItem;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressLint("NewApi")
public class DebugController {
    public final ConnectorDao connectorDao;
    public final FactoryDao factoryDao;

    /**
     * Both DAOs are taken once from the database held by DbManager.INSTANCE, so that database must
     * be obtainable when the controller is created; only getLiquid reads them.
     */
    public DebugController() {
        this.connectorDao = DbManager.INSTANCE.getDb().connectorDao();
        this.factoryDao = DbManager.INSTANCE.getDb().factoryDao();
    }

    /**
     * Returns a dense table of maxCnt slots for connector 0, so slots with no report still appear
     * with just their address. For example, with maxCnt 4 and reports for addr 2 and addr 7, slot
     * index 1 takes addr 2's fields, addr 7 is dropped, and slots 1, 3 and 4 keep their defaults.
     */
    public JsonBody getModule() {
        Connector connector = ConnectorService.getConnector(0);
        ModuleInfo moduleInfo = null;
        try {
            // Any exception here, including one from a missing connector, is swallowed and leaves
            // moduleInfo null, so the check below reports it as 500.
            moduleInfo = connector.getModuleInfo().get();
        } catch (Exception e) {
        }
        if (moduleInfo == null) {
            throw new HttpException(500, "internal error");
        }
        ModuleInfoItem[] list = new ModuleInfoItem[moduleInfo.maxCnt];
        for (int i = 0; i < moduleInfo.maxCnt; ++i) {
            list[i] = new ModuleInfoItem(i + 1);
        }
        // module addresses are 1-based
        for (ModuleInfoItem item : moduleInfo.list) {
            // Addresses run from 1 to maxCnt and are shifted to array indices; an address of 0 or
            // above maxCnt would overflow the array and is skipped instead.
            if (item.addr - 1 >= 0 && item.addr - 1 < moduleInfo.maxCnt) {
                list[item.addr - 1].status = item.status;
                list[item.addr - 1].v = item.v;
                list[item.addr - 1].c = item.c;
            }
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("info", list);
        return new JsonBody(AjaxResult.success(data).toJsonString());
    }

    public JsonBody setOutput(RequestBody requestBody) {
        ManualOutputParams params;
        Connector connector;
        // The first block covers reading, parsing and connector lookup, so a malformed body gives
        // 400. An empty body, for which Gson returns null and params.connectorIdx then throws, and
        // an unknown connectorIdx also give 400.
        try {
            String json = requestBody.string();
            params = new Gson().fromJson(json, ManualOutputParams.class);
            connector = ConnectorService.getConnector(params.connectorIdx);
            if (connector == null) {
                throw new Exception("connector not found");
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        try {
            // get() blocks the request thread until the device answers; an exception, a null or a
            // false result all end as 500.
            Boolean ok = connector.manualOutputSet(params).get();
            if (ok == null || !ok) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    /**
     * Connector 0's status supplies the device ambient temperature and serves as the availability
     * check before the per-connector loop.
     */
    public JsonBody getMeasure() {
        StatusData data = ConnectorService.getConnectorStatusData(0);
        if (data == null) {
            throw new HttpException(500, "internal error");
        }
        // The loop fills measureBody.connector by index, so it needs one entry per connector from
        // the count passed here.
        MeasureBody measureBody = new MeasureBody(ConnectorService.getConnectorCount());
        measureBody.tempDevice = data.deviceAmbientTemperature;
        for (int i = 0; i < ConnectorService.getConnectorCount(); ++i) {
            // data is reassigned on each pass, so every row is read from its own connector's
            // status.
            data = ConnectorService.getConnectorStatusData(i);
            MeasureBody.Connector connector = measureBody.connector.get(i);
            connector.connectorIdx = i;
            connector.voltage = data.voltage;
            connector.dcbusVoltage = data.dcbusVoltage;
            connector.current = data.current;
            connector.dcbusCurrent = data.dcbusCurrent;
            connector.insulationVoltage = data.insulationVoltage;
            connector.tempP = data.connectorPositiveTemperature;
            connector.tempN = data.connectorNegativeTemperature;
        }
        return new JsonBody(AjaxResult.success(measureBody).toJsonString());
    }

    /**
     * channel is passed through unchanged to select which calibration data the connector returns;
     * an unknown connector gives 400 and a null or failed result gives 500.
     */
    public JsonBody getInfo(int connectorIdx, int channel) {
        Connector connector = ConnectorService.getConnector(connectorIdx);
        if (connector == null) {
            throw new HttpException(400, "error");
        }
        CalibrationInfo info;
        try {
            info = connector.getCalibrationInfo(channel).get();
            if (info == null) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        return new JsonBody(AjaxResult.success(info).toJsonString());
    }

    public JsonBody startAutoCalibration(RequestBody requestBody) {
        Connector connector;
        try {
            String json = requestBody.string();
            // The body is parsed as CalibrationCoefficient only to find connectorIdx; none of its
            // other fields reach startAutoCalibration().
            CalibrationCoefficient params = new Gson().fromJson(json, CalibrationCoefficient.class);
            connector = ConnectorService.getConnector(params.connectorIdx);
            if (connector == null) {
                throw new Exception("connector not found");
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        try {
            Boolean ok = connector.startAutoCalibration().get();
            if (ok == null || !ok) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    /**
     * Returns the connector's integer calibration status together with the requested index, so the
     * caller can poll after startAutoCalibration.
     */
    public JsonBody getAutoCalibrationResult(int connectorIdx) {
        Connector connector = ConnectorService.getConnector(connectorIdx);
        if (connector == null) {
            throw new HttpException(400, "error");
        }
        Integer status;
        try {
            status = connector.getAutoCalibrationResult().get();
            if (status == null) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("connectorIdx", connectorIdx);
        data.put("status", status);
        return new JsonBody(AjaxResult.success(data).toJsonString());
    }

    public JsonBody setCoefficient(RequestBody requestBody) {
        CalibrationCoefficient params;
        Connector connector;
        try {
            String json = requestBody.string();
            params = new Gson().fromJson(json, CalibrationCoefficient.class);
            connector = ConnectorService.getConnector(params.connectorIdx);
            if (connector == null) {
                throw new Exception("connector not found");
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        try {
            // Unlike startAutoCalibration, the whole parsed object is sent, so every coefficient
            // field in the body reaches the connector.
            Boolean ok = connector.setCalibrationCoefficient(params).get();
            if (ok == null || !ok) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    public JsonBody startInsulation(RequestBody requestBody) {
        InsulationBody params;
        Connector connector;
        try {
            String json = requestBody.string();
            params = new Gson().fromJson(json, InsulationBody.class);
            connector = ConnectorService.getConnector(params.connectorIdx);
            if (connector == null) {
                throw new Exception("connector not found");
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        try {
            // Only voltageSet from the body is forwarded to start the test.
            Boolean ok = connector.startInsulation(params.voltageSet).get();
            if (ok == null || !ok) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    public JsonBody getInsulation(int connectorIdx) {
        Connector connector = ConnectorService.getConnector(connectorIdx);
        if (connector == null) {
            throw new HttpException(400, "error");
        }
        InsulationInfo info;
        try {
            info = connector.getInsulationInfo().get();
            if (info == null) {
                throw new Exception("internal error");
            }
        } catch (Exception e) {
            throw new HttpException(500, "internal error");
        }
        // connectorIdx is written onto the returned info so the response names the connector it
        // came from.
        info.connectorIdx = connectorIdx;
        return new JsonBody(AjaxResult.success(info).toJsonString());
    }

    /**
     * Always queries connector 0. If it is missing, info stays null and a success with null data
     * is returned instead of an error.
     */
    public JsonBody getFan() {
        FanInfo info = null;
        try {
            Connector connector = ConnectorService.getConnector(0);
            if (connector != null) {
                info = connector.getFanInfo().get();
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success(info).toJsonString());
    }

    public JsonBody ctrlFan(RequestBody requestBody) {
        try {
            String json = requestBody.string();
            FanCtrlParams params = new Gson().fromJson(json, FanCtrlParams.class);
            // The Boolean from the future is not examined; only an exception fails the request. A
            // missing connector 0 throws inside the try and also gives 400.
            ConnectorService.getConnector(0).fanCtrlSet(params).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    public JsonBody doTest(RequestBody requestBody) {
        try {
            String json = requestBody.string();
            DoCtrlParams params = new Gson().fromJson(json, DoCtrlParams.class);
            // The connector is chosen by connectorIdx in the body, and the whole parsed object is
            // sent as the DO command.
            ConnectorService.getConnector(params.connectorIdx).doCtrlSet(params).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    public JsonBody getDIDO(int connectorIdx, int target) {
        DIDOInfo info = null;
        try {
            // target is forwarded as given. An unknown connectorIdx throws inside the try, so it
            // is reported as 400 like any device failure.
            info = ConnectorService.getConnector(connectorIdx).getDIDOInfo(target).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success(info).toJsonString());
    }

    public JsonBody ctrlLiquid(RequestBody requestBody) {
        try {
            String json = requestBody.string();
            liquidCtrlParams params = new Gson().fromJson(json, liquidCtrlParams.class);
            // Only the on flag is sent, to the connector named in the body; the result value is
            // ignored.
            ConnectorService.getConnector(params.getConnectorIdx()).liquidCoolingCtrlSet(params.getOn()).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    /**
     * Lists cooling data for each connector by pairing runtime index i with the stored connector
     * row at the same position. For example, with 3 runtime connectors and 2 stored rows, index 2
     * is skipped.
     */
    public JsonBody getLiquid() {
        List<LiquidCoolingInfo> info = new ArrayList<>();
        // Both database reads run before the try, so any exception they throw is not turned into a
        // 400.
        List<com.drarotor.androidtcu.andserver.model.Connector> connectors = connectorDao.getAllConnector();
        FactoryBody factoryBody = factoryDao.getFactoryBody();
        try {
            int connectorCount = ConnectorService.getConnectorCount();
            for (int i = 0; i < connectorCount; ++i) {
                if (connectors.size() > i) {
                    Connector connector = ConnectorService.getConnector(i);
                    com.drarotor.androidtcu.andserver.model.Connector connectorBody = connectors.get(i);
                    // && binds tighter than ||, so a DC connector qualifies when its liquid
                    // cooling flag is set, or when it is index 0 and liquidCoolingVender equals 4.
                    if (connectorBody.getDc() && (connectorBody.getLiquidCooling() || i == 0 && factoryBody.getLiquidCoolingVender() == 4)) {
                        LiquidCoolingInfo liquidCoolingInfo = connector.getLiquidCoolingInfo().get();
                        if (liquidCoolingInfo != null) {
                            info.add(liquidCoolingInfo);
                        } else {
                            // A null reply is replaced by an entry carrying only connectorIdx, so
                            // every qualifying connector still appears in the list.
                            liquidCoolingInfo = new LiquidCoolingInfo();
                            liquidCoolingInfo.connectorIdx = i;
                            info.add(liquidCoolingInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("info", info);
        return new JsonBody(AjaxResult.success(data).toJsonString());
    }

    public JsonBody ctrlAirConditioner(RequestBody requestBody) {
        try {
            String json = requestBody.string();
            AirConditionerCtrlParams params = new Gson().fromJson(json, AirConditionerCtrlParams.class);
            // Air conditioners are always addressed through connector 0; address and on come from
            // the body, and the result value is ignored.
            ConnectorService.getConnector(0).airConditionerCtrlSet(params.getAddress(), params.getOn()).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success().toJsonString());
    }

    public JsonBody getAirConditioner(HttpRequest request) {
        // The address query parameter defaults to 0 when absent or empty. This parse runs outside
        // the try, so a non-numeric value's NumberFormatException is not turned into 400.
        int add = parseParam(request.getParameter("address"), 0x00);
        AirConditionerInfo info = null;
        try {
            Connector connector = ConnectorService.getConnector(0x00);
            // Turns a missing connector into an exception inside the try, so it is reported as
            // 400.
            Objects.requireNonNull(connector);
            info = connector.getAirConditionerInfo(add).get();
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        return new JsonBody(AjaxResult.success(info).toJsonString());
    }

    /**
     * Null or empty gives defaultValue, and otherwise the text must be a plain decimal int. For
     * example, "12" gives 12, while " 12" throws NumberFormatException because nothing is trimmed.
     */
    public final int parseParam(String param, int defaultValue) {
        return param != null && !param.isEmpty() ? Integer.parseInt(param) : defaultValue;
    }

}
