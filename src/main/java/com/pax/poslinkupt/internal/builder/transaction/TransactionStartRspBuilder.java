package com.pax.poslinkupt.internal.builder.transaction;

import com.pax.poslinkupt.transaction.TransactionStartRsp;
import com.pax.poslinkupt.util.AccountRsp;
import com.pax.poslinkupt.util.HostRsp;

/**
 * Builder for TransactionStartRsp
 * File：TransactionStartRspBuilder.java
 */
public final class TransactionStartRspBuilder {
    /**
     * The host reference number that is given and will be used with transaction
     */
    public String hostReferenceNumber = "";
    /**
     * Host related data
     */
    public String hostData = "";
    /**
     * Account information
     */
    public String account = "";
    /**
     * Timestamp of transaction
     */
    public String timestamp = "";
    /**
     * Account information related transaction result data
     */
    public AccountRsp accountInformation = new AccountRsp();
    /**
     * Response message information related transaction result data
     */
    public HostRsp hostInformation = new HostRsp();

    public TransactionStartRspBuilder hostReferenceNumber(String hostReferenceNumber) {
        this.hostReferenceNumber = hostReferenceNumber;
        return this;
    }

    public TransactionStartRspBuilder hostData(String hostData) {
        this.hostData = hostData;
        return this;
    }

    public TransactionStartRspBuilder account(String account) {
        this.account = account;
        return this;
    }

    public TransactionStartRspBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Keeps the given reference, null included. If unset, every build() from this builder gets the
     * same default AccountRsp instance.
     */
    public TransactionStartRspBuilder accountInformation(AccountRsp accountInformation) {
        this.accountInformation = accountInformation;
        return this;
    }

    /**
     * The same holds for HostRsp: every build shares one default instance unless it is replaced.
     */
    public TransactionStartRspBuilder hostInformation(HostRsp hostInformation) {
        this.hostInformation = hostInformation;
        return this;
    }

    /**
     * Order must match the constructor: reference number, host data, account, timestamp, then
     * account and host information. The four Strings can be swapped without a compile error.
     */
    public TransactionStartRsp build() {
        return new TransactionStartRsp(hostReferenceNumber, hostData, account, timestamp, accountInformation, hostInformation);
    }
}
