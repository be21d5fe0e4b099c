/*
 * Request with no fields that asks for terminal details; the annotation pairs it with
 * GetTerminalInfoPacker and GetTerminalInfoRsp, and the builder just returns a fresh instance.
 */
package com.pax.poslinkupt.admin;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.admin.packer.GetTerminalInfoPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = GetTerminalInfoPacker.class,
        responseClass = GetTerminalInfoRsp.class)
public final class GetTerminalInfoReq extends Request {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public GetTerminalInfoReq build() {
            return new GetTerminalInfoReq();
        }
    }
}
