/*
 * Wraps one named SocketCAN interface through the socket_can_native calls, keeping the native
 * descriptor in native_fd, which is negative while closed. open must succeed before write or read
 * do anything; otherwise they return false or null. Frames cross the native boundary as byte
 * arrays: write sends a 17-byte layout built by canFrameToNativeFrame, and read parses a buffer
 * whose id and flags sit four bytes later, behind a status word.
 */
package com.drarotor.androidtcu.utils.canbus;

import android.annotation.SuppressLint;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketCan
{
    public static final Logger logger = LoggerFactory.getLogger("socket_can");
    public final String name;
    public int native_fd;
    public final socket_can_native can_native;

    public SocketCan(String name)
    {
        this.can_native = new socket_can_native();
        this.native_fd = -1;
        this.name = name;
    }

    @Override
    public void finalize() throws Throwable {
        // Closes the descriptor if the object is collected while still open.
        this.close();
        super.finalize();
    }

    public String getName(){
        return name;
    }


    public final byte[] canFrameToNativeFrame(CanFrame frame)
    {
        byte[] buf = new byte[17];
        // Only the low 32 bits of the id are sent, little-endian in bytes 0 to 3.
        long id = frame.getId();

        buf[0] = (byte)(id&0xFF);
        buf[1] = (byte)((id>>8)&0xFF);
        buf[2] = (byte)((id>>16)&0xFF);
        buf[3] = (byte)((id>>24)&0xFF);
        buf[4] = frame.isErrorFrame()?(byte)1:(byte)0;
        buf[5] = frame.isRemoteFrame()?(byte)1:(byte)0;
        buf[6] = frame.isExtendedFrame()?(byte)1:(byte)0;
        buf[7] = (byte)0;
        buf[8] = (byte)frame.dataLen;

        System.arraycopy(frame.data, 0, buf, 9, 8);

        return buf;
    }

    @SuppressLint("DefaultLocale")
    public boolean open(List<CanFilter> filters, int readtimeout, int writelimeout)
    {
        long[] rawFilter = null;
        int rawFilterLen = 0;
        /*pack each filter as mask in the high 32 bits and id in the low 32 bits*/
        if((filters != null)&&!filters.isEmpty()){
            rawFilterLen = filters.size();
            rawFilter = new long[rawFilterLen];
            for(int i=0;i<rawFilterLen;i++){
                CanFilter fliter = filters.get(i);
                rawFilter[i] = fliter.canId&0x00000000FFFFFFFFL;
                // e.g. canId 0x123 with canIdMask 0x800007FF packs to 0x800007FF00000123.
                rawFilter[i] |= (fliter.canIdMask<<32)&0xFFFFFFFF00000000L;
            }
        }

        this.native_fd = this.can_native.socketcanOpen(this.name,
                rawFilter, rawFilterLen, readtimeout,writelimeout);
        if(this.native_fd < 0){
            logger.error("open socket can:"+this.name+" failed "+this.native_fd);
            return false;
        }

        return true;
    }

    public boolean isOpen()
    {
        if(this.native_fd >= 0)
            return true;
        else
            return false;
    }

    public void close()
    {
        if(this.native_fd>=0){
            this.can_native.socketcanClose(this.native_fd);
            // Resetting to -1 makes a second close, including the one from finalize, do nothing.
            this.native_fd = -1;
        }
    }

    public boolean write(CanFrame frame)
    {
        if(this.native_fd>=0){
            byte[] ret = this.canFrameToNativeFrame(frame);
            if(0 ==this.can_native.socketcanWrite(this.native_fd, ret))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    public boolean write(List<CanFrame> frames)
    {
        if((frames==null)||(frames.size()<=0)) return false;

        // Stops at the first failed write; frames before it have already gone out.
        for (CanFrame frame:frames){
            if(!this.write(frame))
                return false;
        }
        return true;
    }

    public CanFrame read()
    {
        if(this.native_fd<0) return null;

        byte[] retBuf = this.can_native.socketcanRead(this.native_fd);

        int hflag = (retBuf[0]&0xFF)|((retBuf[1]&0xFF)<<8)|((retBuf[2]&0xFF)<<16)|((retBuf[3]&0xFF)<<24);

        // A nonzero status word means no frame was read.
        if(hflag != 0) return null;

        CanFrame frame = new CanFrame();
        // The top byte is widened to long before shifting, so an id with bit 31 set stays positive
        // instead of sign-extending.
        long tmp = ((retBuf[4+0]&0xFF))|((retBuf[4+1]&0xFF)<<8)|((retBuf[4+2]&0xFF)<<16)|(((long)retBuf[4+3]&0xFF)<<24);
        frame.setId(tmp);

        if(retBuf[8] != 0) frame.setErrorFrame();
        if(retBuf[9] != 0) frame.setRemoteFrame();
        if(retBuf[10] != 0) frame.setExtendedFrame();
        frame.dataLen = retBuf[12];
        // Data bytes start at offset 13, four after the write layout's offset 9.
        System.arraycopy(retBuf, 13, frame.data, 0, 8);

        return frame;
    }
}
