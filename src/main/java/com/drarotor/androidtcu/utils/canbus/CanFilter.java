/*
 * Builds one acceptance filter as an id/mask pair for SocketCan.open: the low 29 bits carry the
 * identifier, and each frame-type setter writes its flag bit (29, 30 or 31) into canId and marks
 * it in canIdMask.
 */
package com.drarotor.androidtcu.utils.canbus;

public class CanFilter
{
    public long canId;
    public long canIdMask;

    public CanFilter(){
        canId = 0x00000000;
        canIdMask = (1L<<30);
    }

    public void clear(){
        canId = 0x00000000;
        canIdMask = 0x00000000;
    }

    public void setId(long id){
        canId = id & 0x1FFFFFFFL;
    }

    public void setIdMask(long mask){
        // Only the low 29 bits are replaced, so flag bits already set in the mask keep their
        // place.
        canIdMask &= ~(0x1FFFFFFFL);
        canIdMask |= (mask & 0x1FFFFFFF);
    }

    public void setStandardFrame(){
        canId &= ~(1L<<31);
        canIdMask |= (1L<<31);
    }

    public void setExtendedFrame(){
        canId |= (1L<<31);
        canIdMask |= (1L<<31);
    }

    public void setRemoteFrame(){
        canId |= (1<<30);
        canIdMask |= (1<<30);
    }

    public void setDataFrame(){
        canId &= ~(1L<<29);
        canIdMask |= (1<<29);
    }

    public void setErrorFrame(){
        canId |= (1<<29);
        canIdMask |= (1<<29);
    }
}
