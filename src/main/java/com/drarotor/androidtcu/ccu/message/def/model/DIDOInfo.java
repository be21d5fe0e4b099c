package com.drarotor.androidtcu.ccu.message.def.model;

public class DIDOInfo {
    public int connectorIdx;
    public byte[] doStatus;
    public DIStatus[] diStatus;
    public int target;
}
