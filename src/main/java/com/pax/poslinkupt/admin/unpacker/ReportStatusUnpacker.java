/*
 * Converts a PJ response string into a ReportStatusRsp by passing both the string and the target
 * class to UnpackUtil's single-response helper.
 */
package com.pax.poslinkupt.admin.unpacker;

import com.pax.poslinkupt.admin.ReportStatusRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public class ReportStatusUnpacker extends BaseUnpacker<ReportStatusRsp> {

    /**
     * Marked as the ProtoType.PJ handler, and the class adds no parsing of its own.
     */
    @StrategyType(ProtoType.PJ)
    public final ReportStatusRsp unpackResponsePj(String response) {
        return UnpackUtil.unpackSinglePjResponse(response, ReportStatusRsp.class);
    }

}
