/*
 * Payment outcome filled by setters and readable only through toString; money is an int, so
 * fractional amounts cannot be held.
 */
package com.game.sdk.domain;

public class PayResult {
    private int code;
    private String msg;
    private int money;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "code = " + code + ", msg = " + msg + ", money = " + money;
    }
}
