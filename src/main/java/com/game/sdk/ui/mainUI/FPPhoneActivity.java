/*
 * Resets an account password by SMS. The screen shows the masked phone number from the launching
 * intent. "Get code" runs SmsCodeTask, which stores the server's sessionId in a hidden TextView
 * and starts a 120-second resend countdown. "Submit" checks that sessionId, the code and a 6-16
 * character password are present and well-formed, then runs PhoneResetTask with all of them. On
 * success the handler replaces the saved login record with the new password and opens
 * LoginActivity. Both tasks share the DialogUtil progress dialog and the handler's message codes
 * 1001 and 1002.
 */
package com.game.sdk.ui.mainUI;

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
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class FPPhoneActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private RelativeLayout cancelLayout;
	private TextView usernameView;
	private TextView phoneView;
	private TextView getCodeButton;
	private TextView submitButton;
	/**
	 * Holds the sessionId returned by the SMS request; submit reads it back from here and refuses
	 * to proceed while it is empty.
	 */
	private TextView sessionIdView;
	private EditText codeInput;
	private EditText newPasswordInput;

	/**
	 * Raw phone number from the intent; only its masked form is displayed, while both requests
	 * send this value.
	 */
	private String phone;

	/**
	 * Built in fillData on the main thread, so its tick and finish callbacks run there and may
	 * update the button.
	 */
	SmsCountDownTimer countDownTimer;// 发送短信按钮的倒计时
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				// Dismissal is guarded so an already-closed dialog cannot stop the message
				// handling below.
				DialogUtil.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1001:
				// 获取验证码成功
				ResultCode resultCodeSms = (ResultCode) msg.obj;
				// Storing the sessionId here is what later lets the submit checks pass.
				sessionIdView.setText(resultCodeSms.sessionId);
				LogUtil.getInstance("-----FPPhoneActivity-----").d(
						"忘记密码-----手机找回-----获取验证码-----sessionId = "
								+ sessionIdView.getText().toString().trim());
				countDownTimer.start();// 启动倒计时
				Toast.makeText(activity, MessageStrings.smsSentMessage,
						Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				// 重置密码成功
				ResultCode resultCodeReset = (ResultCode) msg.obj;
				Toast.makeText(activity, resultCodeReset.msg,
						Toast.LENGTH_SHORT).show();

				// 删除列表中当前账号对应的记录
				UserLoginDao.getInstance(activity).deleteUser(
						usernameView.getText().toString());
				// 添加新的记录
				UserLoginDao.getInstance(activity).addUser(
						usernameView.getText().toString(),
						newPasswordInput.getText().toString().trim());

				Intent intent = new Intent(activity, LoginActivity.class);
				// NEW_TASK lets the login screen start from this activity's context and stand
				// apart from the finishing reset screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
				break;
			}
		}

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
				"yxf_activity_fp_phone"));
		activity = this;
		// 设置对话框窗口大小
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);

		findViews();
		fillData();
		bindListeners();

	}

	private void bindListeners() {
		// 为控件设置监听器
		cancelLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void fillData() {
		// 获取传来的参数
		Intent it = getIntent();
		// 取值并赋到页面元素上
		usernameView.setText(it.getStringExtra("username"));

		phone = it.getStringExtra("phone");
		String phone_text = CommonUtil.maskPhone(phone);
		phoneView.setText(phone_text);

		// 120000 ms total with 1000 ms ticks: the button shows about 119, 118, ... seconds, then
		// becomes clickable again in onFinish.
		countDownTimer = new SmsCountDownTimer(120000, 1000);// 倒计时120秒

		// Cleared so submit is rejected until an SMS request succeeds in this screen.
		sessionIdView.setText("");

	}

	// 绑定
	private void findViews() {
		// 获取控件
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "title_cancel"));
		usernameView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "username"));
		phoneView = (TextView) findViewById(ResourceUtil.getResourceId(activity,
				"id", "phone"));
		getCodeButton = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "get_code"));
		submitButton = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "submit"));
		sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "sessionId"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity,
				"id", "code"));
		newPasswordInput = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "new_pas"));

	}

	@Override
	public void onClick(View clickView) {
		if (clickView.getId() == ResourceUtil.getResourceId(activity, "id",
				"title_cancel")) {
			Intent intent = new Intent(activity, ForgetPasActivity.class);
			activity.startActivity(intent);
			finish();
		} else if (clickView.getId() == ResourceUtil.getResourceId(activity,
				"id", "get_code")) {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError,
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before the task starts; SmsCodeTask.onPostExecute or the
				// handler dismisses it.
				DialogUtil.show(activity,MessageStrings.loadingMessage);
				ThreadPoolManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						new SmsCodeTask().execute();
					}
				});

			}

		} else if (clickView.getId() == ResourceUtil.getResourceId(activity,
				"id", "submit")) {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// An empty sessionId means no code was requested successfully yet, so the code the
			// user typed cannot be checked, and the wrong-code message is shown.
			String sessionId = sessionIdView.getText().toString().trim();
			if (TextUtils.isEmpty(sessionId)) {
				Toast.makeText(activity, "验证码错误,请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String code = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(activity, MessageStrings.codeEmptyMessage,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String new_password = newPasswordInput.getText().toString().trim();

			if (TextUtils.isEmpty(new_password)) {
				Toast.makeText(activity, MessageStrings.passwordEmptyMessage,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is checked on the trimmed text: "abc12" (5) or a 17-character value is
			// rejected, as is anything CommonUtil.isInvalidAccount flags, and the field is cleared
			// for re-entry.
			if (new_password.length() < 6 || new_password.length() > 16
					|| CommonUtil.isInvalidAccount(new_password)) {
				Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入",
						Toast.LENGTH_SHORT).show();
				newPasswordInput.setText("");
				return;
			}
			DialogUtil.show(activity, "正在提交，请稍候...");
			
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					new PhoneResetTask().execute();
				}
			});

		}

	}

	// 点击发短信验证码
	private class SmsCodeTask extends
			AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			return requestSms(params);
		}

		protected ResultCode requestSms(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonContent = new JSONObject();

				// The username is taken from the view, which fillData set from the intent extra.
				jsonContent.put("username", usernameView.getText().toString()
						.trim());
				jsonContent.put("appid", SDKAppService.appid);
				jsonContent.put("mobile", phone);
				// Same operatetype value the email flow uses for password retrieval.
				jsonContent.put("operatetype", 4);
				jsonContent.put("versioncode", Constants.SDK_VERSION_CODE);

				

				jsonObject.put("getMobileSms", jsonContent);
				LogUtil.getInstance("-----FPPhoneActivity-----").d(
						"忘记密码-----手机找回-----获取验证码-----jsonObject = "
								+ jsonObject);
				resultCode = GameDataApi.getInstance(activity)
						.requestMobileSms(jsonObject.toString());
				if(resultCode!=null){
					LogUtil.getInstance("-----FPPhoneActivity-----").d(
							"忘记密码-----手机找回-----获取验证码-----code = " + resultCode.code);
					LogUtil.getInstance("-----FPPhoneActivity-----").d(
							"忘记密码-----手机找回-----获取验证码-----sessionId = "
									+ resultCode.sessionId);
					LogUtil.getInstance("-----FPPhoneActivity-----").d(
							"忘记密码-----手机找回-----获取验证码-----msg = "
									+ resultCode.msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Captured before any dismiss so the branches below act on whether the dialog was
			// still up when the result arrived.
			Boolean b=DialogUtil.isShowing;
			
			
			// Null comes from a JSONException while building the request, or from whatever the API
			// call returns when it gets no response; either way it is shown as a network error.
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
			
			if (b&&result.code != 1) {
				try {
					DialogUtil.dismiss();
					// For SMS failures an empty server message falls back to the SMS-failed text
					// rather than the network error.
					Toast.makeText(activity,result.msg == null || "".equals(result.msg) ? MessageStrings.smsFailedMessage : result.msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}			
			
			
			super.onPostExecute(result);

			// The whole ResultCode travels in msg.obj so the handler can read its sessionId.
			if (result.code == 1) {
				Message message = new Message();
				message.obj = result;
				message.what = 1001;
				handler.sendMessage(message);
			} else {
				// Only reached when the dialog had already closed, so this toast is the sole
				// failure feedback.
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = MessageStrings.smsFailedMessage;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	// 手机重置密码
	private class PhoneResetTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			return requestReset(params);
		}

		protected ResultCode requestReset(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonContent = new JSONObject();

				// The request pairs the sessionId from the SMS step with the typed code, so both
				// must come from the same round.
				jsonContent.put("type", "mobile");
				jsonContent.put("username", usernameView.getText().toString()
						.trim());
				jsonContent.put("mobile", phone);
				jsonContent.put("appid", SDKAppService.appid);
				jsonContent.put("sessionid", sessionIdView.getText().toString()
						.trim());
				jsonContent.put("smscode", codeInput.getText().toString().trim());
				jsonContent.put("newpwd", newPasswordInput.getText().toString()
						.trim());
				// Fixed device value sent on every mobile reset request.
				jsonContent.put("device", "2");
				jsonContent.put("versioncode", Constants.SDK_VERSION_CODE);

				

				jsonObject.put("getUserPwd", jsonContent);
				// 日志中不输出验证码和新密码
				JSONObject logContent = new JSONObject(jsonContent.toString());
				logContent.remove("smscode");
				logContent.remove("newpwd");
				LogUtil.getInstance("-----FPPhoneActivity-----").d(
						"忘记密码-----手机找回-----jsonObject = "
								+ new JSONObject().put("getUserPwd", logContent));
				resultCode = GameDataApi.getInstance(activity)
						.findPasswordByMobile(jsonObject.toString());
				if(resultCode!=null){
					LogUtil.getInstance("-----FPPhoneActivity-----").d(
							"忘记密码-----手机找回-----code = " + resultCode.code);
					LogUtil.getInstance("-----FPPhoneActivity-----").d(
							"忘记密码-----手机找回-----msg = " + resultCode.msg);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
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

			// Message 1002 carries the result so the handler can toast the server's success
			// message before switching screens.
			if (result.code == 1) {
				Message message1 = new Message();
				message1.what = 1002;
				message1.obj = result;
				handler.sendMessage(message1);
			} else {
				// The same fallback as the email flow: an empty message becomes the network error
				// text.
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = MessageStrings.networkError;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开界面时停止倒计时，不再持有已关闭的界面
		countDownTimer.cancel();
	}

	// 自定义一个CountDownTimer
	class SmsCountDownTimer extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ends the countdown by restoring the button text and making it clickable again.
			getCodeButton.setText("重新发送");
			getCodeButton.setClickable(true);// 设置获取验证码为可点击状态

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);// 设置获取验证码为无法点击状态
			// Integer division floors the remaining time: 119999 ms shows "119秒".
			getCodeButton.setText(millisUntilFinished / 1000 + "秒");// 显示：多少秒后可重新获取

		}
	}

	// 点击手机后退键调用
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; the explicit start and finish then
		// send the user back to ForgetPasActivity.
		super.onBackPressed();
		Intent intent = new Intent(activity, ForgetPasActivity.class);
		activity.startActivity(intent);
		finish();
	}

}
