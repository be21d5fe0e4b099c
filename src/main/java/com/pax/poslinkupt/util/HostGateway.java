/*
 * Holds a token request flag and a token as plain strings, set directly, through setters or
 * through the nested Builder, whose build copies both into a new instance.
 */
package com.pax.poslinkupt.util;

public final class HostGateway {
    
    /**
     * Both fields default to the empty string and are stored exactly as given; the flag is a
     * string, not a boolean, so no value is interpreted here.
     */
    public String tokenRequestFlag = "";
    
    public String token = "";
    
    public void setTokenRequestFlag(String tokenRequestFlag) {
        this.tokenRequestFlag = tokenRequestFlag;
    }
    
    public String getTokenRequestFlag() {
        return this.tokenRequestFlag;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    public static final class Builder {
        public String tokenRequestFlag = "";
        public String token = "";
        
        public Builder tokenRequestFlag(String tokenRequestFlag) {
            this.tokenRequestFlag = tokenRequestFlag;
            return this;
        }
        
        public Builder token(String token) {
            this.token = token;
            return this;
        }
        
        public HostGateway build() {
            HostGateway hostGateway = new HostGateway();
            hostGateway.setTokenRequestFlag(this.tokenRequestFlag);
            hostGateway.setToken(this.token);
            return hostGateway;
        }
    }
}
