package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.transaction.unpacker.TransactionReversalUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = TransactionReversalUnpacker.class)
public final class TransactionReversalRsp extends Response {
}
