/*
 * Groups seven string settings (an amount, a currency code, a tap image name, two prompt lines, a
 * read-success message and a display mode) into one value object. Callers either use the public
 * fields and setters directly or chain the nested Builder's methods and call build, which copies
 * every builder field into a new instance through the setters. Every field starts as an empty
 * string, so values that were never set read as empty, not null, unless a caller assigns null
 * explicitly.
 */
package com.pax.poslinkupt.util;

public final class GConfigurationNames {
    
    /**
     * Each field is public and also has accessors, so writes through either path land in the same
     * storage, and nothing is validated or formatted; preprocessingAmount stays a plain string.
     */
    public String preprocessingAmount = "";
    
    /**
     * currencyCode is the one field this class has beyond the otherwise identical
     * SConfigurationNames in the same package.
     */
    public String currencyCode = "";
    
    public String tapImageName = "";
    
    public String tapPromptMsgLine1 = "";
    
    public String tapPromptMsgLine2 = "";
    
    public String cardReadSuccessMsg = "";
    
    public String displayMode = "";
    
    public void setPreprocessingAmount(String preprocessingAmount) {
        this.preprocessingAmount = preprocessingAmount;
    }
    
    public String getPreprocessingAmount() {
        return this.preprocessingAmount;
    }
    
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
    
    public String getCurrencyCode() {
        return this.currencyCode;
    }
    
    public void setTapImageName(String tapImageName) {
        this.tapImageName = tapImageName;
    }
    
    public String getTapImageName() {
        return this.tapImageName;
    }
    
    public void setTapPromptMsgLine1(String tapPromptMsgLine1) {
        this.tapPromptMsgLine1 = tapPromptMsgLine1;
    }
    
    public String getTapPromptMsgLine1() {
        return this.tapPromptMsgLine1;
    }
    
    public void setTapPromptMsgLine2(String tapPromptMsgLine2) {
        this.tapPromptMsgLine2 = tapPromptMsgLine2;
    }
    
    public String getTapPromptMsgLine2() {
        return this.tapPromptMsgLine2;
    }
    
    public void setCardReadSuccessMsg(String cardReadSuccessMsg) {
        this.cardReadSuccessMsg = cardReadSuccessMsg;
    }
    
    public String getCardReadSuccessMsg() {
        return this.cardReadSuccessMsg;
    }
    
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }
    
    public String getDisplayMode() {
        return this.displayMode;
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * The Builder mirrors the outer fields one for one, with the same empty defaults, so leaving a
     * builder method uncalled gives the same value as a freshly constructed object.
     */
    public static final class Builder {
        public String preprocessingAmount = "";
        public String currencyCode = "";
        public String tapImageName = "";
        public String tapPromptMsgLine1 = "";
        public String tapPromptMsgLine2 = "";
        public String cardReadSuccessMsg = "";
        public String displayMode = "";
        
        public Builder preprocessingAmount(String preprocessingAmount) {
            this.preprocessingAmount = preprocessingAmount;
            return this;
        }
        
        public Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }
        
        public Builder tapImageName(String tapImageName) {
            this.tapImageName = tapImageName;
            return this;
        }
        
        public Builder tapPromptMsgLine1(String tapPromptMsgLine1) {
            this.tapPromptMsgLine1 = tapPromptMsgLine1;
            return this;
        }
        
        public Builder tapPromptMsgLine2(String tapPromptMsgLine2) {
            this.tapPromptMsgLine2 = tapPromptMsgLine2;
            return this;
        }
        
        public Builder cardReadSuccessMsg(String cardReadSuccessMsg) {
            this.cardReadSuccessMsg = cardReadSuccessMsg;
            return this;
        }
        
        public Builder displayMode(String displayMode) {
            this.displayMode = displayMode;
            return this;
        }
        
        /**
         * Each call creates a new object, so a builder can be reused. Because copying goes through
         * the setters, anything a setter does also applies to built objects.
         */
        public GConfigurationNames build() {
            GConfigurationNames gConfigurationNames = new GConfigurationNames();
            gConfigurationNames.setPreprocessingAmount(this.preprocessingAmount);
            gConfigurationNames.setCurrencyCode(this.currencyCode);
            gConfigurationNames.setTapImageName(this.tapImageName);
            gConfigurationNames.setTapPromptMsgLine1(this.tapPromptMsgLine1);
            gConfigurationNames.setTapPromptMsgLine2(this.tapPromptMsgLine2);
            gConfigurationNames.setCardReadSuccessMsg(this.cardReadSuccessMsg);
            gConfigurationNames.setDisplayMode(this.displayMode);
            return gConfigurationNames;
        }
    }
}
