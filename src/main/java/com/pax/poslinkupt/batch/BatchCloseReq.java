/*
 * A field-less request for a batch close. Its annotation names BatchClosePacker to encode it and
 * BatchCloseRsp as the reply type, and the builder just returns a new instance.
 */
package com.pax.poslinkupt.batch;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.batch.packer.BatchClosePacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = BatchClosePacker.class, responseClass = BatchCloseRsp.class)
public final class BatchCloseReq extends Request {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public BatchCloseReq build() {
            return new BatchCloseReq();
        }
    }

}
