/*
 * Hosts the Cordova web view for the payment page and hands its outcome back to the caller.
 * onCreate builds the runtime config from the stage and isDebug extras and stores orderInfo in the
 * smc_hybrid preferences. It then exposes a JsBridge to the page as clientApp, starts
 * authentication, registers an SMS observer and loads the start page when online. Exit goes
 * through finish(): the handler's default branch sets message first, and finish() passes the
 * accumulated log to a ReportRunnable thread, unregisters the observer and returns message.obj
 * under returnValue with result code 1002.
 */
package com.zaltedex.smc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.zaltedex.smc.auth.AuthService;
import com.zaltedex.smc.logging.Logger;
import com.zaltedex.smc.logging.MobileHelper;
import com.zaltedex.smc.logging.SmcConfig;
import com.zaltedex.smc.sms.SmsObserver;

import org.apache.cordova.CordovaActivity;

@SuppressLint("HandlerLeak")
public class HybridClientActivity extends CordovaActivity { 

	public static final int SMC_REQUEST_CODE = 1001;//返回主界面所有SMC requestCode

	public static final int SMC_RESULT_CODE = 1002;//返回主界面所有SMC result code

	public static final String SMC_RETURN_VALUE = "returnValue";

	/**
	 * Set only when onCreate switched Wi-Fi on itself; passed to the session helper as the flag
	 * for turning Wi-Fi off after the query.
	 */
	private boolean wifiEnabledByApp = false;

	private SmsObserver smsObserver;

	private SharedPreferences prefs;

	/**
	 * Makes finish() run its reporting and setResult at most once, since both endActivity and the
	 * handler's default branch call it.
	 */
	private boolean finished = false;

	// 服务器地址、调试开关等运行配置
	private static SmcConfig config;

	String serverUrl = "";

	// 用户会话管理
	MobileHelper sessionManager;

	//交易订单信息
	private String orderInfo;

	/**
	 * Appended to by AuthService and by the handler's what-300 branch; finish() adds an exit line
	 * and passes the whole text to ReportRunnable.
	 */
	StringBuffer log = new StringBuffer();

	/**
	 * Result message left by the handler before finish(); null means no explicit result, so
	 * finish() substitutes an abnormal-exit payload.
	 */
	Message message = null;

	Handler handler = new ActivityHandler(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断是否关闭wifi
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getMacAddress() == null) {
			wifiManager.setWifiEnabled(true);
			wifiEnabledByApp = true;
		}
		//用户会话管理
		sessionManager = MobileHelper.getInstance(this);

		Intent intent = getIntent();

		String stage = intent.getStringExtra("stage");
		boolean isDebug = intent.getBooleanExtra("isDebug", false);
		// 设置用于与服务器交互及日志上报使用的上下文
		config = SmcConfig.create(stage,isDebug);
		serverUrl = config.getServerUrl();
		MobileHelper.getInstance(this).setDisableWifiAfterQuery(wifiEnabledByApp);
		Logger.setDebug(config.isDebug());
		Logger.info("HybridClientActivity","input parameter stage="+stage+",isDebug="+isDebug
				+";\n inital smcServerUrl="+serverUrl+", isDebug="+config.isDebug());

		// AuthService reads orderInfo back from these same preferences, and finish() blanks it
		// after a handler-supplied result.
		prefs = getSharedPreferences("smc_hybrid", Context.MODE_PRIVATE);

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				orderInfo = bundle.getString("orderInfo");
				Editor editor = prefs.edit();
				editor.putString("orderInfo", orderInfo);
				editor.commit();
			}
		}
		// 创建CordovaWebView
		super.init();

		//1.创建并设置JsBridge
		JsBridge jsBridge = new JsBridge(handler,this,config);
		// Page scripts reach the bridge as the global object clientApp.
		appView.addJavascriptInterface(jsBridge, "clientApp");

		//2.设置界面全屏，并显示加载界面
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resets the counter that AuthService.onAuthReturn raises on each re-authentication, so
		// retries for this launch count from zero.
		config.setRetryCount(0);

		//3.平台认证海隼
		AuthService service = new AuthService(this, config, jsBridge, log, appView);
		// A null argument makes doAuth skip the RetryAuthRunnable path and start authentication
		// directly.
		service.doAuth(null);

		//4.添加短信监听
		smsObserver = new SmsObserver(this, new SmsListener(this));
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
				smsObserver);

		// Offline, the page is not loaded here; onResume then offers retry or exit.
		if(isConnectNet()){ 
			//5.加载html内容
			 super.loadUrl(org.apache.cordova.Config.getStartUrl());
		}    
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the non-cancellable dialog reappears each time the activity
		// comes back without a network, leaving only retry or exit.
		if(!isConnectNet()){
			new AlertDialog.Builder(this)
			.setTitle(this.getString(SmcStrings.noNetworkTitle))
			.setMessage(SmcStrings.noNetworkMessage)
			.setCancelable(false)
			.setPositiveButton(SmcStrings.retry,
					new RetryClickListener(this))
					.setNegativeButton(SmcStrings.exit,
							new ExitClickListener(this)).create().show();
		}
		super.onResume();
	}

	@Override
	public void finish() {
		if(finished){
			return;
		}
		// With no message the exit did not come through the handler, so a fixed abnormal-exit JSON
		// becomes the result; a handler-supplied message instead clears the stored orderInfo.
		if (message == null) {
			message = new Message();
			message.obj = "{\"msg\":\"异常退出\"}";
		} else {
			Editor editor = prefs.edit();
			editor.putString("orderInfo", "");
			editor.commit();
		}

		Logger.info("test", "退出应用"+(String)message.obj);
		log.append("退出应用"+(String)message.obj);
		String logInfo = log.toString();
		// Reporting runs on its own thread so finish() does not wait for it.
		Thread thread = new Thread(new ReportRunnable(this, logInfo));
		thread.start();

		try {
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
			}
		} catch (Exception e) {
			// A "Receiver not registered" failure is not logged; any other unregister failure is.
			if(!e.getMessage().contains("Receiver not registered")){
				Logger.error("HybridClientActivity", e);
			}
		}
		Intent intent = new Intent();
		intent.putExtra(SMC_RETURN_VALUE,(String)message.obj);
		setResult(SMC_RESULT_CODE,intent);
		// The result has been set; finished stays true so later calls return at the top.
		message = null;
		finished = true;
		super.finish();
	}

	/**
	 * finish() sets the result and starts the report before the base class ends the activity.
	 */
	@Override
	public void endActivity(){
		finish();
		super.endActivity();
	}

	/**
	 * True only when there is an active network that reports itself connected; no active network
	 * gives false.
	 */
	public boolean isConnectNet() {
		boolean bIsConnectNet = false;
		ConnectivityManager cmConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cmConnectivity.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected() ) {
			return true;
		}
		return bIsConnectNet;
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	@Override
	protected void showSplashScreen(int time) {
		// The requested time is ignored; SplashRunnable builds the dialog on the UI thread and
		// schedules its own tip changes and dismissal.
		runOnUiThread(new SplashRunnable(this));
	}


}
