/*
 * Reply describing the terminal by serial number, model name and OS version, filled through
 * GetTerminalInfoUnpacker as named by the annotation.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.admin.unpacker.GetTerminalInfoUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = GetTerminalInfoUnpacker.class)
public final class GetTerminalInfoRsp extends Response {
    /**
     * Each field starts as an empty string, so with the no-argument constructor a value the reply
     * leaves unset reads as empty, not null.
     */
    public String sn = "";

    public String modelName = "";

    public String osVersion = "";

    @SuppressWarnings("unused")
    public GetTerminalInfoRsp() {
    }

    public GetTerminalInfoRsp(String sn, String modelName, String osVersion) {
        this.sn = sn;
        this.modelName = modelName;
        this.osVersion = osVersion;
    }

    /**
     * SN of terminal.
     */
    public String sn() {
        return sn;
    }

    /**
     * Model name of terminal.
     */
    public String modelName() {
        return modelName;
    }

    /**
     * OS version of terminal.
     */
    public String osVersion() {
        return osVersion;
    }
}
