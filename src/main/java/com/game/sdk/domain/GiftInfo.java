/*
 * Serializable value holder for one gift pack: its id, name, game, content, usage, time window,
 * code counts and activation code, all kept as strings, with toString listing every field for
 * logging.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    /**
     * Log tag; toString does not include it.
     */
    private static final String TAG = "-----GiftInfo-----";
    /**
     * 礼包id
     */
    public String id;
    /**
     * 礼包名称
     */
    public String title;
    /**
     *游戏id
     */
    public String gameid;
    /**
     * 礼包内容
     */
    public String content;
    /**
     * 礼包使用方法
     */
    public String method;
    /**
     * 开始时间
     */
    public String starttime;
    /**
     * 结束时间
     */
    public String endtime;
    /**
     *礼包码总数量
     */
    public String total;
    /**
     * 是否显示激活码
     */
    public String showCode;
    /**
     * 剩余礼包数
     */
    public String remainGif;
    /**
     * 激活码
     */
    public String activationCode;

    /**
     * Wraps each value in single quotes; a null field prints as null rather than throwing, and
     * counts such as total stay text, so numeric use must parse them.
     */
    @Override
    public String toString() {
        return "GiftInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", gameid='" + gameid + '\'' +
                ", content='" + content + '\'' +
                ", method='" + method + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", total='" + total + '\'' +
                ", showCode='" + showCode + '\'' +
                ", remainGif='" + remainGif + '\'' +
                ", activationCode='" + activationCode + '\'' +
                '}';
    }
}
