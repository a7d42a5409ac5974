/*
 * Meant to be run on the UI thread. It builds a SafekeyboardDialog for the given activity, with
 * button state and the random key layout always on and the caller's length, tips and change flag
 * passed through. It then registers the Safekeyboard as the dialog's password callback and shows
 * the dialog.
 */
package com.zaltedex.smc.keyboard;

import android.app.Activity;

/**
 * 在UI线程显示安全键盘
 */
final class ShowKeyboardRunnable implements Runnable {
    private static final boolean ENABLE_BTN_STATE = true;
    private static final boolean RANDOM_KEY = true;
    private final Safekeyboard keyboard;
    private final Activity activity;
    private final int pwdLength;
    private final String tips;
    private final boolean changePwd;

    ShowKeyboardRunnable(Safekeyboard keyboard, Activity activity, int pwdLength, String tips, boolean changePwd) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.pwdLength = pwdLength;
        this.tips = tips;
        this.changePwd = changePwd;
    }

    @Override
    public void run() {
        SafekeyboardDialog dialog = new SafekeyboardDialog(activity, pwdLength, tips, ENABLE_BTN_STATE, RANDOM_KEY, changePwd);
        // The callback is set before show, so the dialog is never on screen without it.
        dialog.setPasswordCallback(keyboard);
        dialog.show();
    }
}
