/*
 * Holds the endpoints for one stage. create picks the base and server addresses from the stage
 * name, matched case-sensitively, and any other value falls back to production. The debug flag is
 * fixed at creation. retryCount stays mutable and is 0 until setRetryCount is called.
 */
package com.zaltedex.smc.logging;

/**
 * 各环境的认证与收单地址、调试开关、认证重试次数
 */
public final class SmcConfig {
    private final String baseUrl;
    private final String serverUrl;
    private final boolean debug;
    private int retryCount;

    private SmcConfig(String baseUrl, String serverUrl, boolean debug) {
        this.baseUrl = baseUrl;
        this.serverUrl = serverUrl;
        this.debug = debug;
    }

    /**
     * stage: "dev"、"test"，其余（含null）为生产环境
     */
    public static SmcConfig create(String stage, boolean isDebug) {
        // Calling equals on the literal means a null stage just fails the test instead of
        // throwing, and so reaches the production branch.
        if ("dev".equals(stage)) {
            return new SmcConfig("http://smc-dev.cashier.example/", "http://pay-dev.cashier.example/", isDebug);
        }
        if ("test".equals(stage)) {
            return new SmcConfig("http://smc-test.cashier.example/", "http://pay-test.cashier.example/", isDebug);
        }
        return new SmcConfig("http://smc.cashier.example/", "http://pay.cashier.example/", isDebug);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
