/*
 * Reply to a configuration read, holding the returned GConfigurationInfo entries; the annotation
 * ties its unpacking to GetConfigurationUnpacker.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.admin.unpacker.GetConfigurationUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.util.GConfigurationInfo;

import java.util.ArrayList;
import java.util.List;

@PackerClassName(unPackerClass = GetConfigurationUnpacker.class)
public final class GetConfigurationRsp extends Response {
    public List<GConfigurationInfo> configurations = new ArrayList<>();

    /**
     * Leaves configurations as an empty list, so a reply with no entries reads as empty rather
     * than null.
     */
    public GetConfigurationRsp() {
    }

    public GetConfigurationRsp(List<GConfigurationInfo> configurations) {
        this.configurations = configurations;
    }

    /**
     * Configuration parameter object collection.
     */
    public List<GConfigurationInfo> configurations() {
        return configurations;
    }
}
