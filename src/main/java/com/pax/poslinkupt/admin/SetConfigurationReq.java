/*
 * Request carrying the SConfigurationInfo entries to write to the terminal; the annotation names
 * SetConfigurationPacker to serialize it and SetConfigurationRsp as its reply, and the builder
 * collects the list before building.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.SetConfigurationPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.util.SConfigurationInfo;

import java.util.ArrayList;
import java.util.List;

@PackerClassName(packerClass = SetConfigurationPacker.class,
        responseClass = SetConfigurationRsp.class)
public final class SetConfigurationReq extends Request {

    public List<SConfigurationInfo> configurations = new ArrayList<>();

    public void setConfigurations(List<SConfigurationInfo> configurations) {
        // Keeps the given reference without copying it.
        this.configurations = configurations;
    }

    public List<SConfigurationInfo> getConfigurations() {
        return configurations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Each builder starts with its own empty list; calling build twice on one builder gives
         * two requests sharing that same list object.
         */
        public List<SConfigurationInfo> configurations = new ArrayList<>();

        public Builder configurations(List<SConfigurationInfo> configurations) {
            this.configurations = configurations;
            return this;
        }

        public SetConfigurationReq build() {
            SetConfigurationReq req = new SetConfigurationReq();
            req.setConfigurations(this.configurations);
            return req;
        }
    }
}
