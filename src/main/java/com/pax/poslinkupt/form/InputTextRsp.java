/*
 * Carries the text entered in reply to InputText. MainUnpacker reads unPackerClass from the
 * annotation to reach InputTextUnpacker. The no-argument constructor starts inputText as an empty
 * string.
 */
package com.pax.poslinkupt.form;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.form.unpacker.InputTextUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(unPackerClass = InputTextUnpacker.class)
public final class InputTextRsp extends Response {
    public String inputText;

    public InputTextRsp() {
        this.inputText = "";
    }

    public InputTextRsp(String inputText) {
        this.inputText = inputText;
    }

    public String inputText() {
        return this.inputText;
    }
}
