/*
 * Lets the signed-in user remove the bound email from the account, first showing the username and
 * a masked form of the current address. A code is requested for the stored address, then the code,
 * the session id returned by that request and the account password are sent with an empty email
 * and the unbind flag. Both requests run in AsyncTasks whose onPostExecute filters out failures
 * and posts the remaining results to the Handler, which dismisses the loading dialog, shows the
 * result and, after unbinding, clears the stored email. Leaving by back, by the title cancel area
 * or after a successful unbind reopens UserCenterActivity on page 4.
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

/**
 * 邮箱解绑界面
 *
 */
public class EmailUnbundActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	
	private RelativeLayout titleCancelLayout;

	private TextView usernameText, oldEmailText, submitButton, getCodeButton, sessionIdText;
	
	private EditText codeInput, passwordInput;
	
	/**
	 * Message codes for handler; their values only need to differ within this activity.
	 */
	private final int MSG_UNBIND_SUCCESS = 1001;
	
	private final int MSG_GET_CODE = 1003;

	/**
	 * Started only when a code request returns code 1, and cancelled in onDestroy.
	 */
	ResendTimer countDownTimer;
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs where views and toasts
	 * are allowed.
	 */
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GET_CODE:
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ResultCode resultCodeGetCode = (ResultCode)msg.obj;
					// The session id is stored whatever the code; UnbindEmailTask reads it back
					// from this view.
					sessionIdText.setText(resultCodeGetCode.sessionId);
					// A non-1 code reaches this point only when the dialog had already closed
					// before onPostExecute ran.
					if (resultCodeGetCode.code == 1) {
						countDownTimer.start();// 开始计时
						Toast.makeText(activity, MessageStrings.CODE_SENT, 0).show();
					}else {
						if (TextUtils.isEmpty(resultCodeGetCode.msg)) {
							resultCodeGetCode.msg = MessageStrings.GET_CODE_FAILED;
						}
						Toast.makeText(activity, resultCodeGetCode.msg, 0).show();
					}
					break;
				case MSG_UNBIND_SUCCESS:
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ResultCode resultCodeUnbindEmail = (ResultCode)msg.obj;
					if (TextUtils.isEmpty(resultCodeUnbindEmail.msg) || resultCodeUnbindEmail.msg.equals("")) {
						resultCodeUnbindEmail.msg = "解绑成功";
					}
					Toast.makeText(activity, resultCodeUnbindEmail.msg, 0).show();
					// Clears the email in shared user info once the server confirms the unbind.
					SDKAppService.userinfo.email = "";
					
					Intent intent = new Intent(activity, UserCenterActivity.class);
					intent.putExtra("page", 4);
					startActivity(intent);
					activity.finish();
					break;
				}
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientation is fixed to the SDK's landscape or portrait setting before the layout is
		// inflated.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_email_unbound"));
		
		// Set before findViews, which passes it as the context to every ResourceUtil lookup.
		activity = this;
		
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		
		// findViews must run first, because initData and bindListeners use the fields it fills.
		findViews();
		initData();
		bindListeners();
	}
	
	private void bindListeners() {
		titleCancelLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}
	

	private void initData() {
		// 120000 ms total with 1000 ms ticks, which keeps the get-code button locked for about two
		// minutes.
		countDownTimer = new ResendTimer(120*1000,1000);
		usernameText.setText(SDKAppService.userinfo.username);
		// Only a masked form of the address is displayed; GetEmailCodeTask still sends the full
		// stored value.
		oldEmailText.setText(CommonUtil.maskEmail(SDKAppService.userinfo.email));
		sessionIdText.setText("");
	}

	private void findViews() {
		titleCancelLayout = (RelativeLayout)findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		
		usernameText = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
		oldEmailText = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "old_email"));
		submitButton = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
		getCodeButton = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
		sessionIdText = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "sessionid"));
		codeInput = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
		
		passwordInput = (EditText)findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			activity.finish();
			return;
		}
		
		// No email input is checked here, because the code goes to the address already stored in
		// user info.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, 0).show();
				return;
			}
			
			// The dialog is shown first so that onPostExecute can use DialogUtil.isShowing to pick
			// its failure handling.
			DialogUtil.showDialog(activity, MessageStrings.LOADING);
			new GetEmailCodeTask().execute();
		}
		
		// Checks stop at the first failure: network, empty code, empty password, then a match with
		// the stored password.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, 0).show();
				return;
			}

			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.CODE_EMPTY,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, MessageStrings.PASSWORD_EMPTY,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// On a mismatch with the password in shared user info, nothing is sent and the field
			// is cleared.
			if (!SDKAppService.userinfo.password.equals(passwordInput.getText()
					.toString().trim())) {
				Toast.makeText(activity, MessageStrings.PASSWORD_WRONG,
						Toast.LENGTH_SHORT).show();
				passwordInput.setText("");
				return;
			}
			
			DialogUtil.showDialog(activity, "正在解绑，请稍候..."); // 提示用户
			new UnbindEmailTask().execute();
			return;
		}
	}
	
	@Override
    public void onBackPressed() {
    	super.onBackPressed();

    	// After the default back handling, the user center is opened on page 4.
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

	/**
	 * onTick locks the get-code button and shows the seconds left, rounded down; onFinish unlocks
	 * it with the resend text.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新发送");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			// For example, 7900 ms left shows 7秒.
			getCodeButton.setText((millisUntilFinished / 1000) + "秒");
		}

	}
	
	private class GetEmailCodeTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON throws, and onPostExecute then shows the
			// network-error toast.
			ResultCode resultCode = null;
			try {
				JSONObject data = new JSONObject();
				data.put("username", SDKAppService.userinfo.username);
				data.put("appid",  SDKAppService.appid);
				data.put("email", SDKAppService.userinfo.email);
				// Unlike the bind screen, the flag is 1 and the email is the stored one, not user
				// input.
				data.put("unbund", 1); // 0:绑定邮箱,1:解绑邮箱
				data.put("operatetype", 3);
				data.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getEmailCode", data);
				LogUtil.getInstance("-----EmailUnbundActivity-----").d("邮箱解绑-----jsonObject = " + jsonObject);
				resultCode = GameDataApi.getInstance(activity).requestEmailCode(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("-----EmailUnbundActivity-----").d("邮箱解绑-----code = " + resultCode.code);
					LogUtil.getInstance("-----EmailUnbundActivity-----").d("邮箱解绑-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, MessageStrings.NETWORK_ERROR, 0)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// With the dialog up, a non-1 code shows the server message here and stops; otherwise
			// every result is forwarded to the handler.
			if (DialogUtil.isShowing) {
				if (result.code != 1) {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(activity, result.msg, 0)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}

			super.onPostExecute(result);

			Message msg = new Message();
			msg.what = MSG_GET_CODE;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	private class UnbindEmailTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject data = new JSONObject();
				data.put("username", SDKAppService.userinfo.username);
				data.put("appid",  SDKAppService.appid);
				// Comes from the last code request's result, so it is empty if no code was
				// requested.
				data.put("sessionid", sessionIdText.getText().toString().trim());
				data.put("emailcode", codeInput.getText().toString().trim());
				// An empty email together with unbund "1" makes up the unbind request, sent under
				// the userBindEmail key.
				data.put("email", "");
				data.put("userpwd",
						passwordInput.getText().toString().trim());
				data.put("unbund", "1"); // 0:绑定邮箱,1:解绑邮箱
				data.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindEmail", data);
				// Uses the same bindPhoneNumber call and payload key as binding; only the field
				// values differ.
				resultCode = GameDataApi.getInstance(activity).bindPhoneNumber(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("-----EmailUnbundActivity-----").d("邮箱解绑-----code = " + resultCode.code);
					LogUtil.getInstance("-----EmailUnbundActivity-----").d("邮箱解绑-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, MessageStrings.NETWORK_ERROR, 0)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// A failure while the dialog is still showing is handled here with the server's
			// message.
			if (DialogUtil.isShowing) {
				if (result.code != 1) {
					try {
						DialogUtil.dismissDialog();
						Toast.makeText(activity, result.msg, 0)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}

			super.onPostExecute(result);
			// Code 1 goes to the handler's success flow; the else branch runs only when the dialog
			// had already closed.
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = MSG_UNBIND_SUCCESS;
				msg.obj = result;
				handler.sendMessage(msg);

			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null or empty message falls back to the network-error text before the toast is
				// shown.
				if (result.msg == null || result.msg.equals("")) {
					result.msg = MessageStrings.NETWORK_ERROR;
				}
				Toast.makeText(activity, result.msg, 0).show();

			}
		}
	}
}
