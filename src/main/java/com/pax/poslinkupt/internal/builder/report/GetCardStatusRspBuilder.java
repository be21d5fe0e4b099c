/*
 * Collects a card type, an account string and an AccountRsp, with empty strings and a fresh
 * AccountRsp as defaults, and build passes them to GetCardStatusRsp in that order.
 */
package com.pax.poslinkupt.internal.builder.report;

import com.pax.poslinkupt.report.GetCardStatusRsp;
import com.pax.poslinkupt.util.AccountRsp;

/**
 * Builder for GetCardStatusRsp
 * File：GetCardStatusRspBuilder.java
 */
public final class GetCardStatusRspBuilder {
    /**
     * Card type
     */
    public String cardType = "";
    /**
     * Account information
     */
    public String account = "";
    /**
     * Account information related transaction result data
     */
    public AccountRsp accountInformation = new AccountRsp();

    public GetCardStatusRspBuilder cardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public GetCardStatusRspBuilder account(String account) {
        this.account = account;
        return this;
    }

    /**
     * Keeps the reference as given, so edits to that object before build show up in the response,
     * and null is not rejected.
     */
    public GetCardStatusRspBuilder accountInformation(AccountRsp accountInformation) {
        this.accountInformation = accountInformation;
        return this;
    }

    public GetCardStatusRsp build() {
        return new GetCardStatusRsp(cardType, account, accountInformation);
    }
}
