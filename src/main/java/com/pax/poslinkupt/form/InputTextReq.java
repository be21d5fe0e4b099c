/*
 * Holds the settings for a text-input prompt: title, prompt, input type, timeout and length
 * limits, all kept as strings. Callers fill it through the public fields, the setters or the
 * nested Builder. MainPacker reads the class annotation to find InputTextPacker, which sends the
 * request as the InputText form command under PJ. Neither the setters nor the builder check or
 * convert values, so numbers such as the timeout are passed on exactly as given.
 */
package com.pax.poslinkupt.form;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.form.packer.InputTextPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

/**
 * MainPacker uses packerClass to pack this request, and responseClass names InputTextRsp as the
 * paired reply type.
 */
@PackerClassName(packerClass = InputTextPacker.class, responseClass = InputTextRsp.class)
public final class InputTextReq extends Request {
    public String title;
    public String prompt;
    public String inputType;
    public String timeout;
    public String minLength;
    public String maxLength;

    /**
     * Every field starts as an empty string rather than null, so a field the caller never sets is
     * still an empty string.
     */
    public InputTextReq() {
        this.title = "";
        this.prompt = "";
        this.inputType = "";
        this.timeout = "";
        this.minLength = "";
        this.maxLength = "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setMinLength(String minLength) {
        this.minLength = minLength;
    }

    public String getMinLength() {
        return minLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Keeps its own copy of each field with the same empty-string defaults. Its methods return
     * this so calls can be chained, for example builder().title("Tip").timeout("30").build().
     */
    public static final class Builder {
        public String title;
        public String prompt;
        public String inputType;
        public String timeout;
        public String minLength;
        public String maxLength;

        public Builder() {
            this.title = "";
            this.prompt = "";
            this.inputType = "";
            this.timeout = "";
            this.minLength = "";
            this.maxLength = "";
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder prompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder inputType(String inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder timeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder minLength(String minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder maxLength(String maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * Each call creates a fresh request and copies the current builder values into it through
         * the setters, so one builder can produce several independent requests. A null given to a
         * builder method is carried through as null.
         */
        public InputTextReq build() {
            InputTextReq inputText = new InputTextReq();
            inputText.setTitle(this.title);
            inputText.setPrompt(this.prompt);
            inputText.setInputType(this.inputType);
            inputText.setTimeout(this.timeout);
            inputText.setMinLength(this.minLength);
            inputText.setMaxLength(this.maxLength);
            return inputText;
        }
    }

}
