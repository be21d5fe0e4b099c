/*
 * A request with no parameters for the card status command; the builder and Report.getCardStatus
 * both create an empty instance. jsonToRequest also creates it through the no-argument constructor
 * when no properties are sent.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.packer.GetCardStatusPacker;

@PackerClassName(packerClass = GetCardStatusPacker.class, responseClass = GetCardStatusRsp.class)
public final class GetCardStatusReq extends Request {

    public static GetCardStatusReq.Builder builder() {

        return new GetCardStatusReq.Builder();
    }

    public static final class Builder {

        public Builder() {
        }

        public GetCardStatusReq build() {
            return new GetCardStatusReq();
        }
    }
}
