/*
 * Single FREFunction entry that dispatches by name: args[0] carries the method name and an
 * optional args[1] carries a JSON object string. call stores the context and its activity in
 * fields, flattens the JSON into a map of string values, then routes to one of seven abstract sdk*
 * handlers. A handler's string return becomes the FREObject result. Handlers report later outcomes
 * to ActionScript through disPatchEventWithParams, which relies on mContext set here.
 */
package com.adobe.air;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ANE方法入口：args[0] 为方法名，args[1] 为 JSON 参数
 */
public abstract class BaseFunction implements FREFunction {
	private static final String TAG = "BaseFunction";

	protected FREContext mContext;
	protected Activity mActivity;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		mContext = context;
		mActivity = context.getActivity();
		String method = args[0].getAsString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			if (args.length > 1 && args[1] != null && args[1].getAsString() != null) {
				JSONObject json = new JSONObject(args[1].getAsString());
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are stringified: {"level":5,"vip":null} gives level -> "5" and vip ->
					// null, so handlers receive "5", not an Integer.
					params.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
				}
			}
		} catch (JSONException e) {
			// Malformed JSON fails in the JSONObject constructor before any key is read, so the
			// call goes on with an empty map.
			Log.e(TAG, "params error: " + e.getMessage());
		}
		Log.i(TAG, "call " + method + " " + params);
		String result;
		switch (method) {
			case "sdkInitializeWithParams":
				result = sdkInitializeWithParams(params);
				break;
			case "sdkLogin":
				result = sdkLogin(params);
				break;
			case "sdkLogout":
				result = sdkLogout(params);
				break;
			case "sdkSetRoleWithParams":
				result = sdkSetRoleWithParams(params);
				break;
			case "sdkCreateRole":
				result = sdkCreateRole(params);
				break;
			case "sdkPayWithParams":
				result = sdkPayWithParams(params);
				break;
			case "sdkExitGame":
				result = sdkExitGame(params);
				break;
			default:
				Log.e(TAG, "unknown method: " + method);
				// An unknown name, like a handler returning null, yields a null FREObject rather
				// than an error.
				result = null;
				break;
		}
		return result == null ? null : FREObject.newObject(result);
	}

	protected void disPatchEventWithParams(String code, HashMap<String, Object> data) {
		mContext.dispatchStatusEventAsync(code, new JSONObject(data).toString());
	}

	protected abstract String sdkInitializeWithParams(HashMap<String, Object> params);

	protected abstract String sdkLogin(HashMap<String, Object> params);

	protected abstract String sdkLogout(HashMap<String, Object> params);

	protected abstract String sdkSetRoleWithParams(HashMap<String, Object> params);

	protected abstract String sdkCreateRole(HashMap<String, Object> params);

	protected abstract String sdkPayWithParams(HashMap<String, Object> params);

	protected abstract String sdkExitGame(HashMap<String, Object> params);
}
