/*
 * Holds a card expiry date for a request, set either through the setter or through the nested
 * Builder, whose build copies its value into a new instance.
 */
package com.pax.poslinkupt.util;

public final class AccountReq {
    
    /**
     * Starts empty rather than null, so a caller that never sets it reads an empty string.
     */
    public String cardExpireDate = "";
    
    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }
    
    public String getCardExpireDate() {
        return this.cardExpireDate;
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    public static final class Builder {
        public String cardExpireDate = "";
        
        public Builder cardExpireDate(String cardExpireDate) {
            this.cardExpireDate = cardExpireDate;
            return this;
        }
        
        public AccountReq build() {
            AccountReq req = new AccountReq();
            req.setCardExpireDate(this.cardExpireDate);
            return req;
        }
    }
}
