package com.pax.poslinkupt;

/**
 * These are compile-time constants, so callers inline the values. Changing a text needs dependent
 * code to be recompiled. Values are exact upper-case strings with spaces, so any comparison
 * against them must match exactly. An instance is exposed as ResponseCode.CODE110002, but it
 * carries no state.
 */
public final class Code110002 {
    /**
     * Invalid input type.
     */
    public static final String INPUT_TYPE_INVALID = "INPUTTYPE INVALID";
    /**
     * Invalid title.
     */
    public static final String TITLE_INVALID = "TITLE INVALID";
    /**
     * Invalid prompt.
     */
    public static final String PROMPT_INVALID = "PROMPT INVALID";
    /**
     * Invalid timeout.
     */
    public static final String TIMEOUT_INVALID = "TIMEOUT INVALID";
    /**
     * Invalid block number.
     */
    public static final String BLOCK_NUMBER_INVALID = "BLOCK NUMBER INVALID";
    /**
     * Invalid block value.
     */
    public static final String BLOCK_VALUE_INVALID = "BLOCK VALUE INVALID";
    /**
     * Minimum length error.
     */
    public static final String MINLENGTH_INVALID = "MINLENGTH INVALID";
    /**
     * Maximum length error.
     */
    public static final String MAXLENGTH_INVALID = "MAXLENGTH INVALID";
    /**
     * Invalid token request flag.
     */
    public static final String TOKEN_REQUEST_FLAG_INVALID = "TOKEN REQUEST FLAG INVALID";
    /**
     * Invalid password type.
     */
    public static final String PASSWORD_TYPE_INVALID = "PASSWORD TYPE INVALID";
    /**
     * Invalid password.
     */
    public static final String PASSWORD_INVALID = "PASSWORD INVALID";
    /**
     * Invalid expire date.
     */
    public static final String EXP_DATE_INVALID = "EXP DATE INVALID";
    /**
     * Invalid track.
     */
    public static final String TRACK_INVALID = "TRACK INVALID";

    /**
     * Invalid transaction amount.
     */
    public static final String TRANSACTION_AMOUNT_INVALID = "TRANSACTION AMOUNT INVALID";
    /**
     * Invalid target name.
     */
    public static final String TARGET_NAME_INVALID = "TARGET NAME INVALID";
    /**
     * Invalid report status.
     */
    public static final String REPORT_STATUS_INVALID = "REPORT STATUS INVALID";
    /**
     * Minimum exceeds maximum.
     */
    public static final String MIN_EXCEED_MAX = "MIN EXCEED MAX";
    /**
     * Invalid register reference number.
     */
    public static final String REGISTER_REFERENCE_NUMBER_INVALID =
            "REGISTER REFERENCE NUMBER INVALID";
    /**
     * Invalid verify card.
     */
    public static final String VERIFY_CARD_INVALID = "VERIFY CARD INVALID";
    /**
     * Transaction amount not allowed.
     */
    public static final String TRANSACTION_AMOUNT_NOT_ALLOWED = "TRANSACTION AMOUNT NOT ALLOWED";
    /**
     * Invalid original host reference number.
     */
    public static final String ORIGINAL_HOST_REFERENCE_NUMBER_INVALID =
            "ORIGINAL HOST REFERENCE NUMBER INVALID";
    /**
     * Invalid original host data.
     */
    public static final String ORIGINAL_HOST_DATA_INVALID = "ORIGINAL HOST DATA INVALID";

    /**
     * Invalid format.
     */
    public static final String FORMAT_ERROR = "FORMAT ERROR";

}
