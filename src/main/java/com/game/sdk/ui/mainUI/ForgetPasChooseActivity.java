/*
 * Second step of password recovery: receives the username and the phone and email found by
 * ForgetPasActivity, and lets the player pick a channel. Picking a channel with no bound value
 * opens FPResultActivity with type "phone" or "email". Otherwise it opens FPPhoneActivity or
 * FPEmailActivity with the username and that value. Every exit finishes this screen, and cancel or
 * back start a fresh ForgetPasActivity with no extras.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class ForgetPasChooseActivity extends Activity implements OnClickListener{
	private Activity activity;
	private RelativeLayout titleCancel;
	private LinearLayout phoneBound,emailBound;
	private String phone,email,username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forgetpas_chose"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		// initViews must run before setListeners, which attaches this activity as click listener
		// to the three views it finds.
		initViews();
		loadExtras();
		setListeners();
	}
	private void setListeners() {
		titleCancel.setOnClickListener(this);
		phoneBound.setOnClickListener(this);
		emailBound.setOnClickListener(this);
	}
	/**
	 * getStringExtra returns null when an extra is absent. ForgetPasActivity always sends all
	 * three, using "" for a missing phone or email.
	 */
	private void loadExtras() {
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		phone = intent.getStringExtra("phone");
		email = intent.getStringExtra("email");
		LogUtil.getInstance("-----ForgetPasChooseActivity-----").d("忘记密码-----username = "+username);
		LogUtil.getInstance("-----ForgetPasChooseActivity-----").d("忘记密码-----phone = "+phone);
		LogUtil.getInstance("-----ForgetPasChooseActivity-----").d("忘记密码-----email = "+email);
	}
	private void initViews() {
		titleCancel = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		phoneBound = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "phone_bound"));
		emailBound = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "email_bound"));
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			startActivity(new Intent(activity, ForgetPasActivity.class));
			finish();
		}else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "phone_bound")) {
			Intent intent;
			// Tests both null and "", so a start without extras is also handled: an absent phone
			// routes to FPResultActivity with type "phone".
			if (phone==null||"".equals(phone)) {
				intent = new Intent(activity, FPResultActivity.class);
				intent.putExtra("type", "phone");
			}else {
				intent = new Intent(activity, FPPhoneActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("phone", phone);
			}
			startActivity(intent);
			finish();

		}else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "email_bound")) {
			Intent intent;
			if (email==null||"".equals(email)) {
				intent = new Intent(activity, FPResultActivity.class);
				intent.putExtra("type", "email");
			}else {
				intent = new Intent(activity, FPEmailActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("email", email);
			}
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Starts a new ForgetPasActivity instead of relying on the back stack, because that
		// activity finished itself when it opened this one.
		startActivity(new Intent(activity, ForgetPasActivity.class));
		finish();
	}
}
