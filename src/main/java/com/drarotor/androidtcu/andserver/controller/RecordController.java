/*
 * Serves the charge-record and event-record pages of the embedded web server from the local
 * database. Each getter applies the session's language choice, reads one page of rows (optionally
 * filtered by a start and end date pair), turns each row into a map and wraps the page in an
 * AjaxResult JSON body. Each delete handler parses a RecordBody and removes either every row or
 * the listed database ids. Both DAOs are taken from DbManager's database once, at construction,
 * and are shared by all handlers. The language is set before rows are built, so stop reasons and
 * event texts resolve in that language.
 */
package com.drarotor.androidtcu.andserver.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.drarotor.androidtcu.MyApplication;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.RecordBody;
import com.drarotor.androidtcu.bean.db.ChargeRecordInfo;
import com.drarotor.androidtcu.bean.db.ChargeRecordInfoDao;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.db.EventInfo;
import com.drarotor.androidtcu.bean.db.EventInfoDao;
import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils;
import com.drarotor.androidtcu.utils.EventInfoUtils;
import com.drarotor.androidtcu.utils.LanguageUtilsKt;
import com.drarotor.androidtcu.utils.MmkvUtils;
import com.drarotor.tculib.R;
import com.hjq.language.MultiLanguages;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.session.Session;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RecordController {

    /**
     * Data access for the charge records, used by the charge-record handlers and by
     * deleteChargeRecord.
     */
    public final ChargeRecordInfoDao chargeRecordInfoDao;
    public final EventInfoDao eventInfoDao;

    // 构造函数注入Dao
    public RecordController() {
        // Both DAOs come from the same DbManager database instance. That database must be
        // available whenever a controller is created.
        DbManager dbManager = DbManager.INSTANCE;
        this.chargeRecordInfoDao = dbManager.getDb().chargeRecordInfoDao();
        this.eventInfoDao = dbManager.getDb().eventInfoDao();
    }

    public JsonBody getChargeRecord(HttpRequest request, HttpResponse response) {
        Map<String, Object> recordPageInfo = new HashMap<>();
        //setting语言
        Session session = request.getSession();
        try {
            // The stored app language is the default. A session attribute "Language", holding a
            // JSON string with a "language" key, overrides it. A non-String attribute, malformed
            // JSON or a missing key ends the request with a 400.
            String appLanguage = MmkvUtils.getAppLanguage();
            if (session != null) {
                String localInfo = (String) session.getAttribute("Language");
                if (localInfo != null) {
                    JSONObject jsonObject = new JSONObject(localInfo);
                    appLanguage = jsonObject.getString("language");
                }
            }
            //切换语言并更新语言设置
            Locale locale = "LANGUAGE_FOLLOW_SYSTEM".equals(appLanguage)?
                    MultiLanguages.getSystemLanguage(MyApplication.app.getApplicationContext()) :
                    LanguageUtilsKt.languageToLocale(appLanguage);
            // This sets the language for the whole application, not only for this response. Later
            // resource lookups, such as getEndReason, use it.
            MultiLanguages.setAppLanguage(MyApplication.app.getApplicationContext(), locale);
        } catch (Exception e) {
            throw new HttpException(400,"error");
        }

        //获取请求参数，分页参数等
        List<Map<String, Object>> chargeRecordList = new ArrayList<>();
        String pageNumStr = request.getParameter("pageNum");
        String pageSizeStr = request.getParameter("pageSize");
        // Parsing happens outside any try block. A non-numeric pageNum or pageSize leaves this
        // method as a NumberFormatException, not as an HttpException.
        int pageNum = parseParam(pageNumStr, 1);
        int pageSize = parseParam(pageSizeStr, 10);
        // The offset counts skipped rows. For example, pageNum 3 with pageSize 10 gives offset 20,
        // so rows 21 to 30 are returned.
        int offset = (pageNum - 1) * pageSize;
        String startDate = request.getParameter("startDate");
        String endDate = request.getParameter("endDate");

        //获取对应数据
        List<ChargeRecordInfo> recordList = chargeRecordInfoDao.getChargeRecordInfoLimit(offset, pageSize);
        // The unfiltered page and the total count are always fetched first. They are replaced
        // below when a date range is given.
        int recordTotal = chargeRecordInfoDao.countChargeRecordInfo();

        // The filter applies only when both dates are present. The whole matching set is loaded
        // and then paged in memory. Math.min keeps subList in range: with 25 matches, offset 20
        // yields rows 20 to 24, and offset 30 yields subList(25, 25), which is empty.
        if (startDate != null && endDate != null) {
            //按照查询条件查询
            recordList = chargeRecordInfoDao.getRecordsByDateRange(startDate, endDate);
            recordTotal = recordList.size();
            recordList = recordList.subList(Math.min(offset, recordTotal), Math.min(offset + pageSize, recordTotal));
        }

        try {
            // Stored times are compact 14-digit timestamps, and they are rendered in a readable
            // dashed form. New formatter instances on each call keep concurrent requests from
            // sharing non-thread-safe SimpleDateFormat objects.
            DateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The id field is a display row number that continues across pages; page 2 of size 10
            // starts at 11. The recordId field carries the database id that the delete handlers
            // expect.
            int id = 1 + offset;
            for (ChargeRecordInfo item : recordList) {
                Map<String, Object> recordItem = new HashMap<>();
                recordItem.put("id", id++);
                recordItem.put("connectorId", item.getGunNo());
                recordItem.put("order", item.getChaSerialNumber());
                recordItem.put("card", item.getChargeCardNo());
                String startTimeStr = item.getChaStartTime();
                String endTimeStr = item.getChaEndTime();
                // Only values longer than 14 characters are converted, and only their first 14
                // characters are parsed. A value of exactly 14 characters becomes an empty string.
                // An unparsable prefix ends the request with a 500.
                String beginTime = startTimeStr.length() > 14 ? outputFormat.format(inputFormat.parse(item.getChaStartTime().substring(0, 14))) : "";
                String endTime = endTimeStr.length() > 14 ? outputFormat.format(inputFormat.parse(item.getChaEndTime().substring(0, 14))) : "";
                String endReason = getEndReason(MyApplication.app, item.getEndReason2());
                recordItem.put("startTime", beginTime);
                recordItem.put("endTime", endTime);
                recordItem.put("chargingTime", item.getChaTotalTime());
                // Stored energy is in thousandths and stored price in hundredths. For example,
                // 12345 becomes 12.345 kWh and 123.45 money. Customer code 4 gets four decimals
                // for both values, giving 12.3450 and 123.4500.
                if (MmkvUtils.getCustomerCode() == 4) {
                    recordItem.put("kwh", new BigDecimal(item.getCurrentChaPower()).movePointLeft(3).
                            setScale(4, RoundingMode.HALF_UP));
                    recordItem.put("money", new BigDecimal(item.getCurrentChaPrice()).movePointLeft(2).
                            setScale(4, RoundingMode.HALF_UP));
                } else {
                    recordItem.put("kwh", new BigDecimal(item.getCurrentChaPower()).movePointLeft(3).
                            setScale(3, RoundingMode.HALF_UP));
                    recordItem.put("money", new BigDecimal(item.getCurrentChaPrice()).movePointLeft(2).
                            setScale(2, RoundingMode.HALF_UP));
                }
                recordItem.put("startSOC", item.getStartSoc());
                recordItem.put("endSOC", item.getEndSoc());
                recordItem.put("plugInTime", item.getPlugInTime());
                recordItem.put("stopReason", endReason);
                recordItem.put("push", item.getUploadSuccess());
                // The record counts as settled only when its close value equals 2.
                recordItem.put("settlement", item.getClose() == 2);
                recordItem.put("vin", item.getCarVIN());
                recordItem.put("cardId", item.getCarNumber());
                recordItem.put("recordId", item.getId());
                chargeRecordList.add(recordItem);
            }
            // The total is the count of all matching records, not the size of this page, so the
            // client can compute how many pages exist.
            recordPageInfo.put("total", recordTotal);
            recordPageInfo.put("deviceNumber", MmkvUtils.getDeviceNumber());
            recordPageInfo.put("list", chargeRecordList);
            AjaxResult ar = AjaxResult.success(recordPageInfo);
            return new JsonBody(ar.toJsonString());
        } catch (ParseException e) {
            throw new HttpException(500, "error");
        }
    }

    /**
     * The body is JSON mapped onto RecordBody. When its all flag is true, every charge record is
     * deleted and any listed ids are ignored. Any failure, including malformed JSON or a missing
     * body, becomes a 400. The response is a plain success result.
     */
    public JsonBody deleteChargeRecord(HttpRequest request, HttpResponse response, RequestBody body) {
        try {
            String requestData = body.string();
            RecordBody recordBody = new Gson().fromJson(requestData, RecordBody.class);
            if (recordBody.getAll()) {
                chargeRecordInfoDao.deleteAllRecord();
            } else {
                for (int recordId : recordBody.getRecordId()) {
                    chargeRecordInfoDao.deleteRecordById(recordId);
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        AjaxResult ar = AjaxResult.success();
        return new JsonBody(ar.toJsonString());
    }

    public JsonBody getEventRecord(HttpRequest request, HttpResponse response) {
        Map<String, Object> eventRecordPageInfo = new HashMap<>();
        //setting语言
        Session session = request.getSession();
        try {
            String appLanguage = MmkvUtils.getAppLanguage();
            if (session != null) {
                String localInfo = (String) session.getAttribute("Language");
                if (localInfo != null) {
                    JSONObject jsonObject = new JSONObject(localInfo);
                    appLanguage = jsonObject.getString("language");
                }
            }
            //切换语言并更新语言设置
            Locale locale = "LANGUAGE_FOLLOW_SYSTEM".equals(appLanguage)?
                    MultiLanguages.getSystemLanguage(MyApplication.app.getApplicationContext()) :
                    LanguageUtilsKt.languageToLocale(appLanguage);
            MultiLanguages.setAppLanguage(MyApplication.app.getApplicationContext(), locale);
        } catch (Exception e) {
            throw new HttpException(400,"error");
        }

        //获取请求参数，分页参数等
        List<Map<String, Object>> eventRecordList = new ArrayList<>();
        String pageNumStr = request.getParameter("pageNum");
        String pageSizeStr = request.getParameter("pageSize");
        int pageNum = parseParam(pageNumStr, 1);
        int pageSize = parseParam(pageSizeStr, 10);
        int offset = (pageNum - 1) * pageSize;
        String startDate = request.getParameter("startDate");
        String endDate = request.getParameter("endDate");

        //获取对应数据
        int eventTotal = eventInfoDao.countEventInfo();
        // The same pattern as the charge records is used here: the unfiltered page and count are
        // loaded first and then overridden when both dates are present.
        List<EventInfo> recordList = eventInfoDao.getEventInfoLimit(offset, pageSize);

        if (startDate != null && endDate != null) {
            //按照查询条件查询
            recordList = eventInfoDao.getEventByDateRange(CommonDataFormatUtils.INSTANCE.formatTime(startDate), CommonDataFormatUtils.INSTANCE.formatTime(endDate));
            eventTotal = recordList.size();
            recordList = recordList.subList(Math.min(offset, eventTotal), Math.min(offset + pageSize, eventTotal));
        }

        int id = 1 + offset;
        for (EventInfo item : recordList) {
            Map<String, Object> recordItem = new HashMap<>();
            recordItem.put("id", id++);
            recordItem.put("connectorId", item.getConnectorIdx());
            recordItem.put("happen", item.getHappen());
            recordItem.put("time", item.getTime());
            int param;
            param = item.getParam();
            // The readable text is built from the event code and its parameter, using the
            // application context after the language switch above. The two trailing arguments are
            // always 0 here.
            String content = EventInfoUtils.INSTANCE.warningCodeToString(MyApplication.app.getApplicationContext(), item.getCode(), param, 0, 0);
            recordItem.put("content", content);
            recordItem.put("recordId", item.getId());
            recordItem.put("level", item.getLevel());
            eventRecordList.add(recordItem);
        }
        eventRecordPageInfo.put("total", eventTotal);
        eventRecordPageInfo.put("list", eventRecordList);
        AjaxResult ar = AjaxResult.success(eventRecordPageInfo);
        return new JsonBody(ar.toJsonString());
    }

    /**
     * This works the same way as deleteChargeRecord, but against the event table. The ids are the
     * recordId values returned by getEventRecord.
     */
    public JsonBody deleteEventRecord(HttpRequest request, HttpResponse response, RequestBody body) {
        try {
            String requestData = body.string();
            RecordBody eventRecordBody = new Gson().fromJson(requestData, RecordBody.class);
            if (eventRecordBody.getAll()) {
                eventInfoDao.deleteAllRecord();
            } else {
                for (int recordId : eventRecordBody.getRecordId()) {
                    eventInfoDao.deleteRecordById(recordId);
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        AjaxResult ar = AjaxResult.success();
        return new JsonBody(ar.toJsonString());
    }

    /*
     * 解析请求中的字符串数据
     *
     * @param param    请求中的参数
     * @param defValue 默认值
     * @return 最终结果
     */

    public final int parseParam(String param, int defValue) {
        // A null or empty parameter falls back to defValue; for example, an absent pageSize gives
        // 10. Anything else must be a plain integer: "5" gives 5, while " 5" or "abc" throws
        // NumberFormatException.
        if (param == null || param.isEmpty()) {
            return defValue;
        }
        return Integer.parseInt(param);
    }

    /*
     * 通过字符串控制码获取终止原因。
     *
     * @param context 上下文
     * @param reason 字符串控制码
     * @return 终止原因字符串
     */

    public String getEndReason(Context context, String reason) {
        // Blank input is reported as-is; a null reason yields "Unknown:null".
        if (reason == null || reason.trim().isEmpty()) {
            return "Unknown:" + reason;
        }
        try {
            int reasonValue = Integer.parseInt(reason.trim());
            // Codes of 1000 and above mark a stop from the vehicle side. The remainder is shown as
            // four uppercase hex digits; for example, 1010 gives remainder 10 and the suffix
            // "-(000A)".
            if (reasonValue >= 1000) {
                int error = reasonValue - 1000;
                return context.getString(R.string.stop_from_vehicle) + "-(" + String.format("%04X", error) + ")";
            } else {
                // Codes below 1000 index the localized stop-code array directly. A negative code,
                // or one at or past the array length, is reported as unknown.
                String[] stopCodeList = context.getResources().getStringArray(R.array.stop_code_list);
                if (reasonValue >= 0 && reasonValue < stopCodeList.length) {
                    return stopCodeList[reasonValue];
                } else {
                    return "Unknown:" + reason;
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric text is reported with the original, untrimmed reason string.
            return "Unknown:" + reason;
        }
    }
}
