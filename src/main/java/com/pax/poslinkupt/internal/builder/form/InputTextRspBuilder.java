/*
 * Holds entered text, empty by default, and build wraps the current value in an InputTextRsp; a
 * null given to the setter is passed on unchanged.
 */
package com.pax.poslinkupt.internal.builder.form;

import com.pax.poslinkupt.form.InputTextRsp;

/**
 * Builder for InputTextRsp
 * File：InputTextRspBuilder.java
 */
public final class InputTextRspBuilder {
    /**
     * Input text
     */
    public String inputText = "";

    public InputTextRspBuilder inputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputTextRsp build() {
        return new InputTextRsp(inputText);
    }
}
