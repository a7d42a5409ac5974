/*
 * Bridges AIR calls to YYReleaseSDK. Init, login, logout, role reporting, pay and exit each call
 * the SDK with the host activity and one shared ICallback. That callback answers the AIR side by
 * dispatching PayInit, PayLogin and PayLogout events. The singleton keeps the last reported role
 * and server fields: sdkSetRoleWithParams fills them, logout, pay and exit copy them into a
 * GameInfo, and init clears them. Until a role is set after init, those copies carry empty
 * strings.
 */
package com.velmetro.extension;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.air.BaseFunction;
import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import java.util.HashMap;

public class VelmeTroFunction extends BaseFunction {

	private static final String TAG = "VelmeTroFunction";

	private static class VelmeTroFunctionHolder {
		private static final VelmeTroFunction INSTANCE = new VelmeTroFunction();
	}

	/**
	 * Set only by the SDK's initSuccess callback; once true, later init calls answer at once
	 * instead of initializing the SDK again.
	 */
	private boolean isInitSuccess = false;
	/**
	 * Tracks whether setGameInfo has been sent since the last init, which decides between
	 * setGameInfo and levelUpdate.
	 */
	private boolean isSendRoleData = false;

	/**
	 * These are null before the first init and empty strings after clearRoleData, until
	 * sdkSetRoleWithParams stores real values.
	 */
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;

	/**
	 * One callback is shared by every SDK call. setGameInfoSuccess and createRoleSuccess do
	 * nothing, and paySuccess and onError only log, so no event reaches AIR for payments or
	 * errors.
	 */
	private ICallback callback = new ICallback() {
		@Override
		public void initSuccess() {
			isInitSuccess = true;
			HashMap<String, Object> callBackMap = new HashMap<String, Object>();
			callBackMap.put("code", "1");
			callBackMap.put("msg", "初始化成功!");
			disPatchEventWithParams("PayInit", callBackMap);

		}

		@Override
		public void setGameInfoSuccess(String result) {

		}

		@Override
		public void createRoleSuccess() {

		}

		@Override
		public void loginSuccess(UserInfoModel userInfoModel) {
			// The user id, session id and pid are sent to AIR under the keys userId, token and
			// platformId, with code "1".
			String uid = userInfoModel.id;
			String sessionId = userInfoModel.sessionId;
			String platformId = userInfoModel.pid;

			HashMap<String, Object> callBackMap = new HashMap<String, Object>();
			callBackMap.put("code", "1");
			callBackMap.put("msg", "登陆成功！");
			callBackMap.put("userId", uid);
			callBackMap.put("token", sessionId);
			callBackMap.put("platformId", platformId);
			disPatchEventWithParams("PayLogin", callBackMap);

		}

		@Override
		public void logoutSuccess() {
			HashMap<String, Object> callBackMap = new HashMap<String, Object>();
			callBackMap.put("code", "1");
			callBackMap.put("msg", "用户注销登录!");
			disPatchEventWithParams("PayLogout", callBackMap);
		}

		@Override
		public void paySuccess(String result) {
			Log.e(TAG, "enter paySuccess:" + result);
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			Log.e(TAG, "enter onError, [code:" + errorCode + ", msg:" + errorMsg + "]");
		}

		@Override
		public void exitSuccess() {
			Log.e(TAG, "enter exitSuccess !");
			// The activity is finished and then the process is killed, so no code after
			// exitSuccess runs.
			mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private VelmeTroFunction() {
	}

	public static VelmeTroFunction getInstance() {
		return VelmeTroFunctionHolder.INSTANCE;
	}

	@Override
	protected String sdkInitializeWithParams(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkInitializeWithParams...");
		// Clearing runs on every init, including repeats, so the role must be reported again and
		// the next report goes through setGameInfo.
		clearRoleData();
		// A repeat init after success does not call sdkInit; it emits the same PayInit event
		// synchronously.
		if (isInitSuccess) {
			HashMap<String, Object> callBackMap = new HashMap<String, Object>();
			callBackMap.put("code", "1");
			callBackMap.put("msg", "初始化成功!");
			disPatchEventWithParams("PayInit", callBackMap);
		} else {
			YYReleaseSDK.getInstance().sdkInit(mActivity, callback);
		}
		// All these methods return null; results reach AIR only through dispatched events.
		return null;
	}

	@Override
	protected String sdkLogin(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkLogin...");
		YYReleaseSDK.getInstance().sdkLogin(mActivity, callback);
		return null;
	}

	@Override
	protected String sdkLogout(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkLogout...");
		GameInfo gameInfo = new GameInfo();
		// Zone id is always "1"; the zoneId passed in from AIR ends up in serverId instead.
		gameInfo.setZoneId("1");
		gameInfo.setZoneName(serverName);
		gameInfo.setRoleId(roleId);
		gameInfo.setRoleName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);

		YYReleaseSDK.getInstance().onSdkLogOut(mActivity, gameInfo, callback);
		return null;
	}

	@Override
	protected String sdkSetRoleWithParams(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkSetRoleWithParams...");

		// Each value is cast to String, so a non-String value throws ClassCastException, and a
		// missing key leaves the field null.
		roleId = (String) params.get("roleId");
		roleName = (String) params.get("roleName");
		roleLevel = (String) params.get("roleLevel");
		serverId = (String) params.get("zoneId");
		serverName = (String) params.get("zoneName");

		GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId("1");
		gameInfo.setZoneName(serverName);
		gameInfo.setRoleId(roleId);
		gameInfo.setRoleName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);

		//角色为1级时上报创建角色
		int roleLevInt = Integer.parseInt(roleLevel);
		// roleLevel must be a decimal integer string. Null, empty or non-numeric text makes
		// parseInt throw before any SDK call, but after the fields above are already overwritten.
		// Example: "1" sends createRole and then setGameInfo or levelUpdate; "5" sends only the
		// latter.
		if (roleLevInt == 1){
			YYReleaseSDK.getInstance().createRole(mActivity, gameInfo, callback);
		}

		// 第一次上报角色数据时调用setGameInfo（isCreate = true），
		// 之后调用levelUpdate
		if (!isSendRoleData) {
			YYReleaseSDK.getInstance().setGameInfo(mActivity, gameInfo, true, callback);

			// Stays true until clearRoleData runs on the next init.
			isSendRoleData = true;
		} else {
			YYReleaseSDK.getInstance().levelUpdate(mActivity, gameInfo);
		}

		return null;
	}

	@Override
	protected String sdkCreateRole(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkCreateRole...");
		return null;
	}

	@Override
	protected String sdkPayWithParams(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkPayWithParams...");
		String cpOrderId = (String) params.get("cpOrderId");
		String customInfo = (String) params.get("customInfo");
		// Whole units are converted to hundredths, e.g. "6" becomes 600. A null or non-numeric
		// amount throws, and values above 21474836 overflow int and wrap.
		Integer amount = Integer.parseInt((String) params.get("amount")) * 100;
		String productId = (String) params.get("productId");
		String productName = (String) params.get("productName");
		String callbackUrl = (String) params.get("notifyUrl");

		GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId("1");
		gameInfo.setZoneName(serverName);
		gameInfo.setRoleId(roleId);
		gameInfo.setRoleName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);

		GamePayInfo gamePayInfo = new GamePayInfo();
		gamePayInfo.setMoney(String.valueOf(amount));
		gamePayInfo.setCpOrderId(cpOrderId);
		gamePayInfo.setExtInfo(customInfo);
		gamePayInfo.setNotifyUrl(callbackUrl);
		// An empty or null productId falls back to the scaled amount string, e.g. "600".
		gamePayInfo.setProductId(TextUtils.isEmpty(productId) ? String.valueOf(amount) : productId);
		gamePayInfo.setProductCount(1);
		gamePayInfo.setProductName(productName);

		YYReleaseSDK.getInstance().doPay(mActivity, gameInfo, gamePayInfo, callback);
		return null;
	}

	@Override
	protected String sdkExitGame(HashMap<String, Object> params) {
		Log.e(TAG, "enter sdkExitGame...");
		GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId("1");
		gameInfo.setZoneName(serverName);
		gameInfo.setRoleId(roleId);
		gameInfo.setRoleName(roleName);
		gameInfo.setRoleLevel(roleLevel);
		gameInfo.setServerId(serverId);

		// The process ends only if the SDK later calls exitSuccess on the shared callback.
		YYReleaseSDK.getInstance().onSdkExit(mActivity, gameInfo, callback);
		return null;
	}

	private void clearRoleData(){
		roleId = "";
		roleName = "";
		roleLevel = "";
		serverId = "";
		serverName = "";
		isSendRoleData = false;
	}
}
