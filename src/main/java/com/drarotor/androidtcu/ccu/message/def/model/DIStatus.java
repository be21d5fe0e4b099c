package com.drarotor.androidtcu.ccu.message.def.model;

public class DIStatus {
    public byte status;
    public byte err;
}
