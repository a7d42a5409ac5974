/*
 * Forwards an SMS body to the page by calling window.onSmsReceived if it is defined;
 * JSONObject.quote escapes the text into a string literal.
 */
package com.zaltedex.smc;

import org.json.JSONObject;

/**
 * 把收到的短信交给页面（验证码）
 */
public class SmsListener {
    private final HybridClientActivity activity;

    public SmsListener(HybridClientActivity activity) {
        this.activity = activity;
    }

    public void onSmsReceived(String body) {
        activity.sendJavascript("window.onSmsReceived && window.onSmsReceived(" + JSONObject.quote(body) + ")");
    }
}
