/*
 * Runs one request/response exchange over a socket using a strategy chosen in init. sendRequest
 * connects first only in short-connect mode, which preProcessCmd sets from the first command, then
 * writes the request and waits for an ACK. readResponse reassembles framed server messages, checks
 * each for EOT and LRC, answers with ACK or NAK, and joins packets until no more follow.
 * lastReceivePart carries bytes read past one message into the next read, and isConnected lets a
 * short-connect link open lazily and close after each response.
 */
package com.pax.posproto.socket;

import androidx.annotation.Keep;

import com.pax.poscomm.constant.CommConst;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscomm.utils.TimeUtils;
import com.pax.posproto.ProtoProcessor;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.constant.ErrorHandler;
import com.pax.posproto.entity.ProtoResult;
import com.pax.posproto.filter.ProtoFilter;
import com.pax.posproto.strategy.StrategyFactory;

import java.util.List;

@Keep
public class SOCKETProto extends ProtoProcessor {

    private boolean isShortConnect = false;
    private boolean isConnected = false;
    /**
     * Holds bytes that arrived after the message being assembled; readServerMsg starts its buffer
     * with them and readResponse clears them when done.
     */
    private String lastReceivePart = "";

    /**
     * Makes up to four attempts (i from 0 to 3), and only a NAK leads to another one. A write
     * failure returns -336 with the comm error text, while a reply that is not an ACK, or four
     * NAKs, gives -336 with RECV ACK ERROR.
     */
    private boolean writeData(CommRequest request, ProtoResult protoResult) {
        for (int i = 0; i <= 3; i++) {
            int len = commProxy.write(request);
            if (len < 0) {
                protoResult.errCode = -336;
                protoResult.errMsg = ErrorHandler.optMsg(len, "SEND DATA ERROR");
                return false;
            }

            //read ACK
            CommResponse response = CommResponse.createResponse(commProxy.getCommCfg().getType());
            response.setReadByBuffer(new byte[protoStrategy.getACK().length() * 2], protoStrategy.getACK().length());
            String recvString = "";
            long start = System.currentTimeMillis();
            // Polls for up to 9000 ms and stops at the first read that returns data; if none
            // arrives, recvString stays empty and is judged as the reply below.
            while (!TimeUtils.isTimeout(start, 9000)) {
                checkTerminated();
                len = commProxy.read(response);
                if (len > 0) {
                    recvString = new String(response.getRecvBuffer(), 0, response.getRecvLength(), CommConst.BYTE_TO_STRING_CHARSET);
                    break;
                }
            }

            CommLog.d(CommLog.convert2Hex(recvString, 1));

            if (protoStrategy.isACK(recvString)) {
                return true;
            }

            if (protoStrategy.isNAK(recvString)) {
                continue;
            }

            // Any reply that is neither an ACK nor a NAK ends the retries at once.
            break;
        }

        protoResult.errCode = -336;
        protoResult.errMsg = "RECV ACK ERROR";
        return false;
    }

    @Override
    public boolean connect(ProtoResult protoResult) {
        int connResult = commProxy.connect();
        isConnected = (connResult >= 0);
        if (!isConnected) {
            protoResult.errCode = -256;
            // Any negative result fails with -256; only -13 gets its own message.
            if (connResult == -13) {
                protoResult.errMsg = "IP FORMAT ERROR";
            } else {
                protoResult.errMsg = ErrorHandler.optMsg(connResult, "CONNECT ERROR");
            }
        }
        return isConnected;
    }

    @Override
    public synchronized void init(ProtoCfg protoCfg, ProtoCallback protoCallback) {
        super.init(protoCfg, protoCallback);
        // protoStrategy must be set here before any send or read, since every framing decision
        // goes through it.
        protoStrategy = StrategyFactory.getStrategy(protocolType, "socket");
    }

    @Override
    public void preProcessCmd(List<String> cmd) {
        isShortConnect = protoStrategy.checkShortConnect(cmd.get(0));
    }

    @Override
    public boolean sendRequest(CommRequest request, ProtoResult protoResult) {
        if (isShortConnect && (!isConnected)) {
            boolean connResult = connect(protoResult);
            if (!connResult) {
                return false;
            }
            // Lets a termination request take effect after a possibly slow connect and before any
            // data is written.
            checkTerminated();
        }

        return writeData(request, protoResult);
    }

    private String readServerMsg(CommResponse response) {
        // Has no time limit of its own: it ends only when isRequestValid accepts the buffer or
        // checkTerminated stops it, and each pass reads once and sleeps 40 ms.
        StringBuilder readBuff = new StringBuilder(lastReceivePart);
        do {
            checkTerminated();
            sendCancelRequestIfNeeded(readBuff.length() == 0);
            int readLen = commProxy.read(response);
            if (readLen > 0) {
                readBuff.append(new String(response.getRecvBuffer(), 0, readLen, CommConst.BYTE_TO_STRING_CHARSET));
            }
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                CommLog.v(e.getMessage());
            }

            // check if more than one command in buffer.
            int index = readBuff.indexOf(protoStrategy.getCommandStartStr());
            // A start marker counts only when it is found after offset 0; otherwise the whole
            // buffer is kept and only checked for validity.
            if (index <= 0) {
                continue;
            }

            int nextIndex = readBuff.indexOf(protoStrategy.getCommandStartStr(), index + protoStrategy.getCommandStartStr().length());
            if (nextIndex <= 0) {
                lastReceivePart = "";
                continue;
            }

            // minus one gives the char before the start indicator
            if (!protoStrategy.getCommandEndStrBeforeLrc().equals(readBuff.charAt(nextIndex - 1) + "")) {
                // For example, given "ab<S>x<S>y" where the char before the second marker differs
                // from the end string, "<S>y" moves to lastReceivePart and "ab<S>x" stays to be
                // validated.
                lastReceivePart = readBuff.substring(nextIndex);
                readBuff.delete(nextIndex, readBuff.length());
                continue;
            }

            lastReceivePart = "";
            // The search from nextIndex finds the marker at nextIndex itself, so this branch also
            // moves everything from the second marker into lastReceivePart.
            index = readBuff.indexOf(protoStrategy.getCommandStartStr(), nextIndex);
            if (index <= 0) {
                continue;
            }
            lastReceivePart = readBuff.substring(index);
            readBuff.delete(index, readBuff.length());
        } while (!protoStrategy.isRequestValid(readBuff.toString()));

        return readBuff.toString();
    }

    @Override
    public boolean readResponse(CommResponse response, ProtoResult protoResult) {
        CommRequest request = CommRequest.createRequest(commProxy.getCommCfg().getType());
        boolean isSuccess = true;
        int eotTryNum = 0;
        String errMsg = "RECV DATA ERROR";
        StringBuilder allCommandData = new StringBuilder();
        response.setReadByBuffer(new byte[4096]);
        while (true) {
            // eotTryNum counts only packets that fail the LRC check, so the fifth such NAK ends
            // the exchange with RECV EOT ERROR.
            if (eotTryNum == 5) {
                CommLog.e("Reach max retry counts, TIME OUT");
                errMsg = "RECV EOT ERROR";
                isSuccess = false;
                break;
            }
            checkTerminated();

            String dataFromServer = readServerMsg(response);

            CommLog.d(CommLog.convert2Hex(ProtoFilter.filterSensitiveInfo(dataFromServer, 1, protocolType), 1));

            //check EOT
            if (protoStrategy.checkEOT(dataFromServer)) {
                // EOT ends reading and counts as a failure only when no packet has been collected
                // yet.
                if (allCommandData.length() == 0) {
                    errMsg = "RECEIVED EOT RATHER THAN RESPONSE";
                    isSuccess = false;
                }
                break;
            }

            String readDataAfterFilter = protoStrategy.filterResponse(dataFromServer);//Filter response

            //check lrc send ACK or NAK
            if (!protoStrategy.checkLRC(readDataAfterFilter)) {
                sendNAK(request);//bad packet, NAK
                eotTryNum++;
                continue;
            }

            // Progress packets taken by the hook are neither appended nor ACKed here, and reading
            // goes on.
            if (hookProgressIfNeeded(readDataAfterFilter))
                continue;

            // The packet is appended before the ACK, and its status decides whether another packet
            // follows.
            allCommandData.append(protoStrategy.concatResponse(readDataAfterFilter));

            String rptStatus = protoStrategy.getCmdStatus(readDataAfterFilter);
            sendACK(request);//good packet
            if (!protoStrategy.isMultiResponsePackets(rptStatus)) {
                break;
            }
        }

        if (isSuccess) {
            protoResult.errCode = 0;
            protoResult.body = allCommandData.toString();
        } else {
            protoResult.errCode = -512;
            protoResult.errMsg = errMsg;
        }

        // Short-connect mode closes the link after every response, so the next sendRequest
        // reconnects.
        if (isShortConnect) {
            commProxy.disconnect();
            isConnected = false;
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            CommLog.e(e.getMessage());
        }
        lastReceivePart = "";
        return isSuccess;
    }
}
