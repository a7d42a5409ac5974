/*
 * Turns the host Activity's lifecycle into overridable extensionOn* hooks for an AIR native
 * extension context. setHost lets FREContext record the host, drops any earlier registration, then
 * registers this object with the host's Application for both activity lifecycle and component
 * callbacks; dispose undoes that. The Application reports every activity in the process, so each
 * forwarding callback reacts only for the host. Subclasses override just the empty hooks they
 * need.
 */
package com.adobe.air;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.fre.FREContext;

/**
 * 扩展上下文：把宿主Activity的生命周期转给 extensionOn* 回调
 */
public abstract class BaseContext extends FREContext implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

	/**
	 * Host whose Application holds the registrations; null before setHost, after dispose, or when
	 * getActivity returns null.
	 */
	protected Activity mActivity;

	@Override
	public void setHost(Activity activity, StatusEventListener host) {
		super.setHost(activity, host);
		// Unregister from the previous host first, so a second setHost call does not leave two
		// registrations delivering duplicate callbacks.
		unregister();
		mActivity = getActivity();
		if (mActivity != null) {
			mActivity.getApplication().registerActivityLifecycleCallbacks(this);
			mActivity.getApplication().registerComponentCallbacks(this);
		}
	}

	private void unregister() {
		if (mActivity != null) {
			mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
			mActivity.getApplication().unregisterComponentCallbacks(this);
		}
	}

	@Override
	public void dispose() {
		unregister();
		mActivity = null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	public void extensionActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void extensionOnStart() {
	}

	public void extensionOnRestart() {
	}

	public void extensionOnResume() {
	}

	public void extensionOnPause() {
	}

	public void extensionOnStop() {
	}

	public void extensionOnDestroy() {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Reference comparison: lifecycle events from other activities in the same process are
		// ignored.
		if (activity == mActivity) {
			extensionOnStart();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity == mActivity) {
			extensionOnResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity == mActivity) {
			extensionOnPause();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (activity == mActivity) {
			extensionOnStop();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == mActivity) {
			extensionOnDestroy();
		}
	}
}
