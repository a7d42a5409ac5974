/*
 * Task that shows the given message as a short toast, using the service's activity as context.
 */
package com.zaltedex.smc.auth;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    private final AuthService service;
    private final String msg;

    ErrorToastRunnable(AuthService service, String msg) {
        this.service = service;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(service.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
