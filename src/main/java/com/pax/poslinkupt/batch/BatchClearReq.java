/*
 * A field-less request for a batch clear. Its annotation names BatchClearPacker to encode it and
 * BatchClearRsp as the reply type, and the builder just returns a new instance.
 */
package com.pax.poslinkupt.batch;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.batch.packer.BatchClearPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = BatchClearPacker.class, responseClass = BatchClearRsp.class)
public final class BatchClearReq extends Request {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public BatchClearReq build() {
            return new BatchClearReq();
        }
    }

}
