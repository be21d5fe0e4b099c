/*
 * Gathers terminal configuration entries for a GetConfigurationRsp, starting from an empty list
 * that the setter or the public field may replace before build.
 */
package com.pax.poslinkupt.internal.builder.admin;

import com.pax.poslinkupt.admin.GetConfigurationRsp;
import com.pax.poslinkupt.util.GConfigurationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for GetConfigurationRsp
 * File：GetConfigurationRspBuilder.java
 */
public final class GetConfigurationRspBuilder {
    /**
     * Terminal configuration
     */
    public List<GConfigurationInfo> configurations = new ArrayList<>();

    /**
     * Keeps the caller's list reference, not a copy, and stores null without a check.
     */
    public GetConfigurationRspBuilder configurations(List<GConfigurationInfo> configurations) {
        this.configurations = configurations;
        return this;
    }

    public GetConfigurationRsp build() {
        return new GetConfigurationRsp(configurations);
    }
}
