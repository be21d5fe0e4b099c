package com.pax.poslinkupt;

/**
 * Codes are six-digit strings, not numbers, so compare them with equals. "000000" only keeps its
 * leading zeros as text. OK is the only success value. Most failures are 1101xx or 1102xx, and
 * EMV_ERROR is 110001. Declaration order does not follow numeric order, so do not rely on it. All
 * values are compile-time constants inlined into callers. CODE110000 and CODE110002 are instances
 * of classes with only static fields. They let message texts be reached as
 * ResponseCode.CODE110000.HOST_ERROR_MESSAGE.
 */
public final class ResponseCode {
    /**
     * Unsupported command.
     */
    public static final String UNSUPPORTED_COMMAND = "110100";

    /**
     * Timeout.
     */
    public static final String TIMEOUT = "110101";
    /**
     * Aborted.
     */
    public static final String ABORTED = "110102";
    /**
     * Card expired.
     */
    public static final String CARD_EXPIRED = "110103";
    /**
     * Fallback to swipe not allowed.
     */
    public static final String FALLBACK_TO_SWIPE_NOT_ALLOWED = "110104";
    /**
     * Unsupported card type.
     */
    public static final String UNSUPPORTED_CARD_TYPE = "110105";
    /**
     * Card type disabled.
     */
    public static final String CARD_TYPE_DISABLED = "110106";
    /**
     * Need remove card first.
     */
    public static final String NEED_REMOVE_CARD_FIRST = "110107";
    /**
     * See phone.
     */
    public static final String SEE_PHONE = "110108";
    /**
     * Host send error.
     */
    public static final String HOST_SEND_ERROR = "110109";
    /**
     * Host receive error.
     */
    public static final String HOST_RECEIVE_ERROR = "110110";
    /**
     * Host connect error.
     */
    public static final String HOST_CONNECT_ERROR = "110111";
    /**
     * No available network.
     */
    public static final String NETWORK_UNAVAILABLE = "110112";
    /**
     * Pinpad error.
     */
    public static final String PINPAD_ERROR = "110113";

    // ========== response code 000 ==========

    /**
     * Success.
     */
    public static final String OK = "000000";

    // ========== response code 110 ===========
    /**
     * Duplicate transaction
     */
    public static final String DUPLICATE_TRANSACTION = "110114";
    /**
     * Already reversed.
     */
    public static final String ALREADY_REVERSED = "110115";
    /**
     * Already completed
     */
    public static final String ALREADY_COMPLETED = "110116";
    /**
     * Please batch
     */
    public static final String PLEASE_BATCH = "110117";
    /**
     * Data storage key missing
     */
    public static final String DATA_STORAGE_KEY_MISSING = "110118";
    /**
     * P2PE key missing
     */
    public static final String P2PE_KEY_MISSING = "110119";
    /**
     * Transaction not found
     */
    public static final String TRANSACTION_NOT_FOUND = "110120";
    /**
     * Not same card
     */
    public static final String NOT_SAME_CARD = "110121";
    /**
     * Card information expired
     */
    public static final String CARD_INFORMATION_EXPIRED = "110122";
    /**
     * Account mismatch
     */
    public static final String ACCOUNT_MISMATCH = "110123";
    /**
     * Amount mismatch
     */
    public static final String AMOUNT_MISMATCH = "110124";
    /**
     * Preprocessing amount missing
     */
    public static final String PREPROCESSING_AMOUNT_MISSING = "110125";
    /**
     * Set Configuration Error
     */
    public static final String SET_CONFIGURATION_ERROR = "110126";
    /**
     * Get Configuration Error
     */
    public static final String GET_CONFIGURATION_ERROR = "110127";
    /**
     * Domain name that cannot be resolved in ping
     */
    public static final String PING_DOMAIN_NAME_RESOLVE_ERROR = "110128";
    /**
     * Ping timeout.
     */
    public static final String PING_TIMEOUT = "110129";

    /**
     * The amount for a contactless transaction exceeding limit.
     */
    public static final String AMOUNT_OVER_CONTACTLESS_LIMIT = "110130";

    // ========== response code 110~ ===========
    /**
     * EMV error.
     */
    public static final String EMV_ERROR = "110001";

    /**
     * Not supported for this device
     */
    public static final String NOT_SUPPORT_FOR_THIS_DEVICE = "110218";

    /**
     * RPC IO error
     */
    public static final String RPC_IO_ERROR = "110217";

    /**
     * Parameter invalid
     */
    public static final String PARAMETER_INVALID = "110216";

    /**
     * Card status error
     */
    public static final String CARD_STATUS_ERROR = "110215";

    /**
     * Card is still in sensing area
     */
    public static final String CARD_IS_STILL_IN_SENSING_AREA = "110214";

    /**
     * Value block format error
     */
    public static final String VALUE_BLOCK_FORMAT_ERROR = "110213";

    /**
     * Sector is not certified
     */
    public static final String SECTOR_IS_NOT_CERTIFIED = "110212";

    /**
     * Mifare classic card authentication failure
     */
    public static final String MIFARE_CLASSIC_CARD_AUTHENTICATION_FAILURE = "110211";

    /**
     * Communication transmission error
     */
    public static final String COMMUNICATION_TRANSMISSION_ERROR = "110210";

    /**
     * Protocol error
     */
    public static final String PROTOCOL_ERROR = "110209";

    /**
     * No response from card (Timeout)
     */
    public static final String NO_RESPONSE_TIMEOUT = "110208";

    /**
     * Multi card Conflict
     */
    public static final String MULTI_CARD_CONFLICT = "110207";

    /**
     * Card not activated
     */
    public static final String CARD_NOT_ACTIVATED = "110206";

    /**
     * Communication conflict
     */
    public static final String COMMUNICATION_CONFLICT = "110204";

    /**
     * Not detect card
     */
    public static final String NOT_DETECT_CARD = "110203";

    /**
     * RF module is closed
     */
    public static final String RF_MODULE_IS_CLOSED = "110202";

    /**
     * Parameter Error
     */
    public static final String PARAMETER_ERROR = "110201";

    /**
     * Interface chip does not exist or abnormal
     */
    public static final String INTERFACE_CHIP_DOES_NOT_EXIST_OR_ABNORMAL = "110200";

    /**
     * No permission for PICC.
     */
    public static final String NOT_PERMISSION_FOR_PICC = "110219";
    /**
     * RPC is busy.
     */
    public static final String RPC_BUSY = "110220";
    /**
     * Automatic reboot countdown.
     */
    public static final String AUTOMATIC_REBOOT_COUNTDOWN = "110221";
    /**
     * Card expire date missing.
     */
    public static final String CARD_EXPIRE_DATE_MISSING = "110222";
    /**
     * Service busy, please try again later.
     */
    public static final String SERVICE_BUSY = "110223";
    /**
     * Parameters file corruption.
     */
    public static final String PARAMETERS_FILE_CORRUPTION = "110224";

    /**
     * Code 110000.
     */
    public static final Code110000 CODE110000 = new Code110000();
    /**
     * Code 110002.
     */
    public static final Code110002 CODE110002 = new Code110002();
}
