/*
 * Event holding an integer type and a text message; readeCardSource defaults to 1.
 */
package com.drarotor.androidtcu.bean.event;

public class UISendEvent {
    public UISendEvent(int type,String msg){
        this.type=type;
        this.msg=msg;
    }

    public int type;
    public String msg;

    public int readeCardSource=1;
}
