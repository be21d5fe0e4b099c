/*
 * Splits a byte payload into CAN frames and rebuilds it, using the framing described below. encode
 * fills the first frame with the type byte, the argument and up to 5 payload bytes, then puts up
 * to 7 payload bytes in each later frame. deocde takes one frame per call and keeps the partial
 * packet in buf between calls, so an instance should see one stream's frames in order.
 */
package com.drarotor.androidtcu.ccu.secc.pms;

import com.drarotor.androidtcu.utils.canbus.CanFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * PMS多帧传输<br>
 * 第一帧byte1格式：<br>
 * bit7--bit4：消息类型<br>
 * bit3--bit0：设备类型<br>
 * 第一帧byte2为可选参数参数<br>
 * <br>
 * 每帧byte0格式：<br>
 * bit7：0表示还有数据包, 1表示为包尾<br>
 * bit6--bit4：帧长度0-7<br>
 * bit3--bit0：包序号<br>
 * <br>
 */
public class PmsCanMultPkgTransfer {
    public int channelType;
    public int deviceType;
    public int arg;
    /**
     * Sequence number the next continuation frame must carry; any mismatch drops the packet.
     */
    public int nextPkgId;/*下一个包的ID*/
    public int receivedLen;/*已接收的长度*/
    public final byte[] buf = new byte[128];//receive buf
    /**
     * True from an accepted first frame until the last frame, a sequence error or a buffer
     * overflow.
     */
    public boolean rxEnable = false;

    public int getChannelType() {
        return channelType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getArg() {
        return arg;
    }

    /**
     * A frame whose byte0 is exactly 0x70 starts a new packet and discards any partial one; other
     * frames count only while rxEnable is set. Returns the assembled bytes on the last frame,
     * otherwise null.
     */
    public byte[] deocde(CanFrame frame) {
        byte b1 = frame.data[0];
        if (b1 == 0x70) {
            channelType = (frame.data[1] & 0xFF) >>> 4;
            deviceType = frame.data[1] & 0x0F;
            arg = frame.data[2] & 0xFF;
            nextPkgId = 1;
            receivedLen = 5;
            // The first frame carries 5 payload bytes at data[3..7], so frame.data must hold at
            // least 8 bytes or arraycopy throws.
            System.arraycopy(frame.data, 3, buf, 0, 5);
            rxEnable = true;
        } else {
            if (rxEnable) {
                int id = b1 & 0x0F;
                boolean last = (b1 & 0x80) != 0;
                if (id != nextPkgId) {
                    rxEnable = false;
                    return null;
                }
                nextPkgId++;
                if (last) {
                    rxEnable = false;
                    int len = (b1 >>> 4) & 0x07;
                    // Example: with 5 bytes stored, a last frame with byte0 0xF1 has id 1 and
                    // length 7, so the returned copy holds 12 bytes; if the data would overflow
                    // buf, null is returned.
                    if (receivedLen + len <= buf.length) {
                        System.arraycopy(frame.data, 1, buf, receivedLen, len);
                        receivedLen += len;
                        byte[] tmp = new byte[receivedLen];
                        System.arraycopy(buf, 0, tmp, 0, receivedLen);
                        return tmp;
                    }
                } else {
                    // Middle frames always add 7 bytes, whatever their length bits say.
                    if (receivedLen + 7 <= buf.length) {
                        System.arraycopy(frame.data, 1, buf, receivedLen, 7);
                        receivedLen += 7;
                    } else {
                        rxEnable = false;
                    }
                }
            }
        }
        return null;
    }

    public static List<CanFrame> encode(byte[] data, int offset, int dataLen, long canId, int channelType, int deviceType, int arg) {
        if (data != null && offset >= 0 && dataLen > 0 && dataLen <= data.length && dataLen <= 7 * 16) {
            List<CanFrame> frames = new ArrayList<>();
            // The count includes the 2 header bytes of the first frame: 12 payload bytes give
            // (12+2)/7 = 2 frames, and any remainder adds one frame.
            int pkgCount = (dataLen + 2) / 7;
            if ((dataLen + 2) % 7 != 0)
                pkgCount++;
            int pos = 0;
            for (int id = 0; id < pkgCount; id++) {
                CanFrame frame = new CanFrame();
                frame.canId = canId;
                int size;
                int len;
                if (id == 0) {
                    size = Math.min(5, dataLen);
                    frame.data[1] = (byte) (((channelType << 4) & 0xF0) | (deviceType & 0x0F));
                    frame.data[2] = (byte) arg;
                    System.arraycopy(data, offset + pos, frame.data, 3, size);
                    // the frame length includes the type and argument bytes
                    len = size + 2;
                } else {
                    size = Math.min(7, dataLen - pos);
                    System.arraycopy(data, offset + pos, frame.data, 1, size);
                    len = size;
                }
                // byte0 packs the sequence number, the length in bits 6-4 and 0x80 on the last
                // frame, so a 12-byte payload yields 0x70 then 0xF1.
                int b1 = id;
                b1 |= len << 4;
                if (id + 1 == pkgCount)
                    b1 |= 0x80;
                frame.data[0] = (byte) b1;
                pos += size;
                frames.add(frame);
            }
            return frames;
        } else {
            return null;
        }
    }

    public static List<CanFrame> encode(byte[] data, long canId, int channelType, int deviceType, int arg) {
        return encode(data, 0, data.length, canId, channelType, deviceType, arg);
    }
}
