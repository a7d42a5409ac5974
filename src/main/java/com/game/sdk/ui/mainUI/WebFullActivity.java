/*
 * Shows a portrait-only full-screen WebView that loads the payment page from the launching
 * intent's "url" extra, with the amount taken from "charge_money". The WebViewClient hands payment
 * deep links to other apps through ACTION_VIEW intents and lets every other link load in place. A
 * page reports success by calling sdk.back() from JavaScript, which sends paymentSuccess to
 * ChargeActivity.paymentListener and closes the screen. The hardware back key instead sends
 * paymentError. pageUrl is written by the WebViewClient as each page starts and is read by the
 * JavaScript bridge to check the calling page's host.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ResourceUtil;

/**
 * 全屏支付界面
 * 用于加载 URL 支付的H5页面
 */
@SuppressLint("JavascriptInterface")
public class WebFullActivity extends Activity {
    private WebView webView;
    private String url;
    private Intent intent;
    /**
     * Amount from the "charge_money" extra, or 0 when the extra is absent; it is copied into both
     * the success callback and the error callback.
     */
    private int chargeMoney;
    /**
     * URL of the page most recently started in the WebView. It is volatile because JavaScript
     * interface methods run on a different thread from the WebViewClient callbacks that write it.
     */
    private volatile String pageUrl;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(Constants.ORIENTATION_PORTRAIT);
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_webview"));

        initWebView();
    }

    private void initWebView() {
        intent = new Intent();

        webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "id", "wechat_webview"));
        // Callers must put a "url" string extra in the intent; without it getStringExtra returns
        // null and this line throws a NullPointerException.
        url = getIntent().getStringExtra("url").toString();
        chargeMoney = getIntent().getIntExtra("charge_money", 0);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };

        webView.setWebChromeClient(chromeClient);
        // Exposes PayPageInterface to page scripts as the global object "sdk", so the page reports
        // success by calling sdk.back().
        webView.addJavascriptInterface(new PayPageInterface(), "sdk");

        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAppCacheEnabled(true);
        // setMixedContentMode exists only from API 21. NEVER_ALLOW stops an https page from
        // loading http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records every page start, redirects included, so PayPageInterface.back can
                // compare this page's host with the host of url.
                pageUrl = url;
            }

            public void onPageFinished(WebView view, String url) {
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true stops the WebView from loading the link itself; returning false lets
            // it load in place.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    //判断url中是否存在weixin://wap/pay?
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returns true even when no app handles the link, so the WebView never tries
                    // to load that scheme itself.
                    return true;

                } else if (isAlipayUrl(url)) {
                    try {
                        // URI_INTENT_SCHEME turns an intent: URI into the Intent it describes.
                        // Adding BROWSABLE and clearing the component leaves the choice of target
                        // to intent resolution rather than to a component named in the link. If
                        // parsing or starting fails, false lets the WebView load the link.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                }
                return false;
            }
        });
    }


    /**
     * 根据跳转链接判断是否是支付宝跳转
     */
    public boolean isAlipayUrl(String url) {
        // Any URL containing "platformapi/startapp" matches. Above API 23 it also matches when
        // both words appear anywhere, so "platformapi%2Fstartapp" matches only there.
        if (url.contains("platformapi/startapp")) {
            return true;
        }

        if (Build.VERSION.SDK_INT > 23) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 页面只能调用 back()，不能调用本界面的其他方法；只有与支付页同一主机的页面能回报支付成功
     */
    class PayPageInterface {
        @JavascriptInterface
        public void back() {
            String host = Uri.parse(url).getHost();
            // The call is ignored before any page has started, and also when the host of url is
            // null. A call from a page on a different host from the original pay URL does nothing.
            if (pageUrl != null && host != null && host.equals(Uri.parse(pageUrl).getHost())) {
                WebFullActivity.this.back();
            }
        }
    }

    public void back() {
        PayResult successPayResult = new PayResult();
        successPayResult.setCode(0);
        successPayResult.setMsg("支付成功");

        PaymentCallback mPayCallback = new PaymentCallback();
        mPayCallback.money = chargeMoney;
        mPayCallback.msg = "支付成功";

        // paymentListener is static on ChargeActivity and is used without a null check, so it must
        // be set before this screen opens.
        ChargeActivity.paymentListener.paymentSuccess(mPayCallback);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 页面未确认支付就返回，按支付失败告知游戏，与充值界面的返回键相同
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.code = 201;
            paymentErrorMsg.msg = "支付失败";
            paymentErrorMsg.money = chargeMoney;

            ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
            this.finish();
        }
        // Other keys go straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();

        super.onDestroy();
        // Clears every WebView cookie on exit. CookieSyncManager.sync flushes the removal on
        // platform versions that keep cookies in memory.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Detaches both clients and turns off JavaScript before destroy, so the WebView no longer
        // calls back into this activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);

        webView.clearCache(true);
        webView.destroy();
        finish();
    }
}
