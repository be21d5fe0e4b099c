/*
 * Forwards the SDK's own log output to the cloud over MQTT and keeps the upload switch and minimum
 * level in step with the cloud's log configuration. init installs an ALog dispatcher that turns
 * each line at or above cloudLevel into a message for a background handler thread. That thread
 * checks the level again and calls postLog, which publishes a thing.log.post request only while
 * logSwitch is on. logSwitch and cloudLevel are set from the reply to configGet's
 * thing.config.log.get request and from pushes on the config push topic, both parsed by the
 * listeners below. deinit drops queued lines and resets both fields to off and WARN.
 */
package com.aliyun.alink.dm.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.dm.d.TopicTemplates;
import com.aliyun.alink.dm.g.ConnectNotifyRegistry;
import com.aliyun.alink.dm.model.RequestModel;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttSubscribeRequest;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSubscribeListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.log.IDGenerater;
import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LogManager {
    public static final String TAG = "LogManager";
    public static final int SEND_SDK_LOG_MESSAGE = 9;
    /**
     * Minimum numeric level that is uploaded; 5 is what levelTranslate2Int gives for "WARN", and
     * init and deinit reset it to this value. It is read on the logging caller's thread and on the
     * handler thread, and written from listener callbacks.
     */
    public int cloudLevel = 5;
    /**
     * Upload gate that starts off, so nothing is posted until a config reply or push carries a
     * nonzero mode.
     */
    public volatile boolean logSwitch = false;
    public BaseInfo mBaseInfo = null;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static LogManager INSTANCE = null;
    public MyHandler handler = null;
    /**
     * Fixed thing.config.log.get request body; configGet parses it and replaces the id 123 with a
     * generated id on each send.
     */
    public String configGet = "{"
            + "  \"id\": 123,"
            + "  \"version\": \"1.0\","
            + "  \"params\": {"
            + "\"configScope\": \"device\","
            + "\"getType\": \"content\""
            + "  },"
            + "  \"method\": \"thing.config.log.get\""
            + "}";

    /**
     * The dedicated HandlerThread makes uploads run off the thread that produced the log line.
     */
    public LogManager(BaseInfo baseInfo) {
        mBaseInfo = baseInfo;
        HandlerThread thread = new HandlerThread("sdk_log_thread");
        thread.start();
        handler = new MyHandler(this, thread.getLooper());
    }

    /**
     * Double-checked creation: only the first call's baseInfo is kept, and later calls return the
     * existing instance and ignore their argument.
     */
    public static LogManager getInstance(BaseInfo baseInfo) {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager(baseInfo);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Accepts every topic in shouldHandle and does its own filtering in onNotify.
     */
    public IConnectNotifyListener iConnectNotifyListener = new IConnectNotifyListener() {
        @Override
        public boolean shouldHandle(String connectId, String topic) {
            return true;
        }

        @Override
        public void onConnectStateChange(String connectId, ConnectState connectState) {

        }

        @Override
        public void onNotify(String connectId, String topic, AMessage aMessage) {
            if (aMessage == null) {
                return;
            }
            String data = null;
            try {
                // The payload is cast to byte[] and decoded as UTF-8; if that encoding were
                // unsupported, the text falls back to empty and JSON parsing then finds nothing.
                data = new String((byte[]) aMessage.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                data = "";
            }
            // Only messages that arrive on the persistent connection are considered.
            if (ConnectSDK.getInstance().getPersistentConnectId().equals(connectId)) {
                // 处理订阅/thing/config/log/push
                if (!TextUtils.isEmpty(topic) && topic.contains("/thing/config/log/push") && aMessage.data != null) {
                    try {
                        // Expected shape is params.content with logLevel and mode; for example
                        // {"params":{"content":{"logLevel":"ERROR","mode":1}}} sets cloudLevel to
                        // 6 and logSwitch to true. A missing mode fails on unboxing before
                        // cloudLevel is touched, so the catch leaves both fields unchanged.
                        JSONObject jsonObject = JSON.parseObject(data);
                        if (jsonObject != null) {
                            JSONObject params = jsonObject.getJSONObject("params");
                            if (params != null) {
                                JSONObject content = params.getJSONObject("content");
                                if (content != null) {
                                    String logLevel = content.getString("logLevel");
                                    int mode = content.getInteger("mode");
                                    if (logLevel != null) {
                                        cloudLevel = levelTranslate2Int(logLevel);
                                    }
                                    // Any nonzero mode enables uploading, not just 1.
                                    if (mode == 0) {
                                        ALog.i(TAG, "update log post switch from cloud result: disabled.");
                                        logSwitch = false;
                                    } else {
                                        ALog.i(TAG, "update log post switch from cloud result: enabled.");
                                        logSwitch = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ALog.w(TAG, "/thing/config/log/push downstream data invalid.");
                    }
                }
            }
        }
    };

    /**
     * Handles the reply to configGet's RPC, matched by the publish topic; unlike the push, the
     * reply carries its settings under data.content rather than params.content.
     */
    public IConnectSendListener iConnectSendListener = new IConnectSendListener() {
        @Override
        public void onResponse(ARequest aRequest, AResponse aResponse) {
            if (aRequest instanceof MqttPublishRequest) {
                MqttPublishRequest publishRequest = (MqttPublishRequest) aRequest;
                String topic = publishRequest.topic;
                if (null != topic && topic.contains("/thing/config/log/get") && null != aResponse && null != aResponse.data) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(aResponse.data.toString());
                        if (jsonObject != null) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                JSONObject content = data.getJSONObject("content");
                                if (content != null) {
                                    String logLevel = content.getString("logLevel");
                                    int mode = content.getInteger("mode");
                                    if (logLevel != null) {
                                        cloudLevel = levelTranslate2Int(logLevel);
                                    }
                                    if (mode == 0) {
                                        ALog.i(TAG, "get log post switch result: disabled.");
                                        logSwitch = false;
                                    } else {
                                        ALog.i(TAG, "get log post switch result: enabled.");
                                        logSwitch = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ALog.w(TAG, "/thing/config/log/get_reply downstream data invalid.");
                    }
                }
            }
        }

        @Override
        public void onFailure(ARequest aRequest, AError aError) {
            // Failures are only logged, so cloudLevel and logSwitch keep their current values.
            ALog.e(TAG, "onFailure() called with: aRequest = [" + aRequest + "], aError = [" + aError + "]");
        }
    };

    /**
     * Resets the level, hooks ALog, requests the current cloud config and registers for config
     * pushes; the dispatcher captures dmConfigParams, so enableSDKLogPush is read on every log
     * call.
     */
    public void init(final DMConfigParams dmConfigParams) {
        // reset cloudLevel to the default level (WARN)
        cloudLevel = 5;
        ALog.setLogDispatcher(new ILogDispatcher() {
            @Override
            public void log(int type, String tag, String msg) {
                if (dmConfigParams != null) {
                    // Cheap pre-filter on the logging thread: with cloudLevel 5, a type 6 (ERROR)
                    // line is queued and a type 4 (INFO) line is not. logSwitch is not checked
                    // here, so while it is off lines are still queued and then rejected by
                    // postLog.
                    if (dmConfigParams.enableSDKLogPush && type >= cloudLevel && handler != null) {
                        try {
                            Message message = Message.obtain();
                            message.what = SEND_SDK_LOG_MESSAGE;
                            // Tag and message are joined with a full-width colon, and the numeric
                            // level travels in arg1.
                            message.obj = tag + "：" + msg;
                            message.arg1 = type;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // The config request goes out before the push listener is registered.
        configGet();

        ConnectNotifyRegistry.getInstance().registerNotifyListener(iConnectNotifyListener);
    }

    /**
     * Does nothing without base info. The template is parsed into a RequestModel, given a fresh
     * id, and sent with QoS 1 as an RPC on the config get topic with productKey and deviceName
     * filled in, so the reply reaches iConnectSendListener.onResponse.
     */
    public final void configGet() {
        if (null == mBaseInfo) {
            return;
        }
        RequestModel<Map> requestModel = JSON.parseObject(configGet, new TypeReference<RequestModel<Map>>() {
        }.getType());
        // The request id and the MQTT msgId come from two separate generateId calls.
        requestModel.id = String.valueOf(IDGenerater.generateId());
        // 拼装post数据
        String pubTopic = TopicTemplates.configGetTopic.replace("{productKey}", mBaseInfo.productKey).replace("{deviceName}", mBaseInfo.deviceName);
        MqttPublishRequest publishRequest = new MqttPublishRequest();
        publishRequest.topic = pubTopic;
        publishRequest.msgId = String.valueOf(IDGenerater.generateId());
        publishRequest.qos = 1;
        String postData = requestModel.toString();
        publishRequest.payloadObj = postData;
        publishRequest.isRPC = true;
        ConnectSDK.getInstance().send(publishRequest, iConnectSendListener);
    }

    /**
     * One log line to upload, with logLevel on the same numeric scale as cloudLevel.
     */
    public static class RecLog {
        public int logLevel;

        public String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }
    }

    /**
     * Checks run in order: switch off, then empty message, then missing base info, each reporting
     * its error code to the listener when one is given. The handler passes a null listener, so its
     * failures are silent. Any exception is printed and swallowed.
     */
    public void postLog(RecLog recLog, IConnectSendListener iConnectSendListener) {
        try {
            if (!logSwitch) {
                if (iConnectSendListener != null) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(200401, 0, "log post switch is off."));
                }
                return;
            }

            if (recLog == null || TextUtils.isEmpty(recLog.msg)) {
                if (iConnectSendListener != null) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log data is empty."));
                }
                return;
            }

            if (null == mBaseInfo) {
                if (iConnectSendListener != null) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
                }
                return;
            }

            MqttPublishRequest publishRequest = new MqttPublishRequest();
            publishRequest.qos = 0;
            publishRequest.isRPC = false;
            publishRequest.topic = TopicTemplates.logPostTopic.replace("{productKey}", mBaseInfo.productKey).replace("{deviceName}", mBaseInfo.deviceName);
            publishRequest.msgId = String.valueOf(IDGenerater.generateId());
            Param param = new Param();
            // The numeric level becomes its name for the payload, for example 6 gives "ERROR" and
            // 2 gives "DEBUG".
            String logLevel = levelTranslate2String(recLog.logLevel);
            // Second-precision timestamp formatted in the JVM default time zone.
            param.setUtcTime(getStringDate());
            param.setLogLevel(logLevel);
            param.setModule("ALK-LK");
            // code is sent empty and traceContext is left null.
            param.setCode("");
            param.setLogContent(recLog.msg);
            List<Param> params = new ArrayList<>();
            params.add(param);
            RequestModel<List<Param>> requestModel = new RequestModel<>();
            requestModel.method = "thing.log.post";
            // The request id reuses the MQTT msgId, so both carry the same value.
            requestModel.id = publishRequest.msgId;
            requestModel.version = "1.0";
            requestModel.params = params;

            publishRequest.payloadObj = requestModel.toString();
            ConnectSDK.getInstance().send(publishRequest, iConnectSendListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes a caller-built request as-is on the log post topic. Unlike the RecLog overload, a
     * closed switch returns without notifying the listener, and a null requestModel ends in the
     * catch block.
     */
    public final void postLog(RequestModel requestModel, IConnectSendListener iConnectSendListener) {
        try {
            if (!logSwitch) {
                return;
            }

            if (null == mBaseInfo) {
                if (iConnectSendListener != null) {
                    iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
                }
                return;
            }

            MqttPublishRequest publishRequest = new MqttPublishRequest();
            publishRequest.qos = 0;
            publishRequest.isRPC = false;
            publishRequest.topic = TopicTemplates.logPostTopic.replace("{productKey}", mBaseInfo.productKey).replace("{deviceName}", mBaseInfo.deviceName);
            publishRequest.msgId = String.valueOf(IDGenerater.generateId());
            String postData = requestModel.toString();
            publishRequest.payloadObj = postData;
            ConnectSDK.getInstance().send(publishRequest, iConnectSendListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes with QoS 1 on the persistent connection to the subscribe topic for this device.
     * When base info is missing, the error goes to this class's own send listener, which only logs
     * it, and the given subscribe listener is not called.
     */
    public void subscribe(IConnectSubscribeListener iConnectSubscribeListener) {
        // 拼装订阅数据
        if (null == mBaseInfo) {
            if (iConnectSendListener != null) {
                iConnectSendListener.onFailure(null, DMErrorCode.getErrorCode(1102002, 0, "post log failed, init base info is empty."));
            }
            return;
        }
        MqttSubscribeRequest request = new MqttSubscribeRequest();
        request.isSubscribe = true;
        request.topic = TopicTemplates.subscribeTopic.replace("{productKey}", mBaseInfo.productKey).replace("{deviceName}", mBaseInfo.deviceName);
        request.qos = 1;
        ConnectSDK.getInstance().subscribe(ConnectSDK.getInstance().getPersistentConnectId(), request, iConnectSubscribeListener);
    }

    /**
     * Maps DEBUG, INFO, WARN, ERROR and FATAL to 3 through 7. The match is case-sensitive, and
     * null or any other text, such as "warn", yields 6.
     */
    public final int levelTranslate2Int(String logLevel) {
        int level = 6;
        if ("DEBUG".equals(logLevel))
            level = 3;
        else if ("INFO".equals(logLevel))
            level = 4;
        else if ("WARN".equals(logLevel))
            level = 5;
        else if ("ERROR".equals(logLevel))
            level = 6;
        else if ("FATAL".equals(logLevel))
            level = 7;
        return level;
    }

    /**
     * Inverse of levelTranslate2Int: values of 3 or below give "DEBUG" and values of 7 or above
     * give "FATAL", so 5 maps to "WARN" and back to 5.
     */
    public final String levelTranslate2String(int logLevel) {
        String level = "WARN";
        if (logLevel <= 3)
            level = "DEBUG";
        else if (logLevel == 4)
            level = "INFO";
        else if (logLevel == 5)
            level = "WARN";
        else if (logLevel == 6)
            level = "ERROR";
        else
        level = "FATAL";
        return level;
    }

    /**
     * Runs on sdk_log_thread and holds LogManager only weakly, so queued messages do not keep it
     * reachable.
     */
    public static class MyHandler extends Handler {
        public WeakReference<LogManager> mWeakReference;

        public MyHandler(LogManager logManager, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<LogManager>(logManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the manager has been collected, the message is dropped.
            LogManager logManager = mWeakReference.get();
            if (msg == null) {
                return;
            }

            if (msg.what == SEND_SDK_LOG_MESSAGE) {
                if (logManager != null) {
                    String obj = (String) msg.obj;
                    int logType = msg.arg1;
                    // Checks the level again because cloudLevel may have risen between queueing
                    // and handling.
                    if (logType < logManager.cloudLevel) {
                        return;
                    }
                    RecLog recLog = new RecLog();
                    recLog.setMsg(obj);
                    recLog.setLogLevel(logType);
                    logManager.postLog(recLog, null);
                }
            }
        }
    }

    /**
     * The value lasts until the next config reply or push, or until init or deinit reset it.
     */
    public void setCloudLevel(int cloudLevel) {
        this.cloudLevel = cloudLevel;
    }

    /**
     * Drops every queued log message and closes the switch. The notify listener, the ALog
     * dispatcher and the thread stay in place, so a later push can switch uploading back on.
     */
    public void deinit() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            logSwitch = false;
            cloudLevel = 5;
        } catch (Exception e) {
        }
    }

    /**
     * A new formatter is made on each call, so calls from different threads share no formatter.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * One entry of the thing.log.post params list. As a non-static inner class, each instance also
     * holds a reference to its LogManager.
     */
    public class Param implements Serializable {
        public String utcTime;
        public String logLevel;
        public String module;
        public String code;
        public String traceContext;
        public String logContent;

        public String getUtcTime() {
            return utcTime;
        }

        public void setUtcTime(String utcTime) {
            this.utcTime = utcTime;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(String logLevel) {
            this.logLevel = logLevel;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTraceContext() {
            return traceContext;
        }

        public void setTraceContext(String traceContext) {
            this.traceContext = traceContext;
        }

        public String getLogContent() {
            return logContent;
        }

        public void setLogContent(String logContent) {
            this.logContent = logContent;
        }
    }
}
