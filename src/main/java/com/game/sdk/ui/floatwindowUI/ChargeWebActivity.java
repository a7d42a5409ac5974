/*
 * Hosts a charge web page in a WebView. The URL comes from the launching Intent's "url" extra.
 * While a page starts, the WebViewClient shows a loading dialog. It reveals the cancel bar once
 * the page finishes. WeChat pay, mqqwpa and Alipay start links go to outside apps instead of
 * loading in the WebView. Back first walks the WebView history; after that, back and the cancel
 * bar both reopen FloatActivity and finish, and onDestroy clears cookies and tears the WebView
 * down.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;

public class ChargeWebActivity extends Activity implements View.OnClickListener{

	private WebView webView;
	private Activity activity;
	private String url;
	private String title;
	private RelativeLayout titleCancelLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation follows the SDK manager's landscape flag, and the sensor variants let the
		// device flip within that orientation.
		if(YXFSDKManager.getInstance(this).isLandscape())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_web"));
		activity = this;
		
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		
		webView = (WebView) findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
		titleCancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		// The cancel bar starts hidden and is made visible only in onPageFinished, so it cannot be
		// tapped before the first page has loaded.
		titleCancelLayout.setVisibility(View.INVISIBLE);
		
		WebChromeClient chromeClient = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		webView.setWebChromeClient(chromeClient);
		
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, an HTTPS page may not load HTTP subresources.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		// Colour 0 makes the background fully transparent, and the alpha of 70 out of 255 then
		// applies to that background drawable.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(70);

		// 注册JS接口
		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		// Page scripts reach this object as the global "sdk", with this activity set as its ctx.
		cwjsi.ctx = this;
		webView.addJavascriptInterface(cwjsi, "sdk");
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// With no network, a toast replaces the loading dialog, so no dialog opens for an
				// offline page.
				if(!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, MessageStrings.networkUnavailable, Toast.LENGTH_SHORT).show();
					return;
				}
				// The check keeps redirects, which fire onPageStarted again, from stacking a
				// second loading dialog.
				if(!DialogUtil.isLoadingShowing())
					DialogUtil.showLoading(ChargeWebActivity.this, "正在加载...");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Any exception from dismissing is printed and ignored, so the cancel bar below is
				// still revealed.
				try {
					DialogUtil.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				titleCancelLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// These schemes open through ACTION_VIEW. The method returns true even when no app
				// handles the link and the exception is only printed, so the WebView never tries
				// to load them itself.
				if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("mqqwpa://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (isAlipayStartUrl(url)) {
                    try {
                        // The link is parsed as an intent: URI. The browsable category and the
                        // null component make it resolve like a link from a browser rather than
                        // targeting a component named in the URI. If parsing or launching fails,
                        // false lets the WebView load the URL itself.
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
				// Every other URL loads inside the WebView.
				return false;
			}
		});
		webView.loadUrl(url);
		
		titleCancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cancel bar swaps this screen for FloatActivity instead of returning to
				// whichever screen launched it.
				Intent intent = new Intent(activity, FloatActivity.class);
                activity.startActivity(intent);
                activity.finish();
			}
		});
	}
	/**
	 * 是否为唤起支付宝的链接
	 */
	 public boolean isAlipayStartUrl(String url) {
	        // 两种情况：
	        // 1. 直接url包含platformapi/startapp
	        // 2. 单独存在platformapi ，和startapp
	        if (url.contains("platformapi/startapp")) {
	            return true;
	        }
	        // Above API 23, the two words may appear apart. For example,
	        // ".../platformapi/x?act=startapp" matches here but returns false on API 23 or lower.
	        if (Build.VERSION.SDK_INT > 23) {
	            if (url.contains("platformapi") && url.contains("startapp")) {
	                return true;
	            }
	        }
	        return false;
	    }
	
    @Override
    public void onClick(View arg0) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes through the page history first and is consumed while history exists. Otherwise
		// default handling runs, which ends in onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back also reopens FloatActivity.
		Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		
		// createInstance must come before CookieSyncManager.getInstance. The removal affects the
		// app's shared cookie store, so every WebView in the process loses its cookies.
		CookieSyncManager.createInstance(activity);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		// Clients are detached and JavaScript is turned off before destroy, so late page events do
		// not call into this finishing activity. clearCache(true) also drops disk files.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);
		webView.destroy();
		
		finish();
	}
	
}
