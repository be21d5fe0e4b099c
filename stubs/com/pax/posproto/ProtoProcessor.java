/*
 * Stand-in for the PAX protocol library's ProtoProcessor (com.pax.posproto, not served): runs one
 * exchange (send each packet of the command, then read the answer) over the link, and gives the
 * subclass the shared steps: ACK/NAK, the deadline (checkTerminated), the Abort on cancel and the
 * ReportStatus progress packets.
 */
package com.pax.posproto;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.poscomm.CommProxy;
import com.pax.poscomm.constant.CommConst;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.CommLog;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;
import com.pax.posproto.filter.ProtoFilter;
import com.pax.posproto.strategy.CommonJsonStrategy;

import java.util.List;

public abstract class ProtoProcessor implements IProtocol {
    /** Thrown by checkTerminated when the exchange ran past its deadline. */
    public static final class TerminatedException extends RuntimeException {
        public TerminatedException(String message) {
            super(message);
        }
    }

    public static final int ERR_TIMEOUT = -768;

    public CommProxy commProxy;
    public CommonJsonStrategy protoStrategy;
    public ProtoCfg.ProtocolType protocolType;
    public ProtoCallback protoCallback;
    private volatile boolean cancelRequested;
    private long deadline;

    public synchronized void init(ProtoCfg protoCfg, ProtoCallback protoCallback) {
        this.commProxy = new CommProxy(protoCfg.getCommCfg());
        this.protocolType = protoCfg.getProtocolType();
        this.protoCallback = protoCallback;
    }

    public abstract boolean connect(ProtoResult protoResult);

    public abstract void preProcessCmd(List<String> cmd);

    public abstract boolean sendRequest(CommRequest request, ProtoResult protoResult);

    public abstract boolean readResponse(CommResponse response, ProtoResult protoResult);

    @Override
    public synchronized ProtoResult processCmd(List<String> cmds, int timeout) {
        ProtoResult result = new ProtoResult();
        cancelRequested = false;
        deadline = System.currentTimeMillis() + timeout;
        String type = commProxy.getCommCfg().getType();
        try {
            preProcessCmd(cmds);
            for (int i = 0; i < cmds.size(); i++) {
                String packet = protoStrategy.preProcessCmd(i, cmds.get(i), cmds.size());
                CommLog.d(CommLog.convert2Hex(ProtoFilter.filterSensitiveInfo(packet, 0, protocolType), 1));
                CommRequest request = CommRequest.createRequest(type);
                request.setData(packet.getBytes(CommConst.BYTE_TO_STRING_CHARSET));
                if (!sendRequest(request, result)) {
                    commProxy.disconnect();
                    return result;
                }
            }
            readResponse(CommResponse.createResponse(type), result);
        } catch (TerminatedException e) {
            commProxy.disconnect();
            result.errCode = ERR_TIMEOUT;
            result.errMsg = e.getMessage();
        }
        return result;
    }

    @Override
    public void cancel() {
        cancelRequested = true;
    }

    public void checkTerminated() {
        if (System.currentTimeMillis() > deadline) {
            throw new TerminatedException("TIME OUT");
        }
    }

    /** After cancel(), sends the Abort command once while nothing of the answer has come yet, and takes its ACK. */
    public void sendCancelRequestIfNeeded(boolean nothingReceived) {
        if (cancelRequested && nothingReceived) {
            cancelRequested = false;
            write(protoStrategy.packCancelCmd());
            CommResponse ack = CommResponse.createResponse(commProxy.getCommCfg().getType());
            ack.setReadByBuffer(new byte[2], 1);
            while (commProxy.read(ack) <= 0) {
                checkTerminated();
            }
        }
    }

    public void sendACK(CommRequest request) {
        request.setData(protoStrategy.getACK().getBytes(CommConst.BYTE_TO_STRING_CHARSET));
        commProxy.write(request);
    }

    public void sendNAK(CommRequest request) {
        request.setData(protoStrategy.getNAK().getBytes(CommConst.BYTE_TO_STRING_CHARSET));
        commProxy.write(request);
    }

    /** A ReportStatus packet goes to the progress callback and is ACKed. */
    public boolean hookProgressIfNeeded(String packet) {
        String json = protoStrategy.getJsonCmd(packet);
        if (!json.contains("\"ReportStatus\"")) {
            return false;
        }
        JsonObject entry = JsonParser.parseString(json).getAsJsonObject()
                .getAsJsonArray("response").get(0).getAsJsonObject();
        if (protoCallback != null) {
            protoCallback.onProgress(entry.toString());
        }
        sendACK(CommRequest.createRequest(commProxy.getCommCfg().getType()));
        return true;
    }

    private void write(String data) {
        CommRequest request = CommRequest.createRequest(commProxy.getCommCfg().getType());
        request.setData(data.getBytes(CommConst.BYTE_TO_STRING_CHARSET));
        commProxy.write(request);
    }
}
