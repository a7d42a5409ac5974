/*
 * Shows the customer-service page named by the launching Intent's "url" extra. Its scripts call
 * back into this activity through the JavaScript object "customerService". Through it they can
 * open a QQ chat page or a web page in ForumActivity, dial a number, open WeChat, or start a QQ
 * chat via ContactUtil. WeChat pay, mqqwpa and Alipay links are handed to outside apps. Cancel and
 * back open ChargeActivity with the stored charge fields when payType is "charge", and
 * FloatActivity otherwise.
 */
package com.game.sdk.ui.floatwindowUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.util.ContactUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class CustomerServiceActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	private WebView webView;
	private String url;
	private String title;
	private RelativeLayout titleCancelLayout;
	/**
	 * payType chooses the screen opened on leaving. Starting it as "" means the equals() calls
	 * never see null.
	 */
	private String payType="";
	
	//充值支付需要的参数
	private String roleId,serverId,productName,productDesc,attach;
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_web"));
		activity = this;

		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		// The title is fixed here rather than read from the intent.
		title = "客服中心";
		initViews();
		setListeners();
	}
	
	private void setListeners() {
		titleCancelLayout.setOnClickListener(this);
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void initViews() {
		titleCancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		webView = (WebView) findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
		
		url = getIntent().getStringExtra("url");
		
		// Only the last client set receives callbacks, so the client set further below replaces
		// this one.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(70);

		// The activity itself is exposed as "customerService". From API 17, page script can call
		// only the methods marked @JavascriptInterface.
		webView.addJavascriptInterface(this, "customerService");

		// The empty page callbacks mean no loading dialog, and the cancel bar keeps the visibility
		// the layout gives it.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// WeChat pay and mqqwpa links open through ACTION_VIEW and report true even when
				// no app handles them. Alipay links are parsed as intent: URIs and fall back to
				// loading in the WebView if that fails.
				if (url.startsWith("weixin://wap/pay?") || url.startsWith("mqqwpa://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						CustomerServiceActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				} else if (isAlipayStartUrl(url)) {
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						CustomerServiceActivity.this.startActivity(intent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
				return false;
			}

		});

		webView.loadUrl(url);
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
		// Above API 23, "platformapi" and "startapp" may appear apart. On API 23 and lower, only
		// the joined "platformapi/startapp" matches.
		if (Build.VERSION.SDK_INT > 23) {
			if (url.contains("platformapi") && url.contains("startapp")) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = null;
			// On the charge path, ChargeActivity gets roleid, money, serverid, productname,
			// productdesc and attach from the fields, plus an empty fcallbackurl.
			if (payType.equals("charge")) {
				intent = new Intent(activity, ChargeActivity.class);
				intent.putExtra("roleid",roleId);
				intent.putExtra("money",money);
				intent.putExtra("serverid",serverId);
				intent.putExtra("productname",productName);
				intent.putExtra("productdesc",productDesc);
				intent.putExtra("fcallbackurl","");
				intent.putExtra("attach",attach);
			} else {
				intent = new Intent(activity, FloatActivity.class);
			}
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are only logged here; they change no state.
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("kefu-----requestCode = "+requestCode);
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("kefu-----resultCode = "+resultCode);
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("kefu-----data = "+data);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("onResume");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = null;
		if (payType.equals("charge")) {
			intent = new Intent(activity, ChargeActivity.class);
			intent.putExtra("roleid",roleId);
			intent.putExtra("money",money);
			intent.putExtra("serverid",serverId);
			intent.putExtra("productname",productName);
			intent.putExtra("productdesc",productDesc);
			intent.putExtra("fcallbackurl","");
			intent.putExtra("attach",attach);
		} else {
			intent = new Intent(activity, FloatActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back walks the page history before falling through to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This screen destroys the WebView but does not clear cookies.
		webView.destroy();
		finish();
	}

	/**
	 * Page script calls this on the WebView's JavaScript thread, not the main thread. The URL
	 * opens in ForumActivity only when ContactUtil reports QQ installed.
	 */
	@JavascriptInterface
	public void qq_alert(String url) {
		if(ContactUtil.isQQInstalled(this)){
			LogUtil.getInstance("-----CustomerServiceActivity-----").d("url==" + url);
			YXFSDKManager.getInstance(activity).web(activity, ForumActivity.class, "QQ客服", YXFSDKManager.getInstance(activity).url(url));
		}else{
			Toast.makeText(this, "请先安装手机QQ", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void phone_alert(String phone) {
		// The string from the page goes straight to ContactUtil.dialPhone with no check here.
		ContactUtil.dialPhone(activity, phone);
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("phone==" + phone);
	}

	@JavascriptInterface
	public void wechat_alert(String wechat) {
		ContactUtil.openWeChat((Context) activity, wechat);
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("wechat==" + wechat);
	}

	@JavascriptInterface
	public void internet_alert(String weburl) {
		// TextUtils.isEmpty treats both null and "" as missing, and either case shows a toast
		// instead of opening ForumActivity.
		if(!TextUtils.isEmpty(weburl))
			YXFSDKManager.getInstance(activity).web(activity, ForumActivity.class, "论坛", YXFSDKManager.getInstance(activity).url(weburl));
		else
			Toast.makeText(this, "获取网页链接失败！", Toast.LENGTH_SHORT).show();
		LogUtil.getInstance("-----CustomerServiceActivity-----").d("weburl==" + weburl);
	}
	
	@JavascriptInterface
	public void qq_alert2(String qq) {
		// Unlike qq_alert, no install check is made here before the QQ number is handed to
		// ContactUtil.
		ContactUtil.openQQChat(activity, qq);
	}

}
