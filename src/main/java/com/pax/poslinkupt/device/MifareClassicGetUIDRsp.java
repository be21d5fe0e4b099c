/*
 * Reply holding a single uid string. MifareClassicGetUIDUnpacker, named in the annotation, returns
 * instances of this class.
 */
package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.device.unpacker.MifareClassicGetUIDUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = MifareClassicGetUIDUnpacker.class)
public final class MifareClassicGetUIDRsp extends Response {

    public String uid;

    /**
     * Defaults to an empty string, so a new instance never starts with a null uid.
     */
    public MifareClassicGetUIDRsp() {
        this.uid = "";
    }

    public MifareClassicGetUIDRsp(String uid) {
        this.uid = uid;
    }

    public String uid() {
        return uid;
    }
}
