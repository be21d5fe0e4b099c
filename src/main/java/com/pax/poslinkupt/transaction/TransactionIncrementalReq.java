/*
 * Holds the amount, the original host reference number and the original host data for an
 * incremental transaction request, and offers setters and a chainable builder. The annotation
 * names TransactionIncrementalPacker and TransactionIncrementalRsp. Each field starts empty, so an
 * unset value stays an empty string rather than null.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.packer.TransactionIncrementalPacker;

@PackerClassName(packerClass = TransactionIncrementalPacker.class,
                responseClass = TransactionIncrementalRsp.class)
public final class TransactionIncrementalReq extends Request {

    /**
     * No constructor is declared, so the default one leaves all three fields at these empty-string
     * initial values.
     */
    public String transactionAmount = "";
    public String originalHostReferenceNumber = "";
    public String originalHostData = "";

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionAmount() {
        return transactionAmount;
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
     * The builder's fields mirror the request's and default to empty strings. Each builder setter
     * returns the same builder, so calls can be chained.
     */
    public static final class Builder {
        public String transactionAmount = "";
        public String originalHostReferenceNumber = "";
        public String originalHostData = "";

        public Builder transactionAmount(String transactionAmount) {
            this.transactionAmount = transactionAmount;

            return this;
        }

        public Builder originalHostReferenceNumber(String originalHostReferenceNumber) {
            this.originalHostReferenceNumber = originalHostReferenceNumber;

            return this;
        }

        public Builder originalHostData(String originalHostData) {
            this.originalHostData = originalHostData;

            return this;
        }

        /**
         * Copies the builder's values into a new request through its setters. Nothing is
         * validated, so a null passed to the builder ends up in the request.
         */
        public TransactionIncrementalReq build() {
            TransactionIncrementalReq parameter = new TransactionIncrementalReq();

            parameter.setTransactionAmount(transactionAmount);
            parameter.setOriginalHostReferenceNumber(originalHostReferenceNumber);
            parameter.setOriginalHostData(originalHostData);

            return parameter;
        }
    }
    
}
