/*
 * Holds the fields of a transaction completion request: the amount, the original host reference
 * number, the original host data and a verifyCard value. It offers both setters and a builder for
 * filling them, and the @PackerClassName annotation names TransactionCompletionPacker and
 * TransactionCompletionRsp for it. Every field starts as an empty string, so anything left unset
 * stays empty rather than null.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.packer.TransactionCompletionPacker;

@PackerClassName(packerClass = TransactionCompletionPacker.class,
                responseClass = TransactionCompletionRsp.class)
public final class TransactionCompletionReq extends Request {
    /**
     * The fields are public as well as having setters, so values can be assigned either way. No
     * setter checks its argument, so null can be stored.
     */
    public String transactionAmount = "";
    public String originalHostReferenceNumber = "";
    public String originalHostData = "";
    public String verifyCard = "";

    public TransactionCompletionReq() {

    }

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

    public void setVerifyCard(String verifyCard) {
        this.verifyCard = verifyCard;
    }

    public String getVerifyCard() {
        return verifyCard;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder keeps its own copy of all four values, each defaulting to an empty string. Every
     * builder setter returns the builder, so calls can be chained.
     */
    public static final class Builder {
        public String transactionAmount = "";
        public String originalHostReferenceNumber = "";
        public String originalHostData = "";
        public String verifyCard = "";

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

        public Builder verifyCard(String verifyCard) {
            this.verifyCard = verifyCard;

            return this;
        }

        /**
         * Each call makes a new request from the builder's current values. The builder is not
         * reset, so calling build() twice gives two separate requests with equal fields.
         */
        public TransactionCompletionReq build() {
            TransactionCompletionReq parameter = new TransactionCompletionReq();

            parameter.setTransactionAmount(transactionAmount);
            parameter.setOriginalHostReferenceNumber(originalHostReferenceNumber);
            parameter.setOriginalHostData(originalHostData);
            parameter.setVerifyCard(verifyCard);

            return parameter;
        }
    }
    
}
