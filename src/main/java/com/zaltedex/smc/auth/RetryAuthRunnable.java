/*
 * Task that calls startAuth again with the same argument array, so the retry repeats the original
 * request's parameters.
 */
package com.zaltedex.smc.auth;

import org.json.JSONArray;

/**
 * 在UI线程重新发起认证
 */
final class RetryAuthRunnable implements Runnable {
    private final AuthService service;
    private final JSONArray args;

    RetryAuthRunnable(AuthService service, JSONArray args) {
        this.service = service;
        this.args = args;
    }

    @Override
    public void run() {
        service.startAuth(args);
    }
}
