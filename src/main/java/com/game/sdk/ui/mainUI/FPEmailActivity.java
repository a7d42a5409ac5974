/*
 * Shows the masked email bound to an account and, on request, asks the server to send a
 * password-reset email to it. onCreate fills the username and address from the launching intent,
 * and the send button starts an EmailResetTask. The task builds a getUserPwd JSON request off the
 * UI thread and hands the parsed ResultCode to onPostExecute, which dismisses the shared
 * DialogUtil progress dialog and toasts any error. On success it posts message 1001 to the
 * handler, which opens FPResultActivity with type "success" and closes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class FPEmailActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private RelativeLayout cancelLayout;
	private TextView usernameView;
	private TextView emailView;
	private TextView sendEmailButton;

	/**
	 * Unmasked address from the intent extra; the view only shows the masked form, and this raw
	 * value is what goes into the request.
	 */
	private String email;

	/**
	 * Runs on the main thread, so the handler can start activities and finish this one after the
	 * background request completes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {

				// Dismissal is wrapped because the dialog may already be gone or its window
				// detached; a failure here must not stop the navigation below.
				DialogUtil.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1001:
				// The "success" type is the value FPResultActivity.fillData matches to show the
				// green result and the mail-sent text.
				Intent intentEmail = new Intent(activity, FPResultActivity.class);
				intentEmail.putExtra("type", "success");
				activity.startActivity(intentEmail);
				activity.finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"yxf_activity_fp_email"));
		// Assigned before findViews, because findViews and every later resource lookup pass this
		// field as the context.
		activity = this;
		// 设置对话框窗口大小
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		findViews();
		fillData();
		bindListeners();

	}

	private void bindListeners() {
		cancelLayout.setOnClickListener(this);
		sendEmailButton.setOnClickListener(this);
	}

	private void fillData() {
		// 设置View显示的内容
		// 获取传来的参数
		Intent it = getIntent();
		// 取值并赋到页面元素上
		usernameView.setText(it.getStringExtra("username"));

		// A missing extra leaves this null; the same value is later sent unchanged in the reset
		// request.
		email = it.getStringExtra("email");
		String email_text = CommonUtil.maskEmail(email);
		emailView.setText(email_text);
	}

	private void findViews() {
		// 获取控件
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "title_cancel"));
		usernameView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "username"));
		emailView = (TextView) findViewById(ResourceUtil.getResourceId(activity,
				"id", "email"));
		sendEmailButton = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "send_email"));
	}

	@Override
	public void onClick(View clickView) {
		// View ids are resolved by resource name on each click, so the layout only needs the
		// "title_cancel" and "send_email" ids to exist.
		if (clickView.getId() == ResourceUtil.getResourceId(activity, "id",
				"title_cancel")) {
			Intent intent = new Intent(activity, ForgetPasActivity.class);
			activity.startActivity(intent);
			finish();
		} else if (clickView.getId() == ResourceUtil.getResourceId(activity,
				"id", "send_email")) {

			// The network check runs before the progress dialog is shown, so an offline tap only
			// shows a toast and leaves no dialog to dismiss.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError,
						Toast.LENGTH_SHORT).show();
			} else {
				// The username is read now and passed to the task, so the task never touches views
				// from its worker thread.
				String username = usernameView.getText().toString().trim();
				DialogUtil.show(activity,MessageStrings.loadingMessage);
				new EmailResetTask(username).execute();

			}

		}

	}

	// 点击手机后退键调用
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(activity, ForgetPasActivity.class);
		activity.startActivity(intent);
		finish();

	}

	// 邮箱重置密码
	private class EmailResetTask extends
			AsyncTask<Void, Void, ResultCode> {
		String username;

		public  EmailResetTask (String username){
			this.username=username;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			return requestReset(params);
		}

		/**
		 * Any JSONException while building the request is caught, and resultCode stays null, which
		 * onPostExecute reports as a network error.
		 */
		protected ResultCode requestReset(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonContent = new JSONObject();

				jsonContent.put("type", "email");
				jsonContent.put("username", username);
				jsonContent.put("operatetype", 4);// 4：找回密码
				jsonContent.put("email", email);
				jsonContent.put("appid", SDKAppService.agentid);// 渠道ID
				jsonContent.put("versioncode", Constants.SDK_VERSION_CODE);

				

				jsonObject.put("getUserPwd", jsonContent);
				LogUtil.getInstance("-----FPEmailActivity-----").d(
						"忘记密码-----邮箱找回-----jsonObject = "+jsonObject);
				resultCode = GameDataApi.getInstance(activity)
						.findPasswordByEmail(jsonObject.toString());
				if(resultCode!=null){
					LogUtil.getInstance("-----FPEmailActivity-----").d(
							"忘记密码-----邮箱找回-----code = " + resultCode.code);
					LogUtil.getInstance("-----FPEmailActivity-----").d(
									"忘记密码-----邮箱找回-----msg = " + resultCode.msg);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Reads whether the progress dialog was up before any dismiss call, because the
			// branches below depend on that earlier state.
			Boolean b=DialogUtil.isShowing;
			
			if(result==null){
				try {
					DialogUtil.dismiss();
					Toast.makeText(activity,
							MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}								
				
				return;
			}
			
			// Failure with the dialog still showing: dismiss it and toast the server message,
			// falling back to the network error text when the message is null or empty.
			if (b&&result.code != 1) {
				try {
					DialogUtil.dismiss();
					Toast.makeText(activity,result.msg == null || "".equals(result.msg) ? MessageStrings.networkError : result.msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}			
			
			
			super.onPostExecute(result);			

			if (result.code == 1) {
				handler.sendEmptyMessage(1001);
			} else {
				// Reached only when the dialog was no longer showing, so the failure is toasted
				// here without another dismiss.
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = MessageStrings.networkError;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
						.show();

			}
		}
		
	}

}
