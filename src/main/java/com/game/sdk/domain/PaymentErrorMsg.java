/*
 * Payment failure details: an int error code, the message text, and the amount that was to be
 * charged.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    private static final String TAG = "-----PaymentErrorMsg-----";
    /** 返回的错误提示码
     */
    public int code;
    /** 返回的错误提示消息
     */
    public String msg;
    /** 返回的预充值金额数
     */
    public int money;

    @Override
    public String toString() {
        return "code = " + code +
                ", 消息提示 = '" + msg + '\'' +
                ", 预充值的金额 = " + money + '}';
    }
}
