/*
 * Gathers device and SIM details and keeps authentication data in the private "smc_device_info"
 * preferences. One process-wide instance holds the Wi-Fi, telephony and connectivity managers, the
 * preferences and a DualSimAgent, all taken from the first Activity. getDeviceInfo uses them to
 * fill a DeviceInfo with an IMEI (dual-SIM slots first, then single-SIM, then a stored random ID),
 * the Wi-Fi MAC, IMSIs, screen size, phone and network type, and build data. saveAuthInfo and
 * getAuthInfo write and read phone numbers, ticket and public key. nextTicketVersion hands out a
 * counter kept per ticket. The static dualSim flag is set by the constructor and cleared by
 * getDeviceInfo when a single card is detected.
 */
package com.zaltedex.smc.logging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zaltedex.smc.enums.NetworkType;
import com.zaltedex.smc.enums.PhoneType;
import com.zaltedex.smc.enums.PlatformType;
import com.zaltedex.smc.vo.AuthInfo;
import com.zaltedex.smc.vo.DeviceInfo;
import com.snda.youni.dualsim.DualSimAgent;

import java.io.File;
import java.util.UUID;

/**
 * 移动设备辅助类。
 */
public final class MobileHelper {

    /**
     * Cached root check: -1 means not yet checked, 1 means rooted, 0 means not rooted. The result
     * is kept for the life of the process.
     */
    private static int rootState = -1;
    /**
     * Set to true by the constructor when the agent reports dual-SIM support. getDeviceInfo sets
     * it back to false when it decides there is one card, and no shown code sets it true again
     * afterwards.
     */
    public static boolean dualSim = false;

    /**
     * One helper for the process, working on the Activity of the latest call, so a finished one is
     * not used again; the check is not synchronized.
     */
    public static MobileHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new MobileHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * When true, every MAC lookup in getDeviceInfo turns Wi-Fi off afterwards.
     */
    public final void setDisableWifiAfterQuery(boolean disableWifiAfterQuery) {
        this.disableWifiAfterQuery = disableWifiAfterQuery;
    }

    /**
     * 保存认证用的关键信息， 手机号，ticket，公钥， ticketVersion
     * 
     * @param authInfo
     *            认证信息（认证成功后获取到）
     */
    public final void saveAuthInfo(AuthInfo authInfo) {
        if (authInfo != null) {
            Editor edit = prefs.edit();

            // 如果旧票据和新票据相同，则使用旧的ticketVer；如果不一致，则重置为1
            String old_ticket = prefs.getString("ticket", "");
            // If the server's ticket version is missing or not a number, parseInt throws and the
            // catch falls back to 1.
            int ticketVer = 1;
            try {
                ticketVer = Integer.parseInt(authInfo.getTicketVersion());
            } catch (Exception e) {
                ticketVer = 1;
            }
            // On the first save, the server's version is stored. A different ticket resets the
            // counter to 1, and the same ticket leaves the stored counter alone. For example, with
            // "A" stored and "A" received with version "7", the counter is unchanged.
            if ("".equals(old_ticket)) {
                edit.putInt("ticketVersion", ticketVer);
            } else if (!old_ticket.equals(authInfo.getTicket())) {
                edit.putInt("ticketVersion", 1);
            }

            edit.putString("phoneNo1", authInfo.getPhoneNo1());
            edit.putString("phoneNo2", authInfo.getPhoneNo2());
            edit.putString("ticket", authInfo.getTicket());
            // An empty public key keeps the previously stored one instead of erasing it.
            if(!JsonUtil.isEmpty(authInfo.getPubKey()))
            	edit.putString("pubKey", authInfo.getPubKey());
            // commit writes synchronously, so later reads on the same preferences see the new
            // values.
            edit.commit();
        }
    }

    /**
     * Returns the stored value and stores that value plus one. A missing key starts at 1, so a
     * stored 3 returns 3 and the next call returns 4.
     */
    public final int nextTicketVersion() {
        Editor edit = prefs.edit();
        int ticketVer = prefs.getInt("ticketVersion", 1);
        edit.putInt("ticketVersion", ticketVer + 1);
        edit.commit();
        return ticketVer;
    }

    /**
     * 获取认证信息
     * 
     * @return 认证信息
     */
    public final AuthInfo getAuthInfo() {
        // Missing entries come back as "", never null. AuthUtil relies on this for its
        // empty-ticket check. The ticket version is not copied here.
        AuthInfo authInfo = new AuthInfo();
        authInfo.setPhoneNo1(prefs.getString("phoneNo1", ""));
        authInfo.setPhoneNo2(prefs.getString("phoneNo2", ""));
        authInfo.setTicket(prefs.getString("ticket", ""));
        authInfo.setPubKey(prefs.getString("pubKey", ""));
        return authInfo;
    }

    /**
     * 获取设备信息，如imei，imsi，mac，手机类型，分辨率等等。
     * <p>
     * 信息来源主要有TelephonyManager，WifiManager，DisplayMetrics以及DualSimAgent
     * 
     * @return DeviceInfo
     */
    public final DeviceInfo getDeviceInfo() {
        String value;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setRooted(isRooted());

        // 优先采用NEW DUAL SIM形式获取
        value = dualSimAgent.getDeviceId(0);
        if (JsonUtil.isEmpty(value)) {
            value = dualSimAgent.getDeviceId(1);
            if (JsonUtil.isEmpty(value)) { // 其次采用SINGLE
                value = telephonyManager.getDeviceId();

                // 判断格式
                boolean formatted = hasNonZeroDigit(value);

                // 格式不正确的用UUID代替
                if (TextUtils.isEmpty(value) || !formatted) {
                    // The random 32-hex ID is stored once and reused, so the device keeps the same
                    // ID until the preferences are cleared.
                    value = prefs.getString("imei", "");
                    // 保存UUID
                    if ("".equals(value)) {
                        value = UUID.randomUUID().toString().replaceAll("-", "");
                        Editor edit = prefs.edit();
                        edit.putString("imei", value);
                        edit.commit();
                    }
                }

            }
        }
        deviceInfo.setImei(value);

        // This call can block for up to about five seconds while polling Wi-Fi.
        deviceInfo.setMac(getWifiMacAddress());

        // Null subscriber IDs are stored as "" so the equality and emptiness checks below never
        // see null.
        value = dualSimAgent.getSubscriberId(0);
        deviceInfo.setImsi1(value == null ? "" : value);
        value = dualSimAgent.getSubscriberId(1);
        deviceInfo.setImsi2(value == null ? "" : value);
        // If slot 0 gives no IMSI, the single-SIM subscriber ID is used. If that succeeds and slot
        // 1 is empty, the device is treated as single-card.
        if (JsonUtil.isEmpty(deviceInfo.getImsi1())) { // imsi1获取不到,尝试sngle sim方式获取imsi1
            deviceInfo.setImsi1(telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId());
            // 只读到一张卡的imsi，按单卡处理
            if (!JsonUtil.isEmpty(deviceInfo.getImsi1()) && JsonUtil.isEmpty(deviceInfo.getImsi2())) {
                dualSim = false;
                DebugLog.log("MobileHelper single card **********");
            }
        } else if (deviceInfo.getImsi1().equals(deviceInfo.getImsi2())) { // imsi1和imsi2相同,imsi2造假
            deviceInfo.setImsi2("");
            dualSim = false;
            DebugLog.log("MobileHelper single card");
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Height comes first, so a 1080-wide portrait screen gives "1920x1080". The value changes
        // with orientation.
        deviceInfo.setResolution(String.valueOf(screenHeight) + "x" + String.valueOf(screenWidth));
        // Any phone type other than GSM or CDMA, including none or SIP, maps to TYPE_NONE.
        int type = telephonyManager.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_GSM) {
            value = PhoneType.TYPE_GSM.getCode();
        } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
            value = PhoneType.TYPE_CDMA.getCode();
        } else {
            value = PhoneType.TYPE_NONE.getCode();
        }
        deviceInfo.setPhoneType(value);

        // 网络类型
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives TYPE_NONE. An active type that is neither wifi nor mobile gives
        // TYPE_UNKNOWN.
        if (info != null) {
            String networkTypeName = info.getTypeName();
            if (networkTypeName.toLowerCase().equals("wifi")) {
                value = NetworkType.TYPE_WIFI.getCode();
            } else if (networkTypeName.toLowerCase().equals("mobile")) { // 移动网络
                String subTypeName = info.getSubtypeName();
                if (subTypeName.toLowerCase().equals("gsm") || subTypeName.toLowerCase().equals("gprs")
                        || subTypeName.toLowerCase().equals("edge")) {
                    value = NetworkType.TYPE_2G.getCode();
                } else if (subTypeName.toLowerCase().startsWith("cdma") || subTypeName.toLowerCase().equals("umts")
                        || subTypeName.toLowerCase().equals("1xrtt") // CDMA2000
                        || subTypeName.toLowerCase().equals("ehrpd") || subTypeName.toLowerCase().equals("hsupa")
                        || subTypeName.toLowerCase().equals("hsdpa") || subTypeName.toLowerCase().equals("hspa")) { // WCDMA
                    value = NetworkType.TYPE_3G.getCode();
                } else if (subTypeName.toLowerCase().equals("lte") || subTypeName.toLowerCase().equals("umb") // CDMA2000
                        || subTypeName.toLowerCase().equals("hspa+")) { // WCDMA
                    value = NetworkType.TYPE_4G.getCode();
                } else {
                    value = NetworkType.TYPE_UNKNOWN.getCode();
                }
            } else {
                value = NetworkType.TYPE_UNKNOWN.getCode();
            }
        } else {
            value = NetworkType.TYPE_NONE.getCode();
        }
        deviceInfo.setNetworkType(value);

        deviceInfo.setPlatform(PlatformType.ANDROID.getCode());
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setBrand(Build.BRAND);
        return deviceInfo;
    }

    /**
     * 判断有效字符串（非空且不全为0）
     */
    private static boolean hasNonZeroDigit(String value) {
        // Null or empty input returns false.
        if (!TextUtils.isEmpty(value)) {
            boolean valid = false;
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) != '0') {
                    valid = true;
                    break;
                }
            }
            return valid;
        }
        return false;
    }

    /**
     * 获取本机Wifi MAC地址。
     * 
     * @return Wifi MAC地址
     */
    private String getWifiMacAddress() {
        String macAddress = "";

        // 最多检测10次，每次间隔500毫秒
        // 不允许null
        int check = 0;
        // Polls up to ten times and sleeps 500 ms after each read, including a successful one.
        // Each call therefore takes at least 500 ms and at most about five seconds. Interrupts are
        // swallowed.
        while (check < 10 && JsonUtil.isEmpty(macAddress)) {
            WifiInfo info = wifiManager.getConnectionInfo();
            macAddress = info.getMacAddress();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            check++;
        }

        // Wi-Fi is turned off whether or not a MAC was found.
        if (disableWifiAfterQuery) {
            // allow to disable wifi after request mac address
            wifiManager.setWifiEnabled(false);
        }

        // A null MAC becomes "" so callers can concatenate it, as AuthUtil does with the IMEI.
        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }

    /**
     * 检测用户手机是否被ROOT过。
     * 
     * @return true表示被roo过，false表示没有
     */
    private static boolean isRooted() {
        if (rootState == 1) {
            return true;
        }
        if (rootState == 0) {
            return false;
        }
        // The device counts as rooted if a file named "su" exists in any of these directories. An
        // exception during the check counts as not rooted and is cached the same way.
        String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "su");
                if (file.exists()) {
                    rootState = 1;
                    return true;
                }
            }
        } catch (Exception e) {
            // 正常情况，发生异常表示没有rooted
        }
        rootState = 0;
        return false;
    }

    /**
     * The system services and preferences come from the first Activity and are kept for the life
     * of the instance. Only the activity field is replaced on later getInstance calls.
     */
    private MobileHelper(Activity activity) {
        this.activity = activity;
        this.wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.prefs = activity.getSharedPreferences("smc_device_info", Activity.MODE_PRIVATE);
        this.dualSimAgent = new DualSimAgent(activity);
        if (this.dualSimAgent.isSupportedDualSim()) {
            dualSim = true;
            DebugLog.log("MobileHelper double cards");
        }

    }

    // 变量
    private static MobileHelper instance;
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private SharedPreferences prefs;
    private boolean disableWifiAfterQuery = false;
    /**
     * Used by getDeviceInfo for display metrics. It is replaced with the latest Activity on each
     * getInstance call.
     */
    private Activity activity;
    private DualSimAgent dualSimAgent;
}
