/*
 * Phone radio kinds, whose getCode returns GSM, CDMA or NONE.
 */
package com.zaltedex.smc.enums;

public enum PhoneType {
    TYPE_GSM("GSM"), TYPE_CDMA("CDMA"), TYPE_NONE("NONE");

    private final String code;

    PhoneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
