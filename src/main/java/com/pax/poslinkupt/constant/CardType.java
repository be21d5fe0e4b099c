/*
 * Maps each card brand constant to a string code. NOT_SET holds the empty code and is also the
 * fallback for any code that has no match.
 */
package com.pax.poslinkupt.constant;

public enum CardType {
    NOT_SET(""),
    VISA("01"),
    MASTER_CARD("02"),
    AMEX("03"),
    DISCOVER("04"),
    DINER_CLUB("05"),
    CUP("18"),
    MAESTRO("19"),
    OTHER("99");

    public String index;

    CardType(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. For example "18" gives CUP and "7" gives NOT_SET. Null matches no code and so also
     * yields NOT_SET.
     */
    public static CardType getValueByIndex(String index) {
        for (CardType type : CardType.values()) {
            if (type.getIndex().equals(index)) {
                return type;
            }
        }
        return NOT_SET;
    }

}
