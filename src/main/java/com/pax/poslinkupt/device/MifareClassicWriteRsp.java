package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.device.unpacker.MifareClassicWriteUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = MifareClassicWriteUnpacker.class)
public final class MifareClassicWriteRsp extends Response {
}
