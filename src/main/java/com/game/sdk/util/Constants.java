/*
 * Shared constants: server endpoint URLs built on one base through LINK, preference keys, event
 * type codes, orientation values for setRequestedOrientation, external storage paths and
 * permission request codes.
 */
package com.game.sdk.util;

import android.os.Environment;

public class Constants {

    public static final String FORMAL = "https://api.playhub.example";
    /**
     * Every endpoint below is concatenated onto LINK, so changing FORMAL or LINK moves all of them
     * together.
     */
    public static final String LINK = FORMAL;


    public static final String URL_USER_EXPLAIN = LINK + "/sdk/pay_des.html";

    public static final String URL_USER_LOGIN_OUT = LINK + "/sdk/logout.php"; // 注销账号

    public static final String URL_USERPROCLAMATION = LINK + "/sdk/getuserproinfo.php";

    public static final String URL_CHARGER_NOWPAY = LINK + "/sdk/nowpay/nowpay.php";

    public static final String URL_NOWPAY_URL = LINK + "/sdk/nowpay/api/notify.php";

    public static final String URL_NOTIFY_URL = LINK + "/sdk/alipay/notify_url.php";

    public static final String URL_USER_PAYTTB = LINK + "/sdk/gamepay/getGameGold.php"; // 获取游戏币接口

    public static final String URL_USER_GAMEPAY = LINK + "/sdk/gamepay/gamePay.php"; // 使用游戏币接口

    public static final String URL_USER_CHAGETTB = LINK + "/sdk/ttbpay/ttbnew.php"; // 充值游戏币接口

    public static final String URL_GETSERVICE_TELANDQQ = LINK + "/sdk/getKefu.php";

    /**
     * Resolves to the same URL as IS_SHOW_IDENTITY.
     */
    public static final String USERCENTER = LINK + "/sdk/cyfloatapi/phpservice.php"; // 个人中心
    public static final String UPLOADFILE = LINK + "/sdk/cyfloatapi/user_upload_file.php";

    public static final String GET_USER_GAMEINFO = LINK + "/sdk/ad/adservice.php";

    public static final String URL_WECHAT_PAY = LINK + "/sdk/cnbpay/phpservice.php";

    //打折充值
    public static final String URL_IS_DISCOUNT = LINK + "/sdk/index/phpservice.php";

    public static final String IS_SHOW_IDENTITY = LINK + "/sdk/cyfloatapi/phpservice.php";


    // 数据存储的 key
    public static final String CONFIG = "config";

    public static final String ISINIT = "isinit";

    public static final String ISFIRST_INSTALL = "isfirst_install_config";

    public static final String ISSHOWQUIKLOGIN = "is_show_quik_login";

    public static final String ISREMEBERPAS = "is_remeber_pas";

    public static final String ISSHOWFLOATTIP = "is_show_float_tip";

    /**
     * The event type codes run from 1 to 8, and each value is distinct.
     */
    public static final int TYPE_CREATE_ROLE = 1;// 创建角色
    public static final int TYPE_SELECT_SERVER = 2;// 选服

    public static final int TYPE_ENTER_GAME = 3;// 进入游戏
    public static final int TYPE_LEVEL_UP = 4;// 等级变化
    public static final int TYPE_EXIT_GAME = 5;// 退出游戏
    public static final int TYPE_LOGIN_SUCCESS = 6;// 登录账号成功上传
    public static final int TYPE_REGISTER_SUCCESS = 7;// 注册账号成功上传
    public static final int TYPE_INIT_SUCCESS = 8;// 初始化成功

    public static final String SDK_VERSION_CODE = "3.0";

    public static final int ORIENTATION_LANDSPACE = 6;
    /**
     * WebFullActivity passes this value to setRequestedOrientation.
     */
    public static final int ORIENTATION_PORTRAIT = 7;


    /**
     * Evaluated once when the class loads, so it reflects the storage directory at that moment.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String PICTURE_DIR = Environment.getExternalStorageDirectory() + "/PlayHub/pictures/";

    /**
     * The three request codes are distinct, so a single result callback can tell them apart.
     */
    public static final int REQUEST_CODE_CAMERA = 0x10;

    public static final int REQUEST_CODE_READ_PHONE_STATE = 0x18;

    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x20;
}
