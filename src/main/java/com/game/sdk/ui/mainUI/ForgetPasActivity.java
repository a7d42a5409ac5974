/*
 * Lets a player start password recovery by entering a username and asking the server which
 * recovery channels the account has bound. The submit click checks connectivity and input, shows a
 * loading dialog and hands a ForgetPasQueryTask to the thread pool. The task builds the request
 * and calls GameDataApi; its result handler either shows a toast or posts message 1 to the
 * handler. The handler then opens ForgetPasChooseActivity with the username, phone and email and
 * finishes this screen. Cancel and back both return to LoginActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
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

public class ForgetPasActivity extends Activity implements OnClickListener{
	private Activity activity;
	private RelativeLayout cancelLayout;
	private TextView submitButton;
	private EditText usernameInput;
	/**
	 * Created with the no-argument constructor while the activity is being built, so it dispatches
	 * on the main thread's looper. Only message 1 is handled, which handleResult sends when the
	 * query succeeds.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// Wrapped in try so that a failure to dismiss the dialog cannot stop the
					// navigation below.
					DialogUtil.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode rs= (ResultCode) msg.obj;
				Intent intent =new Intent(activity, ForgetPasChooseActivity.class);
				// Re-reads the input field instead of using the queried value, and also lowercases
				// it, so "  Bob " is queried as "Bob" but passed on as "bob".
				intent.putExtra("username", usernameInput.getText().toString().trim().toLowerCase());
				// A null or empty phone or email is forwarded as "", so the next screen gets a
				// non-null string for each channel.
				if (rs.phone!=null&&!"".equals(rs.phone)) {
					intent.putExtra("phone",rs.phone);
				}else {
					intent.putExtra("phone","");
				}
				if (rs.email!=null&&!"".equals(rs.email)) {
					intent.putExtra("email",rs.email);
				}else {
					intent.putExtra("email","");
				}
				startActivity(intent);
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
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_pas"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity, 240, 20);
		initViews();
		// Resets the static quick-login flag it shares with LoginActivity, so going back there
		// does not resume a quick login.
		clearLoginFlag();
		bindListeners();
	}
	private void bindListeners() {
        cancelLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
	}
	private void clearLoginFlag() {
		LoginActivity.isQuickLogin = false;
	}
	private void initViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		usernameInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
		submitButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
	}
	@Override
	public void onClick(View view) {
        if(view.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			// Cancel starts LoginActivity in a new task and finishes this screen instead of only
			// popping the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			finish();
		}else if (view.getId()==ResourceUtil.getResourceId(activity, "id", "submit")) {
			final String username = usernameInput.getText().toString().trim();
			// Connectivity is checked before the input, so with no network an empty username still
			// gets the request-failed toast.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.requestFailed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, MessageStrings.usernameRequired, Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showLoading(activity, "正在查询，请稍候...");
			// The pool thread only calls execute on the AsyncTask; the network call runs in
			// doInBackground and the result returns through onPostExecute.
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					new ForgetPasQueryTask(username).execute();
				}
			});
		}
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finish();
    }
	
	private class ForgetPasQueryTask extends AsyncTask<Void, Void, ResultCode> {
		
		String username;
		public ForgetPasQueryTask(String username) {
			this.username = username;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			handleResult(result);
		}

		/**
		 * Sends {"forgetPwd":{"username","appid","versioncode"}}. A JSONException while building
		 * it leaves result null, which handleResult reports as a failed request.
		 */
		protected ResultCode sendRequest(Void... params) {
			ResultCode result = null;
			try {
				JSONObject j= new JSONObject();
				j.put("username", username);
				j.put("appid", SDKAppService.appid);
				j.put("versioncode", Constants.SDK_VERSION_CODE);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("forgetPwd", j);
				LogUtil.getInstance("-----ForgetPasActivity-----").d("忘记密码-----jsonObject = "+jsonObject);
				result = GameDataApi.getInstance(activity).recoverPassword(jsonObject.toString());
				if (result != null) {
					LogUtil.getInstance("-----ForgetPasActivity-----").d("忘记密码-----code = "+result.code);
					LogUtil.getInstance("-----ForgetPasActivity-----").d("忘记密码-----phone = "+result.phone);
					LogUtil.getInstance("-----ForgetPasActivity-----").d("忘记密码-----email = "+result.email);
					LogUtil.getInstance("-----ForgetPasActivity-----").d("忘记密码-----msg = "+result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Three outcomes: null means the request failed. A non-1 code with showErrorToast set
		 * shows the server message. Otherwise, code 1 goes through the handler, and any other code
		 * shows the message, or the generic failure text when the message is empty.
		 */
		protected void handleResult(ResultCode result) {
			if (result == null) {
				try {
					DialogUtil.dismissLoading();
					Toast.makeText(activity, MessageStrings.requestFailed,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (DialogUtil.showErrorToast && result.code != 1) {
				try {
					DialogUtil.dismissLoading();
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(result);
				if (result.code == 1) {
					Message msg = new Message();
					msg.what=1;
					msg.obj=result;
					// On success the loading dialog is dismissed inside the handler, just before
					// navigation, rather than here.
					handler.sendMessage(msg);
				} else {
					try {
						DialogUtil.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
			
					if (result.msg==null||"".equals(result.msg)) {
						result.msg = MessageStrings.requestFailed;
					}
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
