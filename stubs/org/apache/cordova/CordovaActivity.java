// Stand-in for the Cordova 3.x host framework (the served Cordova lacks this API): an activity that hosts
// a CordovaWebView, shows a splash while a page loads and ends through endActivity().
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;

public class CordovaActivity extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    /** The splash shown by showSplashScreen; public so that helpers of a subclass's package can set it. */
    public Dialog splashDialog;

    /** Creates the web view and makes it the content. */
    public void init() {
        appView = new CordovaWebView(this);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        showSplashScreen(0);
        appView.loadUrl(url);
    }

    /**
     * Shows nothing here; Cordova shows the splash image set in its config.
     */
    protected void showSplashScreen(int time) {
    }

    public void removeSplashScreen() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
        splashDialog = null;
    }

    public void sendJavascript(String statement) {
        appView.sendJavascript(statement);
    }

    /** Back goes back in the page's history, and finishes the activity at its start. */
    @Override
    public void onBackPressed() {
        if (appView != null && appView.canGoBack()) {
            appView.goBack();
        } else {
            finish();
        }
    }

    public void endActivity() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
