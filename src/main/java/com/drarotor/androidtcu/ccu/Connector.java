/*
 * Drives one charging connector's link to its CCU controller: it keeps a 500 ms heartbeat going,
 * runs a handshake of version, time and configuration writes once the CCU is heard, and turns CCU
 * messages into StatusData fields and a charge state machine. Incoming frames enter through
 * messageProcess, which either completes a pending MessageRequester future for a blocking do*
 * method or decodes a notification and feeds a ChargeEvent into statePoll. Outgoing work runs on
 * the shared customExecutor or on the per-connector heartbeat scheduler, and most results leave as
 * EventBus posts. Configuration reads and writes go through doGetCfgRequest and doSetCfgRequest by
 * numeric address, and both refuse to run while the CCU is offline. Fault bits are debounced and
 * saved as events, with system-wide faults reported once across all connectors.
 */
package com.drarotor.androidtcu.ccu;

import android.annotation.SuppressLint;

import com.drarotor.androidtcu.andserver.model.FactoryBody;
import com.drarotor.androidtcu.andserver.model.FanBody;
import com.drarotor.androidtcu.bean.db.ConnectorDao;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.db.FactoryDao;
import com.drarotor.androidtcu.bean.db.MeterAddrInfo;
import com.drarotor.androidtcu.bean.device.MeterInfo;
import com.drarotor.androidtcu.bean.event.CCUChargeInfoUpdateEvent;
import com.drarotor.androidtcu.bean.event.CCUPlugInEvent;
import com.drarotor.androidtcu.bean.event.CCURealTimeInfoUpdateEvent;
import com.drarotor.androidtcu.bean.event.CCUStartChargeCompleteEvent;
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent;
import com.drarotor.androidtcu.bean.event.CCUStopChargeCompleteEvent;
import com.drarotor.androidtcu.bean.event.CCUStopingChargeCompleteEvent;
import com.drarotor.androidtcu.bean.event.CCUTimeoutEvent;
import com.drarotor.androidtcu.bean.event.OCPPChargeStepFiveBackEvent;
import com.drarotor.androidtcu.bean.event.VinUploadEvent;
import com.drarotor.androidtcu.bean.event.VinVerifyResultEvent;
import com.drarotor.androidtcu.ccu.logger.LoggerUtil;
import com.drarotor.androidtcu.ccu.message.MessageBuilder;
import com.drarotor.androidtcu.ccu.message.MessageData;
import com.drarotor.androidtcu.ccu.message.MessagerInterface;
import com.drarotor.androidtcu.ccu.message.backend.socketcan.CanFrameCallback;
import com.drarotor.androidtcu.ccu.message.backend.socketcan.TcuSocketCan;
import com.drarotor.androidtcu.ccu.message.def.DateTimeSyncResponse;
import com.drarotor.androidtcu.ccu.message.def.GetCfgResponse;
import com.drarotor.androidtcu.ccu.message.def.GetVersionResponse;
import com.drarotor.androidtcu.ccu.message.def.RestartResponse;
import com.drarotor.androidtcu.ccu.message.def.SetCfgResponse;
import com.drarotor.androidtcu.ccu.message.def.StartChargeCompleteNotification;
import com.drarotor.androidtcu.ccu.message.def.StartChargeResponse;
import com.drarotor.androidtcu.ccu.message.def.StatusCcuCharging;
import com.drarotor.androidtcu.ccu.message.def.StatusCcuFaultInfo;
import com.drarotor.androidtcu.ccu.message.def.StatusCcuRealTime;
import com.drarotor.androidtcu.ccu.message.def.StopChargeCompleteNotification;
import com.drarotor.androidtcu.ccu.message.def.StopChargeResponse;
import com.drarotor.androidtcu.ccu.message.def.VinUpload;
import com.drarotor.androidtcu.ccu.message.def.model.AirConditionerInfo;
import com.drarotor.androidtcu.ccu.message.def.model.CalibrationCoefficient;
import com.drarotor.androidtcu.ccu.message.def.model.CalibrationInfo;
import com.drarotor.androidtcu.ccu.message.def.model.ChargeConfig;
import com.drarotor.androidtcu.ccu.message.def.model.DIDOInfo;
import com.drarotor.androidtcu.ccu.message.def.model.DIStatus;
import com.drarotor.androidtcu.ccu.message.def.model.DoCtrlParams;
import com.drarotor.androidtcu.ccu.message.def.model.FactoryConfig;
import com.drarotor.androidtcu.ccu.message.def.model.FanConfig;
import com.drarotor.androidtcu.ccu.message.def.model.FanCtrlParams;
import com.drarotor.androidtcu.ccu.message.def.model.FanInfo;
import com.drarotor.androidtcu.ccu.message.def.model.FanSpeedState;
import com.drarotor.androidtcu.ccu.message.def.model.InsulationInfo;
import com.drarotor.androidtcu.ccu.message.def.model.LiquidCoolingInfo;
import com.drarotor.androidtcu.ccu.message.def.model.ManualOutputParams;
import com.drarotor.androidtcu.ccu.message.def.model.ModuleInfo;
import com.drarotor.androidtcu.ccu.secc.LogLevel;
import com.drarotor.androidtcu.ccu.secc.SeccInterface;
import com.drarotor.androidtcu.ccu.secc.pms.SeccPMS;
import com.drarotor.androidtcu.ccu.secc.rkn.SeccRKN;
import com.drarotor.androidtcu.service.EleService;
import com.drarotor.androidtcu.utils.Convert;
import com.drarotor.androidtcu.utils.EventInfoUtils;
import com.drarotor.androidtcu.utils.HardwarePlatformUtils;
import com.drarotor.androidtcu.utils.MmkvUtils;
import com.drarotor.androidtcu.utils.PollTimer;
import com.drarotor.androidtcu.utils.PowerMonitor;
import com.drarotor.androidtcu.utils.UpdateTcuHistoryUtils;
import com.drarotor.androidtcu.utils.canbus.CanFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class Connector implements ConnectorInterface {
    /**
     * Values of the stored secc setting that the constructor maps to a SeccInterface
     * implementation; SECC_TYPE_GW selects SeccRKN just as SECC_TYPE_RKN does.
     */
    public static final int SECC_TYPE_RKN = 0;
    public static final int SECC_TYPE_PMS = 1;
    public static final int SECC_TYPE_GW = 2;
    /**
     * Static, so every Connector shares one pool for its blocking request work. Under
     * ThreadPoolExecutor rules, threads beyond the ten core threads are only created once the
     * 200-slot queue is full, and submissions beyond 50 threads plus a full queue are rejected by
     * the default policy, so supplyAsync throws RejectedExecutionException.
     */
    public static final ExecutorService customExecutor = new ThreadPoolExecutor(
            10, 50, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(200));

    public final ConnectorDao connectorDao = DbManager.INSTANCE.getDb().connectorDao();
    public final FactoryDao factoryDao = DbManager.INSTANCE.getDb().factoryDao();
    /**
     * Rolling counter placed in each outgoing heartbeat; heartbeatPoll wraps it through 0 to 255.
     */
    public int heartbeatCnt = 0;
    /**
     * Set by heartbeatPoll when no CCU heartbeat arrived within heartbeatRecvTimer and cleared by
     * the next received heartbeat; statePoll reads it to move to OFFLINE or to abort a start or a
     * charge.
     */
    public boolean heartbeatRecvTimeout = false;
    /**
     * True once doHandshake has finished every step; it gates the real-time status and power-limit
     * polls and is cleared on heartbeat timeout, so the handshake reruns after a reconnect.
     */
    public boolean handshakeSuccess = false;
    /**
     * Tick divider for the scheduler: every second 500 ms tick sends the TCU real-time status, so
     * roughly once per second.
     */
    public int heartBeatCount = 0;
    /**
     * Reset on every received CCU heartbeat; heartbeatPoll treats its expiry as loss of the CCU
     * link.
     */
    public final PollTimer heartbeatRecvTimer = new PollTimer(5000);
    /**
     * True while no handshake is in flight; heartbeatPoll sets it false before launching
     * doHandshake and the completion stage restores it, so handshake attempts started from the
     * single scheduler thread do not overlap.
     */
    public boolean doHandshakeStoped = true;
    /**
     * One requester per request type, each completed by messageProcess when the matching response
     * type arrives, so every blocking do* method waits on its own future.
     */
    public final MessageRequester getVersionRequester = new MessageRequester(250, 20, this::sendMessage);
    public final MessageRequester dateTimeSyncRequester = new MessageRequester(250, 20, this::sendMessage);
    /**
     * Raised by doStartCharge before the start request is sent and kept on success; isCharging
     * returns it and the STOPPED state clears it.
     */
    public boolean started = false;
    /**
     * Records whether the start-complete notification reported success; STOPPING uses it to
     * shorten the wait when charging never really began.
     */
    public boolean startCompleteSuccess = false;
    public final MessageRequester startChargeRequester = new MessageRequester(250, 20, this::sendMessage);
    public final MessageRequester stopChargeRequester = new MessageRequester(250, 20, this::sendMessage);
    public final MessageRequester setCfgRequester = new MessageRequester(250, 20, this::sendMessage);
    public final MessageRequester getCfgRequester = new MessageRequester(250, 20, this::sendMessage);
    public final MessageRequester restartRequester = new MessageRequester(250, 5, this::sendMessage);
    /**
     * Power limit last given to setPower; doSetPowerRequest encodes these three values into every
     * set-power message.
     */
    public boolean powerLimitValid = false;
    /**
     * Raised by setPower when value or type changes; it makes the next scheduler tick send a
     * set-power request that waits for an answer instead of a plain repeat.
     */
    public boolean powerSetChange = false;
    public int powerLimitValue = 65535;
    public int powerLimitType = 1;
    /**
     * Ticks since the last periodic set-power message; the scheduler sends one when it exceeds 10,
     * that is on every 11th 500 ms tick, or sooner when powerSetChange is set.
     */
    public int powerLimitPktTick = 0;
    public final MessageRequester setPowerRequester = new MessageRequester(250, 3, this::sendMessage);
    public final MessageRequester lockControlRequester = new MessageRequester(250, 3, this::sendMessage);
    /**
     * Sequence number of the last CCU event report that was saved; a report with the same number
     * is acknowledged but not stored again. Reset to -1 on heartbeat timeout so the first report
     * after a reconnect is always saved.
     */
    public int eventSNPrev = -1;

    public final LoggerUtil gbtBmsLogger = new LoggerUtil();
    /**
     * Serial port names per connector index, read by getSeccSerialPort; with four entries, SECC
     * setup on the type 1, 3 and 4 path only happens for connector indexes below four.
     */
    public final String[] seccLogPort = {"", "", "", ""};
    /**
     * Stored secc setting copied in the constructor; stays -1 until a DC connector row is read.
     */
    public int seccType = -1;
    /**
     * Raised by seccLoggerStart when a charge starts; the STOPPED state stops the loggers once and
     * clears it.
     */
    public boolean seccLogStarted = false;
    /**
     * Reset whenever STOPPING ends; STOPPED keeps the SECC and BMS loggers running until it
     * expires, so the logs cover the time just after the stop.
     */
    public final PollTimer seccLogTimer = new PollTimer(10 * 1000);

    public final LoggerUtil evcCanLogger = new LoggerUtil();

    public final LoggerUtil ccuCanLogger = new LoggerUtil();

    public int ccuId;
    /**
     * Auxiliary power selection sent in the start-charge request; the constructor sets it to 0 or
     * 1 from the stored auxPower value.
     */
    public int auxPowerVoltage = 0;
    public boolean vinCharge = false;
    /**
     * autoCharge comes from the start arguments and routes READY to AUTHORIZE;
     * autoChargeAuthorized is set by vinVerifyComplete and lets AUTHORIZE move on to STARTING.
     */
    public boolean autoCharge = false;
    public boolean autoChargeAuthorized = false;
    public int connectorIdx;
    /**
     * Integrates the CCU-reported voltage and current once per softMeterTimer period so
     * meterErrorCheck can compare it with the external meter.
     */
    public final SoftMeter softMeter = new SoftMeter();
    public final PollTimer softMeterTimer = new PollTimer(1000);
    /**
     * Consecutive meterErrorCheck samples that deviated; reaching 20 stops the charge.
     */
    public int meterErrorCount = 0;
    public boolean enableMeterErrorCheck = false;
    /**
     * Last LED brightness written, or -1 if none; doHandshake writes it again after a reconnect
     * and setLedBrightness uses it to skip repeats.
     */
    public int tmpLedBrightness = -1;
    public MessagerInterface messager;
    public StartArgs startArgs = new StartArgs();
    /**
     * Reset on every charge-state change, so the timeouts in statePoll measure time spent in the
     * current state.
     */
    public PollTimer stateTimer = new PollTimer(5000);
    public final StatusData statusData = new StatusData();
    public ConfigData configData = new ConfigData();
    /**
     * Indexed by event code minus 1000; holds the accepted state of each fault bit decoded by
     * faultInfoStatusCcuNotificationProcess, while faultFilterCnt holds the debounce count isFault
     * keeps for the same index.
     */
    public final boolean[] systemFaultStatusConnector = new boolean[64];
    public final int[] faultFilterCnt = new int[64];

    public String ccuSoftVersion = "";
    public String ccuHwVersion = "";

    public MessageBuilder messageBuilder;
    public FileTransfer fileTransfer;

    public SeccInterface secc;

    /**
     * Single-threaded, so heartbeatPoll, tcuRealTimeStatusPoll and doSetPowerRequestPoll never run
     * at the same time as one another.
     */
    public ScheduledExecutorService heartbeatScheduler;

    /**
     * tcuIsFixStatus is set by setFixStatus and adds bit 1 to the fix status in each TCU real-time
     * message; needStartCharge mirrors bit 5 of the last CCU real-time status.
     */
    public boolean tcuIsFixStatus;
    public boolean needStartCharge;

    /**
     * Creates no messager, message builder, file transfer or heartbeat scheduler; the request and
     * poll methods rely on those, which only the other constructor sets up.
     */
    public Connector() {

    }

    /**
     * Wires the connector to its CCU: builds the message helpers, registers for EventBus
     * subscriptions, reads the stored connector row at connectorIdx and, for DC rows, prepares
     * loggers and an SECC driver chosen by connector type and secc setting. The heartbeat
     * scheduler starts even when no stored row exists.
     */
    public Connector(int connectorIdx, int ccuId, MessagerInterface messager, TcuSocketCan pmsSocketCan) {
        this.connectorIdx = connectorIdx;
        this.ccuId = ccuId;
        this.messager = messager;
        this.messageBuilder = new MessageBuilder(ccuId);
        this.fileTransfer = new FileTransfer(messageBuilder, this::sendMessage);

        // Registration is what lets vinVerifyComplete and getOCPPChargeStepFiveBackEvent receive
        // their events.
        EventBus.getDefault().register(this);

        List<com.drarotor.androidtcu.andserver.model.Connector> connectors = connectorDao.getAllConnector();
        // Without a stored row for this index, configData keeps its initial instance and no SECC
        // or logger setup happens.
        if (connectors.size() > connectorIdx) {
            com.drarotor.androidtcu.andserver.model.Connector connector = connectors.get(connectorIdx);
            if (connector.getDc()) {
                setAuxPowerVoltage(connector.getAuxPower() == 0 ? 0 : 1);
                // Bit value 4 of the stored logLevel controls SECC logging; updateConfigData reads
                // the same bit into configData.
                boolean enable = (connector.getLogLevel() & 4) != 0;

                gbtBmsLogger.init(connectorIdx, "", ".csv");

                evcCanLogger.init(-1, "", ".csv");

                int type = connector.getType();
                int seccType = connector.getSecc();
                this.seccType = seccType;
                // Connector types 1, 3 and 4 accept every secc setting, while types 2 and 5 take
                // PMS or GW only, so an RKN setting leaves secc null there. The PMS driver needs
                // the CAN socket passed in and is skipped with an error log when it is null.
                if (type == 1 || type == 3 || type == 4) {
                    if (seccLogPort.length > connectorIdx) {
                        if (seccType == SECC_TYPE_RKN || seccType == SECC_TYPE_GW) {
                            secc = new SeccRKN(connectorIdx, getSeccSerialPort(connectorIdx), statusData);
                        } else if (seccType == SECC_TYPE_PMS) {
                            if (pmsSocketCan != null) {
                                secc = new SeccPMS(pmsSocketCan, connectorIdx);
                            } else {
                                Log.logger.error("pms ccs seccSocketCan is null");
                            }
                        }
                    }
                } else if (type == 2 || type == 5) {
                    if (seccType == SECC_TYPE_PMS) {
                        if (pmsSocketCan != null) {
                            secc = new SeccPMS(pmsSocketCan, connectorIdx);
                        } else {
                            Log.logger.error("pms CHAdeMO seccSocketCan is null");
                        }
                    } else if (seccType == SECC_TYPE_GW) {
                        secc = new SeccRKN(connectorIdx, getSeccSerialPort(connectorIdx), statusData);
                    }
                }
                // secc stays null when no branch matched; every later SECC call in this class
                // checks for null first.
                if (secc != null) {
                    secc.init();
                    secc.enableLog(enable);
                }
            }
            // Only connector 0 registers the CAN frame callback, so CCU CAN frames are logged by
            // this index alone.
            if (connectorIdx == 0) {
                ccuCanLogger.init(-1, "ccucan", ".csv");

                Object iface = messager.getIface();
                if (iface instanceof TcuSocketCan) {
                    ((TcuSocketCan)iface).callBackRegister(new CanFrameCallback() {
                        @Override
                        public void read(CanFrame frame) {
                            // Reads configData on every frame, so it follows the ConfigData
                            // instance replaced later in this constructor and any later
                            // updateConfigData change.
                            if (!configData.getCcuCanLogEnable())
                                return;
                            ccuCanLogger.log(ccuCanLogger.canFrameToCsv(frame));
                        }

                        @Override
                        public void write(CanFrame frame) {
                            if (!configData.getCcuCanLogEnable())
                                return;
                            ccuCanLogger.log(ccuCanLogger.canFrameToCsv(frame));
                        }
                    });
                }
            }
            List<MeterAddrInfo> meterList = DbManager.INSTANCE.getDb().meterAddrInfoDao().getAllMeterAddrInfo();
            // Protocol 2 in the meter table marks a CCU-side meter for ConfigData; setChargeConfig
            // uses protocols 5 and 6 for the ccu_meter flag it sends.
            boolean ccuMeter = (meterList.size() > connectorIdx && meterList.get(connectorIdx).getProtocol() == 2);
            this.configData = new ConfigData(connector.getDc(), connector.getDischarge(), ccuMeter, connector.getType());
            // Fills limits and log flags into the new ConfigData, which also builds the CAN
            // loggers when their logLevel bits are set.
            updateConfigData(connector);
        }
        heartbeatScheduler = Executors.newScheduledThreadPool(1);
        // Fires every 500 ms after a random start delay below 50 ms, which offsets connectors
        // created together. Each tick sends a heartbeat, every second tick the TCU real-time
        // status, and a set-power message on every 11th tick or as soon as powerSetChange is set.
        heartbeatScheduler.scheduleWithFixedDelay(() -> {
            heartbeatPoll();
            if (++heartBeatCount >= 2) {
                heartBeatCount = 0;
                tcuRealTimeStatusPoll();
            }
            if (++powerLimitPktTick > 10 || powerSetChange) {
                powerLimitPktTick = 0;
                doSetPowerRequestPoll();
            }
        }, (int) (Math.random() * 50), 500, TimeUnit.MILLISECONDS);
    }

    /**
     * On the 3562 hardware platform connector 0 gets an empty port name; otherwise the seccLogPort
     * entry for the index is returned. Indexes of four or more throw
     * ArrayIndexOutOfBoundsException.
     */
    public final String getSeccSerialPort(int connectorIdx) {
        String seccPort = seccLogPort[connectorIdx];
        if (HardwarePlatformUtils.INSTANCE.isPlatform3562()) {
            return connectorIdx == 0 ? "" : seccPort;
        }
        return seccPort;
    }

    @Override
    public StatusData getStatusData() {
        return statusData;
    }

    @Override
    public ConfigData getConfigData() {
        return configData;
    }

    @Override
    public int getCcuId() {
        return ccuId;
    }

    @Override
    public String getCcuSoftVersion() {
        return ccuSoftVersion;
    }

    @Override
    public String getCcuHwVersion() {
        return ccuHwVersion;
    }

    public StartArgs getStartArgs() {
        return startArgs;
    }

    /**
     * Used as the send callback of every MessageRequester and of FileTransfer, so all outgoing
     * frames pass through the one messager.
     */
    public boolean sendMessage(MessageData message) {
        return messager.sendMessage(message);
    }

    /**
     * Dispatches one decoded CCU message: responses complete the pending requester future so the
     * waiting do* method resumes, and notifications update StatusData and may feed statePoll.
     * Types not listed are dropped.
     */
    public void messageProcess(MessageData message) {
        switch (message.type) {
            case HeartbeatCcu:
                // A heartbeat restores the link: first the online flag, then, if a timeout had
                // been reported, a sticky CCUTimeoutEvent with false and a clear event for code
                // 2001, matching what heartbeatPoll saved on timeout.
                if (!statusData.onLine) {
                    Log.logger.info("tcu recv ccu {} heartbeat", connectorIdx);
                    statusData.onLine = true;
                }
                if (heartbeatRecvTimeout) {
                    heartbeatRecvTimeout = false;
                    EventBus.getDefault().postSticky(new CCUTimeoutEvent(connectorIdx, false));
                    EventInfoUtils.INSTANCE.saveEvent(false,2001,connectorIdx +1,
                            2,0,0);
                }
                heartbeatRecvTimer.reset();
                break;
            case RealTimeStatusCcu:
                realTimeStatusCcuNotificationProcess(message);
                break;
            case ChargingInfoStatusCcu:
                chargingInfoStatusCcuNotificationProcess(message);
                break;
            case FaultInfoStatusCcu:
                faultInfoStatusCcuNotificationProcess(message);
                break;
            case GetVersionResponse:
                getVersionRequester.complete(message);
                break;
            case DataTimeSyncResponse:
                dateTimeSyncRequester.complete(message);
                break;
            case StartChargeResponse:
                // Byte 1 of the response holds the result. statePoll sees START_SUCCESS before the
                // requester is completed, so the charge state has already left READY when
                // doStartCharge wakes up.
                ChargeEvent evt = message.data[1] == 0 ? ChargeEvent.START_SUCCESS : ChargeEvent.START_FAILED;
                statePoll(evt);
                startChargeRequester.complete(message);
                break;
            case StopChargeResponse:
                stopChargeRequester.complete(message);
                break;
            case SetCfgResponse:
                setCfgRequester.complete(message);
                break;
            case GetCfgResponse:
                getCfgRequester.complete(message);
                break;
            case RestartResponse:
                restartRequester.complete(message);
                break;
            case SetPowerResponse:
                setPowerRequester.complete(message);
                break;
            case LockControlResponse:
                lockControlRequester.complete(message);
                break;
            case StartChargeCompleteNotification:
                startChargeCompleteNotificationProcess(message);
                break;
            case StopChargeCompleteNotification:
                stopChargeCompleteNotificationProcess(message);
                break;
            case VinUpload:
                vinUploadProcess(message);
                break;
            case EventReport:
                eventReportProcess(message);
                break;
            case CcuMeterReport:
                ccuMeterReportProcess(message);
                break;
            case FileTransferResponse:
                fileTransfer.messageProcess(message);
                break;
        }
    }

    /**
     * Copies a stored connector row into configData. Limits are scaled by 10 into integers, with 0
     * replaced by 65535; for example 32.5 A becomes 325. logLevel is a bit set: 1 GBT BMS log, 2
     * run log, 4 SECC log, 8 EVC CAN log, 16 CCU CAN log.
     */
    public final void updateConfigData(com.drarotor.androidtcu.andserver.model.Connector connector) {
        int currentLimit = (int) (connector.getCurrentLimit() * 10);
        int powerLimit = (int) (connector.getPowerLimit() * 10);
        int dischargePowerLimit = (int) (connector.getDischargeMaxPower() * 10);
        if (currentLimit == 0) {
            currentLimit = 65535;
        }
        if (powerLimit == 0) {
            powerLimit = 65535;
        }
        configData.setGbtBmsLogEnable((connector.getLogLevel() & 1) != 0);
        configData.setRunLogEnable((connector.getLogLevel() & 2) != 0);
        configData.setSeccLogEnable((connector.getLogLevel() & 4) != 0);
        configData.setCurrentLimit(currentLimit);
        configData.setPowerLimit(powerLimit);
        configData.setDischargePowerLimit(dischargePowerLimit);
        if (connector.getSeccLogLevel() == 2) {
            configData.setSeccLogLevel(LogLevel.DEBUG);
        } else {
            configData.setSeccLogLevel(LogLevel.INFO);
        }
        boolean enable = (connector.getLogLevel() & 8) != 0;
        // The old flag is compared before it is overwritten, so a logger is only built or stopped
        // when its bit actually changes.
        if (!enable && configData.getEvcCanLogEnable()) {
            evcCanLogger.stop();
        } else if (enable && !configData.getEvcCanLogEnable()) {
            evcCanLogger.loggerBuild();
        }
        configData.setEvcCanLogEnable(enable);
        enable = (connector.getLogLevel() & 16) != 0;
        if (!enable && configData.getCcuCanLogEnable()) {
            ccuCanLogger.stop();
        } else if (enable && !configData.getCcuCanLogEnable()) {
            ccuCanLogger.loggerBuild();
        }
        configData.setCcuCanLogEnable(enable);

        // Types 5 and 6 skip plug-in detection: startCharge then accepts IDLE and statePoll can
        // move from IDLE straight to STARTING.
        configData.setIgnorePlugin(connector.getType() == 5 || connector.getType() == 6);
    }

    public void bmsLogProcess(long canId, byte[] data, int len) {
        gbtBmsLogger.log(gbtBmsLogger.canFrameToCsv(canId, data, len));
    }

    /**
     * Called by statePoll when a start succeeds; the BMS CSV file is built only when GBT BMS
     * logging is enabled, and the SECC logger gets the configured level before it starts.
     */
    public final void seccLoggerStart() {
        seccLogStarted = true;
        if (configData.getGbtBmsLogEnable()) {
            gbtBmsLogger.loggerBuild();
        }

        if (secc != null) {
            secc.setLogLevel(configData.getSeccLogLevel());
            secc.startLogger();
        }
    }

    public final void seccLoggerStop() {
        Log.logger.info("stop secc logger {}", connectorIdx);
        gbtBmsLogger.stop();
        if (secc != null) {
            secc.stopLogger();
        }
    }

    public final void seccRestart() {
        if (secc != null) {
            Log.logger.info("restart secc {}", connectorIdx);
            secc.restart();
        }
    }

    /**
     * Drops frames unless EVC CAN logging is enabled; evcCanLogger itself is built and stopped by
     * updateConfigData on bit value 8 of logLevel.
     */
    public void evcLogProcess(long canId, byte[] data, int len) {
        if (!configData.getEvcCanLogEnable()) {
            return;
        }
        evcCanLogger.log(evcCanLogger.canFrameToCsv(canId, data, len));
    }

    /**
     * Runs the steps the CCU needs after coming online, each waiting for its response: read
     * version, sync time, write charge config from the stored row, write factory config, and for
     * DC connectors write fan config and replay the last LED brightness. Any failed step returns
     * false at once; heartbeatPoll then retries the whole sequence on a later tick because
     * handshakeSuccess stays false.
     */
    public final boolean doHandshake() {
        MessageData message = messageBuilder.getVersionRequest(1);
        CompletableFuture<MessageData> future = getVersionRequester.sendRequest(message);
        GetVersionResponse getVersionResponse = null;
        try {
            // future.get() blocks the calling thread; any exception, including a failed requester
            // future, is treated like a missing response.
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.GetVersionResponse) {
                getVersionResponse = MessageBuilder.deserialize(message.data, GetVersionResponse.class);
            }
        } catch (Exception ignored) {

        }
        if (getVersionResponse != null) {
            this.ccuSoftVersion = getVersionResponse.softVersion;
            this.ccuHwVersion = getVersionResponse.hwVersion;
            if (!this.ccuSoftVersion.isEmpty()) {
                // Only CCU id 1 records its version in the update history.
                if (ccuId == 1) {
                    UpdateTcuHistoryUtils.INSTANCE.addCcuUpdateInfo(this.ccuSoftVersion);
                    UpdateTcuHistoryUtils.INSTANCE.setUpdateCcuSuccess(false);
                }
                // the third "_" separated part of the version carries the module count
                String[] values = this.ccuSoftVersion.split("_");
                // Example: a version of the form a_b_4 yields a maxModuleCount of 4; a value of
                // zero or less, or text that does not parse, leaves the previous count.
                if (values.length > 2) {
                    try {
                        int moduleCount = Integer.parseInt(values[2]);
                        if (moduleCount > 0) {
                            statusData.maxModuleCount = moduleCount;
                        }
                    } catch (Exception ignored) {
                        Log.logger.warn("parse ccu {} module count failed", connectorIdx);
                    }
                }
            }
            Log.logger.info("tcu get ccu {} version success. ccuVersion:{}.{} softVersion:{} hwVersion:{} moduleCount:{}",
                    connectorIdx,
                    String.format("", getVersionResponse.ccuVersion & 0xff),
                    String.format("", getVersionResponse.ccuVersion >>> 8),
                    this.ccuSoftVersion, this.ccuHwVersion, statusData.maxModuleCount);
        } else {
            Log.logger.error("tcu get ccu {} version failed", connectorIdx);
            return false;
        }

        message = messageBuilder.dateTimeSyncRequest();
        future = dateTimeSyncRequester.sendRequest(message);
        DateTimeSyncResponse dateTimeSyncResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.DataTimeSyncResponse) {
                dateTimeSyncResponse = MessageBuilder.deserialize(message.data, DateTimeSyncResponse.class);
            }
        } catch (Exception ignored) {

        }

        if (dateTimeSyncResponse != null && dateTimeSyncResponse.result == 0) {
            Log.logger.info("tcu sync time to ccu {} success", connectorIdx);
        } else {
            Log.logger.error("tcu sync time to ccu {} failed", connectorIdx);
            return false;
        }

        // The charge config step is skipped when no stored row exists for this index, unlike the
        // factory step, which always runs.
        List<com.drarotor.androidtcu.andserver.model.Connector> connectors = connectorDao.getAllConnector();
        if (connectors.size() > connectorIdx) {
            CompletableFuture<Boolean> b = setChargeConfig(connectors.get(connectorIdx));
            boolean result = false;
            try {
                result = b.get();
            } catch (Exception ignored) {

            }
            if (!result) {
                Log.logger.error("tcu set ccu {} charge config failed", connectorIdx);
                return false;
            } else {
                Log.logger.info("tcu set ccu {} charge config success", connectorIdx);
            }
        }

        FactoryBody factory = factoryDao.getFactoryBody();
        CompletableFuture<Boolean> b = setFactoryConfig(factory);
        boolean result = false;
        try {
            result = b.get();
        } catch (Exception ignored) {

        }
        if (!result) {
            Log.logger.error("tcu set ccu {} factory config failed", connectorIdx);
            return false;
        } else {
            Log.logger.info("tcu set ccu {} factory config success", connectorIdx);
        }

        if (configData.getDc()) {
            FanBody fan = MmkvUtils.getFanInfo();
            b = setFanConfig(fan);
            result = false;
            try {
                result = b.get();
            } catch (Exception ignored) {

            }
            if (!result) {
                Log.logger.error("tcu set ccu {} fan config failed", connectorIdx);
                return false;
            } else {
                Log.logger.info("tcu set ccu {} fan config success", connectorIdx);
            }
        }

        // tmpLedBrightness is -1 until setLedBrightness has written a value, so nothing is sent on
        // the first handshake of a fresh instance.
        if (configData.getDc() && tmpLedBrightness != -1) {
            doSetLedBrightness(tmpLedBrightness);
        }
        return true;
    }

    public final boolean doCcuUpdate() {
        Log.logger.info("tcu start update ccu {}", connectorIdx);

        return false;
    }

    /**
     * stopReason follows a first-writer rule: setStopReason only fills it while it is 0, and
     * doStartCharge clears it at the start of each session.
     */
    public final void clearStopReason() {
        statusData.stopReason = 0;
    }

    /**
     * Keeps the earliest nonzero reason: setStopReason(126) followed by setStopReason(141) leaves
     * 126.
     */
    public final void setStopReason(int stopReason) {
        if (statusData.stopReason == 0) {
            statusData.stopReason = stopReason;
        }
    }

    /**
     * Sends the start request and waits for its response on the calling thread. Returns 0 when the
     * CCU accepts, the CCU's reason code when it refuses, and -1 when no usable response arrived,
     * in which case reason 141 is recorded.
     */
    public final Integer doStartCharge(StartArgs args) {
        // started is raised before sending, so a CCU real-time status of 1 or 2 arriving during
        // the start is not answered with a stop request.
        started = true;
        Log.logger.info("tcu start charge ccu {} aux power {} args:{}", connectorIdx, auxPowerVoltage, args);

        clearStopReason();

        vinCharge = args.getVinStart();
        autoCharge = args.getAutoCharge();
        autoChargeAuthorized = false;
        // Stored before sending so StatusData reports discharge mode from the beginning of the
        // session.
        statusData.workModeDischarge = args.getDisCharge();
        MessageData message = messageBuilder.startChargeRequest(args, auxPowerVoltage);
        CompletableFuture<MessageData> future = startChargeRequester.sendRequest(message);
        StartChargeResponse startChargeResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.StartChargeResponse) {
                startChargeResponse = MessageBuilder.deserialize(message.data, StartChargeResponse.class);
            }
        } catch (Exception ignored) {

        }

        if (startChargeResponse != null) {
            Log.logger.info("tcu start charge ccu {} result:{} reason:{}", connectorIdx,
                    startChargeResponse.result, startChargeResponse.reason);
            boolean result = startChargeResponse.result == 0;
            // Also records the CCU's reason on acceptance; under the first-writer rule only a
            // nonzero reason sticks.
            setStopReason(startChargeResponse.reason);
            started = result;
            return startChargeResponse.result != 0 ? (int) startChargeResponse.reason : 0;
        } else {
            Log.logger.error("tcu start charge ccu {} failed", connectorIdx);
            started = false;
            setStopReason(141);
            return -1;
        }
    }

    /**
     * Records the reason locally before asking the CCU, then waits for its response; returns the
     * CCU's result, or -1 when none came.
     */
    public final Integer doStopCharge(int reason) {
        Log.logger.info("tcu stop charge ccu {} reason {}", connectorIdx, reason);
        setStopReason(reason);
        MessageData message = messageBuilder.stopChargeRequest(reason);
        CompletableFuture<MessageData> future = stopChargeRequester.sendRequest(message);
        StopChargeResponse stopChargeResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.StopChargeResponse) {
                stopChargeResponse = MessageBuilder.deserialize(message.data, StopChargeResponse.class);
            }
        } catch (Exception ignored) {

        }

        if (stopChargeResponse != null) {
            Log.logger.info("tcu stop charge ccu {} result:{}", connectorIdx, stopChargeResponse.result);
            return (int) stopChargeResponse.result;
        } else {
            Log.logger.error("tcu stop charge ccu {} failed", connectorIdx);
            return -1;
        }
    }

    /**
     * Writes data to a CCU configuration address and waits for the result; true only when the CCU
     * answers with result 0. Synchronized with doGetCfgRequest on this instance, so one
     * configuration exchange per connector is outstanding at a time. Returns false without sending
     * while the CCU is offline.
     */
    public final synchronized boolean doSetCfgRequest(int addr, byte[] data) {
        if (!statusData.onLine) {
            return false;
        }

        Log.logger.info("tcu set cfg ccu {} addr:{}", connectorIdx, addr);

        MessageData message = messageBuilder.setCfgRequest(addr, data);
        CompletableFuture<MessageData> future = setCfgRequester.sendRequest(message);
        SetCfgResponse setCfgResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.SetCfgResponse) {
                setCfgResponse = MessageBuilder.deserialize(message.data, SetCfgResponse.class);
            }
        } catch (Exception ignored) {

        }

        if (setCfgResponse != null) {
            Log.logger.info("tcu set cfg ccu {} addr:{} result:{}", connectorIdx, addr, setCfgResponse.result);
            return setCfgResponse.result == 0;
        } else {
            Log.logger.error("tcu set cfg ccu {} failed", connectorIdx);
            return false;
        }
    }

    /**
     * Reads from a CCU configuration address; callers here pass 0 or a target selector as sz.
     * Returns the payload only when the result is 0 and the echoed address matches, otherwise
     * null, including while offline.
     */
    public final synchronized byte[] doGetCfgRequest(int addr, int sz) {
        if (!statusData.onLine) {
            return null;
        }

        MessageData message = messageBuilder.getCfgRequest(addr, sz);
        CompletableFuture<MessageData> future = getCfgRequester.sendRequest(message);
        GetCfgResponse getCfgResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.GetCfgResponse) {
                getCfgResponse = MessageBuilder.deserializeIgnoreSize(message.data, GetCfgResponse.class);
                if (getCfgResponse.result == 0 && getCfgResponse.addr == addr) {
                    // payload follows the 6 byte response header
                    byte[] data = new byte[message.data.length - 6];
                    System.arraycopy(message.data, 6, data, 0, data.length);
                    return data;
                }
            }
        } catch (Exception ignored) {

        }

        Log.logger.error("tcu get cfg ccu {} addr:{} failed", connectorIdx, addr);
        return null;
    }

    /**
     * seccRestart runs whether or not the CCU answered, so the SECC is restarted even when the CCU
     * restart fails.
     */
    public final boolean doRestartRequest() {
        Log.logger.info("restart ccu {}", connectorIdx);
        MessageData message = messageBuilder.restartRequest();
        CompletableFuture<MessageData> future = restartRequester.sendRequest(message);
        RestartResponse restartResponse = null;
        try {
            message = future.get();
            if (message != null && message.type == MessageData.MessageType.RestartResponse) {
                restartResponse = MessageBuilder.deserialize(message.data, RestartResponse.class);
            }
        } catch (Exception ignored) {

        }

        seccRestart();

        if (restartResponse != null) {
            Log.logger.info("restart ccu {} result {}", connectorIdx, restartResponse.result);
            return restartResponse.result == 0;
        } else {
            Log.logger.error("restart ccu {} failed", connectorIdx);
            return false;
        }
    }

    /**
     * prio above 0 sends without waiting: 2 sends the message twice, 1 once. prio 0 uses
     * setPowerRequester and waits for the answer, but returns at once while a previous request is
     * still pending, leaving powerSetChange set so the next tick tries again.
     */
    public final void doSetPowerRequest(int prio) {
        final MessageData message = messageBuilder.setPowerRequest(powerLimitValid, powerLimitValue, powerLimitType);
        if (prio > 0) {
            if (prio != 1) {
                sendMessage(message);
            }
            sendMessage(message);
            return;
        }

        if (setPowerRequester.busy())
            return;

        // Cleared before sending, so a setPower call arriving during the wait marks a new change
        // instead of being lost.
        powerSetChange = false;
        CompletableFuture<MessageData> future = setPowerRequester.sendRequest(message);
        try {
            MessageData rMessage = future.get();
            if (rMessage != null && rMessage.type == MessageData.MessageType.SetPowerResponse) {
                // Byte 1 of the response holds the result; a nonzero result is only logged.
                int result = rMessage.data[1];
                if (result != 0)
                    Log.logger.error("set power ccu {} failed result: {}", connectorIdx, result);
                return;
            }
        } catch (Exception ignored) {
        }

        Log.logger.error("set power ccu {} failed", connectorIdx);
    }

    /**
     * Scheduler path: a single unconfirmed send when nothing changed, a confirmed request after a
     * change. Nothing is sent before the handshake completes.
     */
    public final void doSetPowerRequestPoll() {
        if (handshakeSuccess) {
            doSetPowerRequest(!powerSetChange ? 1 : 0);
        }
    }

    /**
     * Blocks until the lock response; true only for result 0, false on any other result or missing
     * answer.
     */
    public final boolean doLockControlRequest(LockControlType type) {
        MessageData message = messageBuilder.lockControlRequest(type);
        CompletableFuture<MessageData> future = lockControlRequester.sendRequest(message);
        try {
            MessageData rMessage = future.get();
            if (rMessage != null && rMessage.type == MessageData.MessageType.LockControlResponse) {
                int result = rMessage.data[1];
                if (result == 0)
                    return true;
                Log.logger.error("lock control ccu {} failed result: {}", connectorIdx, result);
            }
        } catch (Exception ignored) {
        }

        Log.logger.error("lock control ccu {} failed", connectorIdx);
        return false;
    }

    /**
     * Decodes the CCU real-time status. workStatus 0 and 3 feed IDLE and STOPING into statePoll, 4
     * marks a fault, and 1 or 2 while this side has not started a charge makes it send a stop
     * request with reason 13 without waiting. Status bits: 0 plug-in, 1 connector position, 2
     * lock, 3 pause, 5 needStartCharge.
     */
    public final void realTimeStatusCcuNotificationProcess(MessageData message) {
        StatusCcuRealTime statusCcuRealTime = MessageBuilder.deserializeIgnoreSize(message.data, StatusCcuRealTime.class);

        switch (statusCcuRealTime.workStatus) {
            case 0:
                statePoll(ChargeEvent.IDLE);
                break;
            case 3:
                statePoll(ChargeEvent.STOPING);
                break;
            case 1:
            case 2:
                if (!isCharging()) {
                    Log.logger.error("ccu {} status {} but tcu not start charge", connectorIdx, statusCcuRealTime.workStatus);
                    MessageData stopRequest = messageBuilder.stopChargeRequest(13);
                    sendMessage(stopRequest);
                }
                break;
        }
        statusData.fault = statusCcuRealTime.workStatus == 4;
        boolean plugIn = (statusCcuRealTime.status & 1) == 1;
        // CCUPlugInEvent is posted only on a change, not on every status frame.
        if (statusData.plugIn != plugIn) {
            statusData.plugIn = plugIn;
            EventBus.getDefault().post(new CCUPlugInEvent(connectorIdx, plugIn));
        }
        statusData.connectorPosition = ((statusCcuRealTime.status >> 1) & 1) == 1;
        statusData.connectorLock = ((statusCcuRealTime.status >> 2) & 1) == 1;
        statusData.chargePause = ((statusCcuRealTime.status >> 3) & 1) == 1;
        needStartCharge = ((statusCcuRealTime.status >> 5) & 1) == 1;
        statusData.voltage = Convert.toInt(statusCcuRealTime.voltage) / 10.0;
        // Currents carry an offset of 100000 in units of 0.01 A: a raw 90000 gives (100000 -
        // 90000) / 100 = 100.0. Voltages are in 0.1 V and temperatures carry an offset of 50, so a
        // raw 75 reads 25.
        statusData.current = (100000 - statusCcuRealTime.current) / 100.0;
        statusData.dcbusVoltage = Convert.toInt(statusCcuRealTime.dcbusVoltage) / 10.0;
        statusData.dcbusCurrent = (100000 - statusCcuRealTime.dcbusCurrent) / 100.0;
        statusData.insulationVoltage = Convert.toInt(statusCcuRealTime.insulationVoltage) / 10.0;
        statusData.deviceAmbientTemperature = Convert.toInt(statusCcuRealTime.deviceAmbientTemperature) - 50;
        statusData.connectorPositiveTemperature = Convert.toInt(statusCcuRealTime.connectorPositiveTemperature) - 50;
        statusData.connectorNegativeTemperature = Convert.toInt(statusCcuRealTime.connectorNegativeTemperature) - 50;
        statusData.cc1Voltage = Convert.toInt(statusCcuRealTime.cc1Voltage) / 100.0;
        // The masks turn signed wire fields into unsigned values, for example a byte of -1 into
        // 255.
        statusData.maxPower = statusCcuRealTime.maxPower & 0xffff;
        statusData.moduleCount = statusCcuRealTime.moduleCount & 0xff;
        statusData.errModuleCount = statusCcuRealTime.errModuleCount & 0xff;
        statusData.insulationResistancerCar = statusCcuRealTime.insulationResistancerCar;
        int bcCheckConnectorFlag = statusCcuRealTime.bcCheckConnectorFlag & 0xff;
        // Compares each of the low four bits with the stored flag and logs only the connectors
        // whose readiness changed.
        if (bcCheckConnectorFlag != statusData.bcCheckConnectorFlag) {
            for (int i = 0; i < 4; ++i) {
                boolean bit = ((bcCheckConnectorFlag >> i) & 1) == 1;
                boolean bPrev = ((statusData.bcCheckConnectorFlag >> i) & 1) == 1;
                if (bit != bPrev) {
                    Log.logger.info("ccu {} bc check connector {} {}", connectorIdx, i + 1, bit ? "ready" : "not ready");
                }
            }
        }
        statusData.bcCheckConnectorFlag = bcCheckConnectorFlag;
    }

    /**
     * Decodes the BMS charging info into StatusData and posts CCUChargeInfoUpdateEvent on each
     * frame. BMS currents use an offset of 10000 in 0.1 A units, so a raw 9000 gives (10000 -
     * 9000) / 10 = 100.0; cell voltages are in 0.01 V and temperatures are offset by 50.
     */
    public final void chargingInfoStatusCcuNotificationProcess(MessageData message) {
        StatusCcuCharging statusCcuCharging = MessageBuilder.deserializeIgnoreSize(message.data, StatusCcuCharging.class);
        statusData.batterySoc = Convert.toInt(statusCcuCharging.soc);
        statusData.batteryMinVoltageSingle = Convert.toInt(statusCcuCharging.monomerMinVol) / 100.0;
        statusData.batteryMaxVoltageSingle = Convert.toInt(statusCcuCharging.monomerMaxVol) / 100.0;
        statusData.batteryMinTemperature = Convert.toInt(statusCcuCharging.monomerMinTemp) - 50;
        statusData.batteryMaxTemperature = Convert.toInt(statusCcuCharging.monomerMaxTemp) - 50;
        statusData.batteryVoltageDemand = Convert.toInt(statusCcuCharging.bmsVol) / 10.0;
        statusData.batteryCurrentDemand = (10000 - Convert.toInt(statusCcuCharging.bmsCur)) / 10.0;
        statusData.batteryChargingMode = Convert.toInt(statusCcuCharging.chargingMode);
        statusData.batteryVoltageMeasure = Convert.toInt(statusCcuCharging.bmsChargingVol) / 10.0;
        statusData.batteryCurrentMeasure = (10000 - Convert.toInt(statusCcuCharging.bmsChargingCur)) / 10.0;
        statusData.batteryResidueChargingTime = Convert.toInt(statusCcuCharging.residueChargingTime);
        statusData.batteryMaxVoltageSingleNo = Convert.toInt(statusCcuCharging.batteryMaxMonomerNo);
        statusData.batteryMaxTemperatureNo = Convert.toInt(statusCcuCharging.batteryMaxTempNo);
        statusData.batteryMinTemperatureNo = Convert.toInt(statusCcuCharging.batteryMinTempNo);
        statusData.bmsBsmStatus = Convert.toInt(statusCcuCharging.bmsBsmStatus);

        EventBus.getDefault().post(new CCUChargeInfoUpdateEvent(connectorIdx));
    }

    /**
     * Returns the live array, which systemFaultAllCleared reads for every connector.
     */
    public boolean[] getSystemFaultStatus() {
        return systemFaultStatusConnector;
    }

    /**
     * True when no connector other than exclude has the fault at index set; -1 checks every
     * connector. Goes through ConnectorService's connectors, so one connector's call reads the
     * flags of all the others.
     */
    public static boolean systemFaultAllCleared(int index, int exclude) {
        int connectorCount = ConnectorService.getConnectorCount();
        for (int i = 0; i < connectorCount; ++i) {
            if (exclude >= 0 && exclude == i)
                continue;
            if (Objects.requireNonNull(ConnectorService.getConnector(i)).getSystemFaultStatus()[index])
                return false;
        }
        return true;
    }
    public static boolean systemFaultAllCleared(int index) {
        return systemFaultAllCleared(index, -1);
    }

    /**
     * Debounces one fault bit and reports changes. A raised bit is accepted on its second
     * consecutive report, and until then the previous state is returned; a cleared bit is accepted
     * at once and resets the debounce. On a change, a connector fault is saved for connectorIdx +
     * 1, and a system fault is saved for connector 0, on raise only if no other connector has it
     * and on clear only when every connector has cleared it.
     */
    public final boolean isFault(int fault, int eventCode, int eventLevel, boolean systemFault) {
        int index = eventCode - 1000;
        boolean b = fault != 0;
        // a newly raised fault must be seen twice before it is accepted
        if (b) {
            // Example: two raised reports in a row for code 1006 return false and then true, and
            // only the second saves a happen event; a single raised report between cleared ones is
            // never accepted.
            if (faultFilterCnt[index] < 1) {
                ++faultFilterCnt[index];
                return systemFaultStatusConnector[index];
            }
        } else
            faultFilterCnt[index] = 0;

        if (index >= systemFaultStatusConnector.length || systemFaultStatusConnector[index] == b)
            return b;
        systemFaultStatusConnector[index] = b;

        // System faults are saved under connector id 0, connector faults under connectorIdx + 1.
        int connectorIndex = systemFault ? 0 : connectorIdx + 1;
        if (b) {
            if (systemFault) {
                // The own flag is already set, so it is excluded; if another connector had already
                // raised this fault, it has saved the event and nothing is saved again.
                if (systemFaultAllCleared(index, connectorIdx)) {
                    Log.logger.error("system fault {} happen", eventCode);
                    EventInfoUtils.INSTANCE.saveEvent(true, eventCode,connectorIndex,eventLevel,0,0);
                }
            } else {
                Log.logger.error("ccu {} fault {} happen", connectorIdx, eventCode);
                EventInfoUtils.INSTANCE.saveEvent(true,eventCode,connectorIndex, eventLevel,0,0);
            }
        } else {
            if (systemFault) {
                // The own flag is already cleared, so no exclusion is needed; the clear event is
                // saved by whichever connector clears last.
                if (systemFaultAllCleared(index)) {
                    Log.logger.error("system fault {} clear", eventCode);
                    EventInfoUtils.INSTANCE.saveEvent(false,eventCode,connectorIndex, eventLevel,0,0);
                }
            } else {
                Log.logger.error("ccu {} fault {} clear", connectorIdx, eventCode);
                EventInfoUtils.INSTANCE.saveEvent(false,eventCode,connectorIndex, eventLevel,0,0);
            }
        }
        return b;
    }

    /**
     * Maps each fault byte bit to a StatusData flag through isFault, with event codes from 1000
     * and a level of 0, 1 or 2. The last argument separates system faults, shared by all
     * connectors, from connector-local ones such as output relay, lock, liquid cooling and air
     * conditioner faults.
     */
    public final void faultInfoStatusCcuNotificationProcess(MessageData message) {
        StatusCcuFaultInfo statusCcuFaultInfo = MessageBuilder.deserializeIgnoreSize(message.data, StatusCcuFaultInfo.class);
        statusData.faultEmergency = isFault(statusCcuFaultInfo.fault0 & 0x1, 1000, 2, true);
        statusData.faultAcContactor = isFault(statusCcuFaultInfo.fault0 & 0x2, 1001, 2, true);
        statusData.faultArrester = isFault(statusCcuFaultInfo.fault0 & 0x4, 1002, 1, true);
        statusData.faultEvcComAll = isFault(statusCcuFaultInfo.fault0 & 0x8, 1003, 2, true);
        statusData.faultDoor = isFault(statusCcuFaultInfo.fault0 & 0x10, 1004, 0, true);
        statusData.faultPowerRelay = isFault(statusCcuFaultInfo.fault0 & 0x20, 1005, 2, true);
        statusData.faultOverTemperature = isFault(statusCcuFaultInfo.fault0 & 0x40, 1006, 1, true);
        statusData.faultBreaker = isFault(statusCcuFaultInfo.fault0 & 0x80, 1007, 2, true);

        statusData.faultSmog = isFault(statusCcuFaultInfo.fault1 & 0x1, 1008, 1, true);
        statusData.faultWater = isFault(statusCcuFaultInfo.fault1 & 0x2, 1009, 1, true);
        statusData.faultExtinguisher = isFault(statusCcuFaultInfo.fault1 & 0x4, 1010, 1, true);
        statusData.faultLean = isFault(statusCcuFaultInfo.fault1 & 0x8, 1011, 1, true);
        statusData.faultOutRelay = isFault(statusCcuFaultInfo.fault1 & 0x20, 1013, 2, false);
        statusData.faultConnectorOverTemperature = isFault(statusCcuFaultInfo.fault1 & 0x40, 1014, 1, false);
        statusData.faultFan = isFault(statusCcuFaultInfo.fault1 & 0x80, 1015, 2, true);

        statusData.faultEvcAll = isFault(statusCcuFaultInfo.fault2 & 0x1, 1016, 2, true);
        statusData.faultRelayBoard = isFault(statusCcuFaultInfo.fault2 & 0x2, 1017, 2, true);
        statusData.faultPE = isFault(statusCcuFaultInfo.fault2 & 0x4, 1018, 0, true);
        statusData.faultHumidity = isFault(statusCcuFaultInfo.fault2 & 0x8, 1019, 1, true);
        statusData.faultLock = isFault(statusCcuFaultInfo.fault2 & 0x10, 1020, 2, false);
        statusData.faultLeakageCurrent = isFault(statusCcuFaultInfo.fault2 & 0x20, 1021, 0, true);
        statusData.faultInputOverVoltage = isFault(statusCcuFaultInfo.fault2 & 0x40, 1022, 2, true);
        statusData.faultInputUnderVoltage = isFault(statusCcuFaultInfo.fault2 & 0x80, 1023, 2, true);

        statusData.faultOutRelayOverTemperature = isFault(statusCcuFaultInfo.fault3 & 0x1, 1024, 1, false);
        statusData.faultPowerRelayPositive = isFault(statusCcuFaultInfo.fault3 & 0x2, 1025, 2, true);
        statusData.faultPowerRelayNegative = isFault(statusCcuFaultInfo.fault3 & 0x4, 1026, 2, true);
        statusData.faultOutShort = isFault(statusCcuFaultInfo.fault3 & 0x8, 1027, 1, false);
        statusData.faultLiquidCom = isFault(statusCcuFaultInfo.fault3 & 0x10, 1028, 2, false);
        statusData.faultLiquid = isFault(statusCcuFaultInfo.fault3 & 0x20, 1029, 2, false);
        statusData.faultAirConditioner = isFault(statusCcuFaultInfo.fault3 & 0x40, 1030, 2, false);
        statusData.faultAirConditionerCom = isFault(statusCcuFaultInfo.fault3 & 0x80, 1031, 2, false);

        statusData.faultCabinet = isFault(statusCcuFaultInfo.fault4 & 0x1, 1032, 2, false);
        statusData.faultIdConflict = isFault(statusCcuFaultInfo.fault4 & 0x2, 1033, 2, true);
        statusData.faultAcContactor2 = isFault(statusCcuFaultInfo.fault4 & 0x4, 1034, 2, false);
        statusData.faultLeakageCurrent2 = isFault(statusCcuFaultInfo.fault4 & 0x8, 1035, 0, false);
    }

    /**
     * Builds the VIN from the leading printable ASCII bytes (32 to 126) and stops at the first
     * other byte, so a zero-padded field ends the text: bytes 'L', 'S', 0 give LS. Null or empty
     * input gives an empty string.
     */
    public final String vinConvert(byte[] vin) {
        if (vin == null || vin.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : vin) {
            if (b >= 32 && b <= 126) {
                sb.append((char) b);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Decodes the start-complete notification into battery details, acknowledges it with result 0,
     * and feeds START_COMPLETE_SUCCESS or START_COMPLETE_FAILED into statePoll according to
     * status. The reason is recorded first so events posted by statePoll carry it.
     */
    public final void startChargeCompleteNotificationProcess(MessageData message) {
        StartChargeCompleteNotification startChargeCompleteNotification = MessageBuilder.deserializeIgnoreSize(message.data, StartChargeCompleteNotification.class);

        // The three entries are combined with the first as the most significant byte.
        statusData.batteryBmsVersion = (startChargeCompleteNotification.batteryBmsVersion[0] << 16) | (startChargeCompleteNotification.batteryBmsVersion[1] << 8) | startChargeCompleteNotification.batteryBmsVersion[2];
        statusData.batteryHandshakeResult = startChargeCompleteNotification.batteryHandshakeResult == 0;
        statusData.batteryType = Convert.toInt(startChargeCompleteNotification.batteryType);
        statusData.batteryLimitTemperature = Convert.toInt(startChargeCompleteNotification.batteryLimitTemperature) - 50;
        statusData.batteryLimtVoltage = Convert.toInt(startChargeCompleteNotification.batteryLimtVoltage) / 10.0;
        statusData.batteryLimtVoltageSingle = Convert.toInt(startChargeCompleteNotification.batteryLimtVoltageSingle) / 100.0;
        statusData.batteryLimtCurrent = (10000 - Convert.toInt(startChargeCompleteNotification.batteryLimtCurrent)) / 10.0;
        statusData.batteryNominalVoltage = Convert.toInt(startChargeCompleteNotification.batteryNominalVoltage) / 10.0;
        statusData.batteryVoltage = Convert.toInt(startChargeCompleteNotification.batteryVoltage) / 10.0;
        statusData.batteryAh = Convert.toInt(startChargeCompleteNotification.batteryAh);
        statusData.batteryKwh = Convert.toInt(startChargeCompleteNotification.batteryKwh);
        // This notification carries SOC in tenths, unlike the charging info frame, so it is
        // divided by 10.
        statusData.batterySoc = Convert.toInt(startChargeCompleteNotification.batterySoc) / 10;
        statusData.batteryVin = vinConvert(startChargeCompleteNotification.batteryVin);
        statusData.batteryManufacturer = new String(startChargeCompleteNotification.batteryManufacturer);
        statusData.batterySN = startChargeCompleteNotification.batterySN;
        statusData.batteryProductionDate = (startChargeCompleteNotification.batteryProductionDate[0] << 16) | (startChargeCompleteNotification.batteryProductionDate[1] << 8) | startChargeCompleteNotification.batteryProductionDate[2];
        statusData.batteryCycleCount = startChargeCompleteNotification.batteryCycleCount;
        statusData.batteryProperty = Convert.toInt(startChargeCompleteNotification.batteryProperty);
        statusData.batteryBmsSoftVersion = new String(startChargeCompleteNotification.batteryBmsSoftVersion);
        statusData.insulationResistancerPositive = startChargeCompleteNotification.insulationResistancerPositive;
        statusData.insulationResistancerNegative = startChargeCompleteNotification.insulationResistancerNegative;
        statusData.insulationWarning = (startChargeCompleteNotification.flag & 0x1) != 0;
        statusData.insulationResistancerCar = startChargeCompleteNotification.insulationResistancerCar;
        setStopReason(startChargeCompleteNotification.reason);

        StringBuilder sb = new StringBuilder();
        for (byte b : startChargeCompleteNotification.batteryVin) {
            sb.append(String.format("", b));
        }
        Log.logger.info("tcu recv ccu {} start charge complete notification result:{} reason:{} vin:{}[{}]", connectorIdx,
                startChargeCompleteNotification.status, startChargeCompleteNotification.reason,
                statusData.batteryVin, sb);

        // The acknowledgement goes out before the state change, whatever the status.
        MessageData sendMessage = messageBuilder.startChargeCompleteNotificationResponse(0);
        sendMessage(sendMessage);

        ChargeEvent evt = startChargeCompleteNotification.status == 0 ? ChargeEvent.START_COMPLETE_SUCCESS : ChargeEvent.START_COMPLETE_FAILED;
        statePoll(evt);
    }

    /**
     * Takes the final cell and temperature readings, keeps the higher of stored and reported SOC,
     * records the stop reason, acknowledges, and feeds STOP_COMPLETE into statePoll, which ends
     * STOPPING.
     */
    public final void stopChargeCompleteNotificationProcess(MessageData message) {
        StopChargeCompleteNotification stopChargeCompleteNotification = MessageBuilder.deserializeIgnoreSize(message.data, StopChargeCompleteNotification.class);
        Log.logger.info("tcu recv ccu {} stop charge complete notification reason:{}", connectorIdx, stopChargeCompleteNotification.reason);
        // SOC is only raised here, so a lower value in the stop notification does not replace the
        // last reading.
        if (stopChargeCompleteNotification.soc > statusData.batterySoc) {
            statusData.batterySoc = stopChargeCompleteNotification.soc;
        }
        statusData.batteryMinVoltageSingle = Convert.toInt(stopChargeCompleteNotification.batteryMinVoltageSingle) / 100.0;
        statusData.batteryMaxVoltageSingle = Convert.toInt(stopChargeCompleteNotification.batteryMaxVoltageSingle) / 100.0;
        statusData.batteryMinTemperature = Convert.toInt(stopChargeCompleteNotification.batteryMinTemperature) - 50;
        statusData.batteryMaxTemperature = Convert.toInt(stopChargeCompleteNotification.batteryMaxTemperature) - 50;
        setStopReason(stopChargeCompleteNotification.reason);

        MessageData sendMessage = messageBuilder.stopChargeCompleteNotificationResponse(0);
        sendMessage(sendMessage);

        statePoll(ChargeEvent.STOP_COMPLETE);
    }

    /**
     * Stores the VIN, acknowledges it and posts VinUploadEvent; a VinVerifyResultEvent for this
     * connector is handled by vinVerifyComplete.
     */
    public final void vinUploadProcess(MessageData message) {
        VinUpload vinUpload = MessageBuilder.deserializeIgnoreSize(message.data, VinUpload.class);
        statusData.batteryVin = vinConvert(vinUpload.batteryVin);

        MessageData sendMessage = messageBuilder.vinUploadResponse();
        sendMessage(sendMessage);
        Log.logger.info("",
                connectorIdx, statusData.batteryVin);

        EventBus.getDefault().post(new VinUploadEvent(connectorIdx));
    }

    /**
     * Every report is acknowledged with its sequence number, the low four bits of byte 0. Byte 1
     * is the kind (1 means happened), bytes 2-3 a little-endian event code and bytes 4-7
     * little-endian data; for example bytes 0xB8 0x0B give code 3000.
     */
    public final void eventReportProcess(MessageData message) {
        byte[] arr = message.data;
        int eventSN = arr[0] & 0x0f;
        MessageData sendMessage = messageBuilder.eventReportResponse(eventSN);
        sendMessage(sendMessage);

        // A resend with the same sequence number is acknowledged again but not saved twice.
        if (eventSN != eventSNPrev) {
            eventSNPrev = eventSN;
            int eventKind = arr[1] & 0xff;
            int eventCode = (arr[2] & 0xff) | ((arr[3] & 0xff) << 8);
            long eventData = (arr[4] & 0xff) | ((arr[5] & 0xff) << 8) | ((arr[6] & 0xff) << 16) | (((long)(arr[7] & 0xff)) << 24);
            Log.logger.info("ccu {} report event {} {} {}", connectorIdx, eventKind, eventCode, eventData);
            boolean bHappen = eventKind == 1;
            // Narrowing to int keeps the low 32 bits, so data above 2^31 - 1 becomes negative.
            int crossData = (int) eventData;
            int eventLevel = 1;
            int connectorId = 0;
            // Codes 3000 and 3004 are saved under this connector and all others under connector 0;
            // 3000 alone gets level 2.
            if (eventCode == 3000) {
                eventLevel = 2;
                connectorId = connectorIdx + 1;
            }
            else if (eventCode == 3004) {
                connectorId = connectorIdx + 1;
            }
            EventInfoUtils.INSTANCE.saveEvent(bHappen, eventCode, connectorId, 2, eventLevel, crossData);
        }
    }

    /**
     * Frames shorter than 18 bytes are ignored. Byte 0 holds the error bit and, in bits 1-2, the
     * phase mode; the rest is little-endian: energy in bytes 1-5, discharge energy in 6-10,
     * voltage 11-12, current 13-14, power 15-17. Phase mode 2 with at least 26 bytes adds voltage
     * and current for the other two phases.
     */
    public final void ccuMeterReportProcess(MessageData message) {
        byte[] arr = message.data;
        if (arr.length >= 18) {
            statusData.meterError = (arr[0] & 0x0001) != 0;
            // Without the long casts a shift by 32 would be taken modulo 32 and a byte shifted by
            // 24 could turn the int negative.
            statusData.meterkWh = (arr[1] & 0xff) | ((arr[2] & 0xff) << 8) | ((arr[3] & 0xff) << 16)
                    | (((long) (arr[4] & 0xff)) << 24) | (((long) (arr[5] & 0xff)) << 32);
            statusData.meterDischargekWh = (arr[6] & 0xff) | ((arr[7] & 0xff) << 8) | ((arr[8] & 0xff) << 16)
                    | (((long) (arr[9] & 0xff)) << 24) | (((long) (arr[10] & 0xff)) << 32);
            statusData.meterVoltage[0] = (arr[11] & 0xff) | ((arr[12] & 0xff) << 8);
            statusData.meterCurrent[0] = (arr[13] & 0xff) | ((arr[14] & 0xff) << 8);
            statusData.meterPower = (arr[15] & 0xff) | ((arr[16] & 0xff) << 8) | ((arr[17] & 0xff) << 16);

            int phase = (arr[0] >> 1) & 0x3;
            if (phase == 2 && arr.length >= 26) {
                statusData.meterVoltage[1] = (arr[18] & 0xff) | ((arr[19] & 0xff) << 8);
                statusData.meterCurrent[1] = (arr[20] & 0xff) | ((arr[21] & 0xff) << 8);
                statusData.meterVoltage[2] = (arr[22] & 0xff) | ((arr[23] & 0xff) << 8);
                statusData.meterCurrent[2] = (arr[24] & 0xff) | ((arr[25] & 0xff) << 8);
            }
        }
    }

    /**
     * Runs on every scheduler tick: detects heartbeat loss, sends the TCU heartbeat, and starts a
     * handshake when the CCU is online but not yet handshaken.
     */
    public final void heartbeatPoll() {
        if (heartbeatRecvTimer.timeout()) {
            // Makes the timeout fire once per outage: afterwards the link is offline with the flag
            // set, so later expiries skip this block until a heartbeat clears the flag.
            if (statusData.onLine || !heartbeatRecvTimeout) {
                Log.logger.error("tcu recv ccu {} heartbeat timeout", connectorIdx);
                statusData.onLine = false;
                heartbeatRecvTimeout = true;
                handshakeSuccess = false;
                // Reset so the first event report after a reconnect is saved even if its sequence
                // number equals the last one.
                eventSNPrev = -1;
                EventBus.getDefault().postSticky(new CCUTimeoutEvent(connectorIdx, true));
                EventInfoUtils.INSTANCE.saveEvent(true,2001,connectorIdx +1,
                        2,0,0);
            }
        }

        byte delayStatus = (byte) (statusData.onLine ? 0 : 1);
        MessageData message = messageBuilder.heartbeatTcu(heartbeatCnt, delayStatus);
        sendMessage(message);
        // Counts 0 to 255 and wraps: 255 becomes 256 % 256 = 0.
        heartbeatCnt = ++heartbeatCnt % 256;
        if (statusData.onLine && !handshakeSuccess && doHandshakeStoped) {
            doHandshakeStoped = false;
            // The handshake blocks on several responses, so it runs off the scheduler thread on
            // the common pool; the flag is restored when doHandshake returns, so a failed attempt
            // is retried on a later tick.
            CompletableFuture.supplyAsync(this::doHandshake).thenApply(b -> {
                if (b)
                    handshakeSuccess = true;
                doHandshakeStoped = true;
                return b;
            });
        }
    }

    /**
     * Sends the external meter reading to the CCU about once a second after the handshake. Energy
     * goes in thousandths of the kWh reading, voltage in tenths, and current with the same 100000
     * offset used for CCU currents: 32.5 A becomes 3250 and is sent as 96750. AC three-phase
     * connectors send a third of the current.
     */
    public final void tcuRealTimeStatusPoll() {
        if (!handshakeSuccess) {
            return;
        }
        int index = connectorIdx;
        // Skipped when the meter list has no entry for this index.
        if (EleService.Companion.countMeterInfo() <= index) {
            return;
        }
        MeterInfo meterInfo = EleService.Companion.getMeterInfo(index);
        byte meterFault = (byte) (!meterInfo.getStatus() ? 1 : 0);
        int intCurrent = (int) (meterInfo.getCurrent() * 100);
        if (!configData.getDc() && configData.getThreePhase()) {
            intCurrent /= 3;
        }
        // Bit 0 is set while the server status is false, bit 1 while setFixStatus(true) is in
        // force.
        byte fixStatus = (byte) (!com.drarotor.androidtcu.service.ServerInfo.INSTANCE.getServerStatus() ? 1 : 0);
        if (tcuIsFixStatus) {
            fixStatus |= 2;
        }
        MessageData message = messageBuilder.realTimeStatusTcu((int) (meterInfo.getUseKwh() * 1000),
                100000 - intCurrent,
                (int) (meterInfo.getVoltage() * 10), meterFault, fixStatus);
        sendMessage(message);
    }

    /**
     * Runs on the posting thread, so the configuration write, which blocks on the CCU response, is
     * handed to customExecutor. The flag lets AUTHORIZE proceed, and address 0x44c gets 0 for a
     * valid VIN and 1 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void vinVerifyComplete(VinVerifyResultEvent event) {
        if (event.getConnectorIdx() != connectorIdx) {
            return;
        }
        boolean b = event.getValid();
        Log.logger.error("ccu {} vin verify complete valid {}", connectorIdx, b);
        autoChargeAuthorized = b;
        CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            data[0] = (byte) (b ? 0 : 1);
            if (doSetCfgRequest(0x44c, data)) {
                return true;
            }
            return false;
        }, customExecutor);
    }

    /**
     * Sticky and delivered on the main thread. With EMS protocol 2, a STOPPED connector is set
     * IDLE and two seconds later READY, and Thread.sleep pauses the delivering thread for those
     * two seconds; other protocols map the event's status type to a charge state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getOCPPChargeStepFiveBackEvent(OCPPChargeStepFiveBackEvent event) {
        Log.logger.info("ccu {} getOCPPChargeStepFiveBackEvent event=", event);
        if (event.getConnectorIdx() != connectorIdx) {
            return;
        }

        if (MmkvUtils.getEmsInfo().getEmsProtocol() == 2) {
            if (statusData.chargeStatus == StatusData.ChargeStatusType.STOPPED) {
                Log.logger.info("ccu {} ocpp step five back set idle", connectorIdx);
                try {
                    setChargeStatus(StatusData.ChargeStatusType.IDLE);
                    Thread.sleep(2 * 1000);
                    setChargeStatus(StatusData.ChargeStatusType.READY);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the thread still sees the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        } else {
            switch (event.getStatusType()) {
                case 0:
                    setChargeStatus(StatusData.ChargeStatusType.IDLE);
                case 1:
                    setChargeStatus(StatusData.ChargeStatusType.READY);
                    break;
            }
        }
    }

    /**
     * Acts only on a real change. Each change resets stateTimer, posts the event that fits the new
     * state, and replaces the sticky CCURealTimeInfoUpdateEvent so late subscribers see the latest
     * change time.
     */
    public final void setChargeStatus(StatusData.ChargeStatusType status) {
        if (status != statusData.chargeStatus) {
            statusData.chargeStatus = status;
            stateTimer.reset();
            Log.logger.info("ccu {} status changed {}", connectorIdx, status);
            if (status == StatusData.ChargeStatusType.OFFLINE) {
                EventBus.getDefault().postSticky(new CCUTimeoutEvent(connectorIdx, heartbeatRecvTimeout));
            } else if (status == StatusData.ChargeStatusType.STOPPED) {
                // The old sticky event of this class is removed before the plain post, so no
                // earlier stop event stays available to new subscribers.
                EventBus.getDefault().removeStickyEvent(CCUStopChargeCompleteEvent.class);
                EventBus.getDefault().post(new CCUStopChargeCompleteEvent(connectorIdx, statusData.stopReason, System.currentTimeMillis()));
            } else if (status == StatusData.ChargeStatusType.STOPPING) {
                EventBus.getDefault().post(new CCUStopingChargeCompleteEvent(connectorIdx, statusData.stopReason));
            }
            EventBus.getDefault().removeStickyEvent(CCURealTimeInfoUpdateEvent.class);
            EventBus.getDefault().postSticky(new CCURealTimeInfoUpdateEvent(connectorIdx, System.currentTimeMillis()));
        }
    }

    /**
     * Charge state machine, driven by poll with NONE and by CCU messages with specific events.
     * Each case tests its conditions in order and makes at most one transition per call; timeouts
     * and link or power loss are tested on every call in the states that check them, not only when
     * an event arrives.
     */
    public final void statePoll(ChargeEvent event) {
        switch (statusData.chargeStatus) {
            case IDLE:
                // Order matters: offline outranks fault, which outranks plug-in, so a plugged-in
                // connector on a lost link goes to OFFLINE, not READY.
                if (heartbeatRecvTimeout) {
                    setChargeStatus(StatusData.ChargeStatusType.OFFLINE);
                } else if (statusData.fault) {
                    setChargeStatus(StatusData.ChargeStatusType.FAULT);
                } else if (statusData.plugIn) {
                    setChargeStatus(StatusData.ChargeStatusType.READY);
                } else if(configData.isIgnorePlugin() && event == ChargeEvent.START_SUCCESS) {
                    // Connectors that ignore plug-in start from IDLE; unlike the READY path, this
                    // one arms the meter check without testing for DC.
                    setChargeStatus(StatusData.ChargeStatusType.STARTING);
                    seccLoggerStart();
                    enableMeterErrorCheck = MmkvUtils.getMeterMeasurementCheck();
                    if (enableMeterErrorCheck) {
                        softMeter.reset();
                        meterErrorCount = 0;
                    }
                }
                break;
            case READY:
                if (event == ChargeEvent.START_SUCCESS) {
                    // With autoCharge the connector waits in AUTHORIZE for vinVerifyComplete;
                    // otherwise it goes straight to STARTING. The meter check is armed only for DC
                    // connectors and only when the stored setting enables it, with a fresh soft
                    // meter and a zero error count.
                    setChargeStatus(autoCharge ? StatusData.ChargeStatusType.AUTHORIZE : StatusData.ChargeStatusType.STARTING);
                    seccLoggerStart();
                    if (configData.getDc()) {
                        enableMeterErrorCheck = MmkvUtils.getMeterMeasurementCheck();
                        if (enableMeterErrorCheck) {
                            softMeter.reset();
                            meterErrorCount = 0;
                        }
                    } else {
                        enableMeterErrorCheck = false;
                    }
                } else {
                    if (heartbeatRecvTimeout) {
                        setChargeStatus(StatusData.ChargeStatusType.OFFLINE);
                    } else if (statusData.fault) {
                        setChargeStatus(StatusData.ChargeStatusType.FAULT);
                    } else if (!statusData.plugIn) {
                        setChargeStatus(StatusData.ChargeStatusType.IDLE);
                    }
                }
                break;
            case AUTHORIZE:
                // Waits up to two minutes for authorization; a start-complete notification during
                // the wait ends the state directly, failure going to STOPPED and success to
                // CHARGING.
                if (autoChargeAuthorized) {
                    setChargeStatus(StatusData.ChargeStatusType.STARTING);
                } else if (event == ChargeEvent.START_COMPLETE_FAILED) {
                    startCompleteSuccess = false;
                    EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, false, statusData.stopReason, false));
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                } else if (event == ChargeEvent.START_COMPLETE_SUCCESS) {
                    startCompleteSuccess = true;
                    setChargeStatus(StatusData.ChargeStatusType.CHARGING);
                    EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, true, statusData.stopReason, false));
                } else {
                    // stateTimer was reset on entering AUTHORIZE, so this is two minutes in this
                    // state; the stop is sent with reason 126.
                    if (stateTimer.timeout(2 * 60 * 1000)) {
                        startCompleteSuccess = false;
                        Log.logger.error("wait ccu {} authorize timeout", connectorIdx);
                        stopCharge(126);
                        EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, false, statusData.stopReason, false));
                        setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    } else if (!PowerMonitor.INSTANCE.getPowerOn()) {
                        Log.logger.error("ccu {} power off stop start charge", connectorIdx);
                        // Clearing stopReason first makes setStopReason(0) leave it 0, so a
                        // power-off stop replaces any earlier reason until a later notification
                        // records one.
                        statusData.stopReason = 0;
                        stopCharge(0);
                        setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    }
                }
                break;
            case STARTING:
                // A failed start goes through STOPPING to wait for the CCU's stop notification,
                // while the four-minute start-complete timeout goes straight to STOPPED. Reason
                // 141 is used both for link loss and for this timeout.
                if (event == ChargeEvent.START_COMPLETE_FAILED) {
                    startCompleteSuccess = false;
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                    EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, false, statusData.stopReason, vinCharge));
                } else if (event == ChargeEvent.START_COMPLETE_SUCCESS) {
                    startCompleteSuccess = true;
                    setChargeStatus(StatusData.ChargeStatusType.CHARGING);
                    EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, true, statusData.stopReason, vinCharge));
                } else if (heartbeatRecvTimeout) {
                    Log.logger.error("ccu {} heartbeatRecvTimeout and startCompleteSuccess = false", connectorIdx);
                    startCompleteSuccess = false;
                    stopCharge(141);
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                } else if (stateTimer.timeout(4 * 60 * 1000)) {
                    startCompleteSuccess = false;
                    Log.logger.error("wait ccu {} start complete notification timeout", connectorIdx);
                    stopCharge(141);
                    EventBus.getDefault().post(new CCUStartChargeCompleteEvent(connectorIdx, false, statusData.stopReason, vinCharge));
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                } else if (!PowerMonitor.INSTANCE.getPowerOn()) {
                    Log.logger.error("ccu {} power off stop start charge", connectorIdx);
                    statusData.stopReason = 0;
                    stopCharge(0);
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                }
                // Runs on every STARTING and CHARGING call; meterErrorCheck limits itself to one
                // sample per softMeterTimer period.
                meterErrorCheck();
                break;
            case CHARGING:
                // A CCU real-time status of 0 or 3 ends CHARGING without a local stop request.
                if (event == ChargeEvent.STOPING || event == ChargeEvent.IDLE) {
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                } else if (heartbeatRecvTimeout) {
                    Log.logger.error("ccu {} heartbeatRecvTimeout and is CHARGING", connectorIdx);
                    stopCharge(141);
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                } else if (!PowerMonitor.INSTANCE.getPowerOn()) {
                    Log.logger.error("ccu {} power off stop charge", connectorIdx);
                    statusData.stopReason = 0;
                    stopCharge(0);
                    setChargeStatus(StatusData.ChargeStatusType.STOPPING);
                }

                meterErrorCheck();
                break;
            case STOPPING:
                // Waits for STOP_COMPLETE but gives up after 2 s if the start never completed,
                // after 5 s if the link is lost, and after 20 s otherwise. Each exit resets
                // seccLogTimer so STOPPED keeps logging for its period.
                if (event == ChargeEvent.STOP_COMPLETE) {
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    seccLogTimer.reset();
                } else if (!startCompleteSuccess && stateTimer.timeout(2 * 1000)) {
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    seccLogTimer.reset();
                } else if (heartbeatRecvTimeout && stateTimer.timeout(5 * 1000)) {
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    seccLogTimer.reset();
                } else if (stateTimer.timeout(20 * 1000)) {
                    Log.logger.error("wait ccu {} stop complete notification timeout", connectorIdx);
                    setChargeStatus(StatusData.ChargeStatusType.STOPPED);
                    seccLogTimer.reset();
                }
                break;
            case STOPPED:
                // Leaving STOPPED needs unplugging or link loss. The loggers stop on those exits
                // or, while still plugged in and online, once seccLogTimer has expired;
                // seccLogStarted makes the stop happen only once.
                started = false;
                boolean canStop = true;
                if (!statusData.plugIn) {
                    setChargeStatus(StatusData.ChargeStatusType.IDLE);
                } else if (heartbeatRecvTimeout) {
                    setChargeStatus(StatusData.ChargeStatusType.OFFLINE);
                } else if (!seccLogTimer.timeout()) {
                    canStop = false;
                }
                if (seccLogStarted && canStop) {
                    seccLogStarted = false;
                    seccLoggerStop();
                }
                break;
            case FAULT:
                // Clearing the fault returns to IDLE, where plug-in is checked again on the next
                // call.
                if (!statusData.fault) {
                    setChargeStatus(StatusData.ChargeStatusType.IDLE);
                } else if (heartbeatRecvTimeout) {
                    setChargeStatus(StatusData.ChargeStatusType.OFFLINE);
                }
                break;
            case OFFLINE:
                if (!heartbeatRecvTimeout) {
                    setChargeStatus(StatusData.ChargeStatusType.IDLE);
                }
                break;
        }
    }

    /**
     * Compares the integrated CCU-side energy with the external meter once per second during
     * STARTING and CHARGING, starting only after the soft meter exceeds 300. A sample counts as an
     * error when the gap is at least 800 and at least 80 per mille of the meter; for example 10000
     * against 8900 gives a gap of 1100 and 110 per mille. Any good sample resets the count, and
     * the 20th consecutive error stops the charge with reason 43.
     */
    public final void meterErrorCheck() {
        if (!enableMeterErrorCheck) {
            return;
        }
        if (softMeterTimer.timeoutReload()) {
            softMeter.calc(statusData.voltage, statusData.current);
            long meter2 = softMeter.getEnergy();
            if (meter2 > 300) {
                int index = connectorIdx;
                if (EleService.Companion.countMeterInfo() <= index) {
                    return;
                }
                MeterInfo meterInfo = EleService.Companion.getMeterInfo(index);
                long meter1 = (long) (meterInfo.getRealUseKwh() * 1000);
                long diff = Math.abs(meter1 - meter2);
                // deviation in per mille of the meter reading
                long ratio = meter1 != 0 ? diff * 1000 / meter1 : 1000;
                if (diff >= 800 && ratio >= 80) {
                    Log.logger.error("ccu {} meter err [{} {}] [{} {}] [{} {}]", connectorIdx,
                            meter1, meter2,
                            meterInfo.getVoltage(), statusData.voltage,
                            meterInfo.getCurrent(), statusData.current);
                    meterErrorCount++;
                    // Tests for exactly 20, so the stop is sent once; later errors keep counting
                    // without sending another.
                    if (meterErrorCount == 20) {
                        Log.logger.error("ccu {} meter err stop charge", connectorIdx);
                        stopCharge(43);
                    }
                } else {
                    meterErrorCount = 0;
                }
            }
        }
    }

    /**
     * Lets statePoll run its timer and condition checks without an event; the caller sets the
     * pace.
     */
    public void poll() {
        statePoll(ChargeEvent.NONE);
    }

    public boolean getHandshakeStatus() {
        return handshakeSuccess;
    }

    /**
     * Checks preconditions in order and answers with a code without contacting the CCU: 3 offline,
     * 2 fault, 4 wrong state, 1 not plugged in, 5 discharge not enabled, -1 bad BC connector list.
     * Connectors that ignore plug-in may start from IDLE or READY, others only from READY. Each
     * rejection posts a failed CCUStartChargeResponseEvent.
     */
    public CompletableFuture<Integer> startCharge(StartArgs args) {
        int result = 0;

        if (!statusData.onLine) {
            Log.logger.error("startCharge ccu {} offline", connectorIdx);
            result = 3;
        } else if (statusData.fault) {
            Log.logger.error("startCharge ccu {} fault", connectorIdx);
            result = 2;
        } else if ((!configData.isIgnorePlugin() && statusData.chargeStatus != StatusData.ChargeStatusType.READY) ||
                (configData.isIgnorePlugin() && statusData.chargeStatus != StatusData.ChargeStatusType.READY && statusData.chargeStatus != StatusData.ChargeStatusType.IDLE)) {
            Log.logger.error("startCharge ccu {} not idle", connectorIdx);
            result = 4;
        } else if (!configData.isIgnorePlugin() && !statusData.plugIn) {
            Log.logger.error("startCharge ccu {} not plug in", connectorIdx);
            result = 1;
        } else if (args.getDisCharge() && !configData.getDischargeEnable()) {
            Log.logger.error("startCharge ccu {} discharge not enable", connectorIdx);
            result = 5;
        } else if (args.getBcMode()) {
            Integer[] integers = args.getBcConnectorIdxList();
            if (integers == null || integers.length != 2) {
                Log.logger.error("startCharge ccu {} bc mode args err {}", connectorIdx, args);
                result = -1;
            }
        }

        if (result != 0) {
            EventBus.getDefault().post(new CCUStartChargeResponseEvent(connectorIdx, false, vinCharge));
            return CompletableFuture.completedFuture(result);
        }

        // Stored only after the checks pass; the battery fields are cleared so values of the
        // previous session are not shown before the new notifications arrive.
        startArgs = args;

        statusData.batterySoc = 0;
        statusData.batteryMinVoltageSingle = 0;
        statusData.batteryMaxVoltageSingle = 0;
        statusData.batteryMinTemperature = 0;
        statusData.batteryMaxTemperature = 0;
        statusData.batteryVoltageDemand = 0;
        statusData.batteryCurrentDemand = 0;
        statusData.batteryChargingMode = 0;
        statusData.batteryVoltageMeasure = 0;
        statusData.batteryCurrentMeasure = 0;
        statusData.batteryResidueChargingTime = 0;
        statusData.batteryMaxVoltageSingleNo = 0;
        statusData.batteryMaxTemperatureNo = 0;
        statusData.batteryMinTemperatureNo = 0;
        statusData.batteryBmsVersion = 0;
        statusData.batteryHandshakeResult = false;
        statusData.batteryType = 0;
        statusData.batteryLimitTemperature = 0;
        statusData.batteryLimtVoltage = 0;
        statusData.batteryLimtVoltageSingle = 0;
        statusData.batteryLimtCurrent = 0;
        statusData.batteryNominalVoltage = 0;
        statusData.batteryVoltage = 0;
        statusData.batteryAh = 0;
        statusData.batteryKwh = 0;
        statusData.batteryVin = "";
        statusData.batteryManufacturer = "";
        statusData.batterySN = 0;
        statusData.batteryProductionDate = 0;
        statusData.batteryCycleCount = 0;
        statusData.batteryProperty = 0;
        statusData.batteryBmsSoftVersion = "";
        statusData.insulationResistancerPositive = 0;
        statusData.insulationResistancerNegative = 0;
        statusData.insulationWarning = false;

        // doStartCharge runs on customExecutor with a 30 s limit; a timeout or other failure
        // yields -1, and either way one CCUStartChargeResponseEvent reports whether the result was
        // 0. orTimeout only completes the returned future, so a blocked doStartCharge keeps
        // waiting on its requester.
        return CompletableFuture.supplyAsync(() -> doStartCharge(args), customExecutor).orTimeout(30, TimeUnit.SECONDS).thenApply(e -> {
            Log.logger.info("doStartCharge result: {}", e);
            EventBus.getDefault().post(new CCUStartChargeResponseEvent(connectorIdx, e == 0, vinCharge));
            return e;
        }).exceptionally(e -> {
            Log.logger.error("doStartCharge failed: {}", e.getMessage());
            EventBus.getDefault().post(new CCUStartChargeResponseEvent(connectorIdx, false, vinCharge));
            return -1;
        });
    }

    /**
     * Plain charge with default arguments; startDischarge and startChargeVin differ only in the
     * discharge or VIN flag.
     */
    public CompletableFuture<Integer> startCharge() {
        StartArgs startArgs = new StartArgs();
        startArgs.setDisCharge(false);
        startArgs.setBcMode(false);
        startArgs.setVinStart(false);
        return startCharge(startArgs);
    }

    public CompletableFuture<Integer> startDischarge() {
        StartArgs startArgs = new StartArgs();
        startArgs.setDisCharge(true);
        startArgs.setBcMode(false);
        startArgs.setVinStart(false);
        return startCharge(startArgs);
    }

    public CompletableFuture<Integer> startChargeVin() {
        StartArgs startArgs = new StartArgs();
        startArgs.setDisCharge(false);
        startArgs.setBcMode(false);
        startArgs.setVinStart(true);
        return startCharge(startArgs);
    }

    /**
     * Sets only autoCharge, so READY leads to AUTHORIZE and the start waits for VIN verification.
     */
    public CompletableFuture<Integer> startAutoCharge() {
        StartArgs startArgs = new StartArgs();
        startArgs.setAutoCharge(true);
        return startCharge(startArgs);
    }

    public boolean needStartCharge() {
        return needStartCharge;
    }

    /**
     * The reason is recorded before the request is queued, so statePoll and posted events already
     * carry it while the CCU has not answered. The future yields doStopCharge's result.
     */
    public CompletableFuture<Integer> stopCharge(int reason) {
        setStopReason(reason);
        return CompletableFuture.supplyAsync(() -> doStopCharge(reason), customExecutor).thenApply(e -> {
            return e;
        });
    }

    /**
     * Stores and logs only on a change; doStartCharge reads the value into the start request.
     */
    public void setAuxPowerVoltage(int voltage) {
        if (auxPowerVoltage == voltage)
            return;

        auxPowerVoltage = voltage;

        Log.logger.info("", connectorIdx, voltage);
    }

    /**
     * CCU images go through FileTransfer over the CCU link and SECC images through the SECC
     * driver; an SECC update without a driver completes with false.
     */
    public CompletableFuture<Boolean> update(String filePath, UpdateTarget target) {
        if (target == UpdateTarget.CCU) {
            return fileTransfer.sendFile(filePath);
        } else if (target == UpdateTarget.SECC && secc != null) {
            return secc.update(filePath);
        } else {
            return CompletableFuture.completedFuture(false);
        }
    }

    public CompletableFuture<Boolean> update(String filePath) {
        return update(filePath, UpdateTarget.CCU);
    }

    /**
     * -1 when the target has no driver.
     */
    public int getUpdatePercent(UpdateTarget target) {
        if (target == UpdateTarget.CCU) {
            return fileTransfer.getPercent();
        } else if (target == UpdateTarget.SECC && secc != null) {
            return secc.getUpdatePercent();
        } else {
            return -1;
        }
    }

    public int getUpdatePercent() {
        return getUpdatePercent(UpdateTarget.CCU);
    }

    public String getVersion(UpdateTarget target) {
        if (target == UpdateTarget.CCU) {
            return getCcuSoftVersion();
        } else if (target == UpdateTarget.SECC && secc != null) {
            return secc.getVersion();
        } else {
            return "";
        }
    }

    public boolean isCharging() {
        return started;
    }

    /**
     * Reads configuration address 0x3ea and returns null when the read fails. The getters below
     * follow the same pattern: blocking read on customExecutor, deserialize, then
     * magicFieldUnpack.
     */
    public CompletableFuture<ModuleInfo> getModuleInfo() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] rdata = doGetCfgRequest(0x3ea, 0);
            if (rdata != null) {
                ModuleInfo moduleInfo = MessageBuilder.deserialize(rdata, ModuleInfo.class);
                moduleInfo.magicFieldUnpack();
                return moduleInfo;
            } else {
                Log.logger.error("tcu get ccu {} module info failed", connectorIdx);
            }
            return null;
        }, customExecutor);
    }

    /**
     * Setters call magicFieldPack before serializing; when serialization yields null, false is
     * returned without sending.
     */
    public CompletableFuture<Boolean> manualOutputSet(ManualOutputParams params) {
        return CompletableFuture.supplyAsync(() -> {
            params.magicFieldPack();
            byte[] data = MessageBuilder.serialize(params);
            if (data != null) {
                return doSetCfgRequest(0x3eb, data);
            }
            return false;
        }, customExecutor);
    }

    public CompletableFuture<CalibrationInfo> getCalibrationInfo(int target) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3f1, target);
            if (data != null) {
                CalibrationInfo calibrationInfo = MessageBuilder.deserialize(data, CalibrationInfo.class);
                calibrationInfo.magicFieldUnpack();
                return calibrationInfo;
            }
            return null;
        }, customExecutor);
    }

    public CompletableFuture<Boolean> setCalibrationCoefficient(CalibrationCoefficient coefficient) {
        return CompletableFuture.supplyAsync(() -> {
            coefficient.magicFieldPack();
            byte[] data = MessageBuilder.serialize(coefficient);
            if (data != null) {
                return doSetCfgRequest(0x3f2, data);
            }
            return false;
        }, customExecutor);
    }

    /**
     * The voltage goes in tenths as two little-endian bytes: 500 becomes 5000, sent as 0x88 then
     * 0x13.
     */
    public CompletableFuture<Boolean> startInsulation(int voltage) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            data[0] = (byte) ((voltage * 10) & 0xff);
            data[1] = (byte) (((voltage * 10) >> 8) & 0xff);
            return doSetCfgRequest(0x3ec, data);
        }, customExecutor);
    }

    public CompletableFuture<InsulationInfo> getInsulationInfo() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3ed, 0);
            if (data != null) {
                InsulationInfo insulationInfo = MessageBuilder.deserialize(data, InsulationInfo.class);
                insulationInfo.magicFieldUnpack();
                return insulationInfo;
            }
            return null;
        }, customExecutor);
    }

    public CompletableFuture<Boolean> startAutoCalibration() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            return doSetCfgRequest(0x3f3, data);
        }, customExecutor);
    }

    /**
     * Returns byte 0 of the read as a signed value, or null when the read fails.
     */
    public CompletableFuture<Integer> getAutoCalibrationResult() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3f4, 0);
            if (data != null) {
                return (int) data[0];
            }
            return null;
        }, customExecutor);
    }

    /**
     * Builds the ChargeConfig struct from a stored row, scaling currents and voltages by 10,
     * mirrors the row into configData, and writes it to address 0x3e8. configData is updated
     * before the write, so it changes even if the CCU rejects the config.
     */
    public CompletableFuture<Boolean> setChargeConfig(com.drarotor.androidtcu.andserver.model.Connector connector) {
        return CompletableFuture.supplyAsync(() -> {
            ChargeConfig chargeConfig = new ChargeConfig();
            chargeConfig.v12_v24 = (byte) connector.getAuxPower();
            chargeConfig.ceh_en = (byte) connector.getInsulation();
            chargeConfig.pre_chg = (byte) (connector.getPreCharge() ? 1 : 0);
            chargeConfig.type = (byte) connector.getType();
            chargeConfig.protocol = (byte) connector.getGbtVer();
            chargeConfig.i_limit = (short) (connector.getCurrentLimit() * 10);
            chargeConfig.dischg_i_limit = (short) (connector.getDischargeMaxCurrent() * 10);
            chargeConfig.stop_soc = (byte) connector.getStopSOC();
            chargeConfig.stop_soc_delay = (short) (byte) connector.getSocDelay();
            chargeConfig.stop_i = (short) (connector.getStopCurrent() * 10);
            chargeConfig.stop_i_delay = (byte) connector.getCurrentDelay();
            chargeConfig.gun_temp = (byte) connector.getTempLimit();
            chargeConfig.ct = (short) connector.getCt();
            chargeConfig.liquid_cooling = (byte) (connector.getLiquidCooling() ? 1 : 0);
            chargeConfig.fuse_check = (byte) (connector.getFuseCheck() ? 1 : 0);
            chargeConfig.out_relay = (byte) (connector.getOutRelay() ? 1 : 0);
            chargeConfig.elec_lock = (byte) connector.getElecLock();
            chargeConfig.hw_ver = (byte) connector.getHwVer();
            chargeConfig.ft_addr = (byte) connector.getFtAddr();
            chargeConfig.secc = (byte) connector.getSecc();
            chargeConfig.log_level = (byte) connector.getLogLevel();
            chargeConfig.testMode = (byte) (connector.getTestMode() ? 1 : 0);
            chargeConfig.input_uv = (short) (connector.getInputUV() * 10);
            chargeConfig.input_ov = (short) (connector.getInputOV() * 10);
            chargeConfig.dischg_protocol = (byte) connector.getDischargeProtocol();
            chargeConfig.dischg_min_soc = (byte) connector.getDischargeMinSOC();
            List<MeterAddrInfo> meterList = DbManager.INSTANCE.getDb().meterAddrInfoDao().getAllMeterAddrInfo();
            // Here meter protocols 5 and 6 set the ccu_meter flag.
            boolean ccuMeter = (meterList.size() > connectorIdx) && (meterList.get(connectorIdx).getProtocol() == 5 || meterList.get(connectorIdx).getProtocol() == 6);
            chargeConfig.ccu_meter = (byte) (ccuMeter ? 1 : 0);
            chargeConfig.not_use1 = 0;
            chargeConfig.not_use2 = 0;

            updateConfigData(connector);

            byte[] data = MessageBuilder.serialize(chargeConfig);
            if (data != null) {
                return doSetCfgRequest(0x3e8, data);
            }
            return false;
        }, customExecutor);
    }

    /**
     * Builds the FactoryConfig from the factory row plus the EMS under-voltage and BC charge mode
     * settings and writes it to address 0x3e9. Scaled values are cast to short, so a value above
     * 3276.7 before scaling wraps.
     */
    public CompletableFuture<Boolean> setFactoryConfig(FactoryBody factoryBody) {
        return CompletableFuture.supplyAsync(() -> {
            FactoryConfig factoryConfig = new FactoryConfig();
            factoryConfig.module_factor = (byte) factoryBody.getModuleVender();
            factoryConfig.evc_max_v = (short) (factoryBody.getModuleMaxV() * 10);
            factoryConfig.evc_min_v = (short) (factoryBody.getModuleMinV() * 10);
            factoryConfig.evc_max_c = (short) (factoryBody.getModuleMaxC() * 10);
            factoryConfig.evc_max_p = (short) (factoryBody.getModulePower() * 10);
            factoryConfig.power_set = (byte) factoryBody.getPowerDispatch();
            factoryConfig.power = (short) (factoryBody.getPower() * 10);
            factoryConfig.device_temp = (byte) factoryBody.getDeviceTempLimit();
            factoryConfig.lightning_check = (byte) (factoryBody.getLightningCheck() ? 1 : 0);
            factoryConfig.door_check = (byte) (factoryBody.getDoorCheck() ? 1 : 0);
            factoryConfig.emegency = (byte) (factoryBody.getEmegency() ? 1 : 0);
            factoryConfig.ac_contactor = (byte) (factoryBody.getAcContactor() ? 1 : 0);
            factoryConfig.lean_check = (byte) (factoryBody.getLeanCheck() ? 1 : 0);
            factoryConfig.smog_check = (byte) (factoryBody.getSmogCheck() ? 1 : 0);
            factoryConfig.water_check = (byte) (factoryBody.getWaterCheck() ? 1 : 0);
            factoryConfig.breaker_check = (byte) (factoryBody.getBreakerCheck() ? 1 : 0);
            factoryConfig.fire_check = (byte) (factoryBody.getFireCheck() ? 1 : 0);
            factoryConfig.pe_check = (byte) (factoryBody.getPeCheck() ? 1 : 0);
            factoryConfig.led_type = (byte) factoryBody.getLedType();
            factoryConfig.noiseLevel = (byte) factoryBody.getNoiseLevel();
            factoryConfig.liquidCoolingVender = (byte) factoryBody.getLiquidCoolingVender();
            factoryConfig.runLedColor = factoryBody.getRunLedColor();
            factoryConfig.idleLedColor = factoryBody.getIdleLedColor();
            factoryConfig.faultLedColor = factoryBody.getFaultLedColor();
            factoryConfig.runLedEffect = (byte) factoryBody.getRunLedEffect();
            factoryConfig.idleLedEffect = (byte) factoryBody.getIdleLedEffect();
            factoryConfig.faultLedEffect = (byte) factoryBody.getFaultLedEffect();
            factoryConfig.pluginLedEffect = (byte) factoryBody.getPluginLedEffect();
            factoryConfig.runLedBrightness = (byte) factoryBody.getRunLedBrightness();
            factoryConfig.idleLedBrightness = (byte) factoryBody.getIdleLedBrightness();
            factoryConfig.faultLedBrightness = (byte) factoryBody.getFaultLedBrightness();
            factoryConfig.ledCnt = (byte) factoryBody.getLedCnt();
            factoryConfig.leakage = (byte) factoryBody.getLeakageCheck();
            factoryConfig.workMode = (byte) factoryBody.getWorkMode();
            factoryConfig.airConditioner = (byte) factoryBody.getAirConditioner();
            factoryConfig.emsUnderVoltage = (short) (MmkvUtils.getEmsInfo().getEmsUnderVoltage() * 10);
            factoryConfig.otherSet = (short) (MmkvUtils.getBcChargeMode() ? 1 : 0);
            factoryConfig.not_use1 = 0;
            factoryConfig.not_use2 = 0;

            byte[] data = MessageBuilder.serialize(factoryConfig);
            if (data != null) {
                return doSetCfgRequest(0x3e9, data);
            }
            return false;
        }, customExecutor);
    }

    /**
     * At most eight speed states are sent and extra entries in the body are dropped; written to
     * address 0x3f7.
     */
    public CompletableFuture<Boolean> setFanConfig(FanBody body) {
        return CompletableFuture.supplyAsync(() -> {
            FanConfig config = new FanConfig();
            config.speedControl = (byte) (body.getSpeedControl() ? 1 : 0);
            config.autoControl = (byte) (body.getAutoControl() ? 1 : 0);
            config.pwmFreq = (byte) body.getPwmFreq();
            config.targetTemp = (byte) body.getTargetTemp();
            config.fanCheck = (byte) body.getFanCheck();
            config.fanCnt = (byte) body.getFanCnt();
            config.notuse = 0;
            int count = body.getStates().size();
            if (count > 8)
                count = 8;
            config.statesCnt = (byte) count;
            config.states = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                FanSpeedState state = new FanSpeedState();
                state.temp = (byte) body.getStates().get(i).getTemp();
                state.speed = (byte) body.getStates().get(i).getSpeed();
                config.states.add(state);
            }
            byte[] data = MessageBuilder.serialize(config);
            if (data != null) {
                return doSetCfgRequest(0x3f7, data);
            }
            return false;
        }, customExecutor);
    }

    public CompletableFuture<Boolean> fanCtrlSet(FanCtrlParams params) {
        return CompletableFuture.supplyAsync(() -> {
            params.magicFieldPack();
            byte[] data = MessageBuilder.serialize(params);
            if (data != null) {
                return doSetCfgRequest(0x3f8, data);
            }
            return false;
        }, customExecutor);
    }

    public CompletableFuture<FanInfo> getFanInfo() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3f9, 0);
            if (data != null) {
                FanInfo fanInfo = MessageBuilder.deserialize(data, FanInfo.class);
                fanInfo.magicFieldUnpack();
                return fanInfo;
            } else {
                Log.logger.error("", connectorIdx);
            }
            return null;
        }, customExecutor);
    }

    /**
     * Runs on the common pool rather than on customExecutor.
     */
    public CompletableFuture<Boolean> restart() {
        return CompletableFuture.supplyAsync(this::doRestartRequest);
    }

    public CompletableFuture<Boolean> demoModeSet(int value1, int value2) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            data[0] = (byte) value1;
            data[1] = (byte) value2;
            return doSetCfgRequest(0x3fc, data);
        }, customExecutor);
    }

    public CompletableFuture<Boolean> doCtrlSet(DoCtrlParams params) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = MessageBuilder.serialize(params);
            if (data != null) {
                return doSetCfgRequest(0x3f5, data);
            }
            return false;
        }, customExecutor);
    }

    /**
     * Reads address 0x3f6 for a target. Byte 0 echoes the target, bytes 1 and 2 give the DI and DO
     * counts, DI bits start at byte 3 with four inputs per byte, and DO bits follow the DI bytes
     * with eight outputs per byte.
     */
    public CompletableFuture<DIDOInfo> getDIDOInfo(int target) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3f6, target);
            if (data != null) {
                DIDOInfo info = new DIDOInfo();
                info.target = data[0];
                info.connectorIdx = connectorIdx;
                int diCount = data[1] & 0xff;
                int doCount = data[2] & 0xff;
                info.diStatus = new DIStatus[diCount];
                info.doStatus = new byte[doCount];
                // each DI uses 2 bits (status, err), each DO uses 1 bit
                int diByteCount = diCount / 4 + ((diCount % 4 == 0) ? 0 : 1);
                // Example: with 5 DIs, diByteCount is 2, DI 4 sits in bits 0-1 of byte 4, and DO 0
                // is bit 0 of byte 5.
                for (int i = 0; i < diCount; ++i) {
                    DIStatus status = new DIStatus();
                    int offset = i / 4;
                    int index = i % 4;
                    // Shifting a signed byte copies its sign bit, but only bits 0 and 1 are kept
                    // afterwards, so the result is unaffected.
                    byte diByte = (byte) (data[offset + 3] >> (index * 2));
                    status.status = (byte) (diByte & 0x01);
                    status.err = (byte) ((diByte >> 1) & 0x01);
                    info.diStatus[i] = status;
                }
                info.doStatus = new byte[doCount];
                for (int i = 0; i < doCount; ++i) {
                    int offset = i / 8;
                    int index = i % 8;
                    byte doByte = (byte) (data[diByteCount + 3 + offset] >> index);
                    info.doStatus[i] = (byte) (doByte & 0x01);
                }
                return info;
            } else {
                Log.logger.error("tcu get ccu {} dido info failed", connectorIdx);
            }

            return null;
        }, customExecutor);
    }

    public CompletableFuture<Boolean> liquidCoolingCtrlSet(boolean ctrl) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            data[0] = (byte) (ctrl ? 1 : 0);
            return doSetCfgRequest(0x3fa, data);
        }, customExecutor);
    }

    public CompletableFuture<LiquidCoolingInfo> getLiquidCoolingInfo() {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3fb, 0);
            if (data != null) {
                LiquidCoolingInfo info = MessageBuilder.deserialize(data, LiquidCoolingInfo.class);
                info.magicFieldUnpack();
                info.connectorIdx = connectorIdx;
                return info;
            } else {
                Log.logger.error("tcu get ccu {} liquid info failed", connectorIdx);
            }
            return null;
        }, customExecutor);
    }

    /**
     * Byte 0 carries target and byte 1 is 1 when ctrl is true, 0 otherwise; written to address
     * 0x3fd.
     */
    public CompletableFuture<Boolean> airConditionerCtrlSet(int target, boolean ctrl) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = new byte[2];
            data[0] = (byte) target;
            data[1] = (byte) (ctrl ? 1 : 0);
            return doSetCfgRequest(0x3fd, data);
        }, customExecutor);
    }

    /**
     * AC connectors get null without asking the CCU.
     */
    public CompletableFuture<AirConditionerInfo> getAirConditionerInfo(int target) {
        if (!configData.getDc()) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.supplyAsync(() -> {
            byte[] data = doGetCfgRequest(0x3fe, target);
            if (data != null) {
                AirConditionerInfo info = MessageBuilder.deserialize(data, AirConditionerInfo.class);
                info.magicFieldUnpack();
                return info;
            } else {
                Log.logger.error("tcu get ccu {} air conditioner info failed", connectorIdx);
            }
            return null;
        }, customExecutor);
    }

    /**
     * Stores the new limit and sends it twice at once without waiting; powerSetChange is raised
     * only when value or type changed, which makes the next scheduler tick send a confirmed
     * request too. A change of valid alone is carried by this send and the periodic repeats.
     */
    public void setPower(boolean valid, int power, int type) {
        powerLimitValid = valid;
        if (powerLimitValue != power || powerLimitType != type)
            powerSetChange = true;
        powerLimitValue = power;
        powerLimitType = type;
        doSetPowerRequest(2);
    }

    public CompletableFuture<Boolean> lockControl(LockControlType type) {
        return CompletableFuture.supplyAsync(() -> doLockControlRequest(type), customExecutor);
    }

    /**
     * Remembers the value even when the write fails, so the handshake replays it and
     * setLedBrightness will not resend the same value. Blocks until the CCU answers.
     */
    public final void doSetLedBrightness(int brightness) {
        byte[] data = new byte[2];
        data[0] = (byte) (brightness);
        tmpLedBrightness = brightness;
        doSetCfgRequest(0x3ff, data);
    }

    /**
     * DC connectors only; a value equal to the last one written is skipped.
     */
    public void setLedBrightness(int brightness) {
        if (configData.getDc() && tmpLedBrightness != brightness) {
            Log.logger.info("set ccu {} led brightness {}", connectorIdx, brightness);
            doSetLedBrightness(brightness);
        }
    }

    public void setFixStatus(boolean fix) {
        tcuIsFixStatus = fix;
    }

    /**
     * Returns bit idx of the last CCU BC flag; indexes outside 0 to 3 give false.
     */
    public boolean bcCheckConnectorStatus(int idx) {
        if (idx < 0 || idx >= 4)
            return false;
        return ((statusData.bcCheckConnectorFlag >> idx) & 1) == 1;
    }

    public enum UpdateTarget {
        CCU,
        SECC
    }

    /**
     * Inputs to statePoll: NONE comes from poll, the others from CCU messages. An event a state
     * does not test falls through to that state's condition checks.
     */
    public enum ChargeEvent {
        NONE,
        IDLE,
        START_SUCCESS,
        START,
        START_FAILED,
        START_COMPLETE_FAILED,
        START_COMPLETE_SUCCESS,
        STOPING,
        STOP_COMPLETE
    }

    public enum LockControlType {
        LOCK,
        UNLOCK,
        FORCE_UNLOCK,
    }
}
