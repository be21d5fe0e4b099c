/*
 * Carries card details from a response: a card type, its display name and an expiry date. Values
 * go in through setters, the public fields or the nested Builder, whose build copies all three
 * fields into a new instance.
 */
package com.pax.poslinkupt.util;

import com.pax.poslinkupt.constant.CardType;

public final class AccountRsp {
    
    /**
     * Card Type
     */
    public CardType cardType;
    
    public String expireDate = "";
    
    /**
     * Card Type Name
     */
    public String cardTypeName = "";
    
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
    
    public String getExpireDate() {
        return this.expireDate;
    }
    
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
    
    public CardType getCardType() {
        return this.cardType;
    }
    
    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }
    
    public String getCardTypeName() {
        return this.cardTypeName;
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    public static final class Builder {
        /**
         * Unlike the string fields, cardType has no default, so building without calling
         * cardType(...) gives a response whose card type is null.
         */
        public CardType cardType;
        public String expireDate = "";
        public String cardTypeName = "";
        
        public Builder expireDate(String expireDate) {
            this.expireDate = expireDate;
            return this;
        }
        
        public Builder cardType(CardType cardType) {
            this.cardType = cardType;
            return this;
        }
        
        public Builder cardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
            return this;
        }
        
        /**
         * Each call returns a new object, so one Builder can make several responses, and later
         * changes to the builder don't reach responses already built.
         */
        public AccountRsp build() {
            AccountRsp rsp = new AccountRsp();
            rsp.setExpireDate(this.expireDate);
            rsp.setCardType(this.cardType);
            rsp.setCardTypeName(this.cardTypeName);
            return rsp;
        }
    }
}
