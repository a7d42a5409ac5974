/*
 * Payment result message holding the prompt text and the amount charged as an int.
 */
package com.game.sdk.domain;

/** 消息实体类
 */
public class PaymentCallback {
    private static final String TAG = "-----PaymentCallbackInfo-----";
    /** 返回的提示消息
     */
    public String msg;
    /** 返回的充值金额数
     */
    public int money;

    @Override
    public String toString() {
        return "消息提示 = '" + msg + '\'' +
                ", 充值金额数 = " + money + '}';
    }
}
