/*
 * Success payload handed to OnLoginListener.loginSuccess, with public mutable fields for identity,
 * signature, token, login time and the success flag.
 */
package com.game.sdk.domain;

/** 登录成功后回调给游戏的信息
 */
public class LogincallBack {
    public String username;
    public String userId;
    public String sign;
    public String udtoken;
    public long logintime;
    public boolean isok;

    @Override
    public String toString() {
        return "username = " + username + ", userId = " + userId + ", sign = " + sign
                + ", udtoken = " + udtoken + ", logintime = " + logintime + ", isok = " + isok;
    }
}
