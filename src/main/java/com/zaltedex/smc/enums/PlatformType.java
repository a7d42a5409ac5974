/*
 * One platform constant, ANDROID, whose getCode returns "ANDROID".
 */
package com.zaltedex.smc.enums;

public enum PlatformType {
    ANDROID("ANDROID");

    private final String code;

    PlatformType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
