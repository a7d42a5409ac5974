/*
 * Static helpers for the SDK that fill SDKAppService's static fields from manifest meta-data and
 * from a channel marker inside the installed APK. They also refresh coin balances on the shared
 * thread pool, and check or mask account, email and phone strings. loadAppConfig calls getChannel
 * itself, so a channel found in the APK replaces the agent id read from meta-data. The balance
 * refreshers read SDKAppService.appid, gameid and userinfo, so those must already be set before
 * they run. Results are written back into SDKAppService fields rather than returned.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * 获取useragent信息
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        // A throwaway WebView is built only to read its default user agent string; nothing else of
        // it is kept.
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        String userAgent = settings.getUserAgentString();
        LogUtil.getInstance("-----Util-----").d(userAgent);
        return userAgent;
    }

    public static void loadAppConfig(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String channel = getChannel(context);
            LogUtil.getInstance("-----Util-----").d("渠道-----" + "channel = " + channel);
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (null == metaData) {
                return;
            }
            // Bundle.getInt returns 0 for a missing key, so an absent YXF_APPID becomes "0", which
            // the checks below treat as not set before falling back to the SDK_ keys; with only
            // SDK_APPID=1001 present, appid ends up "1001".
            String appid = metaData.getInt("YXF_APPID") + "";
            String gameid = metaData.getInt("YXF_GAMEID") + "";
            // getString gives null when the key is missing, so null is the fallback signal here;
            // if both agent keys are absent, agentid stays null.
            String agentid = metaData.getString("YXF_AGENT");

            if ("0".equals(appid)) {
                appid = metaData.getInt("SDK_APPID") + "";
            }
            if ("0".equals(gameid)) {
                gameid = metaData.getInt("SDK_GAMEID") + "";
            }
            if (null == agentid) {
                agentid = metaData.getString("SDK_AGENT");
            }

            SDKAppService.appid = appid;
            SDKAppService.gameid = gameid;
            SDKAppService.agentid = agentid;

            // A non-empty channel from getChannel overrides the agent id from both meta-data keys.
            if (null != channel && !("").equals(channel)) {//渠道号不为空时覆盖agentid
                SDKAppService.agentid = channel;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the own package can't be found, the SDKAppService fields are left as they were.
            e.printStackTrace();
        }
    }

    /**
     * 从apk中META-INF/gamechannel开头的文件名读取渠道号（下划线后的部分）
     */
    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        String channel = "";
        // sourceDir is the path of the installed base APK, which is opened as a zip so its entry
        // names can be scanned.
        String desSourceDir = context.getApplicationInfo().sourceDir;
        try {
            zipFile = new ZipFile(desSourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry is used; for example "META-INF/gamechannel_A12"
                // yields the channel "A12" below.
                if (entryName.startsWith("META-INF/gamechannel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Splitting on "_" takes the second piece, so "META-INF/gamechannel_A12_x" gives "A12".
        // When nothing matched (channel is "") or the name has no underscore, there are fewer than
        // two pieces and an empty string is returned.
        String[] strings = channel.split("_");
        if (strings == null || strings.length < 2) {
            return "";
        }
        return strings[1];
    }


    /**
     * 刷新游戏币
     *
     * @param context
     */
    public static void refreshGameCoin(final Context context) {
        // The request runs on the shared pool so it stays off the caller's thread; the balance
        // lands in SDKAppService.yxb instead of being returned.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // Keys a, b and c carry appid, username and gameid; SDKAppService.userinfo
                    // must be non-null, or the task ends with a NullPointerException that the
                    // JSONException handler does not catch.
                    json.put("a", SDKAppService.appid);
                    json.put("b", SDKAppService.userinfo.username);
                    json.put("c", SDKAppService.gameid);
                    ResultCode result = GameDataApi.getInstance(context).getGameGold(json.toString());
                    String message = "";
                    // Code 1 copies the server balance, -2 is treated as a zero balance, and any
                    // other code leaves yxb unchanged and only logs the failure.
                    if (result.code == 1) {
                        try {
                            SDKAppService.yxb = result.yxb;
                            message = "游戏币余额刷新成功！";
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.code == -2) {
                        SDKAppService.yxb = 0;
                        message = "游戏币余额刷新成功！余额为零。";
                    } else {
                        message = "游戏币余额刷新失败！";
                    }
                    LogUtil.getInstance("-----Util-----").d(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    /**
     * 刷新平台币
     *
     * @param context
     */
    public static void refreshPlatformCoin(final Context context) {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("a", SDKAppService.appid);
                    json.put("b", SDKAppService.userinfo.username);
                    json.put("c", SDKAppService.gameid);
                    // This sends the same getGameGold request as refreshGameCoin but takes the
                    // result's ptb field into SDKAppService.ttb; -2 sets ttb to zero and other
                    // codes leave it unchanged.
                    ResultCode result = GameDataApi.getInstance(context).getGameGold(json.toString());
                    String message = "";
                    if (result.code == 1) {
                        try {
                            SDKAppService.ttb = result.ptb;
                            message = "平台币余额刷新成功！";
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (result.code == -2) {
                        SDKAppService.ttb = 0;
                        message = "平台币余额刷新成功！余额为零。";
                    } else {
                        message = "平台币余额刷新失败！";
                    }
                    LogUtil.getInstance("-----Util-----").d(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断用户名和密码是否符合规则
     *
     * @param pwdOrAccount
     * @return
     */
    public static boolean isInvalidAccount(String pwdOrAccount) {
        // Returns true when the string is not 6 to 24 ASCII letters or digits: "abc123" gives
        // false, while "abc12" and "abc_123" give true. A null argument throws from matcher.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,24}$");
        //数字字母，长度6-24个字符。
        Matcher m = p.matcher(pwdOrAccount);
        LogUtil.getInstance("-----Util-----").d("是否符合规则-----" + "m = " + m.matches());
        return !m.matches();
    }

    /**
     * 判断是否为是合法的邮箱
     *
     * @param str
     * @return
     */
    public static boolean isValidEmail(String str) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 隐藏邮箱地址 规则：超过4位显示前4位*****，3到4位显示前2位*****，2位及以下不变
     *
     * @param email
     * @return
     */
    public static String maskEmail(String email) {
        // Exactly one "@" is expected: with none, reading rs[1] throws
        // ArrayIndexOutOfBoundsException, and with more, everything after the second "@" is
        // dropped.
        String[] rs = Pattern.compile("@").split(email);
        LogUtil.getInstance("-----Util-----").d("rs[0] = " + rs[0]);
        LogUtil.getInstance("-----Util-----").d("rs[1] = " + rs[1]);
        if (rs[0].length() <= 4) {
            if (rs[0].length() > 2) {
                rs[0] = rs[0].substring(0, 2) + "*****";
            }
        } else if (rs[0].length() > 4) {
            rs[0] = rs[0].substring(0, 4) + "*****";
        }
        LogUtil.getInstance("-----Util-----").d("rs[0]-----1  = " + rs[0]);
        String finalS = rs[0] + "@" + rs[1];
        LogUtil.getInstance("-----Util-----").d("finalS = " + finalS);
        return finalS;
    }

    /**
     * 隐藏手机号码
     *
     * @param phone
     * @return
     */
    public static String maskPhone(String phone) {
        // Keeps the first 3 characters and everything from index 7, so "13812345678" becomes
        // "138*****5678", with four hidden digits shown as five stars. Input shorter than 7
        // characters throws StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "*****" + phone.substring(7, phone.length());
    }

    /**
     * 生成随机的推荐人id
     *
     * @return
     */
    public static String generateRandomId() {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        System.out.println("test = " + letters.charAt((int) (Math.random() * 26)));
        String digits = "";
        Random r = new Random();
        for (int i = 0; i < 9; i++) {
            digits += String.valueOf(r.nextInt(10));
        }
        LogUtil.getInstance("-----Util-----").d("test = " + digits);
        // The result is one lowercase letter followed by 9 digits, 10 characters in all, such as
        // "k048213377"; Math.random() times 26 stays below 26, so the index is always 0 to 25.
        return letters.charAt((int) (Math.random() * 26)) + digits;
    }
}
