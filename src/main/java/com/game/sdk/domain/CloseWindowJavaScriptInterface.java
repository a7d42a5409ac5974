/*
 * Lets page JavaScript call closeWindow to finish the assigned activity; the call does nothing
 * while ctx is unset.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/** 网页关闭当前页面
 */
public class CloseWindowJavaScriptInterface {
    public Activity ctx;

    @JavascriptInterface
    public void closeWindow() {
        if (ctx != null) {
            ctx.finish();
        }
    }
}
