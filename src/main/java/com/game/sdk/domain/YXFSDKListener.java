/*
 * Result sink for the SDK: login, registration, payment and role reports carry result objects,
 * while account switch and logout carry none.
 */
package com.game.sdk.domain;

/** sdk结果回调
 */
public interface YXFSDKListener {
    void onLoginResult(LoginResult loginResult);

    void onRegitserResult(RegisterResult registerResult);

    void onPayResult(PayResult payResult);

    void onRoleResult(RoleResult roleResult);

    void onSwitchResult();

    void onLoginOut();
}
