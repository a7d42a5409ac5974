/*
 * Chinese prompt texts held as static, mutable strings, where many fields are aliases initialised
 * from another field.
 */
package com.game.sdk.util;

/** 提示文字
 */
public class MessageStrings {
    public static String networkError = "网络连接失败，请检查网络";
    /**
     * Aliases copy the value once at class initialization, so reassigning networkError later
     * leaves NETWORK_ERROR, NET_ERROR and netErrorMsg with the old text.
     */
    public static String NETWORK_ERROR = networkError;
    public static String NET_ERROR = networkError;
    public static String netErrorMsg = networkError;
    public static String networkUnavailable = "网络不可用";
    public static String requestFailed = "请求失败，请稍后重试";
    public static String errorMessage = "参数错误";
    public static String shareErrorMessage = "获取分享信息失败";
    public static String DEFAULT_ERROR = "出错了，请稍后重试";
    public static String LOADING = "正在加载...";
    /**
     * loadingMessage copies LOADING once; to change both, assign both.
     */
    public static String loadingMessage = LOADING;
    public static String formatError = "格式错误";
    public static String usernameEmpty = "用户名不能为空";
    public static String usernameRequired = "请输入用户名";
    public static String usernameInvalid = "用户名格式错误";
    public static String passwordEmpty = "密码不能为空";
    public static String passwordEmptyMessage = passwordEmpty;
    public static String PASSWORD_EMPTY = passwordEmpty;
    public static String passwordWrong = "密码错误";
    public static String PASSWORD_WRONG = passwordWrong;
    public static String mobileEmpty = "手机号不能为空";
    public static String phoneEmpty = mobileEmpty;
    public static String mobileInvalid = "手机号格式错误";
    public static String codeEmpty = "验证码不能为空";
    public static String CODE_EMPTY = codeEmpty;
    public static String codeEmptyMessage = codeEmpty;
    /**
     * smsCodeEmpty, like CODE_EMPTY and codeEmptyMessage, shares only codeEmpty's initial text.
     */
    public static String smsCodeEmpty = codeEmpty;
    public static String codeSent = "验证码已发送";
    public static String CODE_SENT = codeSent;
    public static String smsCodeSent = codeSent;
    public static String smsSentMessage = codeSent;
    public static String codeSendFailed = "验证码发送失败";
    /**
     * GET_CODE_FAILED holds its own text and is not an alias of codeSendFailed, so changing one
     * leaves the other alone.
     */
    public static String GET_CODE_FAILED = "获取验证码失败";
    public static String smsCodeSendFailed = codeSendFailed;
    public static String smsFailedMessage = codeSendFailed;
    public static String sendingCode = "正在发送验证码...";
    public static String sendingSmsCode = sendingCode;
    public static String codeRequestProgress = "正在获取验证码...";
    public static String EMAIL_EMPTY = "邮箱不能为空";
    public static String EMAIL_INVALID = "邮箱格式错误";
    public static String IDENTITY_SUCCESS = "实名认证成功";
    public static String IDENTITY_FAILED = "实名认证失败";
    /**
     * These two copy the identity texts at load time, like the other aliases.
     */
    public static String verifySuccessMsg = IDENTITY_SUCCESS;
    public static String verifyFailMsg = IDENTITY_FAILED;
}
