/*
 * Pairs a register reference number with a host reference number, both kept as strings. The nested
 * Builder collects the two values, and build copies them into a new TraceInfo through its setters.
 */
package com.pax.poslinkupt.util;

public final class TraceInfo {
    
    /**
     * Stored as a string, not a number, so leading zeros or non-digit characters pass through
     * unchanged; both fields default to empty.
     */
    public String registerReferenceNumber = "";
    
    public String hostReferenceNumber = "";
    
    public void setRegisterReferenceNumber(String registerReferenceNumber) {
        this.registerReferenceNumber = registerReferenceNumber;
    }
    
    public String getRegisterReferenceNumber() {
        return this.registerReferenceNumber;
    }
    
    public void setHostReferenceNumber(String hostReferenceNumber) {
        this.hostReferenceNumber = hostReferenceNumber;
    }
    
    public String getHostReferenceNumber() {
        return this.hostReferenceNumber;
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    public static final class Builder {
        public String registerReferenceNumber = "";
        public String hostReferenceNumber = "";
        
        public Builder registerReferenceNumber(String registerReferenceNumber) {
            this.registerReferenceNumber = registerReferenceNumber;
            return this;
        }
        
        public Builder hostReferenceNumber(String hostReferenceNumber) {
            this.hostReferenceNumber = hostReferenceNumber;
            return this;
        }
        
        /**
         * A builder used twice produces two separate objects, so later edits to one don't affect
         * the other.
         */
        public TraceInfo build() {
            TraceInfo traceInfo = new TraceInfo();
            traceInfo.setRegisterReferenceNumber(this.registerReferenceNumber);
            traceInfo.setHostReferenceNumber(this.hostReferenceNumber);
            return traceInfo;
        }
    }
}
