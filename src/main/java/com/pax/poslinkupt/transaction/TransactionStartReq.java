/*
 * Holds everything a transaction start request carries: the amount, register reference number,
 * account and report status, plus a HostGateway and an AccountReq object. It offers setters and a
 * chainable builder, and its annotation names TransactionStartPacker and TransactionStartRsp. The
 * string fields start empty and the two object fields start as newly constructed instances, so
 * none of them is null unless a caller sets null.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.packer.TransactionStartPacker;
import com.pax.poslinkupt.util.AccountReq;
import com.pax.poslinkupt.util.HostGateway;

@PackerClassName(packerClass = TransactionStartPacker.class,
                responseClass = TransactionStartRsp.class)
public final class TransactionStartReq extends Request {

    public String transactionAmount = "";
    public String registerReferenceNumber = "";
    public String account = "";
    public String reportStatus = "";
    /**
     * Each request gets its own default HostGateway and AccountReq here, but build() replaces both
     * with the builder's instances.
     */
    public HostGateway hostGateway = new HostGateway();
    public AccountReq accountInformation = new AccountReq();

    public TransactionStartReq() {

    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setRegisterReferenceNumber(String registerReferenceNumber) {
        this.registerReferenceNumber = registerReferenceNumber;
    }

    public String getRegisterReferenceNumber() {
        return registerReferenceNumber;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    /**
     * The setter stores the reference it is given without copying it, so later changes to that
     * HostGateway object also show up in this request.
     */
    public void setHostGateway(HostGateway hostGateway) {
        this.hostGateway = hostGateway;
    }

    public HostGateway getHostGateway() {
        return hostGateway;
    }

    public void setAccountInformation(AccountReq accountInformation) {
        this.accountInformation = accountInformation;
    }

    public AccountReq getAccountInformation() {
        return accountInformation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public String transactionAmount = "";
        public String registerReferenceNumber = "";
        public String account = "";
        public String reportStatus = "";
        /**
         * These defaults are created once per builder, so every request built from the same
         * builder shares one HostGateway and one AccountReq instance. For example, changing the
         * gateway after the first build() also changes it in the earlier request.
         */
        public HostGateway hostGateway = new HostGateway();
        public AccountReq accountInformation = new AccountReq();

        public Builder transactionAmount(String transactionAmount) {
            this.transactionAmount = transactionAmount;

            return this;
        }

        public Builder registerReferenceNumber(String registerReferenceNumber) {
            this.registerReferenceNumber = registerReferenceNumber;

            return this;
        }

        public Builder account(String account) {
            this.account = account;

            return this;
        }

        public Builder reportStatus(String reportStatus) {
            this.reportStatus = reportStatus;

            return this;
        }

        public Builder hostGateway(HostGateway hostGateway) {
            this.hostGateway = hostGateway;

            return this;
        }

        public Builder accountInformation(AccountReq accountInformation) {
            this.accountInformation = accountInformation;

            return this;
        }

        /**
         * Sharing the strings is harmless because strings are immutable. The two object fields,
         * however, end up pointing at the builder's own instances rather than at copies.
         */
        public TransactionStartReq build() {
            TransactionStartReq parameter = new TransactionStartReq();

            parameter.setTransactionAmount(transactionAmount);
            parameter.setRegisterReferenceNumber(registerReferenceNumber);
            parameter.setAccount(account);
            parameter.setReportStatus(reportStatus);
            parameter.setHostGateway(hostGateway);
            parameter.setAccountInformation(accountInformation);

            return parameter;
        }
    }
    
}
