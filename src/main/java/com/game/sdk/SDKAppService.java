/*
 * Keeps the SDK's session state in static fields shared across the process, and runs a sticky
 * foreground service. startService starts the service only when ActivityManager does not already
 * list it. Each onStartCommand puts the service in the foreground. When the intent carries the
 * login_success extra, it also fetches the user's two currency balances on a pool thread and
 * stores them in ttb and yxb. That request reads appid, gameid and userinfo, so those fields must
 * be set before the login intent is sent.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.GameDataApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ThreadPoolManager;

import java.util.List;

import org.json.JSONObject;

public class SDKAppService extends Service {
	/**
	 * Read by the balance fetch; if it is still null there, the NullPointerException is caught and
	 * the balances keep their old values.
	 */
	public static UserInfo userinfo;
	public static String gameid;
	public static String appid;
	public static boolean share = false;
	public static LogincallBack logincallBack;
	public static Proclamation proclation = null;
	public static boolean isReadPro = false;
	public static DeviceMsg dm;
	public static boolean isLogin = false;
	public static int isgift = 1;
	private static Context context;
	/**
	 * ttb and yxb start at 0 and change only after a balance fetch returns without throwing.
	 */
	public static int ttb = 0;
	public static int yxb = 0;
	public static int ttbrate;
	public static String notice;
	public static byte[] keyValue;
	public static byte[] iv;
	public static char[] keyChars;
	static DesDeclaration desDeclaration;
	public static String service_tel;
	public static String service_qq;
	public static String bbs_url;
	public static String ptbkey;
	public static String wechat;
	public static String wechat_key;
	public static String agentid;
	public static int IsDiscount;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The context is stored only on the call that actually starts the service; if the service is
	 * already running, ctx is not kept.
	 */
	public static void startService(Context ctx) {
		if (!isServiceRunning(ctx)) {
			SDKAppService.context = ctx;
			Intent intent = new Intent(SDKAppService.context,
					SDKAppService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SDKAppService.context.startService(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance("-----SDKAppService-----").d("onStartCommand");
		String isSuccess = "";
		try {
			// A sticky service restarted by the system receives a null intent, so getStringExtra
			// throws here and isSuccess stays empty, skipping the fetch.
			isSuccess = intent.getStringExtra("login_success");
		} catch (Exception e) {

		}
		// Putting the constant first keeps a missing extra (null) from throwing.
		if ("login_success".equals(isSuccess)) {
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.getInstance("-----SDKAppService-----").d(
								"获取通用和专用饭团的值");
						JSONObject json = new JSONObject();
						json.put("a", appid);
						json.put("b", userinfo.username);
						json.put("c", gameid);
						ResultCode rc = GameDataApi.getInstance(SDKAppService.this)
								.getGameGold(json.toString());
						// The result's ptb value is what feeds ttb.
						ttb=rc.ptb;
						yxb=rc.yxb;
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		showForegroundNotification(); // 调用设为前台进程方法
		// START_STICKY asks the system to recreate the service after it is killed, which is why
		// the intent read above must tolerate null.
		return START_STICKY;
	}

	private void showForegroundNotification() {
		Notification notification = new Notification(0, "", System
				.currentTimeMillis());
		// The content intent is limited to this app's package and marked immutable; tapping the
		// notification goes through it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent().setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(getApplicationInfo().icon);

		// The fixed id 1 means repeated onStartCommand calls replace the same notification rather
		// than adding new ones.
		startForeground(1, builder.build()); // 设为前台服务
	}

	/**
	 * Matches running services by fully qualified class name and returns false for a null or empty
	 * list. From Android O, getRunningServices lists only the caller's own services, which still
	 * covers this class.
	 */
	public static boolean isServiceRunning(Context mContext) {
		boolean isRunningService = false;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> info = am
				.getRunningServices(Integer.MAX_VALUE);
		if (info == null || info.size() == 0)
			return false;
		for (int i = 0; i < info.size(); i++) {
			if (info.get(i).service.getClassName().equals(
					SDKAppService.class.getName())) {
				return true;
			}
		}
		// Reached only when no entry matched, so the value here is always false.
		return isRunningService;
	}

}
