/*
 * A response that holds the account and its AccountRsp details; the annotation names the unpacker.
 * The no-argument constructor sets non-null defaults, and Gson keeps them for properties missing
 * from the JSON.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.unpacker.GetCardInfoUnpacker;
import com.pax.poslinkupt.util.AccountRsp;

@PackerClassName(unPackerClass = GetCardInfoUnpacker.class)
public final class GetCardInfoRsp extends Response {
    public String account;
    public AccountRsp accountInformation;

    public GetCardInfoRsp() {
        this.account = "";
        this.accountInformation = new AccountRsp();
    }

    /**
     * The arguments are stored as given, so a null passed here replaces the default.
     */
    public GetCardInfoRsp(String account, AccountRsp accountInformation) {
        this.account = "";
        this.accountInformation = new AccountRsp();
        this.account = account;
        this.accountInformation = accountInformation;
    }

    public String account() {
        return this.account;
    }

    public AccountRsp accountInformation() {
        return this.accountInformation;
    }
}
