/*
 * Field-less request that asks the terminal to reset; the annotation ties it to ResetPacker and
 * ResetRsp, and Admin.reset creates one itself.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.ResetPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = ResetPacker.class,
        responseClass = ResetRsp.class)
public final class ResetReq extends Request {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ResetReq build() {
            return new ResetReq();
        }
    }
}
