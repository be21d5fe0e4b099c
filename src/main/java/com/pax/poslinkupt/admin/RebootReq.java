/*
 * Field-less request that asks the terminal to reboot; the annotation pairs it with RebootPacker
 * and RebootRsp, and Admin.reboot builds one directly.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.RebootPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = RebootPacker.class,
        responseClass = RebootRsp.class)
public final class RebootReq extends Request {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public RebootReq build() {
            return new RebootReq();
        }
    }
}
