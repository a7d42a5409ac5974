/*
 * Authenticates the device, then submits the stored order. startAuth builds a request from device
 * data and stored auth info, reading SIM session ids when there is no local ticket, and runs it on
 * an AuthThread whose reply is handled by onAuthReturn. onAuthReturn uses the returnCode to
 * submit, re-authenticate with retryVerifyPhone set, or fall back. encryptAndSend saves the
 * returned ticket data, joins the stored orderInfo into key=value pairs, encrypts and posts them,
 * then pushes the reply to the page on the UI thread until the page takes it. Retry counts live in
 * the shared SmcConfig.
 */
package com.zaltedex.smc.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zaltedex.smc.JsBridge;
import com.zaltedex.smc.codec.MD5Util;
import com.zaltedex.smc.enums.ClientType;
import com.zaltedex.smc.logging.AppInfo;
import com.zaltedex.smc.logging.AuthUtil;
import com.zaltedex.smc.logging.DebugLog;
import com.zaltedex.smc.logging.JsonUtil;
import com.zaltedex.smc.logging.Logger;
import com.zaltedex.smc.logging.MobileHelper;
import com.zaltedex.smc.logging.SmcConfig;
import com.zaltedex.smc.net.ServerClient;
import com.zaltedex.smc.sim.Sim1Reader;
import com.zaltedex.smc.sim.Sim2Reader;
import com.zaltedex.smc.vo.AuthInfo;
import com.zaltedex.smc.vo.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端认证，启用线程执行实际的海隼终端认证，执行前需要初始化设备SIMs的sessionId
 * 大致流程：buildAuthRequest -> AuthThread -> onAuthReturn -> encryptAndSend
 */

public final class AuthService {
	Activity activity;
	CordovaWebView webView;
	JSONObject sidJson;
	SmcConfig config;
	JsBridge bridge;
	StringBuffer log;

	/**
	 * Taken when the service is constructed; encryptAndSend logs the total elapsed time since
	 * then.
	 */
	private long startTime = System.currentTimeMillis();
	ServerClient client = ServerClient.getInstance();

	/**
	 * 设备信息
	 */
	private static  DeviceInfo deviceInfo;

	/**
	 * 本地票据为空时置为true，需读取SIM卡的sessionId
	 */
	boolean hasSim = false;

	/**
	 * SIM卡 sessionId初始化状态，hasSim为true时才有效
	 */
	boolean sim1Ready = false;
	boolean sim2Ready = false;

	/**
	 * 是否已提交重装反馈
	 */
	boolean feedbackRequested = false;
	
	/**
	 * Only stores references; no work starts until doAuth is called.
	 */
	public AuthService(Activity activity,SmcConfig config,JsBridge bridge,StringBuffer log, CordovaWebView appView) {
		this.activity = activity;
		this.config = config;
		this.bridge = bridge;
		this.log = log;
		this.webView = appView;
	}

	/**
	 * sessionId未就绪且有参数时在UI线程重试，否则直接启动认证
	 */
	public void doAuth(final JSONArray args) {
		boolean sidReady = false;
		// Ids count as ready when sidJson exists and at least one of sid1 and sid2 is non-empty;
		// sidJson stays null until buildAuthRequest reads the SIMs.
		if(sidJson == null || ("".equals(sidJson.optString("sid1", "")) && "".equals(sidJson.optString("sid2","")))){
			sidReady = false;
		}else{
			sidReady = true;
		}

		// A null args always starts at once; a retry call made before any id is ready is handed to
		// RetryAuthRunnable on the UI thread instead.
		if(!sidReady && args!=null){
			activity.runOnUiThread(new RetryAuthRunnable(this,args));
		}else{
			startAuth(args);
		}
	}

	/**
	 * Null args or a non-object first element leave stored auth info unchanged; fallbackAuth's
	 * string element takes this early return.
	 */
	private void saveAuthInfo(JSONArray args) throws JSONException {
		JSONObject result = null;
		if(args==null){
			return;
		}
		result = args.optJSONObject(0);
		if(result==null){
			return;
		}
		AuthInfo authInfo = new AuthInfo();
		String returnCode = result.optString("returnCode");
		if(!"10003".equals(returnCode) && !"10004".equals(returnCode)){
			authInfo.setTicket(JsonUtil.getString(result, "ticket"));
			authInfo.setTicketVersion(JsonUtil.getString(result, "ticketVersion"));
		}else{
			//10003/10004时清空本地票据
			authInfo.setTicket("");
			authInfo.setTicketVersion("");
		}
		authInfo.setPhoneNo1(JsonUtil.getString(result, "phoneNo1"));
		authInfo.setPhoneNo2(JsonUtil.getString(result, "phoneNo2"));
		authInfo.setPubKey(JsonUtil.getString(result, "pubKey"));
		MobileHelper.getInstance(activity).saveAuthInfo(authInfo);
	}

	/**
	 * Refreshes the static deviceInfo first. When args[0] has retryVerifyPhone true, it deletes
	 * two files on external storage before building the request.
	 */
	private JSONObject buildAuthRequest(JSONArray args) throws JSONException {
		deviceInfo = MobileHelper.getInstance(activity).getDeviceInfo();
		boolean retryVerifyPhone = false;
		if(args!=null){
			JSONObject result = args.optJSONObject(0);
			if(result!=null) {
				retryVerifyPhone= result.optBoolean("retryVerifyPhone", false);

				String resultCode = result.optString("returnMsg", "");
				if (retryVerifyPhone) {
					DebugLog.log("SmcService call OpenAPI.loginFeedBack resultCode:" + resultCode);
					try {
						File walletFile = new File(Environment.getExternalStorageDirectory() + "/snda-wpayandroid-data.db");
						File walletFile_journal = new File(Environment.getExternalStorageDirectory() + "/snda-wpayandroid-data.db-journal");
						if (walletFile.exists()) {
							walletFile.delete();
						}
						if (walletFile_journal.exists()) {
							walletFile_journal.delete();
						}
					} catch (Exception e) {
						// A deletion failure is logged and does not stop the request.
						DebugLog.log("SmcService delete file error:" + e.getMessage());
					}
				}
			}
		}

		JSONObject authRequestJson =  new JSONObject();
		AuthInfo authInfo = MobileHelper.getInstance(activity).getAuthInfo();
		authRequestJson.put("adid", "");
		authRequestJson.put("appId",ClientType.SMC_ANDROID_HYBRID.getCode());
		authRequestJson.put("appVersion", AppInfo.getAppVersion(activity));
		authRequestJson.put("brand", deviceInfo.getBrand());
		authRequestJson.put("cpu", "");
		authRequestJson.put("imei", deviceInfo.getImei());
		authRequestJson.put("imsi1", deviceInfo.getImsi1());
		authRequestJson.put("imsi2", deviceInfo.getImsi2());
		authRequestJson.put("isRoot", deviceInfo.getIsRoot() ? "Y" : "N");
		authRequestJson.put("localTicket", authInfo.getTicket());
		authRequestJson.put("mcc", "");
		authRequestJson.put("mnc", "");
		authRequestJson.put("model", deviceInfo.getModel());
		authRequestJson.put("networkType", deviceInfo.getNetworkType());
		authRequestJson.put("openUDID", "");
		authRequestJson.put("osType", deviceInfo.getOsType());
		authRequestJson.put("osVersion", deviceInfo.getOsVersion());
		authRequestJson.put("phoneNo1", authInfo.getPhoneNo1());
		authRequestJson.put("phoneNo2", authInfo.getPhoneNo2());
		authRequestJson.put("phoneType", deviceInfo.getPhoneType());

		//本地票据为空时读取SIM卡的sessionId
		if(JsonUtil.isEmpty(authInfo.getTicket())){
			this.hasSim = true;
			//读取各SIM卡的session id
			sidJson = new JSONObject();
			if (deviceInfo == null) {
				deviceInfo = MobileHelper.getInstance(activity).getDeviceInfo();
			}
			if(!JsonUtil.isEmpty(deviceInfo.getImsi1())){//有SIM1Card，读取sessionId
				DebugLog.log("SmcService sim1 exists");
				// The SIM1 reader gets 0 on dual-SIM devices and null otherwise; the SIM2 reader
				// always gets 1.
				if (MobileHelper.dualSim) {
					Sim1Reader.getInstance(activity,0).readSessionId(sidJson);
				} else {
					Sim1Reader.getInstance(activity,null).readSessionId(sidJson);
				}
				sim1Ready = true;
			}
			if(!JsonUtil.isEmpty(deviceInfo.getImsi2())){//有SIM2Card，读取sessionId
				DebugLog.log("SmcService sim2 exists");
				Sim2Reader.getInstance(activity,1).readSessionId(sidJson);
				sim2Ready = true;
			}

			if(config.isDebug()){
				Logger.info("SmcService", "sidResult:" + sidJson.toString());
			}
			log.append(addTimestamp("SmcService sidResult:" + sidJson.toString()));
		}else{
			this.hasSim = false;
			authRequestJson.put("phoneVerifySessionId1","");
			authRequestJson.put("phoneVerifySessionId2","");
		}
		authRequestJson.put("retryVerifyPhone", retryVerifyPhone);
		// 上送本地公钥的MD5
		authRequestJson.put("pubKeyHash", MD5Util.encryptMD5(authInfo.getPubKey()));
		authRequestJson.put("resolution",deviceInfo.getResolution());

		//票据版本号
		authRequestJson.put("ticketVersion",Integer.toString(MobileHelper.getInstance(activity).nextTicketVersion()));
		authRequestJson.put("wifiMac",deviceInfo.getWifiMac());
		if(config.isDebug()){
			Logger.info("SmcService","getAuthRequest： "+authRequestJson.toString());
		}
		// Every request is appended to the shared log with a timestamp, even when debug logging is
		// off.
		log.append(addTimestamp("SmcService getAuthRequest： "+authRequestJson.toString()));
		return authRequestJson;
	}
	/**
	 * 构建认证请求并启动认证线程
	 */
	public void startAuth(final JSONArray args) {
		// A failure while building the request skips the thread and goes straight to fallbackAuth,
		// so the order is still submitted.
		try {
			JSONObject authRequestJson = buildAuthRequest(args);
			Thread thread = new AuthThread(this,authRequestJson);
			thread.start();
		} catch (Exception e) {
			DebugLog.logError(e);
			DebugLog.log("SmcService getAuthRequest error...");
			fallbackAuth();
		}
	}

	/**
	 * 异常则直接提交登录
	 */
	JSONArray fallbackAuth(){
		// The element is a single-quoted JSON string, not a JSONObject, so saveAuthInfo finds no
		// object and keeps whatever auth info was stored before.
		String authResultJsonStr = "{'ticket':'','phoneNo1':'','phoneNo2':'','pubKey':''}";
		JSONArray args = new JSONArray();
		args.put(authResultJsonStr);
		encryptAndSend(args);
		return args;
	}

	/**
	 * 保存认证结果，加密订单信息并提交到服务器
	 */
	void encryptAndSend(JSONArray args) {
		//1.接口返回数据暂存，暂存ticket、ticketVersion、phoneNo、pubKey等数据
		try {
			saveAuthInfo(args);
		} catch (JSONException e) {
			DebugLog.logError(e);
			DebugLog.log("saveAuthInfo error...");
			// fallbackAuth's string element makes saveAuthInfo return early, so this path cannot
			// reach this catch again.
			fallbackAuth(); // 已按空认证信息提交订单
			return;
		}
		// The path is appended directly to the configured server URL, with no separator added.
		String serverUrl = config.getServerUrl()+"hybridpay.htm?page=mobile";
		//native层对订单信息进行加密
		String encryptedParams = null;
		try {
			SharedPreferences prefs = activity.getSharedPreferences("smc_hybrid",Context.MODE_PRIVATE);
			JSONObject paramsJson = new JSONObject();
			// Without stored orderInfo the empty string is rejected by new JSONObject, ending in
			// the encryption error message.
			paramsJson.put("orderInfo", prefs.getString("orderInfo", ""));
			String orderInfos = paramsJson.getString("orderInfo");
			JSONObject orderInfoJson = new JSONObject(orderInfos);

			StringBuffer buffer = new StringBuffer();
			int i = 0;
			// Keys are joined in keys() order as key=value with & between them; i equals size - 1
			// only on the last key, so for keys a=1 and b=2 the result is a=1&b=2 with no trailing
			// &.
			int size = orderInfoJson.length();
			Iterator<String> iterator = orderInfoJson.keys();
			String temp = null;
			while(iterator.hasNext()) {
				temp = iterator.next();
				if(i == size - 1){
					buffer.append(temp + "=" + orderInfoJson.getString(temp));
				} else {
					buffer.append(temp + "=" + orderInfoJson.getString(temp) + "&");
				}
				i++;
			}
			JSONObject params = new JSONObject();
			params.put("params", buffer.toString());
			long l = System.currentTimeMillis();
			// Uses the deviceInfo captured by the last buildAuthRequest; only the encryptedParams
			// field of the result is posted.
			JSONObject encryptedJson = AuthUtil.buildEncryptedParams(params, activity, deviceInfo);
			DebugLog.log("SmcService EncryptedParams cost time:" + (System.currentTimeMillis() - l) + "ms");
			encryptedParams = encryptedJson.getString("encryptedParams");
		} catch (Exception e) {
			DebugLog.logStackTrace(e);
			DebugLog.log("SmcService getOrderInfo error...");
			showErrorMessage("参数加密失败");
			return;
		}
		//4.提交加密的订单信息到服务器
		try{
			Object resultMessage = client.post(serverUrl, encryptedParams);
			DebugLog.log("SmcService 收到服务器的收单返回消息!");
			// Clearing the flag first makes the loop below wait for the page to take this reply,
			// not an earlier one.
			JsBridge.resetDataReceived();
			int timeoutCount = 0;
			// 在UI线程回传结果，每200ms重试直到页面取走数据或界面关闭
	 		do{
				// The first pass posts at once; later passes wait 200 ms and stop if the page took
				// the data meanwhile. If it takes the data during the second wait, the reply was
				// posted twice and timeoutCount logs as 2.
				if(timeoutCount > 0){
					try{
						Thread.sleep(200);
					}catch(Exception e){

					}
					if(JsBridge.isDataReceived()){
						break;
					}
				}
				activity.runOnUiThread(new AuthResponseRunnable(this,resultMessage));
				timeoutCount ++;
			}while(!JsBridge.isDataReceived() && !activity.isFinishing());
			long l = System.currentTimeMillis();
			DebugLog.log("SmcService appView js getLocalData count="+timeoutCount+" doAuth total cost time:"+(l-startTime)+" ms");
			return;
		} catch (Exception e) {
			showErrorMessage("调用收单接口异常");
			return;
		}
	}

	/**
	 * Error display is posted to the UI thread because encryptAndSend can run on the auth worker
	 * thread.
	 */
	private void showErrorMessage(String errorMessage){
		activity.runOnUiThread(new ErrorToastRunnable(this,errorMessage));
	}

	/**
	 * 处理认证接口的返回结果，按returnCode提交、重试或降级
	 */
	void onAuthReturn(String response) {
		try {
			JSONObject result = new JSONObject(response);
			JSONArray args = new JSONArray();
			log.append(addTimestamp("SmcService onAuthReturn response:" + response));
			if (config.isDebug()) {
				Logger.info("SmcService", "onAuthReturn response:" + response);
			}
			String returnCode = result.getString("returnCode");
			// Codes 0, 10001 and 10002 submit the order with this result saved as auth info.
			if ("0".equals(returnCode) || "10001".equals(returnCode) || "10002".equals(returnCode)) {
				args.put(result);
				encryptAndSend(args);
				return;
			}
			// 10003 and 10004 clear the stored ticket via saveAuthInfo and re-authenticate while
			// the counter is below 3. Starting from 0, three such replies raise it to 3, and a
			// fourth submits the order instead.
			if ("10003".equals(returnCode) || "10004".equals(returnCode)) {
				int retryCount = config.getRetryCount();
				args.put(result);
				// 重试次数用尽则直接提交
				if (retryCount >= 3) {
					encryptAndSend(args);
					return;
				}
				try {
					saveAuthInfo(args);
				} catch (JSONException e) {
					DebugLog.logError(e);
					DebugLog.log("SmcService saveAuthInfo error...");
					fallbackAuth(); // 已直接提交订单，不再重试认证
					return;
				}
				retryCount++;
				config.setRetryCount(retryCount);
				// args[0] is this same object, so the flag set here is what buildAuthRequest
				// reads; only index 0 is ever read.
				result.put("retryVerifyPhone", true);
				result.put("returnMsg", result.getString("returnMsg"));
				args.put(result);
				// args is non-null here, so doAuth starts at once when a session id is present and
				// otherwise defers to RetryAuthRunnable.
				doAuth(args);
				return;
			}
			// Only the first 10005 for this service instance re-authenticates; a second 10005
			// falls through to fallbackAuth.
			if ("10005".equals(returnCode) && !feedbackRequested) {
				DebugLog.log("SmcService onAuthReturn need OpenAPI.loginFeedBack...");
				feedbackRequested = true;
				result.put("retryVerifyPhone", feedbackRequested);
				result.put("returnMsg", result.getString("returnMsg"));
				args.put(result);
				int retryCount = config.getRetryCount();
				retryCount++;
				config.setRetryCount(retryCount);
				doAuth(args);
				return;
			}
			// Any other code, like a parse or lookup failure below, submits through fallbackAuth.
			DebugLog.log("SmcService invalid returnCode error...");
			fallbackAuth();
			return;
		} catch (Exception e) {
			DebugLog.logStackTrace(e);
			DebugLog.log("SmcService invalid returnCode error " + e.getMessage());
			fallbackAuth();
			return;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	static String addTimestamp(String text) {
		try {
			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			text = timeFormat.format(new Date()) + " " + text + "\n";
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}

}
