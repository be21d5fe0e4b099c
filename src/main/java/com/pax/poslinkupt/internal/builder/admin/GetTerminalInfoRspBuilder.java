/*
 * Collects a terminal's SN, model name and OS version, each defaulting to an empty string, and
 * build passes all three to GetTerminalInfoRsp in that order.
 */
package com.pax.poslinkupt.internal.builder.admin;

import com.pax.poslinkupt.admin.GetTerminalInfoRsp;

/**
 * Builder for GetTerminalInfoRsp
 * File：GetTerminalInfoRspBuilder.java
 */
public final class GetTerminalInfoRspBuilder {
    /**
     * 终端SN
     */
    public String sn = "";
    /**
     * 设备型号名称
     */
    public String modelName = "";
    /**
     * 终端OS 版本
     */
    public String osVersion = "";

    public GetTerminalInfoRspBuilder sn(String sn) {
        this.sn = sn;
        return this;
    }

    public GetTerminalInfoRspBuilder modelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public GetTerminalInfoRspBuilder osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    /**
     * Unset fields reach the response as empty strings, and a null given to a setter is passed on
     * unchanged.
     */
    public GetTerminalInfoRsp build() {
        return new GetTerminalInfoRsp(sn, modelName, osVersion);
    }
}
