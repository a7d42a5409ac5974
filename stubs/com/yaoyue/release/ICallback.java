// Replacement for the release SDK's callback (outside code, not served).
package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

public interface ICallback {
    void initSuccess();

    void setGameInfoSuccess(String loginTime);

    void createRoleSuccess();

    void loginSuccess(UserInfoModel userInfo);

    void logoutSuccess();

    void paySuccess(String orderId);

    void onError(int type, String msg);

    void exitSuccess();
}
