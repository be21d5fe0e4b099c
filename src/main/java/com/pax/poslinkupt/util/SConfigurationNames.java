/*
 * Bundles six string settings: an amount, a tap image name, two prompt lines, a read-success
 * message and a display mode. It matches GConfigurationNames in this package field for field,
 * except that it has no currency code. Values go in through public fields, setters or the nested
 * Builder, whose build copies each builder field into a new instance.
 */
package com.pax.poslinkupt.util;

public final class SConfigurationNames {
    
    /**
     * Every field starts as an empty string, so a reader gets an empty string rather than null for
     * anything never assigned; null appears only if a caller assigns or passes it.
     */
    public String preprocessingAmount = "";
    
    public String tapImageName = "";
    
    public String tapPromptMsgLine1 = "";
    
    public String tapPromptMsgLine2 = "";
    
    public String cardReadSuccessMsg = "";
    
    /**
     * No setter checks or converts its input, and the public fields let callers skip the setters
     * entirely.
     */
    public String displayMode = "";
    
    public void setPreprocessingAmount(String preprocessingAmount) {
        this.preprocessingAmount = preprocessingAmount;
    }
    
    public String getPreprocessingAmount() {
        return this.preprocessingAmount;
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
     * Builder fields repeat the outer defaults, so a Builder with no calls builds an object whose
     * contents match a freshly constructed one.
     */
    public static final class Builder {
        public String preprocessingAmount = "";
        public String tapImageName = "";
        public String tapPromptMsgLine1 = "";
        public String tapPromptMsgLine2 = "";
        public String cardReadSuccessMsg = "";
        public String displayMode = "";
        
        public Builder preprocessingAmount(String preprocessingAmount) {
            this.preprocessingAmount = preprocessingAmount;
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
         * Each call returns a separate instance, and the builder keeps its values, so calling
         * build twice gives two objects with the same contents that change independently.
         */
        public SConfigurationNames build() {
            SConfigurationNames sConfigurationNames = new SConfigurationNames();
            sConfigurationNames.setPreprocessingAmount(this.preprocessingAmount);
            sConfigurationNames.setTapImageName(this.tapImageName);
            sConfigurationNames.setTapPromptMsgLine1(this.tapPromptMsgLine1);
            sConfigurationNames.setTapPromptMsgLine2(this.tapPromptMsgLine2);
            sConfigurationNames.setCardReadSuccessMsg(this.cardReadSuccessMsg);
            sConfigurationNames.setDisplayMode(this.displayMode);
            return sConfigurationNames;
        }
    }
}
