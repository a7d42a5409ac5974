package com.game.sdk.domain;

public class RegisterResult {
    private int code;
    private String msg;
    private String username;
    private String userId;
    private long logintime;
    private String sign;
    private boolean isok;
    private String udtoken;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    public void setUdtoken(String udtoken) {
        this.udtoken = udtoken;
    }

    @Override
    public String toString() {
        return "code = " + code + ", msg = " + msg + ", username = " + username + ", userId = " + userId
                + ", logintime = " + logintime + ", sign = " + sign + ", isok = " + isok + ", udtoken = " + udtoken;
    }
}
