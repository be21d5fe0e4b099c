/*
 * Request carrying the list of configuration names to read; the annotation names
 * GetConfigurationPacker to serialize it and GetConfigurationRsp as its reply type, and the
 * builder offers a chained way to fill the list.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.GetConfigurationPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

import java.util.ArrayList;
import java.util.List;

@PackerClassName(packerClass = GetConfigurationPacker.class,
        responseClass = GetConfigurationRsp.class)
public final class GetConfigurationReq extends Request {

    public List<String> names = new ArrayList<>();

    public void setNames(List<String> names) {
        // Stores the caller's list reference as is, so later edits to that list show in the
        // request; null replaces the empty default.
        this.names = names;
    }

    public List<String> getNames() {
        return names;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public List<String> names = new ArrayList<>();

        public Builder names(List<String> names) {
            this.names = names;
            return this;
        }

        public GetConfigurationReq build() {
            GetConfigurationReq req = new GetConfigurationReq();
            req.setNames(this.names);
            return req;
        }
    }

}
