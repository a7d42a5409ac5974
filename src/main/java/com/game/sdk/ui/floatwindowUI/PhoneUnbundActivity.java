/*
 * Unbinds the account's current phone using an SMS code sent to that phone. initData shows the
 * username and the masked current phone. get_code runs UnbindGetCodeTask with userinfo.phone, and
 * the MSG_CODE_SENT case stores the returned session id and, on success, starts the 120-second
 * countdown. submit checks the code and the password, then UnbindSubmitTask makes the same
 * bindPhone request used for binding, but with an empty mobile and unbund "1". MSG_UNBIND_DONE
 * clears userinfo.phone and returns to UserCenterActivity page 4.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class PhoneUnbundActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private RelativeLayout cancelLayout;
	private TextView usernameView;
	private TextView oldPhoneView;
	private TextView getCodeView;
	private TextView submitView;
	/**
	 * Only holder of the session id from the last code request; UnbindSubmitTask sends it back as
	 * sessionid.
	 */
	private TextView sessionIdView;
	private EditText newPhoneInput;
	private EditText codeInput;
	private EditText passwordInput;

	/**
	 * Handler message codes; they only need to differ from each other within this activity's
	 * handler.
	 */
	private final int MSG_CODE_SENT = 101;
	private final int MSG_UNBIND_DONE = 102;

	/**
	 * Created once in initData and restarted by each successful code request.
	 */
	UnbindCountDownTimer countDownTimer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixes the sensor orientation to the SDK-wide landscape or portrait setting before the
		// layout is inflated.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"yxf_activity_phone_unbound"));
		// Must be assigned before initViews, which resolves every view id through it.
		activity = PhoneUnbundActivity.this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		// Views must be found before initData fills them and before bindListeners attaches to
		// them.
		initViews();
		initData();
		bindListeners();
	}

	private void bindListeners() {
		cancelLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	private void initData() {
		// Reads the cached account, so SDKAppService.userinfo must already be filled when this
		// screen opens. The current phone is shown only through CommonUtil.maskPhone.
		usernameView.setText(SDKAppService.userinfo.username);
		oldPhoneView
				.setText(CommonUtil.maskPhone(SDKAppService.userinfo.phone));
		// 120 000 ms total with 1 000 ms ticks, shown as whole seconds.
		countDownTimer = new UnbindCountDownTimer(120000L, 1000);
		// Starts with no session id, so submitting before a code request sends an empty sessionid.
		sessionIdView.setText("");
	}

	private void initViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
				activity, "id", "title_cancel"));
		usernameView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "username"));
		oldPhoneView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "old_phone"));
		getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "get_code"));
		submitView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "submit"));
		sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "sessionId"));
		newPhoneInput = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "new_phone"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity,
				"id", "code"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "pas"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"title_cancel")) {
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			// Same exit as back and as a successful unbind: user center page 4, then finish.
			PhoneUnbundActivity.this.finish();

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"submit")) {
			// Submit checks run in order: network, code, password present, then password equal to
			// the cached one. No phone check is needed because the number comes from userinfo.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.codeEmpty, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.passwordEmpty, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The password is compared locally with the cached account; on a mismatch the field is
			// cleared and nothing is sent.
			if (!SDKAppService.userinfo.password.equals(passwordInput.getText()
					.toString().trim())) {
				Toast.makeText(activity, MessageStrings.passwordWrong, Toast.LENGTH_SHORT)
						.show();
				passwordInput.setText("");
				return;
			}

			// The dialog stays up until the submit result path or the MSG_UNBIND_DONE case
			// dismisses it.
			DialogUtil.showDialog(activity, "正在解绑，请稍候...");
			new UnbindSubmitTask().execute();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"get_code")) {
			// Only the network is checked, because the task sends the code to the phone cached in
			// userinfo.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			DialogUtil.showDialog(activity, MessageStrings.sendingCode);
			new UnbindGetCodeTask().execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, UserCenterActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开界面时停止倒计时，不再持有已关闭的界面
		countDownTimer.cancel();
	}

	class UnbindCountDownTimer extends CountDownTimer {
		public UnbindCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After the countdown ends, the resend button can be tapped again.
			getCodeView.setText("重新发送");
			getCodeView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 45 300 ms left gives 45300 / 1000 = 45, so the label shows "45秒" and
			// the button stays disabled.
			getCodeView.setClickable(false);
			getCodeView.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Built on the main thread during construction, so handleMessage runs where views may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_SENT: {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode r = (ResultCode) msg.obj;
				// The session id is stored whatever the code is, and the logged value is the one
				// just written to the view.
				sessionIdView.setText(r.sessionId);
				LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
						"手机解绑-----获取验证码-----sessionId = " + sessionIdView.getText().toString().trim());
				// A code of 1 counts as success; only then does the countdown lock the button.
				if (r.code == 1) {
					countDownTimer.start();
					Toast.makeText(activity, MessageStrings.codeSent, Toast.LENGTH_SHORT).show();
				} else {
					if (r.msg == null || "".equals(r.msg)) {
						r.msg = MessageStrings.codeSendFailed;
					}
					Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show();
				}

			}
				break;
			case MSG_UNBIND_DONE: {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode r = (ResultCode) msg.obj;
				// An empty or null server message becomes the default unbind-success text.
				if (r.msg == null || r.msg.equals("")) {
					r.msg = "解绑成功";
				}
				Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show();
				// Clears the cached phone so the rest of the SDK sees no bound phone.
				SDKAppService.userinfo.phone = "";
				Intent intent = new Intent(activity, UserCenterActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				activity.finish();

			}
				break;
			}
		}
	};

	private class UnbindSubmitTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultcode = null;
			try {
				JSONObject jsonData = new JSONObject();
				// Builds the body {"userBindMob": {...}}, the same shape that PhoneBoundActivity
				// sends to bindPhone.
				jsonData.put("username", SDKAppService.userinfo.username);
				jsonData.put("appid", SDKAppService.appid);
				jsonData.put("sessionid", sessionIdView.getText().toString()
						.trim());
				// An empty mobile and unbund "1" tell the bindPhone request to remove the number
				// instead of binding one.
				jsonData.put("mobile", "");
				jsonData.put("smscode",
						codeInput.getText().toString().trim());
				jsonData.put("userpwd",
						passwordInput.getText().toString().trim());
				jsonData.put("unbund", "1");
				jsonData.put("device", "2");
				jsonData.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindMob", jsonData);
				// log a copy with the password masked
				JSONObject logObject = new JSONObject(jsonObject.toString());
				logObject.getJSONObject("userBindMob").put("userpwd", "******");
				LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
						"手机解绑-----jsonObject = " + logObject);
				// A null return is turned into a network-error toast in onPostExecute.
				resultcode = GameDataApi.getInstance(activity).bindPhone(
						jsonObject.toString());
				if(resultcode != null) {
					LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
							"手机解绑-----code = " + resultcode.code);
					LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
							"手机解绑-----msg = " + resultcode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultcode;
		}

		protected void onPostExecute(ResultCode result) {
			handleSubmitResult(result);
		}

		/**
		 * There are four outcomes. Null gives the network-error toast. When showErrorMsg is set
		 * and code is not 1, the server message is shown unchanged. Code 1 posts MSG_UNBIND_DONE.
		 * Any other failure shows the server message, or the network-error text if it is empty.
		 */
		protected void handleSubmitResult(ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			if (DialogUtil.showErrorMsg && result.code != 1) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else {
				super.onPostExecute(result);
				if (result.code == 1) {
					Message message = new Message();
					message.what = MSG_UNBIND_DONE;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result.msg == null || "".equals(result.msg)) {
						result.msg = MessageStrings.networkError;
					}
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
							.show();
				}
				return;
			}
		}
	}

	private class UnbindGetCodeTask extends AsyncTask<Void, Void, ResultCode> {

		protected ResultCode doInBackground(Void... arg0) {
			ResultCode resultcode = null;
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("username", SDKAppService.userinfo.username);
				jsonData.put("appid", SDKAppService.appid);
				// The code goes to the phone cached in userinfo with operatetype 3, where binding
				// sends the typed number with 2.
				jsonData.put("mobile", SDKAppService.userinfo.phone);
				jsonData.put("operatetype", 3);
				jsonData.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getMobileSms", jsonData);
				LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
						"手机解绑-----获取验证码-----jsonObject = " + jsonObject);
				resultcode = GameDataApi.getInstance(activity)
						.requestMobileSms(jsonObject.toString());
				if(resultcode != null) {
					LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
							"手机解绑-----获取验证码-----code = " + resultcode.code);
					LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
							"手机解绑-----获取验证码-----sessionId = " + resultcode.sessionId);
					LogUtil.getInstance("-----PhoneUnbundActivity-----").d(
							"手机解绑-----获取验证码------msg = " + resultcode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultcode;
		}

		protected void onPostExecute(ResultCode result) {
			handleCodeResult(result);
		}

		/**
		 * Unlike the bind screen's code handler, a null result shows the network-error text, and a
		 * failure while showErrorMsg is set shows the server's own message.
		 */
		protected void handleCodeResult(ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			if (DialogUtil.showErrorMsg && result.code != 1) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// Every other result, including failures when showErrorMsg is off, goes to the
			// handler, which stores the session id and picks the toast.
			super.onPostExecute(result);
			Message message = new Message();
			message.what = MSG_CODE_SENT;
			message.obj = result;
			handler.sendMessage(message);
		}
	}
}
