/*
 * Collects an account string and an AccountRsp object, then build passes both to GetCardInfoRsp in
 * that order.
 */
package com.pax.poslinkupt.internal.builder.report;

import com.pax.poslinkupt.report.GetCardInfoRsp;
import com.pax.poslinkupt.util.AccountRsp;

/**
 * Builder for GetCardInfoRsp
 * File：GetCardInfoRspBuilder.java
 */
public final class GetCardInfoRspBuilder {
    /**
     * Account information
     */
    public String account = "";
    /**
     * account information related transaction result data
     */
    public AccountRsp accountInformation = new AccountRsp();

    public GetCardInfoRspBuilder account(String account) {
        this.account = account;
        return this;
    }

    /**
     * Stores the given object reference itself; without this call, build passes the builder's own
     * default AccountRsp, the same instance on every build.
     */
    public GetCardInfoRspBuilder accountInformation(AccountRsp accountInformation) {
        this.accountInformation = accountInformation;
        return this;
    }

    public GetCardInfoRsp build() {
        return new GetCardInfoRsp(account, accountInformation);
    }
}
