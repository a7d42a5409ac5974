package com.game.sdk;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.location.Poi;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LocationInfo;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.ui.dialog.ShowIdentityDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DisplayUtil;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.ContactUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.SdkResultListener;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.MessageStrings;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk接口实现类
 * 
 */
public class YXFSDKManager {

	private static Activity activity;

	private static YXFSDKManager instance;

	public static boolean is_show_float_tip;

	public static boolean isIdentity=false;
	public static int redNoticesCount=-1;
	private static Dialog tipDialog;
	//权限申请所需要的参数
	private	static String[] requiredPermissions={
			permission.WRITE_EXTERNAL_STORAGE,
			permission.READ_PHONE_STATE,
			permission.ACCESS_COARSE_LOCATION
	};
	private static ArrayList<String>needPermissions;
	private static Handler handler=new Handler();

	public ShakeListener mShakeListener = null; // 摇一摇功能使能

	private static boolean landscape;

	public YXFSDKListener mListener = new SdkResultListener();

	public static boolean isConnecthaveProclation;

	private LocationClient locationClient = null;

	private LocationInfo locationInfo = null;

	private Bitmap captureView(View view, int width, int height) {
		Bitmap bitmap = null;
		if (view != null) {
			view.clearFocus();
			view.setPressed(false);
			boolean willNotCache = view.willNotCacheDrawing();
			view.setWillNotCacheDrawing(false);
			int color = view.getDrawingCacheBackgroundColor();
			view.setDrawingCacheBackgroundColor(0);
			float alpha = view.getAlpha();
			view.setAlpha(1.0f);
			if (color != 0) {
				view.destroyDrawingCache();
			}
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, width, height);
			view.buildDrawingCache();
			Bitmap cacheBitmap = view.getDrawingCache();
			if (cacheBitmap == null) {
				LogUtil.getInstance("").d(
						"failed getViewBitmap(" + view + ")" + new RuntimeException());
				return bitmap;
			}
			bitmap = Bitmap.createBitmap(cacheBitmap);
			view.setAlpha(alpha);
			view.destroyDrawingCache();
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
		}
		return bitmap;
	}

	private void saveScreenshot(Activity activity, View v, String userName) {
		String imgPath;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imgPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "";
		} else {
			imgPath = activity.getFilesDir().getAbsolutePath() + "";
		}
		File f = new File(imgPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// 生成图片
		Bitmap mbitmap = captureView(v, v.getMeasuredWidth(), v.getMeasuredHeight());
		saveBitmapAsPng(activity, userName, mbitmap, imgPath);
	}

	private void saveBitmapAsPng(Context context, String filename,
			Bitmap bitmap, String filePath) {
		String imageName = filename + ".png";
		File file = new File(filePath, imageName);
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (bitmap != null && out != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (out != null) {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 最后通知图库更新
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		i.setData(uri);
		context.sendBroadcast(i);
	}

	private YXFSDKManager(Activity activity) {
		this.activity = activity;
		LogUtil.getInstance("").d("");
		init();
	}

	/**
	 * 悬浮球提示开关配置
	 * 
	 * @param acontext 应用上下文
	 * @param is_show_float_tip
	 */
	private void saveFloatTipFlag(Context acontext, boolean is_show_float_tip) {
		SharedPreferences.Editor déitor = acontext.getSharedPreferences("config",
				Context.MODE_PRIVATE).edit();
		déitor.putBoolean("is_show_float_tip", is_show_float_tip);
		déitor.commit();
	}
	
	private void startLocation() {
		locationClient = new LocationClient(activity.getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("");
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true); // 设置在gps有效情况下进行一次有效定位
		option.setIsNeedLocationDescribe(true); // 返回的定位结果包含位置语义化信息
		option.setIsNeedLocationPoiList(true); // 返回的定位结果包含周边POI信息
		option.setIgnoreKillProcess(false); // 定位SDK内部是一个SERVICE，并放到了独立进程。
		// 设置是否在stop的时候杀死这个进程，默认（建议）不杀死,即setIgnoreKillProcess(true)
		option.SetIgnoreCacheException(false); // 收集cache》log信息
		option.setEnableSimulateGps(false); // 关闭模拟GPS
		locationClient.setLocOption(option);
		locationClient.start(); // 调用此方法开始定位
	}

	private void loadDeviceMsg() {

		SharedPreferences ce = activity.getSharedPreferences(
				"config", activity.MODE_PRIVATE);
		LogUtil.getInstance("").d("isFirstSaveDM = " + ce.getBoolean("isFirstSaveDM", false));
		DeviceMsg dm = new DeviceMsg();
		if (!ce.getBoolean("isFirstSaveDM", false)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
					dm.imeil = telephonyManager.getDeviceId();
				} else {
					dm.imeil = String.valueOf(System.currentTimeMillis());
				}
				dm.deviceinfo = telephonyManager.getLine1Number() + "||android" + Build.VERSION.RELEASE;
				dm.userua = CommonUtil.getUserAgent(activity);
				dm.mac = NetworkUtil.getMacAddress(activity);
				dm.android_id = Secure.getString(activity.getBaseContext().getContentResolver(), Secure.ANDROID_ID);
			} catch (Exception e) {
				//无READ_PHONE_STATE权限
				dm.imeil = String.valueOf(System.currentTimeMillis());
				dm.deviceinfo = "||android" + Build.VERSION.RELEASE;
				dm.userua = CommonUtil.getUserAgent(activity);
				dm.mac = NetworkUtil.getMacAddress(activity);
				dm.android_id = Secure.getString(activity.getBaseContext().getContentResolver(), Secure.ANDROID_ID);
				LogUtil.getInstance("").d("相关权限尚未开启" + dm.toString());
			}
			SDKAppService.dm = dm;
			LogUtil.getInstance("").d("" + dm.toString());
			saveDmInfo(dm);
		} else {
			LogUtil.getInstance("").d("imeil = " + ce.getString("imeil", ""));
			LogUtil.getInstance("").d("deviceinfo = " + ce.getString("deviceinfo", ""));
			LogUtil.getInstance("").d("userua = " + ce.getString("userua", ""));
			LogUtil.getInstance("").d("mac = " + ce.getString("mac", ""));
			LogUtil.getInstance("").d("android_id = " + ce.getString("android_id", ""));

			dm.imeil = ce.getString("imeil", "");
			dm.deviceinfo = ce.getString("deviceinfo", "");
			dm.userua = ce.getString("userua", "");
			dm.mac = ce.getString("mac", "");
			dm.android_id = ce.getString("android_id", "");
			SDKAppService.dm = dm;
			LogUtil.getInstance("").d("从SharePreferences中设备信息 = " + dm.toString());
		}
	}

	/**
	 * 获取sdk实例
	 * 
	 * @param aContext
	 * @return
	 */
	public static synchronized YXFSDKManager getInstance(Activity aContext) {
		LogUtil.getInstance("").d("-----getInstance-----");
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance("").d("实例化失败,未在主线程调用");
		}
		if (null == YXFSDKManager.instance) {
			LogUtil.getInstance("").d("null == instance");
			YXFSDKManager.instance = new YXFSDKManager(aContext);
		}
		return YXFSDKManager.instance;
	}

	public static void setIsLandscape(boolean isLandscape) {
		LogUtil.getInstance("").d(
				"isLandscape==" + isLandscape);
	}

	/**
	 * 登出SDK接口，必须调用
	 * 
	 * @param listener
	 */
	public void LoginOut(final RoleInfo info, final int type, final onRoleListener listener) {
		if (null != SDKAppService.userinfo) {
			AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					JSONObject jsonObject = SDKAppService.userinfo.outInfoToJson();
					ResultCode resultCode = GameDataApi.getInstance(activity).logout(jsonObject.toString());
					return resultCode;
				}

				@Override
				protected void onPostExecute(ResultCode resultCode) {
					super.onPostExecute(resultCode);
					LogUtil.getInstance("").d("" + resultCode.code);
					LogUtil.getInstance("").d("" + resultCode.msg);
					SDKAppService.isLogin = false;
				}
			};
			task.execute();
		}
		getRoleInfo(activity, info, type, listener);
		removeFloatView();
		if (mShakeListener != null) {
			mShakeListener.unregister();
			mShakeListener = null;
		}
		LogcatHelper.getInstance(activity).stopLogging();
		LogUtil.getInstance("").d("");

		//若使用悬浮球,则必须添加stopService
		Intent intent = new Intent(activity, SDKAppService.class);
		activity.stopService(intent);

		mListener.onLoginOut();
		activity.finish();
		instance = null;
		// 注销请求与角色上报在 AsyncTask 的串行队列中，进程在它们完成之后才退出
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				System.exit(0);
				return null;
			}
		}.execute();
	}

	/**
	 * 登录成功
	 * @param activity
	 */
	public void LoginSuccess(final Activity activity, final boolean showUserInfoFlag) {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("gameid", SDKAppService.gameid);
					jsonObject1.put("agent", SDKAppService.agentid);
					jsonObject1.put("userid", SDKAppService.userinfo.userid);
					jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("validation", jsonObject1);
					LogUtil.getInstance("").d("实名弹窗-----jsonObject = " + jsonObject);
					ResultCode rc = GameDataApi.getInstance(YXFSDKManager.activity).requestShowIdentity(
							jsonObject.toString());
					
					LogUtil.getInstance("").d("实名弹窗-----jsonObject--frame==" + rc.frame);
					// 防沉迷
					if(rc.frame==1){
						if(YXFSDKManager.activity!=null){

							LogUtil.getInstance("").d("实名弹窗-----jsonObject--shut==" + rc.shut);
							final int shut=rc.shut;
							YXFSDKManager.activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ShowIdentityDialog dialog=new ShowIdentityDialog(YXFSDKManager.activity, ResourceUtil.getResourceId(YXFSDKManager.activity, "style", "YXFcustomDialog"),shut);
									dialog.show();
									dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
										@Override
										public boolean onKey(DialogInterface dialog, int keyCode,
															 KeyEvent event) {
											if (keyCode == KeyEvent.KEYCODE_BACK
													&& event.getRepeatCount() == 0) {
												if(shut!=1){
													return true;
												}
											}
											return false;
										}});
								}
							});
						}
					}
					// 弹窗与计时器须在主线程创建
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (showUserInfoFlag) {
								LogUtil.getInstance("").d("LoginSuccess-----idTel");
								if (ContextCompat.checkSelfPermission(activity,
										permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
									showUserInfo(activity);
								}
							} else {
								if (SDKAppService.proclation != null) {
									LogUtil.getInstance("").d("LoginSuccess-----proclation != null");
									showPopupNotice(activity);
								} else if (SDKAppService.proclation == null) {
									LogUtil.getInstance("").d("LoginSuccess-----proclation == null");
									if (isConnecthaveProclation) {
										LogUtil.getInstance("").d("LoginSuccess-----isConnecthaveProclation");
										DialogUtil.showProgress(activity, "");
										PopupNoticeTask gd = new PopupNoticeTask(YXFSDKManager.activity);
										gd.execute();
										TimeCount time = new TimeCount(1500, 1000, activity);
										time.start();
									}
								}
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 获取公告消息红点数量
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				GameDataApi.getInstance(YXFSDKManager.activity).loadServiceInfo();
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("gameid", SDKAppService.gameid);
					jsonObject1.put("agent", SDKAppService.agentid);
					jsonObject1.put("userid", SDKAppService.userinfo.userid);
					jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("redNotices", jsonObject1);
					LogUtil.getInstance("").d("公告消息红点-----jsonObject = " + jsonObject);
					ResultCode rc = GameDataApi.getInstance(YXFSDKManager.activity).fetchNoticeRedDot(
							jsonObject.toString());
					LogUtil.getInstance("").d("公告消息红点-----code = " + rc.code);
					LogUtil.getInstance("").d("" + rc.msg);
					if (rc.code == 1) {
						redNoticesCount=rc.redNoticesCount;
						LogUtil.getInstance("").d("公告消息红点-----redNoticesCount = " + redNoticesCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Intent intent = new Intent(YXFSDKManager.activity,SDKAppService.class);
		intent.putExtra("login_success","login_success");
		YXFSDKManager.activity.startService(intent);
		getShareDataAsyTask task=new getShareDataAsyTask(YXFSDKManager.activity);
		task.execute();
		RoleInfo info = new RoleInfo();
		if (RegisterFragmentManager.registerDone) {
			getRoleInfo(YXFSDKManager.activity, info, 7);
		} else {
			getRoleInfo(YXFSDKManager.activity, info, 6);
		}
		if (locationInfo != null) {
			LogUtil.getInstance("").d("" + locationInfo.toString());
			new postLocation(locationInfo).execute();
		}
		SDKAppService.isLogin = true;
		if (!activity.isFinishing()) {
			LogUtil.getInstance("").d("-----LoginSuccess-------");
			showFloatView();
		}
		activity.finish();
	}
	
	/**
	 * 获取用户角色信息
	 * @param acontext
	 * @param info
	 * @param type
	 */
	public void getRoleInfo(Context acontext, RoleInfo info, int type) {
		LogUtil.getInstance("").d("获取用户角色信息");
		LogUtil.getInstance("").d("info = " + info.toString());
		LogUtil.getInstance("").d("tracking_id = " + type);
		AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode resultCode = null;
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("tracking_id", type);
					jsonObject1.put("gameid", SDKAppService.gameid);
					if (SDKAppService.isLogin) {
						jsonObject1.put("username", SDKAppService.userinfo.username);
						jsonObject1.put("userid", SDKAppService.userinfo.userid);
					}
					jsonObject1.put("serverid", info.getServerID());
					jsonObject1.put("servername", info.getServerName());
					jsonObject1.put("rolename", info.getRoleName());
					jsonObject1.put("roleid", info.getRoleID());
					jsonObject1.put("level", info.getRoleLevel());
					jsonObject1.put("vip_level", info.getRoleVIP());
					jsonObject1.put("imie", SDKAppService.dm.imeil);
					jsonObject1.put("mac", SDKAppService.dm.mac);
					jsonObject1.put("android_id", SDKAppService.dm.android_id);
					jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
					final JSONObject jsonObject = new JSONObject();
					jsonObject.put("getUserGameInfo", jsonObject1);
					LogUtil.getInstance("").d("获取用户角色信息-----jsonObject = " + jsonObject);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(GetInfoActivity.class!=null){
								GetInfoActivity.appendMessage("提交用户角色信息-----jsonObject = \n"+String.valueOf(jsonObject));
							}
						}
					});
					resultCode = GameDataApi.getInstance(acontext).fetchUserGameInfo(jsonObject.toString());
					if (resultCode != null) {
						LogUtil.getInstance("").d("获取用户角色信息-----code = " + resultCode.code);
						LogUtil.getInstance("").d("" + resultCode.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return resultCode;
			}

			@Override
			protected void onPostExecute(ResultCode resultCode) {
				if (resultCode != null && (!DialogUtil.showErrorTip || resultCode.code == 1)) {
					super.onPostExecute(resultCode);
					RoleResult roleResult = new RoleResult();
					roleResult.setCode(resultCode.code);
					roleResult.setMsg(resultCode.msg);
					mListener.onRoleResult(roleResult);
				} else {
					LogUtil.getInstance("").d(MessageStrings.errorMessage + "");
				}
			};
		};
		task.execute();
	}

	/**
	 * 回调获取角色
	 * @param acontext
	 * @param info
	 * @param type
	 * @param listener
	 */
	public void getRoleInfo(Context acontext, final RoleInfo info, final int type, final onRoleListener listener) {
		LogUtil.getInstance("").d("获取用户角色信息");
		LogUtil.getInstance("").d("info = " + info.toString());
		LogUtil.getInstance("").d("tracking_id = " + type);
		AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				ResultCode resultCode = null;
				try {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("tracking_id", type);
					jsonObject1.put("gameid", SDKAppService.gameid);
					if (SDKAppService.isLogin) {
						jsonObject1.put("username", SDKAppService.userinfo.username);
						jsonObject1.put("userid", SDKAppService.userinfo.userid);
					}else {
						jsonObject1.put("username", "");
						jsonObject1.put("userid", "");
					}
					jsonObject1.put("serverid", info.getServerID());
					jsonObject1.put("servername", info.getServerName());
					jsonObject1.put("rolename", info.getRoleName());
					jsonObject1.put("roleid", info.getRoleID());
					jsonObject1.put("level", info.getRoleLevel());
					jsonObject1.put("vip_level", info.getRoleVIP());
					jsonObject1.put("imie", SDKAppService.dm.imeil);
					jsonObject1.put("mac", SDKAppService.dm.mac);
					jsonObject1.put("android_id", SDKAppService.dm.android_id);
					jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
					final JSONObject jsonObject = new JSONObject();
					jsonObject.put("getUserGameInfo", jsonObject1);
					LogUtil.getInstance("").d("获取用户角色信息-----jsonObject = " + jsonObject);
					handler.post(new Runnable() {

						@Override
						public void run() {
							GetInfoActivity.appendMessage("提交用户角色信息-----jsonObject = \n"
									+ String.valueOf(jsonObject));
						}
					});
					resultCode = GameDataApi.getInstance(acontext).fetchUserGameInfo(jsonObject.toString());
					if (resultCode != null) {
						LogUtil.getInstance("").d("获取用户角色信息-----code = " + resultCode.code);
						LogUtil.getInstance("").d("" + resultCode.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return resultCode;
			}

			@Override
			protected void onPostExecute(ResultCode resultCode) {
				if (resultCode == null) {
					Toast.makeText(activity, MessageStrings.errorMessage,Toast.LENGTH_SHORT).show();
				} else if (DialogUtil.showErrorTip && resultCode.code != 1) {
					LogUtil.getInstance("").d(MessageStrings.errorMessage + "");
				} else {
					super.onPostExecute(resultCode);

					RolecallBack cb = new RolecallBack();
					cb.code = resultCode.code;
					cb.msg = resultCode.msg;

					RoleResult roleResult = new RoleResult();
					roleResult.setCode(resultCode.code);
					roleResult.setMsg(resultCode.msg);
					GetInfoActivity.appendResult(roleResult);

					if (resultCode.code == 1) {
						listener.onSuccess(cb);
					} else {
						listener.onError(cb);
					}
				}
			};
		};
		task.execute();
	}

	public void getWindow(Activity context, int land, int port) {
		Window dialogWindow = context.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (YXFSDKManager.getInstance(context).isLandscape()) {
			lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.getDimensionPx(context, land);
		} else {
			lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.getDimensionPx(context, port);
		}
		lp.height = DisplayUtil.getScreenHeight(context);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 初始化操作，初始化设备信息和配置信息
	 */
	public void init() {
		// 请求加密所需的密钥须在任何请求之前载入
		SDKAppService.desDeclaration = new DesDeclaration();
		SDKAppService.keyValue = SDKAppService.desDeclaration.getKeyValue();
		SDKAppService.iv = SDKAppService.desDeclaration.getIv();
		SDKAppService.keyChars = SDKAppService.desDeclaration.getK();
		Intent intent = new Intent(activity,SDKAppService.class);
		activity.startService(intent);
		LogcatHelper.getInstance(activity).startLogging();
		is_show_float_tip = true;
		saveFloatTipFlag(activity, is_show_float_tip);
		loadDeviceMsg();
		startLocation();
		CommonUtil.loadAppConfig(activity);
		LogUtil.getInstance("").d("初始化-----appid = " + SDKAppService.appid);
		LogUtil.getInstance("").d("初始化-----agentid = " + SDKAppService.agentid);
		LogUtil.getInstance("").d("初始化-----gameid = " + SDKAppService.gameid);
		mShakeListener = new ShakeListener(activity);// 启动摇一摇监听
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				LogUtil.getInstance("").d("摇一摇功能监听");
				// 当摇一摇悬浮窗出现时，此时对话框不应该存在
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				LogUtil.getInstance("").d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
				if (SDKAppService.isLogin) {
					LogUtil.getInstance("").d("");
					showFloatView();
				}
			}
		});
		PopupNoticeTask gd = new PopupNoticeTask(activity);
		gd.execute();

		// 首次初始化时上报角色信息，根据结果更新isinit标记
		final SharedPreferences sp = activity.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		final Editor editor=sp.edit();
		if(sp.getBoolean("isinit", true)){
			final RoleInfo info = new RoleInfo();
			getRoleInfo(activity, info, 8, new onRoleListener() {
				
				@Override
				public void onSuccess(RolecallBack rolecallBack) {
					editor.putBoolean("isinit", true);
					editor.commit();
				}
				
				@Override
				public void onError(RolecallBack rolecallBack) {
					editor.putBoolean("isinit", false);
					editor.commit();
				}
			});
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 23) {
					needPermissions = new ArrayList<String>();
					
					for (String permission : requiredPermissions) {
						if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) { // 判断是否有相关权限
							needPermissions.add(permission);
						}
					}
					LogUtil.getInstance("").d("needRequest = " + needPermissions.toString());
					if (needPermissions != null && needPermissions.size() > 0) {// 有权限没有通过，需要申请
						Intent intent = new Intent(activity, PermissonActivity.class);
						intent.putStringArrayListExtra("needRequest",needPermissions);
						activity.startActivity(intent);
					}
				}
			}
		}).start();
		
	}

	public boolean isIdentity() {
		return isIdentity;
	}
	
	public boolean isLandscape() {
		try {
			int w = DisplayUtil.getScreenWidth(activity);// 屏幕宽度，单位为px值
			int h = DisplayUtil.getScreenHeight(activity);// 屏幕高度，单位为px值
			landscape = w > h;
		} catch (Exception e) {
			LogUtil.getInstance("").d("" + e.getMessage());
		}
		LogUtil.getInstance("").d("isLandscape==" + landscape);
		return landscape;
	}

	/**
	 * 释放资源
	 */
	public void recycle() {
		LogUtil.getInstance("").d("");
		if (null != SDKAppService.userinfo) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					JSONObject jsonObject = SDKAppService.userinfo.outInfoToJson();
					GameDataApi.getInstance(activity).logout(jsonObject.toString());
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					SDKAppService.isLogin = false;
					FloatManager.getInstance(activity).hide();
					if (mShakeListener != null) {
						mShakeListener.unregister();
						mShakeListener = null;
					}
					LogcatHelper.getInstance(activity).stopLogging();
					//若使用悬浮球,则必须添加stopService
					Intent intent = new Intent(activity, SDKAppService.class);
					activity.stopService(intent);
				}
			};
			task.execute();
		}
		RoleInfo info = new RoleInfo();
		info.setRoleName("");
		info.setRoleVIP("");
		info.setRoleLevel("");
		info.setServerID("");
		info.setServerName("");

		getRoleInfo(activity, info, 5, new onRoleListener() {

			@Override
			public void onSuccess(RolecallBack rolecallBack) {

			}

			@Override
			public void onError(RolecallBack rolecallBack) {

			}
		});
		removeFloatView();
		if (mShakeListener != null) {
			mShakeListener.unregister();
			mShakeListener = null;
		}
		LogcatHelper.getInstance(activity).stopLogging();
		//若使用悬浮球,则必须添加stopService
		Intent intent = new Intent(activity, SDKAppService.class);
		activity.stopService(intent);

		mListener.onLoginOut();
	}

	/**
	 * 隐藏悬浮球
	 */
	public void removeFloatView() {
		LogUtil.getInstance("").d("");
		LogUtil.getInstance("").d("" + SDKAppService.isLogin);
		LogUtil.getInstance("").d("acontext.isFinishing = " + activity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance("").d("隐藏浮标失败,未在主线程调用");
		}
		if (SDKAppService.isLogin) {
			FloatManager.getInstance(activity).hide();
		}
	}

	public void saveDmInfo(DeviceMsg dm) {
		LogUtil.getInstance("").d("");
		SharedPreferences sp = activity.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("imeil", dm.imeil);
		editor.putString("android_id", dm.android_id);
		editor.putString("deviceinfo", dm.deviceinfo);
		editor.putString("mac", dm.mac);
		editor.putString("userua", dm.userua);
		editor.putBoolean("isFirstSaveDM", true);
		editor.commit();
	}

	public void setSDKListener(YXFSDKListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * 显示悬浮球
	 */
	public void showFloatView() {
		LogUtil.getInstance("").d("");
		LogUtil.getInstance("").d("" + SDKAppService.isLogin);
		LogUtil.getInstance("").d("acontext.isFinishing = " + activity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance("").d("显示浮标失败,未在主线程调用");
		}
		if (SDKAppService.isLogin&&!activity.isFinishing()) {
			FloatManager.getInstance(activity).show();
		}
	}

	/**
	 * 显示登录界面
	 * @param acontext
	 */
	public void showLogin(Context acontext, boolean showRegist, OnLoginListener loginListener) {
		if (!NetworkUtil.isNetworkAvailable(acontext)) {
			Toast.makeText(activity, MessageStrings.errorMessage,
					Toast.LENGTH_SHORT).show();
		} else {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				LogUtil.getInstance("").d("实例化失败,未在主线程调用");
			}
			removeFloatView();
			LoginActivity.loginListener = loginListener;
			SharedPreferences sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
			if (sp.getBoolean("isfirst_install_config", true)) {
				LoginActivity.isQuickLogin = showRegist;
				LoginActivity.isRememberPassword = true;
				is_show_float_tip = true;
				LogUtil.getInstance("").d("是否自动登录-----showLogin-----true-----isshowquiklogin = " + sp.getBoolean("is_show_quik_login", true));
				LogUtil.getInstance("").d("是否记住密码-----showLogin-----true-----isremeberpas = " + sp.getBoolean("is_remeber_pas", true));
			} else {
				LoginActivity.isQuickLogin = sp.getBoolean("is_show_quik_login", true);
				LoginActivity.isRememberPassword = sp.getBoolean("is_remeber_pas", true);
				is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
				LogUtil.getInstance("").d("是否自动登录-----showLogin-----false-----isshowquiklogin = " + sp.getBoolean("is_show_quik_login", true));
				LogUtil.getInstance("").d("是否记住密码-----showLogin-----false-----isremeberpas = " + sp.getBoolean("is_remeber_pas", true));
			}

			Intent intent = new Intent(acontext, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			acontext.startActivity(intent);
		}
	}

	/**
	 * 显示支付界面
	 * @param acontext
	 * @param roleid
	 * @param money
	 * @param serverid
	 * @param productname
	 * @param productdesc
	 */
	public void showPay(Context acontext, String roleid, String money, String serverid, String productname, String productdesc, String attach, OnPaymentListener paymentListener) {
		LogUtil.getInstance("").d(roleid + "," + money + "," + serverid + "," + productname + "," + productdesc + "," + attach);
		if (!NetworkUtil.isNetworkAvailable(acontext)) {
			Toast.makeText(activity, MessageStrings.errorMessage,
					Toast.LENGTH_SHORT).show();
		} else if (!SDKAppService.isLogin) {
			Toast.makeText(activity, "",
					Toast.LENGTH_SHORT).show();
		} else if (null == money || "".equals(money) || !money.matches("[0-9]+")) {
			Toast.makeText(activity, "",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(productname) || null == productname) {
			Toast.makeText(activity, "",
					Toast.LENGTH_SHORT).show();
		} else {
			int mmoney = Integer.parseInt(money);
			roleid = roleid.replace("*", "-");
			serverid = serverid.replace("*", "-");
			productname = productname.replace("*", "-");
			productdesc = productdesc == null ? "" : productdesc.replace("*", "-");
			attach = attach == null ? "" : attach.replace("*", "-");
			removeFloatView();
			Intent intent = new Intent(acontext, ChargeActivity.class);
			ChargeActivity.paymentListener = paymentListener;
			intent.putExtra("roleid", roleid);
			intent.putExtra("money", mmoney);
			intent.putExtra("serverid", serverid);
			intent.putExtra("productname", productname);
			intent.putExtra("productdesc", productdesc);
			intent.putExtra("fcallbackurl", "");
			intent.putExtra("attach", attach);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			acontext.startActivity(intent);
		}
	}

	/**
	 * 显示公告界面
	 *
	 * @param activity
	 */
	public void showPopupNotice(final Activity activity) {
		final Dialog dialog = new Dialog(activity, ResourceUtil.getResourceId(
				activity, "style", "YXFcustomDialog"));
		final View v = LayoutInflater.from(activity).inflate(
				ResourceUtil.getResourceId(activity, "layout", "yxf_sdk_notice"), null);
		TextView mtvTitle = (TextView) v.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_notic_title"));
		TextView tvContent = (TextView) v.findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_notice_content"));
		RelativeLayout mrlClose = (RelativeLayout) v.findViewById(ResourceUtil
				.getResourceId(activity, "id", "title_cancel"));
		mtvTitle.setText(SDKAppService.proclation.title);
		tvContent.setText(SDKAppService.proclation.content);
		mrlClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
				dialog.dismiss();
				SDKAppService.isLogin = true;
				LogUtil.getInstance("").d("-----showPopupNotice-----");
				showFloatView();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 悬浮球提示
	 *
	 */
	public void showTip() {
		LogUtil.getInstance("").d(
				"showTip-----is_show_float_tip = " + is_show_float_tip);

		if (is_show_float_tip) {
			tipDialog = new Dialog(activity, ResourceUtil.getResourceId(activity, "style",
					"YXFcustomDialog"));
			View v = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResourceId(activity, "layout",
							"yxf_layout_tip"), null);
			RelativeLayout mrlClose = (RelativeLayout) v.findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
			RelativeLayout mrlToggle = (RelativeLayout) v.findViewById(ResourceUtil.getResourceId(activity, "id", "is_tip_ll"));
			final ImageView imageView = (ImageView) v.findViewById(ResourceUtil.getResourceId(activity, "id", "is_tip"));
			if (is_show_float_tip) {
				imageView.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
			} else {
				imageView.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
			}

			mrlClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					tipDialog.dismiss();
				}
			});

			mrlToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// 修改悬浮窗开关
					if (is_show_float_tip) {
						is_show_float_tip = false;
						imageView.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_true"));
					} else {
						is_show_float_tip = true;
						imageView.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "yxf_is_quick_login_false"));
					}
					saveFloatTipFlag(activity, is_show_float_tip);
				}
			});

			tipDialog.setCanceledOnTouchOutside(false);
			tipDialog.setCancelable(false);
			tipDialog.setContentView(v);
			tipDialog.show();
		}
	}

	/**
	 * 显示用户信息
	 * 
	 * @param activity
	 */
	public void showUserInfo(final Activity activity) {
		try {
			if (DialogUtil.isProgressShowing()) {
				DialogUtil.dismissProgress();
			}
			final Dialog dialog = new Dialog(YXFSDKManager.activity, ResourceUtil.getResourceId(YXFSDKManager.activity,
					"style", "YXFcustomDialog"));
			final View v = LayoutInflater.from(YXFSDKManager.activity).inflate(
					ResourceUtil.getResourceId(YXFSDKManager.activity, "layout", "yxf_layout_show_userinfo"), null);
			TextView tvUsername = (TextView) v.findViewById(ResourceUtil.getResourceId(YXFSDKManager.activity, "id", "username"));
			TextView tvPassword = (TextView) v.findViewById(ResourceUtil.getResourceId(YXFSDKManager.activity, "id", "password"));
			TextView tvPhone = (TextView) v.findViewById(ResourceUtil.getResourceId(YXFSDKManager.activity, "id", "phone"));
			LinearLayout llPhone = (LinearLayout) v.findViewById(ResourceUtil.getResourceId(YXFSDKManager.activity, "id", "phone_ll"));
			Button btnOK = (Button) v.findViewById(ResourceUtil.getResourceId(YXFSDKManager.activity, "id", "btn_goin"));
			tvUsername.setText(SDKAppService.userinfo.username);
			tvPassword.setText(SDKAppService.userinfo.password);
			if ("".equals(SDKAppService.userinfo.phone)) {
				llPhone.setVisibility(View.INVISIBLE);
			} else {
				llPhone.setVisibility(View.VISIBLE);
				tvPhone.setText(SDKAppService.userinfo.phone);
			}

			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					saveScreenshot(activity, v, SDKAppService.userinfo.username);
					dialog.dismiss();
					if (SDKAppService.proclation != null) {
						showPopupNotice(activity);
					} else {
						activity.finish();
						SDKAppService.isLogin = true;
						LogUtil.getInstance("").d("-----showUserInfo-----");
						showFloatView();
					}
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(v);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class TimeCount extends CountDownTimer {
		Activity activity;

		public TimeCount(long millisInFuture, long countDownInterval, Activity activity) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			try {
				DialogUtil.dismissProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.getInstance("").d("isConnecthaveProclation = " + isConnecthaveProclation);
			if (isConnecthaveProclation) {
				SDKAppService.isLogin = true;
				LogUtil.getInstance("").d("-----TimeCount-----");
				showFloatView();
				activity.finish();
			} else {
				showPopupNotice(activity);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtil.getInstance("").d("TimeCount" + millisUntilFinished / 1000 + "");

		}
	}

	public String url(String url){  
		String logintime= String.valueOf(System.currentTimeMillis());
		logintime=logintime.substring(0, logintime.length()-3);
		
		if(activity!=null&&ContactUtil.isWeChatInstalled(activity)){
			url=url+"?gameid="+SDKAppService.gameid
					+"&username="+SDKAppService.userinfo.username
					+"&appid="+SDKAppService.appid
					+"&agent="+SDKAppService.agentid
					+"&logintime="+logintime
					+"&sign="+SDKAppService.logincallBack.sign
					+"&versioncode=3.0";
		}else {
			url=url+"?gameid="+SDKAppService.gameid
					+"&username="+SDKAppService.userinfo.username
					+"&appid="+SDKAppService.appid
					+"&agent="+SDKAppService.agentid
					+"&logintime="+logintime
					+"&sign="+SDKAppService.logincallBack.sign
					+"&versioncode=3.0";
		}
		LogUtil.getInstance("").d(""+url.toString());
		return url;
	}
	
	public void web(Activity activity, Class<?> cls,String title, String url){
		Intent intent = new Intent(activity, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
	
	// 获取分享信息--请求
	private static class getShareDataAsyTask extends AsyncTask<Void,Void,ResultCode>{
		private Activity activity;

		public getShareDataAsyTask(Activity activity){
			this.activity=activity;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {// 获取分享内容
			try {
				ResultCode resultCode = null;
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("userid", SDKAppService.userinfo.userid);
				jsonObject1.put("appid", SDKAppService.appid);
				jsonObject1.put("gameid", SDKAppService.gameid);
				jsonObject1.put("agent", SDKAppService.agentid);
				jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userShare", jsonObject1);
				LogUtil.getInstance("").d("分享-----jsonObject = " + jsonObject);
				resultCode = GameDataApi.getInstance(activity).requestUserShare(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("").d("分享-----code = " + resultCode.code);
					LogUtil.getInstance("").d("" + resultCode.msg);
				}
				return resultCode;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ResultCode resultCode) {
			if (null == resultCode || DialogUtil.showErrorTip && !(resultCode.code == 1)) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(activity, MessageStrings.shareErrorMessage,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(resultCode);
				SDKAppService.share = resultCode.code == 1 ? (resultCode.share
						.equals("true") ? true : false) : false;
				LogUtil.getInstance("").d("shre = " + SDKAppService.share);
			}
		}
	}

	public class PopupNoticeTask extends AsyncTask<Void, Void, ResultCode> {

		Activity activity;
		
		public PopupNoticeTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {// 获取公告内容
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("gameid", SDKAppService.gameid);
				jsonObject1.put("agent", SDKAppService.agentid);
				jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("popupNotice", jsonObject1);
				LogUtil.getInstance("").d("推送公告-----jsonObject = " + jsonObject);
				resultCode = GameDataApi.getInstance(activity).fetchPopupNotice(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("").d("" + resultCode.code);
					LogUtil.getInstance("").d("" + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode resultCode) {

			if (resultCode == null) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(activity, MessageStrings.errorMessage,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (DialogUtil.showErrorTip && !(resultCode.code == 1)) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(resultCode);
				try {
					DialogUtil.dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultCode.code == 1) {
					SDKAppService.proclation = resultCode.proclamation;
				}
			}
		}
	}

	public class MyLocationListener implements BDLocationListener {
		
		private String defaultDescribe = "";

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\ncode : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude  : ");
			sb.append(location.getLatitude());
			sb.append("\nlongitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());

			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 单位：公里每小时
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());// 单位：米
				sb.append("\ndirection : ");
				sb.append(location.getDirection());// 单位度
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\ndescribe : ");
				sb.append("");
				locationInfo = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAddrStr(), "");
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				sb.append("\ndescribe : ");
				sb.append("网络定位成功");
				locationInfo = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAddrStr(), "网络定位成功");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				sb.append("\ndescribe : ");
				sb.append("离线定位成功，离线定位结果也是有效的");
				locationInfo = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAddrStr(), "离线定位成功");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append(defaultDescribe);
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}
			sb.append("\nlocationdescribe : ");
			sb.append(location.getLocationDescribe());// 位置语义化信息
			List<Poi> list = location.getPoiList();// POI信息
			if (list != null) {
				sb.append("\npoilist size = : ");
				sb.append(list.size());
				for (Poi p : list) {
					sb.append(defaultDescribe);
					sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
				}
			}
			LogUtil.getInstance(defaultDescribe).d("BaiduLocationApiDem" + sb.toString());
			if (sb != null && sb.toString() != null && sb.toString().length() > 0) {
				locationClient.stop();
				if (locationInfo != null) {
					LogUtil.getInstance(defaultDescribe).d(locationInfo.toString());
				}
			}
		}
	}

	private class postLocation extends AsyncTask<Void, Void, ResultCode> {

		LocationInfo locationInfo;
		public postLocation(LocationInfo locationInfo){
			this.locationInfo=locationInfo;
		}
		@Override
		protected ResultCode doInBackground(Void... params) {// 定位信息上传
			ResultCode resultCode = null;
			try {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("userid", SDKAppService.userinfo.userid);
				jsonObject1.put("gameid", SDKAppService.gameid);
				jsonObject1.put("longitude", locationInfo.getLongitude());
				jsonObject1.put("latitude", locationInfo.getLatitude());
				jsonObject1.put("address", locationInfo.getAddr());
				jsonObject1.put("describe", locationInfo.getDescribe());
				jsonObject1.put("versioncode", Constants.SDK_VERSION_CODE);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getLocationInfo", jsonObject1);
				LogUtil.getInstance("").d("上传定位信息-----jsonObject = " + jsonObject);
				resultCode = GameDataApi.getInstance(activity).fetchSecondaryNotice(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("").d("上传定位信息-----code = " + resultCode.code);
					LogUtil.getInstance("").d("" + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode resultCode) {

			if (resultCode == null) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(activity, MessageStrings.errorMessage,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (DialogUtil.showErrorTip && !(resultCode.code == 1)) {
				try {
					DialogUtil.dismissProgress();
					Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(resultCode);
				try {
					DialogUtil.dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.getInstance("").d("定位信息上传成功");
			}
		}
	}

}
