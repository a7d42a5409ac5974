/*
 * Runs the account registration screen in one of three modes picked by registerType: phone number
 * with SMS code (0), typed username and password (1), or one-tap registration with generated
 * credentials (2). onCreateView first loads device details into SDKAppService.dm, then inflates
 * the layout and wires the buttons. The click handlers check the input, show a progress dialog and
 * start an AsyncTask that posts a JSON request; accepted results go to resultHandler as message
 * 1001 (SMS code) or 1002 (registration). On success the handler stores the credentials, fills the
 * shared SDKAppService login state, notifies the login and register listeners and hands control to
 * the SDK manager. In phone mode an SMS request has to come first, because the session id it
 * returns is kept in sessionIdText and read back by the registration request.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.mainUI.LoginActivity;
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
 * The lint check is suppressed because the only constructor takes the host activity as an
 * argument.
 */
@SuppressLint("ValidFragment")
public class RegisterFragmentManager extends Fragment {

	/**
	 * Context for resources, toasts, preferences and the SDK manager, and the window hidden after
	 * a successful registration.
	 */
	private Activity hostActivity;
	/**
	 * 0 selects phone, 1 username and 2 one-tap; any other value inflates nothing, so onCreateView
	 * returns whatever rootView already holds, which is null on first creation.
	 */
	private int registerType;
	private View rootView;
	/**
	 * The "config" preference file. It is assigned in onCreateView, and the success path of
	 * resultHandler writes login flags to it.
	 */
	private SharedPreferences prefs;
	/**
	 * Set to true on every registration response that reaches the handler, whether or not it
	 * succeeded, and never reset in this class.
	 */
	public static boolean registerDone = false;
	/**
	 * On success the username comes from the server response and the password from the password
	 * field.
	 */
	public static String lastUsername, lastPassword;
	/**
	 * Only bound in phone mode; holds the session id from the SMS response, which
	 * MobileRegisterTask sends back as "sessionid".
	 */
	private TextView sessionIdText;
	private Button sendCodeButton, submitButton;
	private EditText usernameEdit, passwordEdit, codeInput;
	/**
	 * Created only in phone mode and null in the other modes, which is why onDestroy checks it.
	 */
	private CodeCountdown codeTimer;

	/**
	 * Set to true only by one-tap registration and never cleared; passed to the SDK manager's
	 * LoginSuccess.
	 */
	private boolean loginAfterRegister = false;// 是否登录游戏账号

	/**
	 * registerType keeps its default of 0 (phone mode) unless setRegisterType is called.
	 */
	public RegisterFragmentManager(Activity context) {
		hostActivity = context;
	}

	/**
	 * Must be called before the view is created, because onCreateView reads the value in its
	 * switch.
	 */
	public void setRegisterType(int type) {
		this.registerType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assigned before any button can be pressed, so the registration handler always finds it
		// set.
		prefs = hostActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Runs first so SDKAppService.dm exists before any task reads its imeil and deviceinfo
		// fields.
		initDeviceInfo();

		// Cases 1 and 2 inflate the same layout; case 2 binds it read-only with generated values.
		switch (registerType) {
		case 0: // 手机注册
			rootView = View.inflate(hostActivity, ResourceUtil.getResourceId(
					hostActivity, "layout", "yxf_fragment_tel_register"), null);
			bindPhoneRegisterViews(rootView);
			break;
		case 1: // 用户名注册
			rootView = View
					.inflate(
							hostActivity,
							ResourceUtil.getResourceId(hostActivity, "layout",
									"yxf_fragment_user_register"), null);
			bindUserRegisterViews(rootView);
			break;
		case 2: // 一键注册
			rootView = View
					.inflate(
							hostActivity,
							ResourceUtil.getResourceId(hostActivity, "layout",
									"yxf_fragment_user_register"), null);
			bindQuickRegisterViews(rootView);
			break;
		default:
			break;
		}

		return rootView;
	}

	/**
	 * 初始化设备信息
	 */
	private void initDeviceInfo() {
		// If the "isFirstSaveDM" flag is false or absent, the details are read from the device and
		// passed to saveDmInfo; otherwise they are rebuilt from stored keys, and a missing key
		// becomes an empty string. Either way SDKAppService.dm is replaced with a new object.
		SharedPreferences pref = hostActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		LogUtil.getInstance("-----RegisterFragmentManager-----").d(
				"isFirstSaveDM = " + pref.getBoolean("isFirstSaveDM", false));
		DeviceMsg dm = new DeviceMsg();
		if (!pref.getBoolean("isFirstSaveDM", false)) {
			TelephonyManager tm = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);

			dm.imeil = tm.getDeviceId();
			// The line number and OS release are joined with "||android"; a null line number is
			// concatenated as the text "null", giving for example "null||android9".
			dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
			dm.userua = CommonUtil.getUserAgent(hostActivity);
			dm.mac = NetworkUtil.getMacAddress(hostActivity);
			dm.android_id = Settings.Secure.getString(hostActivity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

			SDKAppService.dm = dm;
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"首次获取设备信息 = " + dm.toString());
			YXFSDKManager.getInstance(hostActivity).saveDmInfo(dm);
		} else {
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"imeil = " + pref.getString("imeil", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"deviceinfo = " + pref.getString("deviceinfo", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"userua = " + pref.getString("userua", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"mac = " + pref.getString("mac", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"android_id = " + pref.getString("android_id", ""));

			dm.imeil = pref.getString("imeil", "");
			dm.deviceinfo = pref.getString("deviceinfo", "");
			dm.userua = pref.getString("userua", "");
			dm.mac = pref.getString("mac", "");
			dm.android_id = pref.getString("android_id", "");
			SDKAppService.dm = dm;
			LogUtil.getInstance("-----RegisterFragmentManager-----").d(
					"从SharePreferences中设备信息 = " + dm.toString());
		}
	}

	/**
	 * 一键注册的控件
	 * 
	 * @param targetView
	 */
	private void bindQuickRegisterViews(final View targetView) {
		// The fields are filled with generated values and made unfocusable, so the user cannot
		// edit them.
		usernameEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_username"));

		passwordEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_pwd"));

		submitButton = (Button) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "btn_game_in"));

		usernameEdit.setCursorVisible(false);
		usernameEdit.setFocusable(false);
		usernameEdit.setFocusableInTouchMode(false);

		passwordEdit.setCursorVisible(false);
		passwordEdit.setFocusable(false);
		passwordEdit.setFocusableInTouchMode(false);

		// 模拟随机账号和密码
		usernameEdit.setText(CommonUtil.generateRandomId().toString());
		// The password comes from its own call to the generator and is not copied from the
		// username.
		passwordEdit.setText(CommonUtil.generateRandomId().toString());

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both values are lowercased here, unlike username mode, which keeps the
				// password's case.
				String username = usernameEdit.getText().toString().trim().toLowerCase();
				String password = passwordEdit.getText().toString().trim().toLowerCase();

				// The network check runs before any field validation.
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Type 0 skips the username checks in doRegister but still applies the password
				// rules.
				doRegister(username, password, 0);
			}

		});
	}

	/**
	 * 用户注册的控件
	 * 
	 * @param targetView
	 */
	private void bindUserRegisterViews(final View targetView) {

		// The same layout as one-tap mode, but with editable fields.
		usernameEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_username"));

		passwordEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_pwd"));

		submitButton = (Button) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "btn_game_in"));

		// Focus is requested on the password first and then on the username, so the username field
		// ends up focused.
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
		passwordEdit.findFocus();

		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		usernameEdit.requestFocus();
		usernameEdit.findFocus();

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString().trim().toLowerCase();
				// The password is trimmed but not lowercased, so its case reaches the server as
				// typed.
				String password = passwordEdit.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
					return;
				}
				doRegister(username, password, 1);
			}
		});

	}

	/**
	 * Type 1 rejects an empty username, or one that CommonUtil flags or that falls outside 6 to 16
	 * characters; for example "abc12" (5 characters) is cleared with a toast. Both types then
	 * apply the same password rules and use UserRegisterTask, which sends both through the same
	 * request key.
	 */
	private void doRegister(String username, String password, int type) {

		if (type == 1) {
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(hostActivity, MessageStrings.usernameEmpty,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (CommonUtil.isInvalidAccount(username)
					|| username.length() < 6 || username.length() > 16) {
				Toast.makeText(hostActivity,
						"用户名只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT)
						.show();
				usernameEdit.setText("");
				return;
			}
		}

		// This runs before the password checks, so the flag stays true even if validation then
		// stops the registration.
		if (type == 0) {
			// 快速注册完成，入游戏
			loginAfterRegister = true;
		}

		// Length must be 6 to 16 inclusive; a 17-character password is cleared, while an empty one
		// only shows a toast.
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(hostActivity, MessageStrings.passwordEmpty,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (password.length() < 6 || password.length() > 16
				|| CommonUtil.isInvalidAccount(password)) {
			Toast.makeText(hostActivity, "密码只能由6至16位英文或数字组成，请重新输入",
					Toast.LENGTH_SHORT).show();
			passwordEdit.setText("");
			return;
		}
		// The dialog stays up until a task's onPostExecute or resultHandler dismisses it.
		DialogUtil.showProgress(hostActivity, "正在注册账号...");
		new UserRegisterTask(username, password).execute();
	}

	/**
	 * 手机注册的控件
	 * 
	 * @param targetView
	 */
	private void bindPhoneRegisterViews(final View targetView) {
		// In this layout the username field holds the mobile number sent to the server.
		usernameEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_username"));

		passwordEdit = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_pwd"));
		codeInput = (EditText) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "et_code"));
		sessionIdText = (TextView) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "sessionId"));

		sendCodeButton = (Button) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "btn_send_code"));

		submitButton = (Button) targetView.findViewById(ResourceUtil
				.getResourceId(hostActivity, "id", "btn_game_in"));

		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
		passwordEdit.findFocus();

		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		usernameEdit.requestFocus();
		usernameEdit.findFocus();

		// The session id starts empty and is filled only when an SMS response is handled.
		sessionIdText.setText("");
		// The countdown lasts two minutes (120 × 1000 ms) and ticks once per second; it is started
		// only after a successful SMS response.
		codeTimer = new CodeCountdown(1 * 120 * 1000, 1000);

		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mobile number is trimmed but not lowercased before it is checked and sent.
				String username = usernameEdit.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(username)) {
					Toast.makeText(hostActivity, MessageStrings.mobileEmpty,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (CommonUtil.isInvalidAccount(username)) {
					Toast.makeText(hostActivity, MessageStrings.mobileInvalid,
							Toast.LENGTH_SHORT).show();
					usernameEdit.setText("");
				} else {
					DialogUtil.showProgress(hostActivity, MessageStrings.codeRequestProgress);
					// The progress dialog shown above is dismissed by the task's onPostExecute or
					// by the 1001 branch of the handler.
					new SmsCodeTask(username).execute();
				}
			}

		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: network, mobile empty, mobile invalid, password empty,
				// password rules, code empty. The first failure stops the submission; the session
				// id itself is not checked here.
				String username = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String code = codeInput.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(username)) {
					Toast.makeText(hostActivity, MessageStrings.mobileEmpty,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (CommonUtil.isInvalidAccount(username)) {
					Toast.makeText(hostActivity, MessageStrings.mobileInvalid,
							Toast.LENGTH_SHORT).show();
					usernameEdit.setText("");
					return;
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(hostActivity, MessageStrings.passwordEmpty,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (password.length() < 6 || password.length() > 16
						|| CommonUtil.isInvalidAccount(password)) {
					Toast.makeText(hostActivity, "密码只能由6至16位英文或数字组成，请重新输入",
							Toast.LENGTH_SHORT).show();
					passwordEdit.setText("");
					return;
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(hostActivity, MessageStrings.codeEmpty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				DialogUtil.showProgress(hostActivity, "正在注册账号...");
				// The code from the field and the session id read later inside the task are both
				// sent with this request.
				new MobileRegisterTask(username, password, code).execute();
			}
		});

	}

	/**
	 * 处理验证码和注册结果
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			ResultCode rResultCode;
			switch (msg.what) {
			// A failed dismissal is printed and ignored, so the response is still handled.
			case 1001:// 验证码返回
				try {
					// 取消进度条
					DialogUtil.dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				rResultCode = (ResultCode) msg.obj;
				// The session id is shown even when the request failed, and the phone registration
				// request will then send it.
				sessionIdText.setText(rResultCode.sessionId);
				if (rResultCode.code == 1) {
					// The countdown starts only on code 1, which locks the send button until it
					// finishes.
					codeTimer.start();
					Toast.makeText(hostActivity, MessageStrings.codeSent,
							Toast.LENGTH_SHORT).show();
				} else {
					// The else branch is reached only when the task passed a non-1 result through,
					// which happens when DialogUtil.isShowing was false; an empty message is
					// replaced with the network error text.
					if (rResultCode.msg == null || rResultCode.msg.equals("")) {
						rResultCode.msg = MessageStrings.networkError;
					}
					Toast.makeText(hostActivity, rResultCode.msg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1002:// 注册信息返回
				try {
					// 取消进度条
					DialogUtil.dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set before the result code is checked, so failed registrations also mark it.
				registerDone = true;
				rResultCode = (ResultCode) msg.obj;
				if (rResultCode.code == 1) {
					lastUsername = rResultCode.username;
					// Taken from the password field at this moment, not from the value the task
					// sent.
					lastPassword = passwordEdit.getText().toString().trim();
					SDKAppService.ptbkey = rResultCode.ptbkey;

					LogincallBack yb = new LogincallBack();
					// An existing entry for the same name is deleted and added again, so the
					// stored password is replaced rather than duplicated.
					if (!UserLoginDao.getInstance(hostActivity).hasUser(
							rResultCode.username)) {
						UserLoginDao.getInstance(hostActivity).addUser(
								rResultCode.username, lastPassword);
					} else {
						UserLoginDao.getInstance(hostActivity).deleteUser(
								rResultCode.username);
						UserLoginDao.getInstance(hostActivity).addUser(
								rResultCode.username, lastPassword);
					}

					// Copies LoginActivity's current quick-login and remember-password flags and
					// clears the first-install flag; commit writes synchronously.
					SharedPreferences.Editor et = prefs.edit();
					et.putBoolean("isfirst_install_config", false);
					et.putBoolean("is_show_quik_login",
							LoginActivity.isQuickLogin);
					et.putBoolean("is_remeber_pas",
							LoginActivity.isRememberPassword);

					et.commit();

					// Built from the server response, the SDK's agent id and the device details
					// loaded in initDeviceInfo.
					UserInfo userInfo = new UserInfo();
					userInfo.username = rResultCode.username;
					userInfo.agent = SDKAppService.agentid;
					userInfo.password = lastPassword;
					userInfo.userid = rResultCode.userid;
					userInfo.imeil = SDKAppService.dm.imeil;
					userInfo.deviceinfo = SDKAppService.dm.deviceinfo;
					userInfo.phone = rResultCode.phone;
					userInfo.email = rResultCode.email;
					userInfo.gameName = rResultCode.gameName;
					userInfo.choice = rResultCode.choice;
					userInfo.isok = rResultCode.isok;
					// When the server returns that one fixed address as the icon, the icon is
					// blanked to an empty string.
					if ("http://www.sdkportal.example".equals(rResultCode.userIcon)) {
						rResultCode.userIcon = "";
					}
					userInfo.userIcon = rResultCode.userIcon;
					// These two statics make the rest of the SDK treat the new account as logged
					// in.
					SDKAppService.userinfo = userInfo;
					SDKAppService.isLogin = true;

					yb.logintime = rResultCode.logintime;
					yb.sign = rResultCode.sign;
					yb.username = rResultCode.username;
					yb.userId = rResultCode.userid;
					yb.udtoken = rResultCode.udtoken;
					yb.isok = rResultCode.isok;
					SDKAppService.logincallBack = yb;

					// The login listener is notified first, then the register listener, then the
					// window is hidden and LoginSuccess runs.
					LoginActivity.loginListener.loginSuccess(yb);

					RegisterResult registerResult = new RegisterResult();
					registerResult.setCode(rResultCode.code);
					registerResult.setMsg(rResultCode.msg);
					registerResult.setUsername(rResultCode.username);
					registerResult.setUserId(rResultCode.userid);
					registerResult.setLogintime(rResultCode.logintime);
					registerResult.setSign(rResultCode.sign);
					registerResult.setIsok(rResultCode.isok);
					registerResult.setUdtoken(rResultCode.udtoken);

					YXFSDKManager.getInstance(hostActivity).mListener
							.onRegitserResult(registerResult);

					// The host window is hidden before the SDK manager takes over.
					hostActivity.setVisible(false);
					YXFSDKManager.getInstance(hostActivity).LoginSuccess(
							hostActivity, loginAfterRegister);

				} else {
					if (rResultCode.msg == null || rResultCode.msg.equals("")) {
						rResultCode.msg = MessageStrings.networkError;
					}
					Toast.makeText(hostActivity, rResultCode.msg,
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求验证码
	 */
	private class SmsCodeTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * The mobile number to send; it was checked in the click handler before this task was
		 * started.
		 */
		private String mobile;

		public SmsCodeTask(String pMobile) {
			mobile = pMobile;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result means the request failed or the JSON could not be built. A non-1 code
			// is shown as a toast only while the dialog is showing; every other result goes to the
			// handler.
			if (result == null) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else if (DialogUtil.isShowing && result.code != 1) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			}

			// The default AsyncTask onPostExecute does nothing, so this call has no effect.
			super.onPostExecute(result);

			// The message is handled on the same thread after this callback returns.
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = result;
			resultHandler.sendMessage(msg);

		}

		@Override
		protected ResultCode doInBackground(Void... params) {

			// Wraps the fields under "getMobileSms" with an empty username and operatetype 0; a
			// JSONException leaves the result null, which shows the network error toast.
			ResultCode result = null;

			JSONObject params0 = null;

			try {

				params0 = new JSONObject();

				params0.put("username", "");
				params0.put("appid", SDKAppService.appid);
				params0.put("mobile", mobile);
				params0.put("operatetype", 0);
				params0.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject allPerams = new JSONObject();
				allPerams.put("getMobileSms", params0);
				LogUtil.getInstance("-----RegisterFragmentManager-----").d(
						"手机获取验证码-----jsonStr = " + params0);
				result = GameDataApi.getInstance(hostActivity)
						.requestMobileSms(allPerams.toString());
				if (result != null) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"手机获取验证码-----code = " + result.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"手机获取验证码-----msg = " + result.msg);
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"手机获取验证码-----sessionId = " + result.sessionId);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * 手机注册账号
	 */
	private class MobileRegisterTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Values checked by the submit handler, held for the background request.
		 */
		String mobile;
		String password;
		String smsCode;

		public MobileRegisterTask(String pMobile, String pPassword,
				String pSmsCode) {
			mobile = pMobile;
			password = pPassword;
			smsCode = pSmsCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			if (result == null) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			} else if (DialogUtil.isShowing && result.code != 1) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			}

			super.onPostExecute(result);

			Message msg = new Message();
			msg.what = 1002;
			msg.obj = result;
			resultHandler.sendMessage(msg);

		}

		@Override
		protected ResultCode doInBackground(Void... params) {

			ResultCode result = null;

			JSONObject params0 = null;

			try {

				params0 = new JSONObject();

				// The request body is wrapped under "mobileRegister".
				params0.put("mobile", mobile);
				params0.put("password", password);
				params0.put("device", 2);
				params0.put("gameid", SDKAppService.gameid);
				params0.put("imei", SDKAppService.dm.imeil);
				params0.put("agent", SDKAppService.agentid);
				params0.put("appid", SDKAppService.appid);
				params0.put("deviceinfo", SDKAppService.dm.deviceinfo);
				// Reads the session id set by the 1001 handler; if no code was requested it is an
				// empty string.
				params0.put("sessionid", sessionIdText.getText().toString().trim());
				params0.put("smscode", smsCode);
				params0.put("device", "2");
				params0.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject allPerams = new JSONObject();
				allPerams.put("mobileRegister", params0);

				// 日志中不输出密码
				JSONObject logged = new JSONObject(params0.toString());
				// The masked copy is a separate object parsed from params0's string, so masking
				// the password does not change the request sent.
				logged.put("password", "******");
				LogUtil.getInstance("-----RegisterFragmentManager-----").d(
						"手机注册帐号-----jsonStr = " + logged);
				// Uses the same endpoint call and the same 1002 message as UserRegisterTask, so
				// both are handled by one branch.
				result = GameDataApi.getInstance(hostActivity).requestRegister(
						allPerams.toString());
				if (result != null) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"手机注册帐号-----code = " + result.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"手机注册帐号-----msg = " + result.msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * 用户名注册账号
	 */
	private class UserRegisterTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Used for both username and one-tap registration; the values arrive already validated by
		 * doRegister.
		 */
		private String username;
		private String password;

		public UserRegisterTask(String pUsername, String pPassword) {
			username = pUsername;
			password = pPassword;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			if (result == null) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			} else if (DialogUtil.isShowing && result.code != 1) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(hostActivity, result.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			}

			super.onPostExecute(result);

			Message msg = new Message();
			msg.what = 1002;
			msg.obj = result;
			resultHandler.sendMessage(msg);

		}

		@Override
		protected ResultCode doInBackground(Void... params) {

			ResultCode result = null;

			JSONObject params0 = null;

			try {

				params0 = new JSONObject();

				params0.put("username", username);
				params0.put("password", password);
				params0.put("device", 2);
				params0.put("gameid", SDKAppService.gameid);
				params0.put("imei", SDKAppService.dm.imeil);
				params0.put("agent", SDKAppService.agentid);
				params0.put("appid", SDKAppService.appid);
				params0.put("deviceinfo", SDKAppService.dm.deviceinfo);
				params0.put("versioncode", Constants.SDK_VERSION_CODE);

				JSONObject allPerams = new JSONObject();
				// Both username and one-tap requests are wrapped under "userAndOneRegister".
				allPerams.put("userAndOneRegister", params0);
				// 日志中不输出密码
				JSONObject logged = new JSONObject(params0.toString());
				// Masked in a separate copy, as in MobileRegisterTask, so the request keeps the
				// real password.
				logged.put("password", "******");
				LogUtil.getInstance("-----RegisterFragmentManager-----").d(
						"用户名注册帐号-----jsonStr = " + logged);
				result = GameDataApi.getInstance(hostActivity).requestRegister(
						allPerams.toString());
				if (result != null) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"用户名注册帐号-----code = " + result.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").d(
							"用户名注册帐号-----msg = " + result.msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * Cancelling stops further onTick and onFinish calls, which would otherwise keep updating the
	 * send button.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 离开界面时停止倒计时，不再持有已关闭的界面
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	/**
	 * 验证码读秒， 秒表
	 */
	class CodeCountdown extends CountDownTimer {
		public CodeCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables sending once the two minutes have passed.
			sendCodeButton.setText("重新发送");
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the time left; for example 45,300 ms shows "45秒". The
			// button stays unclickable on every tick.
			sendCodeButton.setClickable(false);
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");

		}
	}
}
