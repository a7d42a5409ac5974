package com.game.sdk.domain;

/** 注册结果，与登录结果字段相同
 */
public class RegisterResult extends LoginResult {
}
