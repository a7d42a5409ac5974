// Replacement for the release SDK (outside code, not served): hands every call on to the game SDK,
// com.game.sdk.YXFSDKManager.
package com.yaoyue.release;

import android.app.Activity;

import com.game.sdk.SDKAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.Constants;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

public class YYReleaseSDK {
    /** The kind of call an onError belongs to. */
    public static final int LOGIN = 1, CREATE_ROLE = 2, SET_GAME_INFO = 3, PAY = 4;

    private static final YYReleaseSDK INSTANCE = new YYReleaseSDK();

    public static YYReleaseSDK getInstance() {
        return INSTANCE;
    }

    private static RoleInfo toRoleInfo(GameInfo g) {
        RoleInfo info = new RoleInfo();
        info.setRoleID(g.getRoleId());
        info.setRoleName(g.getRoleName());
        info.setRoleLevel(g.getRoleLevel());
        info.setServerID(g.getServerId());
        info.setServerName(g.getZoneName());
        info.setRoleVIP("");
        return info;
    }

    public void sdkInit(Activity activity, ICallback callback) {
        YXFSDKManager.getInstance(activity);
        callback.initSuccess();
    }

    public void sdkLogin(Activity activity, final ICallback callback) {
        YXFSDKManager.getInstance(activity).showLogin(activity, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                UserInfoModel user = new UserInfoModel();
                user.id = back.userId;
                user.sessionId = back.sign;
                user.pid = SDKAppService.agentid;
                callback.loginSuccess(user);
            }

            @Override
            public void loginError(LoginErrorMsg error) {
                callback.onError(LOGIN, error.msg);
            }
        });
    }

    public void createRole(Activity activity, GameInfo gameInfo, final ICallback callback) {
        YXFSDKManager.getInstance(activity).getRoleInfo(activity, toRoleInfo(gameInfo), Constants.TYPE_CREATE_ROLE,
                new onRoleListener() {
                    @Override
                    public void onSuccess(RolecallBack back) {
                        callback.createRoleSuccess();
                    }

                    @Override
                    public void onError(RolecallBack back) {
                        callback.onError(CREATE_ROLE, back.msg);
                    }
                });
    }

    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isCreate, final ICallback callback) {
        YXFSDKManager.getInstance(activity).getRoleInfo(activity, toRoleInfo(gameInfo), Constants.TYPE_ENTER_GAME,
                new onRoleListener() {
                    @Override
                    public void onSuccess(RolecallBack back) {
                        callback.setGameInfoSuccess(SDKAppService.logincallBack == null ? ""
                                : String.valueOf(SDKAppService.logincallBack.logintime));
                    }

                    @Override
                    public void onError(RolecallBack back) {
                        callback.onError(SET_GAME_INFO, back.msg);
                    }
                });
    }

    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        YXFSDKManager.getInstance(activity).getRoleInfo(activity, toRoleInfo(gameInfo), Constants.TYPE_LEVEL_UP);
    }

    public void doPay(Activity activity, GameInfo gameInfo, final GamePayInfo payInfo, final ICallback callback) {
        if (!SDKAppService.isLogin) {
            callback.onError(PAY, "未登录");
            return;
        }
        if (!payInfo.getMoney().matches("[0-9]+")) {
            callback.onError(PAY, "金额错误");
            return;
        }
        String yuan = String.valueOf(Integer.parseInt(payInfo.getMoney()) / 100);
        YXFSDKManager.getInstance(activity).showPay(activity, gameInfo.getRoleId(), yuan, gameInfo.getServerId(),
                payInfo.getProductName(), payInfo.getProductName(), payInfo.getCpOrderId(), new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallback result) {
                        callback.paySuccess(payInfo.getCpOrderId());
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg error) {
                        callback.onError(PAY, error.msg);
                    }
                });
    }

    public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
        YXFSDKManager.getInstance(activity).recycle();
        callback.logoutSuccess();
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, ICallback callback) {
        YXFSDKManager.getInstance(activity).recycle();
        callback.exitSuccess();
    }

    public void onConfigurationChanged() {
    }

    public void onSdkStart(Activity activity) {
    }

    public void onSdkResume(Activity activity) {
        YXFSDKManager.getInstance(activity).showFloatView();
    }

    public void onSdkPause(Activity activity) {
        YXFSDKManager.getInstance(activity).removeFloatView();
    }

    public void onSdkStop(Activity activity) {
        YXFSDKManager.getInstance(activity).removeFloatView();
    }

    public void onSdkDestory(Activity activity) {
        if (SDKAppService.isLogin) {
            YXFSDKManager.getInstance(activity).recycle();
        }
    }
}
