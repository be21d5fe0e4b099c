/*
 * Holds the original host reference number and host data for a reversal request; unlike the other
 * transaction requests, it carries no amount. The annotation names TransactionReversalPacker and
 * TransactionReversalRsp, and both fields start as empty strings.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.packer.TransactionReversalPacker;

@PackerClassName(packerClass = TransactionReversalPacker.class,
                responseClass = TransactionReversalRsp.class)
public final class TransactionReversalReq extends Request {
    public String originalHostReferenceNumber = "";
    public String originalHostData = "";

    public TransactionReversalReq() {

    }

    public void setOriginalHostReferenceNumber(String originalHostReferenceNumber) {
        this.originalHostReferenceNumber = originalHostReferenceNumber;
    }

    public String getOriginalHostReferenceNumber() {
        return originalHostReferenceNumber;
    }

    public void setOriginalHostData(String originalHostData) {
        this.originalHostData = originalHostData;
    }

    public String getOriginalHostData() {
        return originalHostData;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder holds its own pair of values, both defaulting to empty strings, and returns
     * itself from each setter so calls can be chained.
     */
    public static final class Builder {
        public String originalHostReferenceNumber = "";
        public String originalHostData = "";

        public Builder originalHostReferenceNumber(String originalHostReferenceNumber) {
            this.originalHostReferenceNumber = originalHostReferenceNumber;

            return this;
        }

        public Builder originalHostData(String originalHostData) {
            this.originalHostData = originalHostData;

            return this;
        }

        /**
         * Each call creates a new request and fills it from the builder's current string values,
         * so one builder can produce several independent requests.
         */
        public TransactionReversalReq build() {
            TransactionReversalReq parameter = new TransactionReversalReq();

            parameter.setOriginalHostReferenceNumber(originalHostReferenceNumber);
            parameter.setOriginalHostData(originalHostData);

            return parameter;
        }
    }

}
