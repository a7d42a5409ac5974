/*
 * Failure code and message pair passed to OnLoginListener.loginError; toString labels the message
 * field for logs.
 */
package com.game.sdk.domain;

/** 登录失败的提示
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code = " + code + ", 消息提示 = '" + msg + '\'';
    }
}
