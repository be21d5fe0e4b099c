/*
 * Turns charging-control commands and replies into MessageData frames addressed to one controller,
 * ccuId, and turns received bytes back into message objects. Most builders fill a def class with
 * its reserved notuse fields zeroed and pass it to toMessageData, which serialises through
 * MagicByte and yields null if that fails. The rest write a raw eight-byte payload straight into
 * MessageData. The static helpers log instead of throwing and return null on failure, so callers
 * must check results. Values split into bytes by hand are little-endian, low byte first.
 */
package com.drarotor.androidtcu.ccu.message;

import com.github.misterchangray.core.MagicByte;
import com.drarotor.androidtcu.ccu.Connector;
import com.drarotor.androidtcu.ccu.Log;
import com.drarotor.androidtcu.ccu.StartArgs;
import com.drarotor.androidtcu.ccu.message.def.DateTimeSyncRequest;
import com.drarotor.androidtcu.ccu.message.def.FileTransferData;
import com.drarotor.androidtcu.ccu.message.def.FileTransferRequest;
import com.drarotor.androidtcu.ccu.message.def.FileTransferResponse;
import com.drarotor.androidtcu.ccu.message.def.GetCfgRequest;
import com.drarotor.androidtcu.ccu.message.def.GetVersionRequest;
import com.drarotor.androidtcu.ccu.message.def.HeartbeatTcu;
import com.drarotor.androidtcu.ccu.message.def.RestartRequest;
import com.drarotor.androidtcu.ccu.message.def.SetCfgRequest;
import com.drarotor.androidtcu.ccu.message.def.StartChargeCompleteNotificationResponse;
import com.drarotor.androidtcu.ccu.message.def.StartChargeRequest;
import com.drarotor.androidtcu.ccu.message.def.StatusTcuRealTime;
import com.drarotor.androidtcu.ccu.message.def.StopChargeCompleteNotificationResponse;
import com.drarotor.androidtcu.ccu.message.def.StopChargeRequest;
import com.drarotor.androidtcu.utils.AddChecker;
import com.drarotor.androidtcu.utils.CP56time2a;

import java.util.Arrays;

import org.slf4j.LoggerFactory;

public class MessageBuilder {
    /**
     * Stamped on every frame built by the instance methods and compared with bcMasterIdx + 1 in
     * startChargeRequest.
     */
    public final int ccuId;

    public MessageBuilder(int ccuId) {
        this.ccuId = ccuId;
    }

    /**
     * Logs only the exception message and returns null when MagicByte cannot serialise the object.
     */
    public static <T> byte[] serialize(T data) {
        try {
            return MagicByte.unpackToByte(data);
        } catch (Exception e) {
            Log.logger.error("serialize failed:" + e.getMessage());
            return null;
        }
    }

    /**
     * Same contract as serialize, with an AddChecker instance handed to MagicByte.
     */
    public static <T> byte[] serializeAddCheck(T data) {
        try {
            return MagicByte.unpackToByte(data, new AddChecker());
        } catch (Exception e) {
            Log.logger.error("serialize failed:" + e.getMessage());
            return null;
        }
    }

    /**
     * A positive offset first copies the tail from that index into a new array; e.g. 10 bytes with
     * offset 2 decode from an 8-byte copy. A zero or negative offset uses the array as given. Any
     * exception, including an offset past the end, yields null.
     */
    public static <T> T deserialize(byte[] bytes, Class<T> clazz, int offset) {
        try {
            if (offset > 0) {
                int len = bytes.length - offset;
                byte[] byteNew = new byte[len];
                System.arraycopy(bytes, offset, byteNew, 0, len);
                bytes = byteNew;
            }
            return MagicByte.pack(bytes, clazz);
        } catch (Exception e) {
            Log.logger.error("deserialize failed:" + e.getMessage());
            return null;
        }
    }

    public static <T> T deserialize(byte[] bytes, Class<T> clazz) {
        return deserialize(bytes, clazz, 0);
    }

    /**
     * Zero-pads input shorter than the size reported by getElementBytes plus offset, so truncated
     * frames still decode with the missing trailing fields read as zero. Example: a reported size
     * of 8, offset 2 and 6 input bytes pads to 10, then deserialize drops the first 2. If the size
     * lookup throws, the minimum stays 0 and nothing is padded.
     */
    public static <T> T deserializeIgnoreSize(byte[] bytes, Class<T> clazz, int offset) {
        int minFreameLen = 0;
        try {
            minFreameLen = com.github.misterchangray.core.clazz.ClassManager.getClassMetaInfo(clazz).getElementBytes();
            minFreameLen += offset;
        } catch (Exception e) {
            //ignore
        }
        int len = bytes.length;
        if (len < minFreameLen) {
            byte[] newBytes = new byte[minFreameLen];
            System.arraycopy(bytes, 0, newBytes, 0, len);

            bytes = newBytes;
        }
        return deserialize(bytes, clazz, offset);
    }

    public static <T> T deserializeIgnoreSize(byte[] bytes, Class<T> clazz) {
        return deserializeIgnoreSize(bytes, clazz, 0);
    }

    /**
     * A null from serialize comes back as a null MessageData.
     */
    public final <T> MessageData toMessageData(MessageData.MessageType messageType, T data) {
        byte[] out = serialize(data);
        if (out != null) {
            return new MessageData(ccuId, messageType, out);
        } else {
            return null;
        }
    }

    public MessageData heartbeatTcu(int cnt, int status) {
        HeartbeatTcu heartbeatTcu = new HeartbeatTcu();
        // Only the low 8 bits survive the cast; cnt 257 is sent as 1.
        heartbeatTcu.cnt = (byte) cnt;
        heartbeatTcu.status = (byte) status;
        heartbeatTcu.notuse1 = 0;
        heartbeatTcu.notuse2 = 0;
        return toMessageData(MessageData.MessageType.HeartbeatTcu, heartbeatTcu);
    }

    public MessageData realTimeStatusTcu(int currentKwh, int currentCur, int currentVol, int dcErrorCode
            , int v1v2v3duanOk) {
        StatusTcuRealTime statusTcuRealTime = new StatusTcuRealTime();
        statusTcuRealTime.currentKwh = currentKwh;
        statusTcuRealTime.currentCur = currentCur;
        // currentVol is narrowed to 16 bits, while currentKwh, currentCur and errorCode keep all
        // 32.
        statusTcuRealTime.currentVol = (short) currentVol;
        statusTcuRealTime.errorCode = dcErrorCode;
        statusTcuRealTime.otherStatus = (byte) v1v2v3duanOk;
        statusTcuRealTime.notuse1 = 0;
        return toMessageData(MessageData.MessageType.RealTimeStatusTcu, statusTcuRealTime);
    }

    public MessageData getVersionRequest(int tcuVersion) {
        GetVersionRequest getVersionRequest = new GetVersionRequest();
        // tcuVersion is narrowed to 16 bits.
        getVersionRequest.tcuVersion = (short) tcuVersion;
        getVersionRequest.notuse1 = 0;
        getVersionRequest.notuse2 = 0;
        return toMessageData(MessageData.MessageType.GetVersionRequest, getVersionRequest);
    }

    public MessageData dateTimeSyncRequest() {
        DateTimeSyncRequest dateTimeSyncRequest = new DateTimeSyncRequest();
        dateTimeSyncRequest.time = CP56time2a.dateToCP56time2aNow();
        dateTimeSyncRequest.notuse = 0;
        return toMessageData(MessageData.MessageType.DataTimeSyncRequest, dateTimeSyncRequest);
    }

    public MessageData startChargeRequest(StartArgs args, int v12v24) {
        StartChargeRequest startChargeRequest = new StartChargeRequest();
        // Bit 4 of mode marks discharge and bit 5 bc mode. flag bit 7 is set when bcMasterIdx + 1
        // equals ccuId, one bit is set per listed connector index, and bits 5-6 carry (bcMasterIdx
        // + 1) & 3. Example: no discharge, master 0 on ccuId 1 and list {0, 1} give mode 0x20 and
        // flag 0x80 | 0x01 | 0x02 | 0x20 = 0xA3.
        int mode = args.getDisCharge() ? 1 << 4 : 0;
        int flag = 0;
        if (args.getBcMode()) {
            mode |= 1 << 5;
            if (args.getBcMasterIdx() + 1 == ccuId) {
                flag |= 1 << 7;
            }
            Integer[] bcConnectorIdxList = args.getBcConnectorIdxList();
            if (bcConnectorIdxList != null) {
                for (Integer bcConnectorIdx : bcConnectorIdxList) {
                    flag |= 1 << bcConnectorIdx;
                }
                // The master number is added only when a connector list is given.
                flag |= ((args.getBcMasterIdx() + 1) & 3) << 5;
            }
        }
        // Both values are logged at INFO through a logger named "mode======", separate from
        // Log.logger.
        LoggerFactory.getILoggerFactory().getLogger("mode======").info("data--mode" + mode);
        LoggerFactory.getILoggerFactory().getLogger("mode======").info("data--flag" + flag);
        startChargeRequest.mode = (byte) mode;
        startChargeRequest.v12v24 = (byte) v12v24;
        // getVinStart true gives 1; otherwise getAutoCharge true gives 2; otherwise 0.
        startChargeRequest.vinCharge = (byte) (args.getVinStart() ? 1 :
                (args.getAutoCharge() ? 2 : 0));
        startChargeRequest.flag = (byte) flag;
        startChargeRequest.notuse1 = 0;
        startChargeRequest.notuse2 = 0;
        return toMessageData(MessageData.MessageType.StartChargeRequest, startChargeRequest);
    }

    public MessageData stopChargeRequest(int errorCode) {
        StopChargeRequest stopChargeRequest = new StopChargeRequest();
        // reason is narrowed to 16 bits.
        stopChargeRequest.reason = (short) errorCode;
        stopChargeRequest.notuse1 = 0;
        stopChargeRequest.notuse2 = 0;
        return toMessageData(MessageData.MessageType.StopChargeRequest, stopChargeRequest);
    }

    public MessageData startChargeCompleteNotificationResponse(int status) {
        StartChargeCompleteNotificationResponse startChargeCompleteNotificationResponse = new StartChargeCompleteNotificationResponse();
        // status keeps only its low 8 bits.
        startChargeCompleteNotificationResponse.status = (byte) status;
        startChargeCompleteNotificationResponse.notuse1 = 0;
        startChargeCompleteNotificationResponse.notuse2 = 0;
        return toMessageData(MessageData.MessageType.StartChargeCompleteNotificationResponse
                , startChargeCompleteNotificationResponse);
    }

    public MessageData stopChargeCompleteNotificationResponse(int status) {
        StopChargeCompleteNotificationResponse stopChargeCompleteNotificationResponse = new StopChargeCompleteNotificationResponse();
        stopChargeCompleteNotificationResponse.status = (byte) status;
        stopChargeCompleteNotificationResponse.notuse1 = 0;
        stopChargeCompleteNotificationResponse.notuse2 = 0;
        return toMessageData(MessageData.MessageType.StopChargeCompleteNotificationResponse
                , stopChargeCompleteNotificationResponse);
    }

    public MessageData fileTransferRequest(int size, long crc32, int type) {
        FileTransferRequest fileTransferRequest = new FileTransferRequest();
        fileTransferRequest.notuse = new byte[3];
        fileTransferRequest.notuse[0] = 0;
        fileTransferRequest.notuse[1] = 0;
        fileTransferRequest.notuse[2] = 0;
        fileTransferRequest.size = new byte[3];
        // 24-bit little-endian size; e.g. 0x012345 is sent as 45 23 01, and bits above 23 are
        // dropped.
        fileTransferRequest.size[0] = (byte) (size & 0xFF);
        fileTransferRequest.size[1] = (byte) ((size >> 8) & 0xFF);
        fileTransferRequest.size[2] = (byte) ((size >> 16) & 0xFF);
        // Keeps the low 32 bits of the CRC; values at or above 0x80000000 become negative ints
        // with the same bit pattern.
        fileTransferRequest.crc32 = (int) (crc32 & 0x0FFFFFFFF);
        fileTransferRequest.type = (byte) type;
        return toMessageData(MessageData.MessageType.FileTransferRequest, fileTransferRequest);
    }

    public MessageData fileTransferResponse(int status, int offset, int len) {
        FileTransferResponse fileTransferResponse = new FileTransferResponse();
        fileTransferResponse.notuse = 0;
        fileTransferResponse.status = (byte) status;
        fileTransferResponse.offset = new byte[3];
        // Same 24-bit little-endian offset layout as fileTransferRequest; len is narrowed to 16
        // bits.
        fileTransferResponse.offset[0] = (byte) (offset & 0xFF);
        fileTransferResponse.offset[1] = (byte) ((offset >> 8) & 0xFF);
        fileTransferResponse.offset[2] = (byte) ((offset >> 16) & 0xFF);
        fileTransferResponse.len = (short) len;
        return toMessageData(MessageData.MessageType.FileTransferResponse, fileTransferResponse);
    }

    public MessageData fileTransferData(int offset, byte[] fileDate, long fileDateCrc32) {
        FileTransferData fileTransferData = new FileTransferData();
        fileTransferData.notuse = 0;
        fileTransferData.offset = new byte[3];
        fileTransferData.offset[0] = (byte) (offset & 0xFF);
        fileTransferData.offset[1] = (byte) ((offset >> 8) & 0xFF);
        fileTransferData.offset[2] = (byte) ((offset >> 16) & 0xFF);
        // The length comes from the array, so fileDate must be non-null; this line is outside
        // serialize's try and would throw.
        fileTransferData.len = (short) fileDate.length;
        fileTransferData.crc32 = (int) (fileDateCrc32 & 0x0FFFFFFFF);
        fileTransferData.data = fileDate;
        return toMessageData(MessageData.MessageType.FileTransferData, fileTransferData);
    }

    /**
     * Static, with ccuId passed in, so it can be built without an instance. Byte 0 is sn, byte 1
     * is startOk, and bytes 2-7 stay zero from array creation.
     */
    public static MessageData cculogResponse(int ccuId, int sn, int startOk) {
        byte[] out = new byte[8];
        out[0] = (byte) (sn & 0xFF);
        out[1] = (byte) (startOk & 0xFF);
        return new MessageData(ccuId, MessageData.MessageType.CculogResponse, out);
    }

    /**
     * Same layout as cculogResponse, sent as DataTransferResponse.
     */
    public static MessageData dataTransferResponse(int ccuId, int sn, int startOk) {
        byte[] out = new byte[8];
        out[0] = (byte) (sn & 0xFF);
        out[1] = (byte) (startOk & 0xFF);
        return new MessageData(ccuId, MessageData.MessageType.DataTransferResponse, out);
    }

    /**
     * Serialises only the addr header, then appends data unchanged, so an n-byte header and m data
     * bytes give an n + m byte payload. data must be non-null.
     */
    public MessageData setCfgRequest(int addr, byte[] data) {
        SetCfgRequest setCfgRequest = new SetCfgRequest();
        setCfgRequest.addr = (short) addr;
        setCfgRequest.notuse1 = 0;
        setCfgRequest.notuse2 = 0;
        byte[] out = serialize(setCfgRequest);
        if (out != null) {
            byte[] dataOut = new byte[out.length + data.length];
            System.arraycopy(out, 0, dataOut, 0, out.length);
            System.arraycopy(data, 0, dataOut, out.length, data.length);
            return new MessageData(ccuId, MessageData.MessageType.SetCfgRequest, dataOut);
        } else {
            return null;
        }
    }

    public MessageData getCfgRequest(int addr, int arg) {
        GetCfgRequest getCfgRequest = new GetCfgRequest();
        getCfgRequest.addr = (short) addr;
        getCfgRequest.notuse1 = 0;
        // arg is narrowed to 16 bits, like addr.
        getCfgRequest.arg = (short) arg;
        getCfgRequest.notuse3 = 0;
        return toMessageData(MessageData.MessageType.GetCfgRequest, getCfgRequest);
    }

    public MessageData restartRequest() {
        RestartRequest restartRequest = new RestartRequest();
        restartRequest.notuse1 = 0;
        restartRequest.notuse2 = 0;
        restartRequest.notuse3 = 0;
        return toMessageData(MessageData.MessageType.RestartRequest, restartRequest);
    }

    /**
     * Echoes sn in byte 0, truncated to 8 bits, with the other seven bytes zero.
     */
    public MessageData eventReportResponse(int sn) {
        byte[] out = new byte[8];
        Arrays.fill(out, (byte) 0);
        out[0] = (byte) sn;
        return new MessageData(ccuId, MessageData.MessageType.EventReportResponse, out);
    }

    public MessageData lockControlRequest(Connector.LockControlType type) {
        byte[] out = new byte[8];
        int lockType;
        // LOCK maps to 1, FORCE_UNLOCK to 2, and any other value, null included, to 0. The code
        // goes in byte 1, with byte 0 left zero.
        if (type == Connector.LockControlType.LOCK) {
            lockType = 1;
        } else if (type == Connector.LockControlType.FORCE_UNLOCK) {
            lockType = 2;
        } else {
            lockType = 0;
        }

        Arrays.fill(out, (byte) 0);
        out[1] = (byte) lockType;
        return new MessageData(ccuId, MessageData.MessageType.LockControl, out);
    }

    public MessageData setPowerRequest(boolean valid, int power, int startArgs) {
        byte[] out = new byte[8];
        // When valid is false, both power and startArgs are sent as zero.
        int powerTmp = (valid) ? power : 0;
        int args = (valid) ? startArgs : 0;

        Arrays.fill(out, (byte) 0);
        out[1] = (byte) args;
        // Power is 16-bit little-endian: 1500 (0x05DC) gives out[2] = 0xDC and out[3] = 0x05.
        out[2] = (byte) (powerTmp & 0xFF);
        out[3] = (byte) ((powerTmp >> 8) & 0xFF);
        return new MessageData(ccuId, MessageData.MessageType.SetPower, out);
    }

    /**
     * The payload is eight zero bytes.
     */
    public MessageData vinUploadResponse() {
        byte[] out = new byte[8];
        Arrays.fill(out, (byte) 0);
        return new MessageData(ccuId, MessageData.MessageType.VinUploadResponse, out);
    }
}
