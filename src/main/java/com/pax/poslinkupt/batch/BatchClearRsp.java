package com.pax.poslinkupt.batch;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.batch.unpacker.BatchClearUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = BatchClearUnpacker.class)
public final class BatchClearRsp extends Response {
}
