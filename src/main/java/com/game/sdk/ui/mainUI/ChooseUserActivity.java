/*
 * Lets the user pick one of several saved accounts and logs in with it. The account list comes as
 * a serializable intent extra, and the first entry is preselected into the static selectedUsername
 * and selectedPassword fields. The login button checks the network, shows a progress dialog and
 * starts LoginTask. LoginTask builds the request from the static selection in the background, then
 * either handles a failure itself or posts message 1004 to the handler. On success the handler
 * saves the account locally, fills the SDKAppService globals and notifies both login listeners.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.a.userlogin.UserLoginDao;
import com.game.sdk.adapter.ChooseUserAdapter;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入游戏listview
 */
public class ChooseUserActivity extends Activity implements View.OnClickListener{

	private Button loginButton;// 登录按钮
	private ListView userListView;// 用户列表

	private Activity activity;
	/**
	 * Static, so LoginTask and the handler read the same selection that the list click listener
	 * writes; a new instance of this activity overwrites it in loadUsers.
	 */
	public static String selectedUsername;// 列表选择的用户名
	public static String selectedPassword;// 列表选择的密码
	private SharedPreferences prefs;// 配置共享服务
	private ChooseUserAdapter userAdapter;// 列表适配器
	public List<UserInfo> users;// 列表用户用户列表

	/**
	 * 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_choose_user"));
		activity = this;
		YXFSDKManager.getInstance(activity).getWindow(activity,240,20);
		findViews();
		// findViews must come first, because loadUsers sets the adapter on userListView and
		// setListeners uses loginButton.
		loadUsers();
		setListeners();
	}

	/**
	 * 设置登录按钮的点击事件
	 */
	private void setListeners() {
		loginButton.setOnClickListener(this);
	}

	/**
	 * 加载用户列表
	 */
	private void loadUsers() {
		// The "userList" extra must be a non-empty list: users.get(0) below throws on an empty
		// list, and so does the adapter setup on a null one.
		users = (List<UserInfo>) getIntent().getSerializableExtra("userList");
		userAdapter = new ChooseUserAdapter(activity, users);
		userListView.setAdapter(userAdapter);
		ChooseUserActivity.selectedUsername = users.get(0).username;// 获得进入游戏的用户名
		ChooseUserActivity.selectedPassword = users.get(0).password;// 获得进入游戏的密码
		//为列表的进入游戏选项设置监听器，以确定哪一个用户被选中
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ChooseUserActivity.selectedUsername = users.get(position).username;
				ChooseUserActivity.selectedPassword = users.get(position).password;
				// The adapter is told the new index and invalidated, so the rows redraw and the
				// highlight moves to the clicked account.
				userAdapter.setSelectedIndex(position);
				userAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * 寻找布局控件
	 */
	private void findViews() {
		loginButton = (Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_goin"));
		userListView = (ListView) findViewById(ResourceUtil.getResourceId(activity, "id", "choose_user_list"));
	}

	/**
	 * 设置登录按钮的点击事件
	 */
	@Override
	public void onClick(View view) {
		// 登录
		if(view.getId() == ResourceUtil.getResourceId(activity, "id", "btn_goin")){
			// 网络情况判断
			if(!NetworkUtil.isNetworkAvailable(activity)){
				// Without a network, no request is made: a toast is shown and the user is sent
				// back to LoginActivity, and this screen closes.
				Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity,LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
				return;
			}
			// 显示登录提示框
			DialogUtil.showDialog(activity, "正在登录...");
			// 进行异步登录
			new LoginTask().execute();
		}
	}
	
	/**
	 *  设置系统返回按钮的事件
	 */
	@Override
	public void onBackPressed() {
		// Back always returns to LoginActivity instead of to whatever screen opened this one.
		super.onBackPressed();
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * 选中游戏帐号的登录异步任务类
	 */
	private class LoginTask extends AsyncTask<Void, Void, ResultCode>{

		/**
		 * 参数说明：
		 * 1. 作为向任务执行时传入参数的类型
		 * 2. 后台任务执行时，如果需要在界面上显示当前的进度，则使用这里指定的泛型作为进度单位
		 * 3. 当任务执行完毕后，如果需要对结果进行返回，则使用这里指定的泛型作为返回值类型
		 */

		// 异步请求，在后台进行网络访问
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON fails or the API returns null; onPostExecute treats
			// null as a network error.
			ResultCode result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", selectedUsername);// 选中的用户名
				jsonObject.put("password", selectedPassword);// 选中的密码
				jsonObject.put("device", 2);
				jsonObject.put("gameid", SDKAppService.gameid);
				jsonObject.put("imei", SDKAppService.dm.imeil);
				jsonObject.put("agent",SDKAppService.agentid);
				jsonObject.put("appid",SDKAppService.appid);
				jsonObject.put("deviceinfo",SDKAppService.dm.deviceinfo);
				jsonObject.put("versioncode", Constants.SDK_VERSION_CODE);
				
				// 登录参数作为userLogin的属性值
				JSONObject jsonObject2 = new JSONObject();
				// The server expects the login fields nested under the "userLogin" key, so the
				// outer object carries only that one member.
				jsonObject2.put("userLogin", jsonObject);
				// 日志中不输出密码
				JSONObject logObject = new JSONObject(jsonObject.toString());
				logObject.put("password", "******");
				LogUtil.getInstance("-----ChooseUserActivity-----").d("绑定"+
						"过用户名调用userLogin-----jsonStr = " + logObject );
				result = GameDataApi.getInstance(activity).requestUserLogin(
						jsonObject2.toString());
				
				if(result != null){
					LogUtil.getInstance("-----ChooseUserActivity-----").d("绑定"+
							"过用户名调用userLogin-----code = " + result.code);
					LogUtil.getInstance("-----ChooseUserActivity-----").d("绑定"+
							"过用户名调用userLogin-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		//当后台任务完成后会调用该方法，将解析后的结果传入
		@Override
		protected void onPostExecute(ResultCode result) {
			// 请求不成功
			if(result == null){
				try {
					DialogUtil.dismissDialog();// 关闭提示框
					Toast.makeText(activity, MessageStrings.NETWORK_ERROR, Toast.LENGTH_SHORT).show();// 显示提示信息
				}catch (Exception e){
					e.printStackTrace();
				}

				return;
			}


			// 提示框仍在显示且登录失败
			if(DialogUtil.isShowing == true && result.code != 1){
				try {
					DialogUtil.dismissDialog();// 关闭提示框
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();// 显示信息
					// 跳转登录界面
					Intent intent = new Intent(activity,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
				}catch(Exception e){
					e.printStackTrace();
				}

				return;
			}
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = 1004;
			msg.obj = result;
			handler.sendMessage(msg);//并且传入消息实体
		}
		
	}
	
	/**
	 * 处理异步请求结果
	 * 1004：用户登录
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 用户登录
			case 1004:

				try {
					DialogUtil.dismissDialog();// 关闭提示框
				}catch (Exception e){
					e.printStackTrace();
				}


				// Only code 1 counts as success; any other code takes the toast branch below.
				final ResultCode userLoginResultCode = (ResultCode) msg.obj;//获取响应数据
				if(userLoginResultCode.code == 1){
					LogincallBack cb = new LogincallBack();
					LogUtil.getInstance("-----ChooseUserActivity-----").d(
							"username = " + userLoginResultCode.username);
					
					// The local store gets the real password only when
					// LoginActivity.isRememberPassword is set; otherwise an empty string is saved
					// for this user.
					String password = "";
					if(LoginActivity.isRememberPassword){
						password = ChooseUserActivity.selectedPassword;
					}
					// 日志中不输出密码
					LogUtil.getInstance("-----ChooseUserActivity-----").d(
							"password = " + (password.length() > 0 ? "******" : ""));
					// 判断user数据库中是否有此用户
					boolean hasUser = UserLoginDao.getInstance(activity).hasUser(userLoginResultCode.username);
					if(!hasUser){
						LogUtil.getInstance("-----ChooseUserActivity-----").d(
		    					"没有该帐号信息");
						// 没此用户名则添加
						UserLoginDao.getInstance(activity).addUser(userLoginResultCode.username, password);
					}else{
						LogUtil.getInstance("-----ChooseUserActivity-----").d(
								"有该帐号信息");
						// 有此用户名则删除旧数据，添加新数据
						UserLoginDao.getInstance(activity).deleteUser(userLoginResultCode.username);
						UserLoginDao.getInstance(activity).addUser(userLoginResultCode.username, password);
					}

					//修改首次安装标记
					prefs = activity.getSharedPreferences("config", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isfirst_install_config", false);
					editor.commit();

					// 赋值全局变量userinfo，全局变量islogin
					UserInfo userinfo = new UserInfo();
					userinfo.username = userLoginResultCode.username;
					userinfo.agent = SDKAppService.agentid;
					userinfo.password = ChooseUserActivity.selectedPassword;
					userinfo.userid = userLoginResultCode.userid;
					userinfo.imeil = SDKAppService.dm.imeil;
					userinfo.deviceinfo = SDKAppService.dm.deviceinfo;
					userinfo.phone = userLoginResultCode.phone;
					userinfo.email =  userLoginResultCode.email;
					userinfo.gameName = userLoginResultCode.gameName;
					userinfo.choice = userLoginResultCode.choice;
					userinfo.isok = userLoginResultCode.isok;
					
					// An icon value equal to this fixed site address is replaced with an empty
					// string before it is stored, so it is treated the same as having no icon.
					if("http://www.gameportal.example".equals(userLoginResultCode.userIcon)) {
						userLoginResultCode.userIcon = "";
					}
					userinfo.userIcon = userLoginResultCode.userIcon;
					
					// Sets the globals that other screens read; for example, ChargeActivity shows
					// SDKAppService.userinfo.username.
					SDKAppService.userinfo = userinfo;
					SDKAppService.ptbkey = userLoginResultCode.ptbkey;
					SDKAppService.isLogin = true;

					cb.logintime = userLoginResultCode.logintime;
					cb.sign = userLoginResultCode.sign;
					cb.username = userLoginResultCode.username;
					cb.userId = userLoginResultCode.userid;
					cb.udtoken = userLoginResultCode.udtoken;
					cb.isok = userLoginResultCode.isok;
					SDKAppService.logincallBack = cb;
					// Two separate listeners receive the outcome: the static
					// LoginActivity.loginListener gets the LogincallBack, and the manager's
					// mListener gets a LoginResult built from the same response.
					LoginActivity.loginListener.loginSuccess(cb);

					final LoginResult loginResult = new LoginResult();
					loginResult.setCode(userLoginResultCode.code);
					loginResult.setMsg(userLoginResultCode.msg);
					loginResult.setUsername(userLoginResultCode.username);
					loginResult.setUserId(userLoginResultCode.userid);
					loginResult.setLogintime(userLoginResultCode.logintime);
					loginResult.setSign(userLoginResultCode.sign);
					loginResult.setIsok(userLoginResultCode.isok);
					loginResult.setUdtoken(userLoginResultCode.udtoken);
					YXFSDKManager.getInstance(activity).mListener.onLoginResult(loginResult);
					// 设置此activity不可见
					activity.setVisible(false);
					// 打开悬停窗口
					YXFSDKManager.getInstance(activity).LoginSuccess(activity, false);
				}else{
					// A null or empty server message is replaced with the generic network-error
					// text, so the toast is never blank.
					if(userLoginResultCode.msg==null ||userLoginResultCode.msg.equals("")){
						userLoginResultCode.msg = MessageStrings.NETWORK_ERROR;
					}
		    		Toast.makeText(activity, userLoginResultCode.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
}
