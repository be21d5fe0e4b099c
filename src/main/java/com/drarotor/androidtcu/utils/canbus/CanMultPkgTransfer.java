/*
 * Splits a byte payload into numbered CAN frames and rebuilds it, checked by a 16-bit additive
 * checksum. encode writes a frame count, a little-endian length, the payload and the checksum,
 * then cuts that stream into 7-byte slices numbered from 1. deocde is fed one frame per call,
 * keeps the partial transfer in the public fields between calls, and returns the payload only on
 * the frame that completes it.
 */
package com.drarotor.androidtcu.utils.canbus;

import java.util.ArrayList;
import java.util.List;

public class CanMultPkgTransfer
{
    public boolean rxEnable;
    public int totalLen;
    public int receivedLen;
    public int nextPkgId;
    public int checkSumCal;
    public byte[] buf;

    public CanMultPkgTransfer(){
        rxEnable = false;
    }

    public byte[] deocde(CanFrame frame){
        byte[] retBuf = null;
        byte[] data = frame.data;

        // The first frame carries the count, two length bytes and the first four payload bytes, so
        // receivedLen starts at 4.
        if(data[0] == 0x01){
            //first frame
            int probLen=0;

            probLen = (data[2]&0xFF) | (((data[3]&0xFF)<<8));

            // An out-of-range length returns without touching the state, so a transfer already in
            // progress stays open.
            if(probLen < 3 || probLen>(1024)) return null;

            // Room for the payload plus two checksum bytes, e.g. length 10 gives totalLen 12.
            totalLen = probLen+2;
            nextPkgId = 2;
            receivedLen = 4; //received 4 byte
            buf = new byte[totalLen];
            checkSumCal = (data[1]&0xFF)+(data[2]&0xFF)+(data[3]&0xFF);

            System.arraycopy(data, 4, buf, 0, 4);

            rxEnable = true;
        }
        else if(rxEnable){
            if((data[0]&0xFF) == nextPkgId){
                nextPkgId++;
                int payloadLen = totalLen-receivedLen;
                if(payloadLen>7) payloadLen=7;

                System.arraycopy(data, 1, buf, receivedLen, payloadLen);
                receivedLen += payloadLen;

                if(receivedLen == totalLen){//transfer end
                    rxEnable = false;
                    for(int i=0;i<buf.length-2;i++){
                        checkSumCal += (buf[i]&0xFF);
                    }

                    int checkSum = (buf[buf.length-2]&0xFF) | ((buf[buf.length-1]&0xFF)<<8);
                    // Only the low 16 bits are compared, matching the two bytes encode writes; on
                    // mismatch the data is dropped and null returned.
                    if((checkSumCal&0xFFFF) == checkSum){
                        retBuf = new byte[totalLen-2];
                        System.arraycopy(buf, 0, retBuf, 0, totalLen-2);
                    }
                }
            }
            else{
                // An out-of-order or repeated sequence number drops the whole transfer until the
                // next first frame.
                rxEnable = false;
            }
        }

        return retBuf;
    }

    public static List<CanFrame> encode(byte[] buf, long cmd)
    {
        if(buf == null) return null;

        List<CanFrame> frames = new ArrayList<CanFrame>();
        int checkSum=0,totalLen=buf.length+1+2+2;


        byte[] txBuf = new byte[totalLen];
        // Worked example: 10 payload bytes give totalLen 15 and 3 frames carrying 7, 7 and 1
        // bytes.
        int frameNum = totalLen/7;
        if((totalLen%7)!=0) frameNum++;

        txBuf[0] = (byte)frameNum;
        checkSum += (txBuf[0]&0xFF);
        txBuf[1] = (byte)(buf.length&0xFF); //Data Len
        checkSum += (txBuf[1]&0xFF);
        txBuf[2] = (byte)((buf.length>>8)&0xFF);
        checkSum += (txBuf[2]&0xFF);

        for(int i=0;i<buf.length;i++)
        {
            txBuf[i+3] = buf[i];
            checkSum+=(buf[i]&0xFF);
        }

        txBuf[totalLen-2] = (byte)(checkSum&0xFF);
        txBuf[totalLen-1] = (byte)((checkSum>>8)&0xFF);

        int index = 0, sendLen=0;
        for(int i = 0; i < frameNum; i++){
            CanFrame frame = new CanFrame();
            frame.setId(cmd);
            frame.setExtendedFrame();

            // Writing data[1..7] needs data to hold at least 8 bytes.
            frame.data[0] = (byte)(i+1);
            if((totalLen-index) > 7) sendLen=7;
            else sendLen = totalLen-index;

            for(int j=0;j<sendLen;j++)
                frame.data[1+j] = txBuf[index++];

            frames.add(frame);
        }

        return frames;
    }
}
