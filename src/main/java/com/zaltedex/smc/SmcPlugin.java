/*
 * Cordova plugin serving two page actions: showSafeKeyboard opens a Safekeyboard for a named input
 * field, and encryptParam returns the first argument object encrypted by AuthUtil together with
 * the device info. An unknown action is answered with ILLEGAL_ACCESS_EXCEPTION and false;
 * exceptions reaching execute are answered with JSON_EXCEPTION or ERROR and also return false.
 */
package com.zaltedex.smc;

import com.zaltedex.smc.keyboard.Safekeyboard;
import com.zaltedex.smc.logging.AuthUtil;
import com.zaltedex.smc.logging.DebugLog;
import com.zaltedex.smc.logging.Logger;
import com.zaltedex.smc.vo.DeviceInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmcPlugin extends CordovaPlugin {

	private static DeviceInfo deviceInfo;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		PluginResult.Status status = PluginResult.Status.OK;
		JSONObject response = new JSONObject();

		try {
			if (action.equals("showSafeKeyboard")) {// 显示安全键盘
				// No result is sent from here; the callback context is handed to Safekeyboard
				// along with the input id.
				return this.showSafeKeyboard(callbackContext, args);
			} else if(action.equals("encryptParam")){
				//native层对帐户登录参数进行加密
				response = AuthUtil.buildEncryptedParams(args.optJSONObject(0), cordova.getActivity(), deviceInfo);
				callbackContext.sendPluginResult(new PluginResult(status, response));
				return true;
			} else {
				DebugLog.log("SmcPlugin invalid action");
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION));
				return false;
			}
		} catch (JSONException e) {
			DebugLog.logError(e);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
			return false;
		} catch (Exception e) {
			DebugLog.logError(e);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
			return false;
		}
	}

	/**
	 * A missing first object or missing key makes the getters throw JSONException, which the catch
	 * turns into false without sending any plugin result.
	 */
	private boolean showSafeKeyboard(CallbackContext callbackContext,
			JSONArray args) {
		try{
			if(args==null||args.getJSONObject(0)==null||args.getJSONObject(0).getString("inputId")==null){
				DebugLog.log("SmcPlugin keyboad inputId is null");
				return false;
			}
			String inputId = args.getJSONObject(0).getString("inputId");
			// tips, length and changePwd are required as well, because getString, getInt and
			// getBoolean throw when a key is absent.
			String tips = args.getJSONObject(0).getString("tips");
			int length = args.getJSONObject(0).getInt("length");
			boolean changePwd = args.getJSONObject(0).getBoolean("changePwd");

			Safekeyboard keyboard = new Safekeyboard(callbackContext, inputId);
			return keyboard.show(cordova.getActivity(), length, tips, changePwd);
		} catch (JSONException e) {
			Logger.error("SmcPlugin", e);
			return false;
		}
	}




}
