/*
 * Turns a PJ response string into an InputTextRsp by passing it to UnpackUtil with
 * InputTextRsp.class, which sets the type of the returned object.
 */
package com.pax.poslinkupt.form.unpacker;

import com.pax.poslinkupt.form.InputTextRsp;
import com.pax.poslinkupt.internal.util.UnpackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BaseUnpacker;
import com.pax.posmodel.internal.annotation.StrategyType;

public final class InputTextUnpacker extends BaseUnpacker<InputTextRsp> {
    @StrategyType(ProtoType.PJ)
    public final InputTextRsp unpackResponsePj(String inputTextRsp) {
        return UnpackUtil.unpackSinglePjResponse(inputTextRsp, InputTextRsp.class);
    }
}
