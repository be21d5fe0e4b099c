/*
 * A response with the card type, the account and its AccountRsp details; the annotation names the
 * unpacker. The defaults are "" and a new AccountRsp, so the fields start non-null.
 */
package com.pax.poslinkupt.report;

import com.pax.poslinkupt.Response;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.poslinkupt.report.unpacker.GetCardStatusUnpacker;
import com.pax.poslinkupt.util.AccountRsp;

@PackerClassName(unPackerClass = GetCardStatusUnpacker.class)
public final class GetCardStatusRsp extends Response {
    /**
     * Because this is a String and not a CardType, CardTypeAdapter does not apply here; JsonUtil's
     * string adapter handles it, so a JSON null becomes "".
     */
    public String cardType;
    public String account;
    public AccountRsp accountInformation;

    public GetCardStatusRsp() {
        this.cardType = "";
        this.account = "";
        this.accountInformation = new AccountRsp();
    }

    /**
     * The values are stored as given with no checks, so nulls passed in replace the defaults.
     */
    public GetCardStatusRsp(String cardType, String account, AccountRsp accountInformation) {
        this.cardType = "";
        this.account = "";
        this.accountInformation = new AccountRsp();
        this.cardType = cardType;
        this.account = account;
        this.accountInformation = accountInformation;
    }

    public String cardType() {
        return this.cardType;
    }

    public String account() {
        return this.account;
    }

    public AccountRsp accountInformation() {
        return this.accountInformation;
    }
}
