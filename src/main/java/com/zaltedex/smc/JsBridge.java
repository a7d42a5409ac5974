/*
 * Bridge object exposed to page JavaScript. Every @JavascriptInterface call except getLocalData
 * becomes a Handler message with one of four what codes, so the work runs on the handler's thread
 * rather than the JavaScript bridge thread. Native code stores a pending result with setLocalData,
 * and the page pulls it with getLocalData. Taking a non-null value sets a static flag that all
 * bridge instances share until resetDataReceived clears it.
 */
package com.zaltedex.smc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.zaltedex.smc.logging.DebugLog;
import com.zaltedex.smc.logging.SmcConfig;

/**
 * 页面调用的本地接口（clientApp）
 */
public class JsBridge {
    static final int OPEN_URL = 100;
    static final int PAGE_READY = 200;
    static final int LOG = 300;
    static final int RESULT = 400;

    private static volatile boolean dataReceived = false;
    private final Handler handler;
    private final SmcConfig config;
    private volatile String localData;

    public JsBridge(Handler handler, Context context, SmcConfig config) {
        this.handler = handler;
        this.config = config;
        SmcStrings.load(context);
    }

    public static void resetDataReceived() {
        dataReceived = false;
    }

    public static boolean isDataReceived() {
        return dataReceived;
    }

    /** 收单接口的返回，等页面取走 */
    public void setLocalData(String data) {
        localData = data;
    }

    private void post(int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    /** 页面取收单结果；取到后不再重发 */
    @JavascriptInterface
    public String getLocalData() {
        DebugLog.log("appView js getLocalData");
        String data = localData;
        if (data != null) {
            dataReceived = true;
        }
        return data;
    }

    /** 用外部浏览器打开 */
    @JavascriptInterface
    public void openUrl(String url) {
        post(OPEN_URL, url);
    }

    /** 页面加载完成，去掉加载界面 */
    @JavascriptInterface
    public void ready() {
        post(PAGE_READY, null);
    }

    @JavascriptInterface
    public void log(String text) {
        if (config.isDebug()) {
            // Page log text is posted only when the config is in debug mode; otherwise it is
            // dropped.
            post(LOG, text);
        }
    }

    /** 结束收银台并返回结果（JSON） */
    @JavascriptInterface
    public void finish(String result) {
        post(RESULT, result);
    }
}
