/*
 * Translates between MessageData and CAN frames for one controller on a TcuSocketCan bus. Outgoing
 * messages go through sendMessage, which picks a command number and priority by message kind,
 * builds the extended id, and sends either one frame or a frame list from
 * CanMultPkgTransfer.encode. Incoming frames arrive through recvMessageProcess, which the
 * constructor registers on the bus. Frames from other sources are dropped, multi-frame kinds are
 * fed to their own reassembler, and complete payloads are wrapped and passed to the callback. A
 * reply command is one above its request, e.g. GetVersionRequest 7 and its reply 0x08.
 */
package com.drarotor.androidtcu.ccu.message.backend.socketcan;

import com.drarotor.androidtcu.ccu.message.MessageData;
import com.drarotor.androidtcu.ccu.message.MessageData.MessageType;
import com.drarotor.androidtcu.ccu.message.MessageReceivedCallback;
import com.drarotor.androidtcu.ccu.message.MessagerInterface;
import com.drarotor.androidtcu.utils.canbus.CanFrame;
import com.drarotor.androidtcu.utils.canbus.CanMultPkgTransfer;

import java.util.List;

public class MessagerOverCan implements MessagerInterface {
    public MessageReceivedCallback messageReceivedCallback = null;
    public final TcuSocketCan tcuCan;
    public final int ccuId;
    /**
     * One reassembler per multi-frame incoming kind, each keeping partial state between frames and
     * fed only frames of its own command, so transfers of different commands never share a buffer.
     */
    public CanMultPkgTransfer getVersionResponseReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer startChargeCompleteNotificationReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer stopChargeCompleteNotificationReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer ccuLogReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer dataTransferReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer dataRealTimeStatusCcuReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer dataChargingInfoStatusCcuReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer getCfgResponseReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer ccuMeterReceiver = new CanMultPkgTransfer();
    public CanMultPkgTransfer vinUploadReceiver = new CanMultPkgTransfer();

    public MessagerOverCan(TcuSocketCan tcuCan, MessageReceivedCallback messageReceivedCallback, int ccuId) {
        this.tcuCan = tcuCan;
        this.messageReceivedCallback = messageReceivedCallback;
        this.ccuId = ccuId;
        // Every messager built on the same bus sees every received frame, and recvMessageProcess
        // filters them by source.
        this.tcuCan.callBackRegister(this::recvMessageProcess);
    }

    @Override
    public Object getIface() {
        // Returns the bus wrapper passed to the constructor.
        return tcuCan;
    }

    public final boolean sendFrame(CanFrame frame, int cmd) {
        // The bus returns false while it is not started.
        return tcuCan.write(frame);
    }

    // CAN id layout: priority << 26 | command << 16 | destination << 8 | source (0xf = TCU)
    public final boolean sendMessageSingleFrame(byte[] data, int ccuId, int cmd, int pri) {
        CanFrame frame = new CanFrame();
        // Example: HeartbeatTcu (cmd 64, pri 6) to ccuId 1 gives 0xf | 0x100 | 0x400000 |
        // 0x18000000 = 0x1840010F.
        frame.canId = 0xf | (ccuId << 8) | (cmd << 16) | (pri << 26);
        // Only the first 8 bytes are copied, so a longer payload is cut off. Bytes past
        // data.length keep whatever the new frame holds, and null data throws
        // NullPointerException.
        for (int i = 0; i < Math.min(data.length, 8); ++i) frame.data[i] = data[i];
        return sendFrame(frame, cmd);
    }

    public final boolean sendMessageMutlFrame(byte[] data, int ccuId, int cmd, int pri) {
        // Uses the same id layout as the single-frame path, built in long arithmetic for the
        // encoder.
        List<CanFrame> frameList = CanMultPkgTransfer.encode(data, 0xfL | ((long) ccuId << 8) | ((long) cmd << 16) | ((long) pri << 26));
        if (null != frameList) {
            // Stops at the first frame the bus refuses. Frames already sent are not taken back, so
            // the controller may hold a partial transfer.
            for (CanFrame canFrame : frameList) if (!sendFrame(canFrame, cmd)) return false;
            return true;
        }
        // A null frame list from the encoder counts as a send failure.
        return false;
    }

    @Override
    public boolean sendMessage(MessageData messageData) {
        boolean ret = false;
        // Lock, power, start, stop and the VIN and completion replies use priority 4; all other
        // kinds use 6. RealTimeStatusTcu, FileTransferRequest, FileTransferData and SetCfgRequest
        // are the only multi-frame sends.
        switch (messageData.type) {
            case HeartbeatTcu:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 64, 6);
                break;

            case RealTimeStatusTcu:
                ret = sendMessageMutlFrame(messageData.data, messageData.ccuId, 33, 6);
                break;

            case GetVersionRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 7, 6);
                break;

            case DataTimeSyncRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 5, 6);
                break;

            case LockControl:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 13, 4);
                break;

            case SetPower:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 15, 4);
                break;

            case StartChargeRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 1, 4);
                break;

            case StopChargeRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 3, 4);
                break;

            case VinUploadResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 22, 4);
                break;

            case StartChargeCompleteNotificationResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 18, 4);
                break;

            case StopChargeCompleteNotificationResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 20, 4);
                break;

            case FileTransferRequest:
                ret = sendMessageMutlFrame(messageData.data, messageData.ccuId, 192, 6);
                break;

            case FileTransferData:
                ret = sendMessageMutlFrame(messageData.data, messageData.ccuId, 194, 6);
                break;

            case DataTransferResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 196, 6);
                break;

            case CculogResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 198, 6);
                break;

            case SetCfgRequest:
                ret = sendMessageMutlFrame(messageData.data, messageData.ccuId, 128, 6);
                break;

            case GetCfgRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 130, 6);
                break;

            case RestartRequest:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 144, 6);
                break;

            case EventReportResponse:
                ret = sendMessageSingleFrame(messageData.data, messageData.ccuId, 49, 6);
                break;

            // Kinds with no case, including Unknown and every kind that recvMessageProcess
            // reports, are not sent, and the method returns false.
            default:
                break;
        }
        return ret;
    }

    /**
     * Runs on the bus reader thread for every received frame, so the message callback also runs
     * there, and a slow callback delays the next read.
     */
    public final void recvMessageProcess(CanFrame frame) {
        // The source is the low 4 bits, so only ccuId values 0 to 15 can ever match; the
        // destination byte is not checked.
        int sa = (int) (frame.canId & 0xfL);
        if (sa != ccuId) return;

        byte[] ccuData;
        // priority and command bits of the CAN id
        switch ((int) (frame.canId & 0xffff0000L)) {
            // Example: 0x18410000 is priority 6 (0x18000000 >> 26) and command 0x41 = 65, the
            // reply to HeartbeatTcu's 64.
            case 0x18410000:
                reportMessage(MessageType.HeartbeatCcu, frame.data);
                break;

            case 0x18080000:
                // deocde returns null until the reassembler holds a whole payload, and only a
                // non-null result is reported.
                ccuData = getVersionResponseReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.GetVersionResponse, ccuData);
                break;

            case 0x18060000:
                // Single-frame replies pass the frame's data array as it stands, with no length
                // trimming.
                reportMessage(MessageType.DataTimeSyncResponse, frame.data);
                break;

            case 0x100E0000:
                reportMessage(MessageType.LockControlResponse, frame.data);
                break;

            case 0x10100000:
                reportMessage(MessageType.SetPowerResponse, frame.data);
                break;

            case 0x10020000:
                reportMessage(MessageType.StartChargeResponse, frame.data);
                break;

            case 0x10040000:
                reportMessage(MessageType.StopChargeResponse, frame.data);
                break;

            case 0x18220000:
                ccuData = dataChargingInfoStatusCcuReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.ChargingInfoStatusCcu, ccuData);
                break;

            case 0x18230000:
                reportMessage(MessageType.FaultInfoStatusCcu, frame.data);
                break;

            case 0x10150000:
                // VinUpload 0x15, StartChargeCompleteNotification 0x11 and
                // StopChargeCompleteNotification 0x13 arrive at priority 4 and are answered with
                // commands 22, 18 and 20.
                ccuData = vinUploadReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.VinUpload, ccuData);
                break;

            case 0x10110000:
                ccuData = startChargeCompleteNotificationReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.StartChargeCompleteNotification, ccuData);
                break;

            case 0x18C10000:
                reportMessage(MessageType.FileTransferResponse, frame.data);
                break;

            case 0x10130000:
                ccuData = stopChargeCompleteNotificationReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.StopChargeCompleteNotification, ccuData);
                break;

            // Cculog 0xC5 and DataTransfer 0xC3 are answered by CculogResponse 198 and
            // DataTransferResponse 196.
            case 0x18C50000:
                ccuData = ccuLogReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.Cculog, ccuData);
                break;

            case 0x18C30000:
                ccuData = dataTransferReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.DataTransfer, ccuData);
                break;

            case 0x18200000:
                ccuData = dataRealTimeStatusCcuReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.RealTimeStatusCcu, ccuData);
                break;

            case 0x18810000:
                reportMessage(MessageType.SetCfgResponse, frame.data);
                break;

            case 0x18830000:
                ccuData = getCfgResponseReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.GetCfgResponse, ccuData);
                break;

            case 0x18910000:
                reportMessage(MessageType.RestartResponse, frame.data);
                break;

            // EventReport, command 0x30 = 48, is answered by EventReportResponse 49.
            case 0x18300000:
                reportMessage(MessageType.EventReport, frame.data);
                break;

            case 0x10320000:
                ccuData = ccuMeterReceiver.deocde(frame);
                if (null != ccuData) reportMessage(MessageType.CcuMeterReport, ccuData);
                break;

            // Unrecognised commands from this controller are dropped without notice.
            default:
                break;
        }
    }

    /**
     * Stamps the messager's own ccuId on the message. With no callback the message is dropped, and
     * the result of pushMessageData is ignored.
     */
    public final void reportMessage(MessageType type, byte[] data) {
        MessageData msgData = new MessageData(ccuId, type, data);
        if (null != messageReceivedCallback) messageReceivedCallback.pushMessageData(msgData);
    }
}
