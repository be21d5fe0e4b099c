/*
 * Declares read access to a lower-level unit's status, configuration, id and version strings.
 */
package com.drarotor.androidtcu.ccu;

public interface ConnectorInterface {
    // 下位机接口操作
    StatusData getStatusData();
    ConfigData getConfigData();
    int getCcuId();
    String getCcuHwVersion();
    String getCcuSoftVersion();
}
