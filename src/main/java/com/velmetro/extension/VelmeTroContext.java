/*
 * A single shared AIR extension context that exposes one native function to the AIR side and
 * passes Android activity lifecycle events on to the YYReleaseSDK singleton, handing it the host
 * activity. Restart and activity-result events are only logged and reach no SDK call.
 */
package com.velmetro.extension;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.BaseContext;
import com.adobe.fre.FREFunction;
import com.yaoyue.release.YYReleaseSDK;

import java.util.HashMap;
import java.util.Map;

public class VelmeTroContext extends BaseContext {

	private static final String TAG = "VelmeTroContext";

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
	 * initialization makes that creation happen once even if several threads call it.
	 */
	private static class VelmeTroContextHolder {
		private static final VelmeTroContext INSTANCE = new VelmeTroContext();
	}

	private VelmeTroContext() {
	}

	public static VelmeTroContext getInstance() {
		return VelmeTroContextHolder.INSTANCE;
	}

	/**
	 * Builds a new map on every call. The one name "ANEUtils" always maps to the shared
	 * VelmeTroFunction instance.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("ANEUtils",VelmeTroFunction.getInstance());
		return functionMap;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged call...");
		// Only the notice of a change is forwarded; the newConfig object itself is not passed to
		// the SDK.
		YYReleaseSDK.getInstance().onConfigurationChanged();
	}

	@Override
	public void extensionActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult call, requestCode:"
				+ requestCode + " ,resultCode:" + resultCode);

	}

	@Override
	public void extensionOnStart() {
		Log.i(TAG, "onStart call...");
		// This and the following lifecycle methods pass mActivity, which is inherited from the
		// base class, so the SDK always receives the extension's current host activity.
		YYReleaseSDK.getInstance().onSdkStart(mActivity);
	}

	@Override
	public void extensionOnRestart() {
		Log.i(TAG, "onReStart call...");

	}

	@Override
	public void extensionOnResume() {
		Log.i(TAG, "onResume call...");
		YYReleaseSDK.getInstance().onSdkResume(mActivity);

	}

	@Override
	public void extensionOnPause() {
		Log.i(TAG, "onPause call...");
		YYReleaseSDK.getInstance().onSdkPause(mActivity);

	}

	@Override
	public void extensionOnStop() {
		Log.i(TAG, "onStop call...");
		YYReleaseSDK.getInstance().onSdkStop(mActivity);

	}

	@Override
	public void extensionOnDestroy() {
		Log.i(TAG, "onDestroy call...");
		YYReleaseSDK.getInstance().onSdkDestory(mActivity);
	}

}
