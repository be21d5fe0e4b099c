package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.admin.unpacker.RebootUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = RebootUnpacker.class)
public final class RebootRsp extends Response {
}
