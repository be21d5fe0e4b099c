/*
 * Stand-in for the PAX protocol library's PJ header (com.pax.posproto, not served). A PJ packet is
 * a 17-char header, the JSON command, and with the CRC flag set a 2-hex-digit LRC (XOR of the JSON
 * bytes). Header: "PJ", header size "017", packet index (2 digits), more flag ("1" when another
 * packet follows), CRC flag ("0"/"1"), JSON length (8 digits).
 */
package com.pax.posproto.strategy.generate;

import com.pax.poscomm.constant.CommConst;

public final class PJHeader {
    private static final PJHeader INSTANCE = new PJHeader();

    public static PJHeader getInstance() {
        return INSTANCE;
    }

    public int headerSize() {
        return 17;
    }

    public String protoVersion() {
        return "2.00";
    }

    public String packPJHead(String cmd, int index, String moreFlag, boolean crcEnable) {
        String head = String.format("PJ%03d%02d%s%s%08d", headerSize(), index % 100, moreFlag,
                crcEnable ? "1" : "0", cmd.getBytes(CommConst.BYTE_TO_STRING_CHARSET).length);
        return head + cmd + (crcEnable ? String.format("%02X", lrc(cmd)) : "");
    }

    public boolean isPJCMDLengthValid(String packet) {
        if (packet.length() < headerSize() || !packet.startsWith("PJ")) {
            return false;
        }
        try {
            int length = Integer.parseInt(packet.substring(9, 17));
            return packet.length() == headerSize() + length + (hasCrc(packet) ? 2 : 0);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String formatCMDWithoutPJHead(String packet) {
        int length = Integer.parseInt(packet.substring(9, 17));
        return packet.substring(headerSize(), headerSize() + length);
    }

    public String moreFlag(String packet) {
        return packet.substring(7, 8);
    }

    public boolean hasCrc(String packet) {
        return packet.charAt(8) == '1';
    }

    public boolean isCrcValid(String packet) {
        if (!hasCrc(packet)) {
            return true;
        }
        String cmd = formatCMDWithoutPJHead(packet);
        return String.format("%02X", lrc(cmd)).equals(packet.substring(headerSize() + cmd.length()));
    }

    public static int lrc(String data) {
        int lrc = 0;
        for (byte b : data.getBytes(CommConst.BYTE_TO_STRING_CHARSET)) {
            lrc ^= b & 0xFF;
        }
        return lrc;
    }
}
