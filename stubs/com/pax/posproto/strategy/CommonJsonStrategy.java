/*
 * Stand-in for the PAX protocol library's CommonJsonStrategy (com.pax.posproto, not served): the
 * framing rules of a JSON (PJ) protocol that a strategy such as PJSocketStrategy fills in. Each
 * exchange uses its own connection (short connect).
 */
package com.pax.posproto.strategy;

import com.pax.posproto.strategy.generate.PJHeader;

public abstract class CommonJsonStrategy {

    public PJHeader getPJHeader() {
        return PJHeader.getInstance();
    }

    public boolean checkShortConnect(String cmd) {
        return true;
    }

    /** A whole packet, or an EOT, has arrived. */
    public boolean isRequestValid(String data) {
        return checkEOT(data) || validatingResponse(data);
    }

    public boolean checkLRC(String packet) {
        return validatingResponse(packet) && getPJHeader().isCrcValid(packet);
    }

    public String getCmdStatus(String packet) {
        return getPJHeader().moreFlag(packet);
    }

    public boolean isMultiResponsePackets(String status) {
        return "1".equals(status);
    }

    public abstract String getCommandEndStrBeforeLrc();

    public abstract String getCommandStartStr();

    public abstract String getJsonCmd(String respPacket);

    public abstract String concatResponse(String respPacket);

    public abstract String getReportStatus(String reportPacket);

    public abstract String getACK();

    public abstract String getNAK();

    public abstract String getEOT();

    public abstract boolean validatingResponse(String respData);

    public abstract boolean checkEOT(String dataFromServer);

    public abstract String packCancelCmd();

    public abstract String packCancelJsonCmd();

    public abstract String preProcessCmd(int index, String command, int packetsNum);

    public abstract String filterResponse(String respPacket);

    public abstract boolean isNAK(String data);

    public abstract boolean isACK(String data);
}
