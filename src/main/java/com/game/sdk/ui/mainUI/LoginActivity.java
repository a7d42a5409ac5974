/*
 * Shows the account-and-password login screen and can log in again automatically with the last
 * saved account. onCreate sets the orientation, builds the views, collects device details into ui,
 * then reads the "config" preferences and the saved user to choose between the form and a loading
 * view. A login takes two network steps: FetchBoundUsernameTask posts its result to messageHandler
 * as message 1002, which either starts BindUserLoginTask for a single bound user name or passes
 * the list to ChooseUserActivity. BindUserLoginTask posts message 1004, and on code 1
 * handleLoginResult saves the account, fills the shared SDKAppService fields and notifies the
 * listeners. The retry flag and the loading dialog's state are shared by the click handlers and
 * the tasks, and they decide whether a late result is still used or the account is logged out
 * again.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Constants;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * The same object as this, kept as a Context for the inner tasks, the adapter and the handler.
     */
    private Activity activity;
    /**
     * 快速登录和登录布局
     */
    private RelativeLayout ll_quick_login, rl_login;
    /**
     * loading图
     */
    private ImageView iv_loadingImage;
    /**
     * 切换用户和显示用户名的图
     */
    private ImageView iv_userselect;
    /**
     * 切换用户布局
     */
    private LinearLayout ll_change_user, ll_change_name;
    /**
     * 手机登录和注册布局
     */
    private LinearLayout ll_tellogin_back, ll_telregister_back;
    /**
     * 快速登录界面显示用户名的文本框
     */
    private TextView tv_quick_username;
    /**
     * 忘记密码，登录按钮
     */
    private TextView btn_forget, btn_login;
    /**
     * 用户名和密码编辑框
     */
    private EditText et_username, et_pwd;

    /**
     * 用户已切回登录界面（取消自动登录）的标记
     */
    private boolean retry = false;
    /**
     * Request data for the current attempt. initUserInfo creates it, login(), the 1002 handler and
     * the popup selection overwrite it, and handleLoginResult stores it in SDKAppService.userinfo
     * on success.
     */
    private UserInfo ui;
    /**
     * The "config" preferences. initPreferences assigns them, and onClick, login and
     * handleLoginResult all dereference them, so they must be set before any click or login runs.
     */
    private SharedPreferences sp;
    /**
     * Static, so the checkbox state lasts across instances of this activity in one process.
     * handleLoginResult copies it into the "is_show_quik_login" preference.
     */
    public static boolean isQuickLogin = false;
    /**
     * Static like isQuickLogin. initPreferences forces it to true whenever quick login is on, and
     * handleLoginResult copies it into "is_remeber_pas".
     */
    public static boolean isRememberPassword = false;
    /**
     * Static, so a caller can set it before starting the activity. onCreate installs a listener
     * that only logs when none was set.
     */
    public static OnLoginListener loginListener;

    private LinearLayout ll_is_quick_login;
    private ImageView is_quick_login;

    private LinearLayout ll_is_remeber_pas;
    private ImageView iv_is_remeber_pas;
    /**
     * 弹出用户名列表的popupWindow
     */
    private PopupWindow menu;
    /**
     * Created lazily in showUserPopup and reused; it reads the list field directly.
     */
    private UserAccountAdapter adapter;

    /**
     * Saved accounts from UserLoginDao.getAllUsers, reloaded each time the popup opens. The
     * adapter, the delete buttons and the item clicks all index into it.
     */
    private List<UserInfo> list;
    /**
     * Last account picked in the popup.
     */
    private UserInfo selectItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 横竖屏兼容
        boolean isslandped = YXFSDKManager.getInstance(LoginActivity.this).isLandscape();
        // The orientation is requested before setContentView, so the layout is inflated for the
        // chosen orientation.
        if (isslandped) {
            // 横屏
            LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // 竖屏
            LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Resources are looked up by name at runtime through ResourceUtil, so the layout and every
        // id used below must exist under these exact names.
        setContentView(ResourceUtil.getResourceId(LoginActivity.this,
                "layout", "yxf_activity_login"));
        activity = LoginActivity.this;
        YXFSDKManager.getInstance(activity).getWindow(LoginActivity.this,
                240, 20);

        if (null == loginListener) {
            loginListener = new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack result) {
                    LogUtil.getInstance("-----LoginActivity-----").d("登录成功 = " + result.toString());
                }

                @Override
                public void loginError(LoginErrorMsg err) {
                    LogUtil.getInstance("-----LoginActivity-----").d("登录失败 = " + err.toString());
                }
            };
        }
        RegisterFragmentManager.registerDone = false;
        // Order matters: initViews must run first because initUserInfo reads the edit texts, and
        // initPreferences uses the checkbox views and may start auto-login, which needs ui.
        initViews();

        // This reads the edit texts as they are now, before loadSavedUser fills them, so an empty
        // field leaves ui.username or ui.password null.
        initUserInfo();


        // Runs last because checkFirstInstall may call loadSavedUser and then autoLogin, which
        // depend on sp, ui and the views.
        initPreferences();
    }

    /**
     * 显示界面的参数和判断是不是第一次安装应用显示不同界面
     */
    private void initPreferences() {
        //拿到名为config的SharedPreferences对象, 存储位置是在data/data/包名/shared_prefs目录
        sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Turning on quick login also turns on remember password, so handleLoginResult keeps the
        // password that loadSavedUser needs for the next auto-login.
        if (isQuickLogin) {
            is_quick_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
            isRememberPassword = true;
        } else {
            is_quick_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
        }

        // Only the icon is updated here. The flag itself is persisted only after a successful
        // login.
        if (isRememberPassword) {
            iv_is_remeber_pas.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
        } else {
            iv_is_remeber_pas.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
        }
        //判断是不是第一次安装应用，从而显示登录布局还是自动登录布局
        checkFirstInstall();
    }

    /**
     * 从布局文件中获取控件的实例和设置监听
     */
    private void initViews() {
        ll_quick_login = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_quick_login"));
        rl_login = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "rl_login"));
        iv_loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "iv_loadingtu"));
        iv_userselect = (ImageView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "iv_userselect"));

        ll_change_user = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "change_user"));
        ll_change_name = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_change_name"));
        ll_tellogin_back = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_tellogin_back"));
        ll_telregister_back = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_telregister_back"));
        tv_quick_username = (TextView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "tv_quick_username"));
        btn_forget = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "btn_forget"));
        btn_login = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id",
                "btn_login"));
        et_username = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id",
                "et_username"));
        et_pwd = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id",
                "et_pwd"));
        ll_is_quick_login = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_is_quick_login"));
        is_quick_login = (ImageView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "is_quick_login"));

        ll_is_remeber_pas = (LinearLayout) findViewById(ResourceUtil.getResourceId(activity,
                "id", "ll_is_remeber_pas"));
        iv_is_remeber_pas = (ImageView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "is_remeber_pas"));

        //设置边距
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 20dp on the left, top and right and none at the bottom. These params replace
        // whatever the layout gave ll_quick_login.
        params.setMargins(DisplayUtil.dip2px(activity, 20),
                DisplayUtil.dip2px(activity, 20),
                DisplayUtil.dip2px(activity, 20), 0);
        ll_quick_login.setLayoutParams(params);

        ll_change_user.setOnClickListener(this);
        ll_change_name.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);

        btn_forget.setOnClickListener(this);
        ll_telregister_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        ll_tellogin_back.setOnClickListener(this);
        ll_is_quick_login.setOnClickListener(this);
        is_quick_login.setOnClickListener(this);

        ll_is_remeber_pas.setOnClickListener(this);
        iv_is_remeber_pas.setOnClickListener(this);

        //editText的内容发生变化的监听事件
        et_username.addTextChangedListener(new TextWatcher() {
            // Any username change clears the password, including setText calls from code. That is
            // why loadSavedUser, the popup selection and the delete button set the username first
            // and the password second; the reverse order would wipe the password just set.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //用户名变化时将password框清空
                et_pwd.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // A fresh object each time, so values from an earlier attempt are dropped.
        ui = new UserInfo();
        TelephonyManager telephonyManager;
        try {
            // Reading the device id and line number can throw, for example when permission is
            // missing. Both values then fall back to empty strings.
            telephonyManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ui.imeil = telephonyManager.getDeviceId();
            // The format is line number, then "||android", then the OS release. With a null line
            // number and release "12" this gives "null||android12".
            ui.deviceinfo = telephonyManager.getLine1Number() + "||android"
                    + Build.VERSION.RELEASE;
        } catch (Exception e) {
            telephonyManager = (TelephonyManager) activity.getSystemService(
                    Context.TELEPHONY_SERVICE);
            ui.imeil = "";
            ui.deviceinfo = "";
        }
        ui.agent = SDKAppService.agentid;
        String username = et_username.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        // Empty or blank fields are stored as null rather than as an empty string.
        ui.username = TextUtils.isEmpty(username) ? null : username;
        ui.password = TextUtils.isEmpty(password) ? null : password;
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Uses whatever loadSavedUser put into the fields; the format checks in onClick are
        // skipped on this path.
        String username = et_username.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        this.login(username, password, true);
    }

    /**
     * 显示登录的界面
     */
    private void showLoginLayout() {
        rl_login.setVisibility(View.VISIBLE);
        ll_quick_login.setVisibility(View.GONE);
    }

    /**
     * 显示正在登录的等待界面
     */
    private void showLoadingLayout() {
        rl_login.setVisibility(View.GONE);
        ll_quick_login.setVisibility(View.VISIBLE);
        // The loading animation restarts every time this view is shown.
        iv_loadingImage.startAnimation(DialogUtil.getLoadingAnimation());
    }

    @Override
    public void onClick(View v) {
        // An if-chain rather than a switch, because these ids are runtime lookup results, not
        // compile-time constants.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "change_user")) {
            // retry marks that the user left the loading view. The pending auto-login delay sees
            // the form visible and sends nothing, and a FetchBoundUsernameTask result arriving
            // later is treated as cancelled.
            retry = true;
            showLoginLayout();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "ll_is_remeber_pas")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "is_remeber_pas")) {
            //记住密码
            if (isRememberPassword) {
                //原先是勾选的
                isRememberPassword = false;
                iv_is_remeber_pas.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
            } else {
                //原先是为勾选的
                isRememberPassword = true;
                iv_is_remeber_pas.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
            }
            LogUtil.getInstance("-----LoginActivity-----").d("是否记住密码-----点击-----sp = "
                    + sp.getBoolean("is_remeber_pas", true));
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "ll_is_quick_login")
                || v.getId() == ResourceUtil.getResourceId(activity, "id", "is_quick_login")) {
            //自动登录
            if (isQuickLogin) {
                //原先是勾选的
                isQuickLogin = false;
                is_quick_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
            } else {
                //原先是为勾选的
                isQuickLogin = true;
                is_quick_login.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
            }
            LogUtil.getInstance("-----LoginActivity-----").d("是否自动登录-----点击-----sp = " + sp.getBoolean("is_show_quik_login", true));
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "ll_change_name")) {
            retry = true;
            showLoginLayout();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "iv_userselect")) {
            showUserPopup(v);
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_forget")) {
            // Offline, the click does nothing but show a toast. Otherwise this screen finishes
            // before the next one starts.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
                return;
            }
            // 忘记密码的点击事件
            finish();
            Intent intent = new Intent(LoginActivity.this,
                    ForgetPasActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id",
                "ll_telregister_back")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
                return;
            }
            finish();
            Intent intent = new Intent(LoginActivity.this,
                    RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "ll_tellogin_back")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
                return;
            }
            // 手机动登录的点击事件
            finish();
            Intent intent = new Intent(LoginActivity.this, TelLoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "btn_login")) {
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();

            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
                return;
            }

            // 校验用户名是否正确
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(activity, MessageStrings.usernameEmpty,
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 检验是否是邮箱地址和用户名是否符合规则
                if (username.length() < 6 || username.length() > 24) {
                    Toast.makeText(activity, MessageStrings.formatError,
                            Toast.LENGTH_SHORT).show();
                    et_username.setText("");
                    return;
                }
                boolean isEmail = CommonUtil.isValidEmail(username);
                if (isEmail == false) {
                    LogUtil.getInstance("-----LoginActivity-----").d("username-----不是邮箱");
                    //不是邮箱，匹配用户名
                    boolean userNameMatchingPas = CommonUtil.isInvalidAccount(username);
                    if (userNameMatchingPas) {
                        LogUtil.getInstance("-----LoginActivity-----").d("username-----不符合规则");
                        Toast.makeText(activity, MessageStrings.formatError,
                                Toast.LENGTH_SHORT).show();
                        et_username.setText("");
                        return;
                    }
                } else {
                    //判断完接受的是一个邮箱的地址
                    //不用操作，直接进行登录
                }

                LogUtil.getInstance("-----LoginActivity-----").d("username-----final = " + username);
            }

            // 校验密码是否正确
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(activity, MessageStrings.passwordEmpty,
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (password.length() < 6 || password.length() > 16
                    || CommonUtil.isInvalidAccount(password)) {
                Toast.makeText(activity, MessageStrings.formatError,
                        Toast.LENGTH_SHORT).show();
                et_pwd.setText("");
                return;
            }

            // Normally set in onCreate; this rebuilds it if it is missing.
            if (null == ui) {
                initUserInfo();
            }

            // Reset so the tasks started by this login do not treat its result as cancelled.
            retry = false;

            this.login(username, password, false);
        }
    }

    /**
     * 判断是否是第一次安装应用，显示不同的界面
     */
    private void checkFirstInstall() {
        LogUtil.getInstance("-----LoginActivity-----").d(
                "是否第一次安装-----isLoadUserLogin-----sp = " +
                        sp.getBoolean("isfirst_install_config", true));
        // Offline, only the form is shown and the saved user is not loaded.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, MessageStrings.networkError, Toast.LENGTH_SHORT).show();
            showLoginLayout();
            return;
        }
        // Both branches load the saved user. On first install the form is shown first, so it stays
        // visible while the lookup runs.
        if (sp.getBoolean("isfirst_install_config", true)) {
            showLoginLayout();
            loadSavedUser();
        } else {
            loadSavedUser();
        }
    }

    /**
     * 读取上次登录的账号，按设置自动登录
     */
    @SuppressLint("NewApi")
    private void loadSavedUser() {
        // The database read runs on a worker thread, and the views are updated in onPostExecute on
        // the main thread.
        new AsyncTask<Void, Void, UserInfo>() {

            @Override
            protected UserInfo doInBackground(Void... params) {
                UserInfo info = null;
                try {
                    info = UserLoginDao.getInstance(activity)
                            .getLastUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            protected void onPostExecute(UserInfo result) {
                UserInfo info = result;
                LogUtil.getInstance("-----LoginActivity-----").d("isSelfRegister = " + RegisterFragmentManager.registerDone);
                // A saved account fills the form only if both its name and password are non-empty.
                // An account saved while remember password was off has an empty password and
                // leaves the fields blank.
                if (null != info && !TextUtils.isEmpty(info.username) && !TextUtils.isEmpty(info.password)) {
                    if (RegisterFragmentManager.registerDone) {
                        //刚进行过注册
                        et_username.setText(RegisterFragmentManager.lastUsername);
                        et_pwd.setText(RegisterFragmentManager.lastPassword);
                        tv_quick_username.setText(RegisterFragmentManager.lastUsername);
                    } else {
                        //不是刚进行注册，就直接取上次登录的账号和密码
                        et_username.setText(info.username);
                        et_pwd.setText(info.password);
                        tv_quick_username.setText(info.username);
                    }
                    // 判断账号是否多于11个，多于则显示跑马灯
                    if (tv_quick_username.getText().toString().trim().length() >= 11) {
                        tv_quick_username.setHorizontallyScrolling(true);
                        tv_quick_username.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        tv_quick_username.setFocusable(true);
                        tv_quick_username.setFocusableInTouchMode(true);
                    }

                    LogUtil.getInstance("-----LoginActivity-----").d("是否快速登录 = " + isQuickLogin);
                    //根据is_show_quik_login的值判断是显示登录界面还是loading界面
                    if (isQuickLogin) {
                        showLoadingLayout();
                        autoLogin();
                    } else {
                        // 显示登录的界面
                        showLoginLayout();
                    }
                } else {
                    LogUtil.getInstance("-----LoginActivity-----").d("showlogin()执行了吗");
                    showLoginLayout();
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * 登录
     * @param username
     * @param password
     * @param isAutoLogin
     */
    @SuppressLint("NewApi")
    public void login(final String username, final String password, final boolean isAutoLogin) {

        // The username is lowercased before sending, and the password is sent as typed. For
        // example, "Player01" is sent as "player01".
        ui.username = username.toLowerCase();
        ui.password = password;

        // Written before any request, so the next launch skips the first-install branch whether or
        // not this login succeeds.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isfirst_install_config", false);
        editor.commit();

        // A manual login shows the dialog at once. FetchBoundUsernameTask later checks whether it
        // is still showing to decide if the user cancelled.
        if (!isAutoLogin) {
            DialogUtil.showDialog(activity, "正在登录...");
            new FetchBoundUsernameTask(isAutoLogin).execute();
        } else {
            // Auto-login waits 2.5 seconds on a worker thread, which gives the user time to tap
            // change user before any request is sent.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // 等待期间用户未切回登录界面才继续登录
                    if (rl_login.getVisibility() == View.GONE) {
                        new FetchBoundUsernameTask(isAutoLogin).execute();
                    }
                    super.onPostExecute(result);
                }
            }.execute();
        }
    }

    /**
     * 发送用户名和密码登录的异步操作
     */
    private class BindUserLoginTask extends AsyncTask<Void, Void, ResultCode> {
        /**
         * Bound name and password to send; they come from the 1002 result, not from the edit
         * texts.
         */
        String username;
        String password;

        public BindUserLoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Stays null if building the JSON fails or if requestUserLogin returns null.
            // onPostExecute treats null as a network error.
            ResultCode cd = null;
            try {
                JSONObject json = new JSONObject();
                json.put("username", username);
                json.put("password", password);
                json.put("device", 2);
                json.put("gameid", SDKAppService.gameid);
                json.put("imei", SDKAppService.dm.imeil);
                json.put("agent", SDKAppService.agentid);
                json.put("appid", SDKAppService.appid);
                json.put("deviceinfo", SDKAppService.dm.deviceinfo);
                json.put("versioncode", Constants.SDK_VERSION_CODE);

                // The body nests the fields under one key: {"userLogin": {...}}.
                JSONObject jsonAfter = new JSONObject();
                jsonAfter.put("userLogin", json);

                // 日志中不输出密码
                JSONObject logJson = new JSONObject(json.toString());
                logJson.remove("password");
                LogUtil.getInstance("-----LoginActivity-----").d("绑定过用户名调用userLogin-----jsonStr = " + logJson);
                cd = GameDataApi.getInstance(
                        activity).requestUserLogin(jsonAfter.toString());
                if (cd != null) {
                    LogUtil.getInstance("-----LoginActivity-----").d("绑定过用户名调用userLogin-----code = " + cd.code);
                    LogUtil.getInstance("-----LoginActivity-----").d("绑定过用户名调用userLogin-----msg = " +cd.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return cd;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // On null the form comes back, retry is set and a network error toast is shown.
            // Exceptions from dismissing the dialog or showing the toast are only printed.
            if (null == result) {
                try {
                    retry = true;
                    showLoginLayout();
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity,
                            MessageStrings.networkError, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // A failure is shown here only while the dialog is up. With no dialog, as in
            // auto-login, a failing code goes through message 1004 instead, which restores the
            // form, calls loginError and shows a toast.
            if (DialogUtil.isShowing && result.code != 1 ) {
                retry = true;
                showLoginLayout();
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity,
                            result.msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                super.onPostExecute(result);
                Message msg = new Message();
                msg.what = 1004;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取绑定的用户名异步操作
     */
    public class FetchBoundUsernameTask extends AsyncTask<Void, Void, ResultCode> {
        /**
         * Whether this attempt came from autoLogin; used to tell a dismissed dialog apart from a
         * login that never showed one.
         */
        private boolean autoLogin;

        public FetchBoundUsernameTask(final boolean isAutoLogin) {
            this.autoLogin = isAutoLogin;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode cd = null;
            try {

                JSONObject json = new JSONObject();
                // Reads ui rather than constructor arguments, so login() must set ui.username and
                // ui.password before this task runs.
                json.put("account", ui.username);
                json.put("password", ui.password);
                json.put("appid", SDKAppService.appid);
                json.put("versioncode", Constants.SDK_VERSION_CODE);

                JSONObject jsonAfter = new JSONObject();
                // The body is sent as {"loginAccount": {...}}.
                jsonAfter.put("loginAccount", json);

                // 日志中不输出密码
                JSONObject logJson = new JSONObject(json.toString());
                logJson.remove("password");
                LogUtil.getInstance("-----LoginActivity-----").d("获取绑定的用户名-----jsonStr = " + logJson);
                cd = GameDataApi.getInstance(
                        activity).requestAccountLogin(jsonAfter.toString());
                if (cd != null) {
                    LogUtil.getInstance("-----LoginActivity-----").d("获取绑定的用户名-----code = " + cd.code);
                    LogUtil.getInstance("-----LoginActivity-----").d("获取绑定的用户名-----msg = " +cd.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cd;
        }

        @Override
        protected void onPostExecute(final ResultCode result) {
            // On null, the dialog is dismissed and a toast is shown; the visible layout is not
            // switched here.
            if (null == result) {
                try {
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity,
                            MessageStrings.networkError, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            // 手动登录时对话框已关闭，或用户已切回登录界面，则取消本次登录
            if ((autoLogin == false && DialogUtil.isDialogShowing() == false) || retry == true) {
                // If the server still accepted the account, a worker thread logs it out again
                // using the user name the server returned.
                if (null != result && result.code == 1) {
                    ThreadPoolManager.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // ui and SDKAppService.userinfo are updated before building the
                                // logout JSON, because outInfoToJson reads ui.
                                ui.username = result.username;
                                SDKAppService.userinfo = ui;
                                JSONObject json = ui.outInfoToJson();
                                GameDataApi.getInstance(
                                        activity).logout(json.toString());
                                LogUtil.getInstance("-----LoginActivity-----").d("用户取消登录...");
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Only in the cancel branch with the dialog still up and a failing code: the form
                // comes back and the server message is shown.
                if (DialogUtil.isShowing && result.code != 1) {
                    retry = true;
                    showLoginLayout();
                    try {
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity,
                                result.msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Non-cancelled failure with the dialog up: dismiss it, show the message and stop.
                // With no dialog, as in auto-login, a failing code continues to message 1002,
                // whose handler shows the form and the message.
                if (DialogUtil.isShowing && result.code != 1) {
                    try {
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity,
                                result.msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                super.onPostExecute(result);
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created when the activity object is built on the main thread, so its handlers run on the
     * main thread and can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Result of the account step from FetchBoundUsernameTask.
                case 1002:

                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ResultCode result = (ResultCode) msg.obj;
                    // Code 1 with exactly one bound name goes straight to BindUserLoginTask. Any
                    // other count, including zero, opens ChooseUserActivity with the list. For
                    // example, three bound names open the chooser.
                    if (result.code == 1 && result.userList != null) {
                        if (result.userList.size() == 1
                                && result.userList != null) {
                            // ui takes the bound name and password, so handleLoginResult later
                            // stores these rather than the typed account.
                            ui.username = result.userList.get(0).username;
                            ui.password = result.userList.get(0).password;
                            // 用户登录
                            new BindUserLoginTask(result.userList.get(0).username, result.userList.get(0).password).execute();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this,
                                    ChooseUserActivity.class);
                            Bundle bundle = new Bundle();
                            // The cast needs the returned list object to be Serializable;
                            // otherwise it throws ClassCastException.
                            bundle.putSerializable("userList",
                                    (Serializable) result.userList);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        // Reached when code is not 1 or when userList is null: back to the form
                        // with the server message.
                        retry = true;
                        showLoginLayout();
                        Toast.makeText(activity, result.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of BindUserLoginTask.
                case 1004:
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ResultCode codes = (ResultCode) msg.obj;
                    if (codes.code == 1) {
                        handleLoginResult(codes, 1);
                    } else {
                        showLoginLayout();
                        // The listener gets the original code and message. The empty-message
                        // fallback below only changes the toast text.
                        LoginErrorMsg loginErrorMsg = new LoginErrorMsg(codes.code, codes.msg);
                        loginListener.loginError(loginErrorMsg);
                        if (codes.msg == null || "".equals(codes.msg)) {
                            codes.msg = MessageStrings.networkError;
                        }
                        Toast.makeText(activity, codes.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 处理登录结果信息
     *
     * @param result
     * @param t
     */
    @SuppressLint("NewApi")
    private void handleLoginResult(ResultCode result, int t) {
        // Skipped while the activity is finishing, but CheckDiscountTask still runs afterwards.
        if (!activity.isFinishing()) {
            LogincallBack back = new LogincallBack();
            LogUtil.getInstance("-----LoginActivity-----").d("username = " + ui.username);
            LogUtil.getInstance("-----LoginActivity-----").d("memkey = " + result.ptbkey);
            LogUtil.getInstance("-----LoginActivity-----").d("isok = " + result.isok);
            LogUtil.getInstance("-----LoginActivity-----").d("isRemeberPas = " + isRememberPassword);
            YXFSDKManager.isIdentity = result.isok;
            // The password is saved only when remember password is on; otherwise an empty string
            // is stored, so the next loadSavedUser shows the form instead of filling it.
            String password = "";
            if (isRememberPassword) {
                password = ui.password;
            } else {
                password = "";
            }
            // 存储登录成功的账号信息
            if (!UserLoginDao.getInstance(
                    activity).hasUser(ui.username)) {
                LogUtil.getInstance("-----LoginActivity-----").d("没有该帐号信息");
                UserLoginDao.getInstance(activity).addUser(
                        ui.username, password);
            } else {
                LogUtil.getInstance("-----LoginActivity-----").d("有该帐号信息");
                UserLoginDao.getInstance(activity).deleteUser(
                        ui.username);
                UserLoginDao.getInstance(activity).addUser(
                        ui.username, password);
            }
            // Saves both checkbox states; isfirst_install_config was already written in login().
            SharedPreferences.Editor editor = sp.edit();
            //登录成功了
            editor.putBoolean("isfirst_install_config", false);
            //是否快速登录
            editor.putBoolean("is_show_quik_login", LoginActivity.isQuickLogin);
            //是否记住密码
            editor.putBoolean("is_remeber_pas", LoginActivity.isRememberPassword);
            //进行提交
            editor.commit();

            // Fills ui from the server result and the shared device data before it becomes
            // SDKAppService.userinfo.
            ui.agent = SDKAppService.agentid;
            ui.userid = result.userid;
            ui.imeil = SDKAppService.dm.imeil;
            ui.deviceinfo = SDKAppService.dm.deviceinfo;
            ui.phone = result.phone;
            ui.email = result.email;
            ui.gameName = result.gameName;
            ui.choice = result.choice;
            ui.isok =result.isok;

            // 通用用户头像信息
            if("http://www.sdkhost.example".equals(result.userIcon)) {
                result.userIcon = "";
            }

            ui.userIcon = result.userIcon;

            // Must be set before CheckDiscountTask runs, because that task reads
            // SDKAppService.userinfo.username.
            SDKAppService.userinfo = ui;
            SDKAppService.ptbkey = result.ptbkey;
            SDKAppService.isLogin = true;

            // 返回登录凭证
            back.logintime = result.logintime;
            // The credentials given to loginListener and cached in SDKAppService.logincallBack.
            back.sign = result.sign;
            back.username = result.username;
            back.userId = result.userid;
            back.udtoken = result.udtoken;
            back.isok = result.isok;
            SDKAppService.logincallBack = back;
            // Two callbacks: loginListener gets a LogincallBack, and the manager's mListener gets
            // a LoginResult copied from the same result.
            loginListener.loginSuccess(back);

            LoginResult loginResult = new LoginResult();
            loginResult.setCode(result.code);
            loginResult.setMsg(result.msg);
            loginResult.setUsername(result.username);
            loginResult.setUserId(result.userid);
            loginResult.setLogintime(result.logintime);
            loginResult.setIsok(result.isok);
            loginResult.setSign(result.sign);
            loginResult.setUdtoken(result.udtoken);
            YXFSDKManager.getInstance(activity).mListener.onLoginResult(loginResult);
            // Hides the window without finishing the activity; what happens next is left to
            // LoginSuccess.
            activity.setVisible(false);
            YXFSDKManager.getInstance(activity).LoginSuccess(activity, false);
        }
        // 调用获取折扣功能
        new CheckDiscountTask().execute();
    }

    /**
     * Sets SDKAppService.IsDiscount from the discount request: 1 for code 1, and 0 for any other
     * code or a null result.
     */
    private class CheckDiscountTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode cde = null;
            try {
                cde = GameDataApi.getInstance(
                        activity).getDiscount(
                        SDKAppService.agentid,
                        SDKAppService.appid, SDKAppService.gameid,
                        SDKAppService.userinfo.username);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cde;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Only code 1 passes this check, so IsDiscount ends as exactly 1 or 0.
            if (result == null || result.code != 1) {
                SDKAppService.IsDiscount = 0;
                return;
            }
            super.onPostExecute(result);
            if (result != null) {
                SDKAppService.IsDiscount = result.code;
                LogUtil.getInstance("-----LoginActivity-----").d("choice = " + result.msg);
            } else {
                SDKAppService.IsDiscount = 0;
            }

        }
    }

    /**
     * Rows for the saved accounts in the popup; each row shows a name and a delete button.
     */
    private class UserAccountAdapter extends BaseAdapter {
        private ImageView ib_delete;

        @Override
        public int getCount() {
            // list must be non-null here; showUserPopup returns before creating the adapter when
            // it is null.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getResourceId(activity, "layout", "ttw_pw_list_item"), null);
            }
            TextView username = (TextView) convertView.findViewById(ResourceUtil.getResourceId(
                    activity, "id", "tv_username"));
            // Overwritten by every row built. Each click listener captures its own row position
            // instead of relying on this field.
            ib_delete = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "ib_delete"));
            ib_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the account shown in the form also clears both fields. The entry is
                    // then removed from the database and the list, and the list is redrawn.
                    if (et_username.getText().toString().trim().equals(list.get(position).username)) {
                        et_username.setText("");
                        et_pwd.setText("");
                    }
                    UserLoginDao.getInstance(LoginActivity.this).deleteUser(
                            list.get(position).username);
                    list.remove(position);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            username.setText(list.get(position).username);
            return convertView;
        }
    }

    /**
     * 显示弹出用户名称PopupWindow
     *
     * @param v
     */
    private void showUserPopup(View v) {
        // Tapping the selector while the popup is open closes it; otherwise the account list is
        // reloaded and shown.
        if (menu != null && menu.isShowing()) {
            //消失
            menu.dismiss();
        } else {
            if (null != list) {
                // The old list is cleared before the new one is loaded, because the adapter holds
                // no copy of its own.
                list.clear();
            }
            list = UserLoginDao.getInstance(this).getAllUsers();
            // If there is no list, the popup does not open.
            if (null == list) {
                return;
            }
            LogUtil.getInstance("-----LoginActivity-----").d("userLoginInfos = " + list.size());
            // 创建列表的适配器
            if (null == adapter) {
                adapter = new UserAccountAdapter();
            }
            // Popup width is the screen width minus 345dp in landscape or minus 145dp in portrait.
            // On a 1080 px portrait screen where 145dp converts to 435 px, the width is 645 px.
            int width = 0;
            boolean isslandped = YXFSDKManager.getInstance(activity).isLandscape();
            if (isslandped == true) {
                width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 345);
            } else {
                width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 145);
            }

            // The popup is built once with the width computed on first opening. Later openings
            // only refresh the adapter, so later width values are not applied.
            if (menu == null) {
                View contentView = LayoutInflater.from(activity)
                        .inflate(ResourceUtil.getResourceId(activity, "layout", "ttw_pw_list"), null);
                ListView lv = (ListView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "lv_pw"));
                lv.setCacheColorHint(0);
                lv.setAdapter(adapter);
                //设置条目点击监听
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Picking an account fills both fields, username first so its change
                        // listener does not clear the new password, and copies them into ui.
                        menu.dismiss();
                        selectItem = list.get(position);

                        //用户选中的帐号信息
                        et_username.setText(selectItem.username);
                        et_pwd.setText(selectItem.password);
                        et_username.setEnabled(true);
                        ui.username = selectItem.username;
                        ui.password = selectItem.password;
                    }
                });
                // Focusable, so the popup takes touch and key events while it is open.
                menu = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // 设置背景
                menu.setBackgroundDrawable(new ColorDrawable(0)); //需要设置，否则点击窗口外无法将窗口关闭
                // 设置布局
                menu.setContentView(contentView);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The x offset of -width + 10dp puts the popup's left edge a full width left of the
            // anchor, so its right edge sits 10dp past the anchor's left edge.
            menu.showAsDropDown(v, -width + DisplayUtil.dip2px(activity, 10), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back calls no loginListener method.
        super.onBackPressed();
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
