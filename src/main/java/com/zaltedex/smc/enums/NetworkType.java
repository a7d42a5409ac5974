/*
 * Network kinds, each with the short code getCode returns, such as "WIFI" for TYPE_WIFI and "NONE"
 * for TYPE_NONE.
 */
package com.zaltedex.smc.enums;

public enum NetworkType {
    TYPE_WIFI("WIFI"), TYPE_2G("2G"), TYPE_3G("3G"), TYPE_4G("4G"), TYPE_UNKNOWN("UNKNOWN"), TYPE_NONE("NONE");

    private final String code;

    NetworkType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
