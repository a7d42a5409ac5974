/*
 * Hosts a WebView in a window slightly smaller than the screen and loads the url passed in the
 * launching Intent. A loading dialog shows while pages load, and a cancel control appears once a
 * page finishes. shouldOverrideUrlLoading hands two listed schemes and app-payment links to other
 * apps and lets the WebView load everything else. The cancel control and the back key first step
 * back through WebView history; once there is none, both return to FloatActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.MessageStrings;

public class ForumActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private String title;
	private String url;
	private WebView webView;
	private RelativeLayout cancelLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if (YXFSDKManager.getInstance(this).isLandscape()) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forum"));
		activity = this;
		Window w = activity.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The window leaves a 20dp gap in each dimension. For example, if dip2px returns 60 for
        // 20, a 1080 by 1920 screen yields 1020 by 1860.
        lp.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 20);

        lp.height = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity, 20);
        w.setAttributes(lp);
		
		Intent intent = getIntent();
        // Extras are read once here, and url is loaded exactly as the caller passed it.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        
        webView = (WebView) findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
        cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "cancel"));
        // Stays hidden until onPageFinished, so cancel cannot be pressed before content appears.
        cancelLayout.setVisibility(View.INVISIBLE);
        
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);

        WebSettings mSettings = webView.getSettings();
        mSettings.setSaveFormData(true);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setAllowFileAccess(true);
        mSettings.setJavaScriptEnabled(true);

        mSettings.setLoadWithOverviewMode(true); //make the content scale as the screen size;
        mSettings.setUseWideViewPort(true); //adopt the wide viewport;
        mSettings.setDomStorageEnabled(true); //HTML5 DomStorage has been support;

        // Sets an 8 MB cap (1024*1024*8 bytes) and a cache path, while the app cache itself is
        // switched off a few lines below.
        mSettings.setAppCacheMaxSize(1024*1024*8);

        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);

        mSettings.setBlockNetworkImage(false);
        mSettings.setAppCacheEnabled(false);

        // Mixed-content mode can only be set from API 21, so older devices keep the WebView
        // default.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Color 0 is fully transparent, and alpha 70 on the 0-255 scale then applies to the
        // background drawable.
        webView.setBackgroundColor(0);//设置背景色
        webView.getBackground().setAlpha(70);//设置填充透明度 范围：0-255

        // Page script can reach this object as window.ttw_w, and ctx gives it this activity.
        CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
        cwjsi.ctx = this;
        webView.addJavascriptInterface(cwjsi, "ttw_w");

        webView.setWebViewClient(new WebViewClient() {
        	
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Without a network only a toast appears and no loading dialog is shown; the load
                // itself still proceeds.
                if(!NetworkUtil.isNetworkAvailable(activity)){
        			Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
        			return;
        		}
                // Checking isLoadingShowing first stops redirects, which fire onPageStarted again,
                // from stacking dialogs.
                if(DialogUtil.isLoadingShowing()==false){
                	DialogUtil.showLoading(ForumActivity.this, "正在加载...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any exception from dismissal is printed and ignored, so the cancel control is
                // still revealed.
                try {
                	DialogUtil.dismissLoading();
                }catch (Exception e) {
                	e.printStackTrace();
				}
                cancelLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信支付及QQ链接交给外部应用处理
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("mqqwpa://")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (isAppPayUrl(url)) {
                    try {
                        Intent intent;
                        // The url is parsed as an intent: URI. BROWSABLE plus a null component
                        // makes it resolve like a browser link rather than to a component named
                        // inside the url. If parsing or launch throws, execution falls through to
                        // false and the WebView loads the url itself.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
        webView.loadUrl(url);
        
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps back through page history first and reopens the menu panel only when no
				// history is left.
				if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面

                } else {
                	Intent intent = new Intent(activity, FloatActivity.class);
    				activity.startActivity(intent);
    				activity.finish();
                }
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 判断是否是支付宝支付
	 */
	public boolean isAppPayUrl(String url) {
		// A url such as .../platformapi/startapp?x matches on any API. One with the two parts
		// apart, such as .../platformapi/x?startapp, matches only above API 23.
		if (url.contains("platformapi/startapp")) {
			return true;
		} else if (Build.VERSION.SDK_INT > 23) {
			if (url.contains("platformapi") && url.contains("startapp")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with page history is consumed here and moves the WebView back; otherwise default
		// handling leads to onBackPressed.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity is torn down.
		webView.destroy();
		finish();
	}
}
