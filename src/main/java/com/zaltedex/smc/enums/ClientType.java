/*
 * Single client-type constant whose getCode returns the same text as its name.
 */
package com.zaltedex.smc.enums;

public enum ClientType {
    SMC_ANDROID_HYBRID("SMC_ANDROID_HYBRID");

    private final String code;

    ClientType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
