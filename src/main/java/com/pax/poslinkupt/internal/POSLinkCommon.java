/*
 * Holds the JSON protocol version and the command names used when packing requests. The names are
 * grouped by area (admin, batch, form, transaction, device and report) in nested interfaces, whose
 * fields are implicitly public static final strings.
 */
package com.pax.poslinkupt.internal;

import com.pax.posmodel.internal.BasePOSLinkCommon;

/**
 * poslink 类常量
 */
public class POSLinkCommon extends BasePOSLinkCommon {
    /**
     * json协议版本号
     */
    public static final String JSON_VERSION = "2.00";

    /**
     * 部分command 请求类型
     */
    public interface Admin {
        String PING = "Ping";
        String RESET = "Reset";
        String CANCEL = "Cancel";
        String REBOOT = "Reboot";
        String GETTERMINALINFO = "GetTerminalInfo";
        String SETCONFIGURATION = "SetConfiguration";
        String GETCONFIGURATION = "GetConfiguration";
    }

    public interface Batch {
        String BATCHCLEAR = "BatchClear";
        String BATCHCLOSE = "BatchClose";
    }

    /**
     * INPUTTEXT is the command name that InputTextPacker packs with.
     */
    public interface Form {
        String INPUTTEXT = "InputText";
    }

    /**
     * The constant names are short forms, while the values hold the full command text; for
     * example, COMPLETE maps to TransactionCompletion.
     */
    public interface Transaction {
        String START = "TransactionStart";
        String COMPLETE = "TransactionCompletion";
        String REVERSAL = "TransactionReversal";
        String INCREMENTAL = "TransactionIncremental";
    }

    /**
     * Each of these names is used by the matching Mifare Classic packer for the UID, read and
     * write requests.
     */
    public interface Device {
        String MIFARECLASSICGETUID = "MifareClassicGetUID";
        String MIFARECLASSICREAD = "MifareClassicRead";
        String MIFARECLASSICWRITE = "MifareClassicWrite";
    }

    public interface Report {
        String GETTRANSACTIONINFO = "GetTransactionInfo";
        String GETTRACEINFOBYCARD = "GetTraceInfoByCard";
        String GETCARDSTATUS = "GetCardStatus";
        String GETCARDINFO = "GetCardInfo";
    }
}
