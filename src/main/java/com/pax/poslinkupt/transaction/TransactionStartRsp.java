/*
 * Holds the data returned for a transaction start: the host reference number, host data, account
 * and timestamp, plus nested AccountRsp and HostRsp objects. These can be read through the public
 * fields or the same-named accessors, and the annotation names TransactionStartUnpacker for this
 * class.
 */
package com.pax.poslinkupt.transaction;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.transaction.unpacker.TransactionStartUnpacker;
import com.pax.poslinkupt.util.AccountRsp;
import com.pax.poslinkupt.util.HostRsp;

@PackerClassName(unPackerClass = TransactionStartUnpacker.class)
public final class TransactionStartRsp extends Response {

    public String hostReferenceNumber = "";
    public String hostData = "";
    public String account = "";
    public String timestamp = "";
    public AccountRsp accountInformation = new AccountRsp();
    public HostRsp hostInformation = new HostRsp();

    /**
     * The field initializers already supply empty strings and new nested objects, so this
     * constructor needs no body.
     */
    public TransactionStartRsp() {

    }

    /**
     * The nested objects are stored exactly as given, so passing null leaves accountInformation or
     * hostInformation null instead of holding the empty default.
     */
    public TransactionStartRsp(String hostReferenceNumber, String hostData, String account, String timestamp,
                        AccountRsp accountResp, HostRsp hostResp) {

        this.hostReferenceNumber = hostReferenceNumber;
        this.hostData = hostData;
        this.account = account;
        this.timestamp = timestamp;
        this.accountInformation = accountResp;
        this.hostInformation = hostResp;
    }

    public String hostReferenceNumber() {
        return hostReferenceNumber;
    }

    public String hostData() {
        return hostData;
    }

    public String account() {
        return account;
    }

    public String timestamp() {
        return timestamp;
    }

    public AccountRsp accountInformation() {
        return accountInformation;
    }

    public HostRsp hostInformation() {
        return hostInformation;
    }

}
