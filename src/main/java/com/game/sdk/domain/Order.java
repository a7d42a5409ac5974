/*
 * Serializable order record that keeps every field as a string, including the amount and a
 * creation time in seconds.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/** 充值/消费记录
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;
    public String game;
    public String orderid;
    public String amount;
    public String status;
    /** 创建时间, 秒
     */
    public String create_time;
    public String paytype;
}
