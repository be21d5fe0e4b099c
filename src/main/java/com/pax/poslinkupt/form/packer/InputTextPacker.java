/*
 * Packs an InputTextReq for the PJ protocol. PackUtil joins the InputText form command name with
 * the request into one string, which is returned as a single-element list.
 */
package com.pax.poslinkupt.form.packer;

import com.pax.poslinkupt.form.InputTextReq;
import com.pax.poslinkupt.internal.POSLinkCommon.Form;
import com.pax.poslinkupt.internal.util.PackUtil;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.annotation.StrategyType;

import java.util.Collections;
import java.util.List;

public final class InputTextPacker extends BasePacker<InputTextReq> {
    @StrategyType(ProtoType.PJ)
    public final List<String> doPackPj(InputTextReq inputText) {
        return Collections.singletonList(PackUtil.packSinglePjRequest(Form.INPUTTEXT, inputText));
    }
}
