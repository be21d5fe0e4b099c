/*
 * Holds one CAN frame as plain fields: the identifier, eight data bytes with a used count, and
 * flags for extended id, data versus error, and remote. SocketCan copies it to and from the native
 * byte layout, and CanMultPkgTransfer fills and reads its data bytes.
 */
package com.drarotor.androidtcu.utils.canbus;

import androidx.annotation.NonNull;

public class CanFrame
{
    public byte  data[] = new byte[8];
    public long  canId;
    public int   dataLen;
    public boolean extFrame;
    public boolean dataFrame;
    public boolean remoteFrame;

    public CanFrame(){
        canId = 0x00000000;
        // A new frame sends all eight bytes unless dataLen is lowered.
        dataLen = 8;
        extFrame = true; //default is extended frame
        dataFrame = true; //default is data frame
        remoteFrame = false; //default is not remote frame
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[" + String.format("%08x", canId));

        // Prints the id as 8 hex digits, then dataLen bytes; e.g. id 0x123 with bytes 01 and 0xAB
        // gives [00000123 01 ab]. dataLen must stay within 0 to 8.
        for(int i=0;i<dataLen;i++){
            strBuilder.append(" ");
            strBuilder.append(String.format("%02x", data[i]));
        }
        strBuilder.append("]");

        return strBuilder.toString();
    }

    public void setId(long id){
        canId = id;
    }

    public long getId(){
        return canId;
    }

    public boolean isExtendedFrame(){
        return extFrame;
    }

    public boolean isStandardFrame(){
        return !extFrame;
    }

    public boolean isRemoteFrame(){
        return remoteFrame;
    }

    public boolean isDataFrame(){
        return dataFrame;
    }

    public boolean isErrorFrame(){
        return !dataFrame;
    }

    public void setStandardFrame(){
        extFrame = false;
    }

    public void setExtendedFrame(){
        extFrame = true;
    }

    public void setRemoteFrame(){
        remoteFrame = true;
    }

    public void setDataFrame(){
        dataFrame = true;
    }

    public void setErrorFrame(){
        dataFrame = false;
    }
}
