/*
 * Opens customer-support contact channels: it launches a messenger app by package, dials a phone
 * number, or opens a chat deep link, using a built-in default when the given value is empty. The
 * open methods first check installation through isWeChatInstalled or isQQInstalled, which scan the
 * installed package list, and show a toast instead when the package is missing. dialPhone checks
 * CALL_PHONE and only requests it when absent, so the user has to trigger it again after granting.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

/**
 * 联系客服页面相关的工具类
 */
public class ContactUtil {
	
	/**
	 * 打开微信——启动手机已经存在的微信
	 * @param context
	 * @param value
	 */
	public static void openWeChat(Context context, String value){
		//判断是否安装微信
		boolean installed = isWeChatInstalled(context);
		if(installed){
			String wxNumber = "";	//提示的微信号
			if(!TextUtils.isEmpty(value)){
				wxNumber = value;
			}else{
				wxNumber = "example-kefu";
			}
			// 获取微信的启动Intent
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			// getLaunchIntentForPackage returns null for a package without a launcher activity;
			// the install check above is what normally keeps this intent non-null.
			intent.setAction(Intent.ACTION_VIEW);
			// 启动微信
			context.startActivity(intent);
		}else {
			//未安装微信，提示安装微信
			Toast.makeText(context, "请先安装手机微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 启动拨打电话
	 * @param activity
	 */
	public static void dialPhone(Activity activity, String phoneNumber){
		//判断用户刚开始是否开启了拨打电话权限
        if (hasCallPermission(activity)) {
            LogUtil.getInstance("-----KeFuUtil-----").d("有这个权限");
            String phone = "";
    		if(!TextUtils.isEmpty(phoneNumber)){
    			phone = phoneNumber;
    		}else{
    			phone = "4001234567";
    		}
            
            Intent intent = new Intent();
            // 设置拨打电话的动作
            intent.setAction(Intent.ACTION_CALL);
            // 设置拨打电话的号码
            intent.setData(Uri.parse("tel:" + phone));

            // 开启打电话的Activity,并将数据传给该Activity
            activity.startActivity(intent);
        } else {
        	// Request code 24 is delivered to the activity's onRequestPermissionsResult; this
        	// branch never dials, even if the user grants the permission.
        	ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 24);
        	LogUtil.getInstance("-----KeFuUtil-----").d("木有这个权限");
        	Toast.makeText(activity, "未获得通话权限！", Toast.LENGTH_SHORT).show();
        	return ;
        }
	}
	/**
     * 动态检查用户是否开启了拨打电话的权限
     * @param activity
     * @return
     */
    public static boolean hasCallPermission(Context activity) {
        PackageManager pkm = activity.getPackageManager();
        boolean permission = false;

        try {
            // Only the grant state at this moment is checked, and any exception is treated as not
            // granted.
            permission = PackageManager.PERMISSION_GRANTED == pkm.checkPermission(android.Manifest.permission.CALL_PHONE,
                    activity.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断是否开启了拨打电话权限
        LogUtil.getInstance("-----KeFuUtil-----").d("PhoneCallPermission-----" + "permission = " + permission);
        return permission;
    }
	
	/**
	 * 打开qq聊天
	 * @param activity
	 * @param value
	 */
	public static void openQQChat(Activity activity, String value){
		boolean installed = isQQInstalled(activity);
		if(installed){
			String qqNumber = "";
			if(!TextUtils.isEmpty(value)){
				qqNumber = value;
			}else{
				qqNumber = "123456789";
			}
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Request code 1001 comes back to this activity's onActivityResult.
			activity.startActivityForResult(intent, 1001);
		}else{
			//未安装手机QQ
			Toast.makeText(activity, "请先安装手机QQ", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static boolean isWeChatInstalled(Context context) {
		//Whether weChat was installed in user's phone
		PackageManager packageManager = context.getPackageManager();

		// Flag 0 asks only for basic PackageInfo; the loop is a linear match on package name, and
		// a null list gives false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		if (pinfo != null)

		{
			for (int i = 0; i < pinfo.size(); i++) {
				if ((pinfo.get(i)).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;

	}
	
	/**
	 * Uses the same package-list scan as isWeChatInstalled, matching com.tencent.mobileqq instead.
	 */
	public static boolean isQQInstalled(Context context) {
		//Whether QQ was installed in user's phone
		PackageManager packageManager = context.getPackageManager();

		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		if (pinfo != null)

		{
			for (int i = 0; i < pinfo.size(); i++) {
				if ((pinfo.get(i)).packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}

		return false;

	}
}
