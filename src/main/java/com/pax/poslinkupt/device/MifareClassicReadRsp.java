/*
 * Reply holding a single blockValue string. MifareClassicReadUnpacker, named in the annotation,
 * returns instances of this class.
 */
package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.device.unpacker.MifareClassicReadUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = MifareClassicReadUnpacker.class)
public final class MifareClassicReadRsp extends Response {

    public String blockValue;

    /**
     * Defaults to an empty string, so a new instance never starts with a null blockValue.
     */
    public MifareClassicReadRsp() {
        this.blockValue = "";
    }

    public MifareClassicReadRsp(String blockValue) {
        this.blockValue = blockValue;
    }

    public String blockValue() {
        return blockValue;
    }
}
