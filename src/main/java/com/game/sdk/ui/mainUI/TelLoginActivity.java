/*
 * Implements a phone-number login screen that sends an SMS code and then logs in with it, using
 * four AsyncTasks whose results reach one Handler as message codes 1001 to 1004. "Send code" runs
 * SendSmsCodeTask, whose 1001 result stores the server session id in the hidden sessionid view and
 * starts a 120-second countdown. "Login" runs AccountQueryTask, and its 1002 result picks a path:
 * one bound account logs in through UserLoginTask (1004), several or none open ChooseUserActivity,
 * and code -1 runs SmsLoginTask (1003). Both login paths end in handleLoginResult, which saves the
 * account and publishes the session through static fields of SDKAppService, LoginActivity and this
 * class.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TelLoginActivity extends Activity implements
		View.OnClickListener {

	private EditText et_username;
	private EditText et_sendcode;
	private Button btn_sendcode;
	private Button btn_login;
	private LinearLayout ll_usermsg_back;
	private SharedPreferences sp;
	private Activity activity;
	/**
	 * Hidden view that carries the session id from the send-code response to the two login
	 * requests; initData blanks it, so a login attempted before any code was sent posts an empty
	 * session id.
	 */
	private TextView sessionid;

	/**
	 * Created in initData, so onDestroy can cancel it only because onCreate always runs first.
	 */
	SendCodeCountdown countDownTimer;
	/**
	 * Static login state: username is set on each login click and overwritten by a successful SMS
	 * login, and password is set by loginByUsername or message 1003; handleLoginResult reads
	 * password when saving the account.
	 */
	public static String username;
	public static String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is chosen from the SDK setting before the layout is inflated.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// Layouts and view ids are resolved by name at run time through ResourceUtil, so renaming
		// a resource breaks the lookup without a compile error.
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"yxf_activity_tel_login"));
		this.activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,240, 20);
		// Clears the shared registration flag each time this screen opens.
		RegisterFragmentManager.registerDone = false;
		// Order matters: views must exist before initData writes to sessionid and before listeners
		// are bound to them.
		initViews();
		initData();
		bindClickListeners();
	}

	private void bindClickListeners() {
		ll_usermsg_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_sendcode.setOnClickListener(this);
	}

	private void initData() {
		sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// 120000 ms total with a 1000 ms interval gives about one tick per second for two minutes.
		countDownTimer = new SendCodeCountdown(120000, 1000);
		// These LoginActivity flags are what handleLoginResult later persists to the "config"
		// preferences.
		LoginActivity.isRememberPassword = true;
		LoginActivity.isQuickLogin = false;
		sessionid.setText("");
	}

	private void initViews() {

		et_username = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "et_username"));
		et_sendcode = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "et_sendcode"));
		btn_sendcode = (Button) findViewById(ResourceUtil.getResourceId(
				activity, "id", "btn_sendcode"));
		btn_login = (Button) findViewById(ResourceUtil.getResourceId(activity,
				"id", "btn_login"));
		ll_usermsg_back = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_usermsg_back"));
		sessionid = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "sessionId"));
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with an id looked up by name on every click.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_usermsg_back")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();

		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"btn_login")) {
			// Stored in the static field before any check, so even a rejected attempt replaces the
			// previous value.
			username = et_username.getText().toString().trim();
			String smscode = et_sendcode.getText().toString().trim();
			// Checks run in a fixed order (network, then account, then code); the first failure
			// shows a toast and returns without starting a task.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (username == null || username.equals("")) {
				Toast.makeText(activity, MessageStrings.usernameEmpty,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (CommonUtil.isInvalidAccount(username)) {
				Toast.makeText(activity, MessageStrings.usernameInvalid,
						Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			}

			if (smscode == null || smscode.equals("")) {
				Toast.makeText(activity, MessageStrings.smsCodeEmpty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog is shown before the task starts; the result handlers read
			// DialogUtil.isShowing to decide whether a non-success code goes on to the Handler.
			DialogUtil.showDialog(activity, "正在登录...");
			new AccountQueryTask(username, smscode).execute();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
				"btn_sendcode")) {

			// The same input field serves as the mobile number for sending the code.
			String mobile = et_username.getText().toString().trim();
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, MessageStrings.networkError,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (mobile == null || mobile.equals("")) {
				Toast.makeText(activity, MessageStrings.usernameEmpty,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (CommonUtil.isInvalidAccount(mobile)) {
				Toast.makeText(activity, MessageStrings.usernameInvalid,
						Toast.LENGTH_SHORT).show();
				et_username.setText("");
				return;
			}
			DialogUtil.showDialog(activity, MessageStrings.sendingSmsCode);
			new SendSmsCodeTask(mobile).execute();
		}

	}

	// 该帐号已绑定
	private void loginByUsername(String username, String password) {
		// Kept in the static field so handleLoginResult can save it once UserLoginTask reports
		// back through message 1004.
		TelLoginActivity.password = password;
		new UserLoginTask(username, password).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开界面时停止倒计时，不再持有已关闭的界面
		countDownTimer.cancel();
	}

	/**
	 * Shows the remaining seconds on the send button and keeps it unclickable until the countdown
	 * ends.
	 */
	class SendCodeCountdown extends CountDownTimer {
		public SendCodeCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again once the two minutes are over.
			btn_sendcode.setText("重新发送");
			btn_sendcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick also covers the first tick, which fires as soon as start()
			// is called.
			btn_sendcode.setClickable(false);
			// Integer division floors the value; for example 119400 ms left gives 119400 / 1000 =
			// 119, so the label reads "119秒".
			String text = millisUntilFinished / 1000 + "秒";
			btn_sendcode.setText(text);

		}
	}

	// 验证帐号是否绑定的线程
	public class AccountQueryTask extends AsyncTask<Void, Void, ResultCode> {

		private String account;
		private String smscode;

		/**
		 * Holds the account and code typed at click time; the session id is read from the view
		 * during the request.
		 */
		public AccountQueryTask(String account, String smscode) {
			this.account = account;
			this.smscode = smscode;
		}

		/**
		 * Builds {"loginAccount": {...}} with the account, app id, session id, SMS code, device
		 * "2" sent as a string, and SDK version, then posts it in the background.
		 */
		protected ResultCode requestAccount(Void... params) {
			JSONObject requestJSON = null;
			ResultCode resultCode = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("account", account);
				obj.put("appid", SDKAppService.appid);
				obj.put("sessionid", sessionid.getText().toString().trim());
				obj.put("smscode", smscode);
				obj.put("device", "2");
				obj.put("versioncode", Constants.SDK_VERSION_CODE);
				requestJSON = new JSONObject();
				requestJSON.put("loginAccount", obj);

				LogUtil.getInstance("-----TelLoginActivity-----").d(
						"获取绑定的用户名-----jsonStr = " + obj);
				resultCode = GameDataApi.getInstance(activity)
						.requestAccountLogin(requestJSON.toString());
				if (resultCode != null) {
					LogUtil.getInstance("-----TelLoginActivity-----").d(
							"获取绑定的用户名-----code = " + resultCode.code);
					LogUtil.getInstance("-----TelLoginActivity-----").d(
							"获取绑定的用户名-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			return requestAccount(params);
		}

		/**
		 * Runs on the UI thread: null shows a network error, and other outcomes are filtered
		 * before message 1002 is posted.
		 */
		protected void handleAccountResult(ResultCode code) {
			if (code == null) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, MessageStrings.networkError,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else if (DialogUtil.isShowing && code.code != 1 && code.code != -1) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			super.onPostExecute(code);
			Message message = new Message();
			message.what = 1002;
			message.obj = code;
			// The Handler was created on the main thread, so the message is handled there after
			// this call returns.
			handler.sendMessage(message);
		};

		@Override
		protected void onPostExecute(ResultCode code) {
			handleAccountResult(code);
		}
	};

	@Override
	public void onBackPressed() {
		// The default handling finishes this screen, and the login screen is then started in a new
		// task.
		super.onBackPressed();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

    /**
     * Completes a successful login: it saves the account locally, persists the login flags, fills
     * the global user info and session fields, notifies two listeners, and hands over to the SDK
     * manager with the done flag, which is true for SMS login and false for username login.
     */
    private void handleLoginResult(ResultCode resultCode, boolean done) {
        LogincallBack loginCallback = new LogincallBack();
        LogUtil.getInstance("-----TelLoginActivity-----").d("username = " + resultCode.username);
        // An account already stored is deleted and re-added, so the saved password always matches
        // the current static password.
        if (!UserLoginDao.getInstance(this.activity).hasUser(resultCode.username)) {
            LogUtil.getInstance("-----TelLoginActivity-----").d("\u6ca1\u6709\u8be5\u5e10\u53f7\u4fe1\u606f");
            UserLoginDao.getInstance(this.activity).addUser(resultCode.username, password);
        } else {
            LogUtil.getInstance("-----TelLoginActivity-----").d("\u6709\u8be5\u5e10\u53f7\u4fe1\u606f");
            UserLoginDao.getInstance(this.activity).deleteUser(resultCode.username);
            UserLoginDao.getInstance(this.activity).addUser(resultCode.username, password);
        }
        // commit writes the preferences synchronously before the login is reported.
        SharedPreferences.Editor editor = this.sp.edit();
        editor.putBoolean("isfirst_install_config", false);
        editor.putBoolean("is_show_quik_login", LoginActivity.isQuickLogin);
        editor.putBoolean("is_remeber_pas", LoginActivity.isRememberPassword);
        editor.commit();
        YXFSDKManager.isIdentity = resultCode.isok;
        UserInfo userinfo = new UserInfo();
        userinfo.username = resultCode.username;
        userinfo.agent = SDKAppService.agentid;
        userinfo.password = password;
        userinfo.userid = resultCode.userid;
        userinfo.imeil = SDKAppService.dm.imeil;
        userinfo.deviceinfo = SDKAppService.dm.deviceinfo;
        userinfo.phone = resultCode.phone;
        userinfo.email = resultCode.email;
        userinfo.gameName = resultCode.gameName;
        userinfo.choice = resultCode.choice;
        // An icon equal to that one fixed address is replaced by an empty string before it reaches
        // UserInfo.
        if ("http://www.gameportal.example".equals(resultCode.userIcon)) {
            resultCode.userIcon = "";
        }
        userinfo.userIcon = resultCode.userIcon;
        // These static fields make the logged-in user, login state and ptbkey visible to the rest
        // of the SDK.
        SDKAppService.userinfo = userinfo;
        SDKAppService.isLogin = true;
        SDKAppService.ptbkey = resultCode.ptbkey;

        loginCallback.logintime = resultCode.logintime;
        loginCallback.sign = resultCode.sign;
        loginCallback.username = resultCode.username;
        loginCallback.isok = resultCode.isok;
        loginCallback.userId = resultCode.userid;
        loginCallback.udtoken = resultCode.udtoken;
        LogUtil.getInstance("-----TelLoginActivity-----").d(
                "SMSLOGIN------loginCallback-----logintime = " + resultCode.logintime);
        LogUtil.getInstance("-----TelLoginActivity-----").d(
                "SMSLOGIN------loginCallback-----sign = " + resultCode.sign);
        LogUtil.getInstance("-----TelLoginActivity-----").d(
                "SMSLOGIN------loginCallback-----username = " + resultCode.username);
        SDKAppService.logincallBack = loginCallback;
        // Both LoginActivity.loginListener and the manager's mListener are dereferenced without
        // checks, so both must be set before a login can finish here.
        LoginActivity.loginListener.loginSuccess(loginCallback);

        LoginResult loginResult = new LoginResult();
        loginResult.setCode(resultCode.code);
        loginResult.setMsg(resultCode.msg);
        loginResult.setUsername(resultCode.username);
        loginResult.setUserId(resultCode.userid);
        loginResult.setLogintime(resultCode.logintime);
        loginResult.setIsok(resultCode.isok);
        loginResult.setSign(resultCode.sign);
        loginResult.setUdtoken(resultCode.udtoken);
        YXFSDKManager.getInstance(this.activity).mListener.onLoginResult(loginResult);
        // The window is hidden before LoginSuccess receives the done flag.
        this.activity.setVisible(false);
        YXFSDKManager.getInstance(this.activity).LoginSuccess(this.activity, done);
    }

	/**
	 * Receives every task result on the main thread; msg.what selects the step and msg.obj always
	 * carries a non-null ResultCode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResultCode code = (ResultCode) msg.obj;

				// The session id is stored even when sending failed, and it replaces any earlier
				// one.
				sessionid.setText(code.sessionId);
				if (code.code == 1) {
					countDownTimer.start();
					Toast.makeText(activity,
							MessageStrings.smsCodeSent,
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty server message falls back to the generic send-failure text.
					if (code.msg == null || "".equals(code.msg)) {
						code.msg = MessageStrings.smsCodeSendFailed;
					}
					Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			// The dialog is not dismissed here, so it stays up while the follow-up request runs.
			case 1002:
				ResultCode resultCode = (ResultCode) msg.obj;
				if (resultCode.code == 1) {
					// Exactly one bound account logs in directly; any other size, including zero,
					// opens the chooser.
					if (resultCode.userList.size() == 1) {
						loginByUsername(resultCode.userList.get(0).username,
								resultCode.userList.get(0).password);
					} else {
						try {
							DialogUtil.dismissDialog();
							Intent intent = new Intent(TelLoginActivity.this,
									ChooseUserActivity.class);
							Bundle bundle = new Bundle();
							// The cast requires the list returned by the server parse to be
							// Serializable, or the bundle cannot carry it.
							bundle.putSerializable("userList", (Serializable) resultCode.userList);
							intent.putExtras(bundle);
							activity.startActivity(intent);
							activity.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (resultCode.code == -1) {
					// Code -1 starts the SMS login, which reads the current field and session
					// values when the task is constructed.
					new SmsLoginTask().execute();
				}
				break;

			case 1003:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResultCode resultCode2 = (ResultCode) msg.obj;
				if (resultCode2.code == 1) {
					// The statics take the server's username and password so handleLoginResult
					// saves these credentials.
					TelLoginActivity.username = resultCode2.username;
					TelLoginActivity.password = resultCode2.password;
					LogUtil.getInstance("-----TelLoginActivity-----").d(
							"SMSLOGIN-----username = " + username);
					// The SMS path passes done as true.
					handleLoginResult(resultCode2,true);
				} else {
					if (resultCode2.msg == null || "".equals(resultCode2.msg)) {
						resultCode2.msg = MessageStrings.networkError;
					}
					Toast.makeText(activity, resultCode2.msg, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1004:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResultCode resultCode3 = (ResultCode) msg.obj;
				if (resultCode3.code == 1) {
					// ptbkey is assigned here and again inside handleLoginResult from the same
					// result.
					SDKAppService.ptbkey = resultCode3.ptbkey;
					LogUtil.getInstance("-----TelLoginActivity-----").d(
							"USERLOGIN-----username = " + username);
					LogUtil.getInstance("-----TelLoginActivity-----").d(
							"USERLOGIN-----code.username = " + resultCode3.username);
					// The username path passes done as false.
					handleLoginResult(resultCode3,false);

				} else {
					if (resultCode3.msg == null || "".equals(resultCode3.msg)) {
						resultCode3.msg = MessageStrings.networkError;
					}
					Toast.makeText(activity, resultCode3.msg, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		}
	};

    /**
     * Requests an SMS code for the given number and forwards the result as message 1001.
     */
    private class SendSmsCodeTask extends AsyncTask<Void, Void, ResultCode> {
        String mobile;

        public SendSmsCodeTask(String mobile) {
            this.mobile = mobile;
        }

        protected ResultCode requestSmsCode(Void... params) {
            JSONObject requestJSON = null;
            ResultCode resultCode = null;
            try {
                JSONObject obj = new JSONObject();
                // The username is sent empty and operatetype is 1 for this request.
                obj.put("username", "");
                obj.put("appid", SDKAppService.appid);
                obj.put("mobile", this.mobile);
                obj.put("operatetype", 1);
                obj.put("versioncode", Constants.SDK_VERSION_CODE);
                requestJSON = new JSONObject();
                requestJSON.put("getMobileSms", obj);
                LogUtil.getInstance("-----TelLoginActivity-----").d("手机获取验证码------jsonStr = " + obj);
                resultCode = GameDataApi.getInstance(TelLoginActivity.this.activity).requestMobileSms(requestJSON.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----TelLoginActivity-----").d("手机获取验证码-----code = " + resultCode.code);
                    LogUtil.getInstance("-----TelLoginActivity-----").d("手机获取验证码-----smscode = " + resultCode.smscode);
                    LogUtil.getInstance("-----TelLoginActivity-----").d("手机获取验证码-----msg = " + resultCode.msg);
                    LogUtil.getInstance("-----TelLoginActivity-----").d("手机获取验证码-----sessionId = " + resultCode.sessionId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        /**
         * Null shows a network error; otherwise the dialog state and code decide between posting
         * 1001 and a generic failure toast.
         */
        protected void handleSmsCodeResult(ResultCode resultCode) {
            if (resultCode == null) {
                try {
                    DialogUtil.dismissDialog();
                    // Duration 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(TelLoginActivity.this.activity, MessageStrings.networkError, 0).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (!DialogUtil.isShowing || resultCode.code == 1) {
                super.onPostExecute(resultCode);
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = resultCode;
                TelLoginActivity.this.handler.sendMessage(msg);
                return;
            } else {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(TelLoginActivity.this.activity, MessageStrings.smsCodeSendFailed, 0).show();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            handleSmsCodeResult(resultCode);
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return requestSmsCode(params);
        }
    }

    /**
     * Logs in with the phone number and SMS code when the account query returned -1, and forwards
     * the result as message 1003.
     */
    private class SmsLoginTask extends AsyncTask<Void, Void, ResultCode> {
        // 输入在界面线程创建任务时读取，后台只用这些值
        private final String mobile = et_username.getText().toString().trim();
        private final String sessionId = sessionid.getText().toString().trim();
        private final String smsCode = et_sendcode.getText().toString().trim();

        protected ResultCode requestSmsLogin(Void... params) {
            JSONObject requestJSON = null;
            ResultCode resultCode = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("mobile", mobile);
                // Device is sent here as the integer 2, unlike the string used by the account
                // query.
                obj.put("device", 2);
                obj.put("gameid", SDKAppService.gameid);
                obj.put("imei", SDKAppService.dm.imeil);
                obj.put("agent", SDKAppService.agentid);
                obj.put("sessionid", sessionId);
                obj.put("smscode", smsCode);
                obj.put("appid", SDKAppService.appid);
                obj.put("deviceinfo", SDKAppService.dm.deviceinfo);
                obj.put("versioncode", Constants.SDK_VERSION_CODE);
                requestJSON = new JSONObject();
                requestJSON.put("smsLogin", obj);
                LogUtil.getInstance("-----TelLoginActivity-----").d("未绑定过用户名smsLogin-----jsonStr = " + obj);
                resultCode = GameDataApi.getInstance(activity).requestSmsLogin(requestJSON.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----TelLoginActivity-----").d("未绑定过用户名smsLogin-----code = " + resultCode.code);
                    LogUtil.getInstance("-----TelLoginActivity-----").d("未绑定过用户名smsLogin-----msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        /**
         * Same filtering as the other tasks: null gives a network error, and a non-1 code while
         * the dialog is up toasts the server message instead of posting 1003.
         */
        protected void handleSmsLoginResult(ResultCode resultCode) {
            if (resultCode == null) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!DialogUtil.isShowing || resultCode.code == 1) {
                super.onPostExecute(resultCode);
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = resultCode;
                handler.sendMessage(msg);
            } else {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, resultCode.msg, 0).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return requestSmsLogin(params);
        }

        @Override
        protected void onPostExecute(ResultCode o) {
            handleSmsLoginResult(o);
        }

    }

    /**
     * These fields hide the outer static username and password inside the task, so the request
     * uses the values passed to the constructor.
     */
    private class UserLoginTask extends AsyncTask<Void, Void, ResultCode> {
        String password;
        String username;

        public UserLoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        /**
         * Builds {"userLogin": {...}} with the credentials, device, game, agent and device
         * details, then posts it in the background; a JSONException leaves the result null.
         */
        protected ResultCode requestUserLogin(Void... params) {
            JSONObject requestJSON = null;
            ResultCode resultCode = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("username", this.username);
                obj.put("password", this.password);
                obj.put("device", 2);
                obj.put("gameid", SDKAppService.gameid);
                obj.put("imei", SDKAppService.dm.imeil);
                obj.put("agent", SDKAppService.agentid);
                obj.put("appid", SDKAppService.appid);
                obj.put("deviceinfo", SDKAppService.dm.deviceinfo);
                obj.put("versioncode", Constants.SDK_VERSION_CODE);
                requestJSON = new JSONObject();
                requestJSON.put("userLogin", obj);
                resultCode = GameDataApi.getInstance(TelLoginActivity.this.activity).requestUserLogin(requestJSON.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----TelLoginActivity-----").d("绑定过用户名调用userLogin-----code = " + resultCode.code);
                    LogUtil.getInstance("-----TelLoginActivity-----").d("绑定过用户名调用userLogin-----msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        protected void handleUserLoginResult(ResultCode resultCode) {
            if (resultCode == null) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(TelLoginActivity.this.activity, MessageStrings.networkError, 0).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!DialogUtil.isShowing || resultCode.code == 1) {
                super.onPostExecute(resultCode);
                Message msg = new Message();
                msg.what = 1004;
                msg.obj = resultCode;
                TelLoginActivity.this.handler.sendMessage(msg);
            } else {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(TelLoginActivity.this.activity, resultCode.msg, 0).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            handleUserLoginResult(resultCode);
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return requestUserLogin(params);
        }
    }

}
