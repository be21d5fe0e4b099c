package com.pax.posproto.socket;

import com.pax.framework.compiler.annotation.host.Host;
import com.pax.poscomm.utils.CommLog;
import com.pax.posproto.strategy.CommonJsonStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Host
public class PJSocketStrategy extends CommonJsonStrategy {

    /**
     * Gets command end string before lrc which is prepared to judge a packet or multiple packets.
     *
     * @return command end string before lrc
     */
    @Override
    public String getCommandEndStrBeforeLrc() {
        return "}";
    }

    /**
     * Gets the string that starts a packet. It will be prepared for extracting sub string of response.
     *
     * @return assistant string in pack
     */
    @Override
    public String getCommandStartStr() {
        return "PJ0" + String.valueOf(getPJHeader().headerSize());
    }

    /**
     * Gets the json command of a response packet without its PJ head.
     *
     * @param respPacket The response packet
     * @return The filter data
     */
    @Override
    public String getJsonCmd(String respPacket) {
        return getPJHeader().formatCMDWithoutPJHead(respPacket);

    }

    /**
     * Concatenates a response packet as its json command.
     *
     * @param respPacket The response packet
     * @return The json command
     */
    @Override
    public String concatResponse(String respPacket) {
        return getJsonCmd(respPacket);
    }

    /**
     * Get get report status. It will be prepared of updating host status
     *
     * @param reportPacket The report packet
     * @return The report status
     */
    @Override
    public final String getReportStatus(String reportPacket) {
        try {
            JSONObject objReport = new JSONObject(reportPacket);
            JSONObject objProperty = objReport.getJSONObject("properties");

            return objProperty.getString("statusCode");
        }catch (JSONException e){
            CommLog.exceptionLog(e);
        }
        return "";
    }

    /**
     * Gets ACK string.
     *
     * @return ACK
     */
    @Override
    public String getACK() {
        return "\u0006";
    }

    /**
     * Judge response data is good packet or not.
     *
     * @param respData Response data
     * @return is valid packet or not
     */
    @Override
    public boolean validatingResponse(String respData) {
        return getPJHeader().isPJCMDLengthValid(respData);
    }

    /**
     * Gets EOT string. It will make EOT, judging whether this message is EOT or not
     *
     * @return EOT string
     */
    @Override
    public String getEOT() {
        return "\u0004";
    }

    /**
     * Checks this string is EOT or not
     *
     * @param dataFromServer data needs to check
     * @return whether this string is EOT or not
     */
    @Override
    public boolean checkEOT(String dataFromServer) {
        if (dataFromServer.length() < 1) {
            return false;
        }
        String data = dataFromServer;
        return data.startsWith(getEOT());
    }

    /**
     * Pack remote cancel command
     *
     * @return cancel command with PJ head
     */
    @Override
    public String packCancelCmd() {

        String cancelCmd = packCancelJsonCmd();
        return getPJHeader().packPJHead(cancelCmd, 0, String.valueOf("0"), false);
    }

    /**
     * Pack remote cancel json command
     *
     * @return cancel json command, empty on error
     */
    @Override
    public final String packCancelJsonCmd() {
        try {
            JSONObject objCmd = new JSONObject();

            objCmd.put("version", getPJHeader().protoVersion());
            JSONArray json = new JSONArray();
            JSONObject objCancel = new JSONObject();
            objCancel.put("command", "Abort");
            json.put(objCancel);
            objCmd.put("request", json);
            return objCmd.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prepare open API command. When multiple packets exist, append packet sequence number and more flag to packet.
     *
     * @param index      packet index of multiple packets
     * @param command    command string needs to be paced
     * @param packetsNum number of packets
     * @return open api command
     */
    @Override
    public String preProcessCmd(int index, String command, int packetsNum) {
       String moreFlag = "";
        if ((index) == (packetsNum - 1)) {
            moreFlag += "0";
        } else {
            moreFlag += "1";
        }
        String OpenApiCmd = command;
        return getPJHeader().packPJHead(OpenApiCmd, index, String.valueOf(moreFlag), false);

    }



    /**
     * Filter response but do not check response validation, obtain valid response packet.
     *
     * @param respPacket response packet needs to be filtered
     * @return the response packet unchanged
     */
    @Override
    public String filterResponse(final String respPacket) {
        return respPacket;
    }

    /**
     * Checks whether this string is NAK or not
     *
     * @param data data neds to check
     * @return whether this string is NAK or not
     */
    @Override
    public boolean isNAK(String data) {
        return "\u0015".contentEquals(data);
    }

    /**
     * Checks whether this string is ACK or not
     *
     * @param data data neds to check
     * @return whether this string is ACK or not
     */
    @Override
    public boolean isACK(String data) {
        if (data.length() < 1) {
            return false;
        }
        return data.startsWith(getACK());
    }

    /**
     * Gets NAK string. It will make NAK, judging whether this message is NAK or not
     *
     * @return NAK string
     */
    @Override
    public String getNAK() {
        return "\u0015";
    }

}
