// Stand-in for the Cordova 3.x host framework: the web view the activity's page runs in.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CordovaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** Runs a script in the page. */
    public void sendJavascript(String statement) {
        loadUrl("javascript:" + statement);
    }
}
