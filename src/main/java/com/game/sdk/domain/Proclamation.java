/*
 * Serializable announcement record whose fields are all strings; getRead is the only accessor and
 * exposes the read marker.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/** 公告
 */
public class Proclamation implements Serializable {
    private static final long serialVersionUID = 1L;
    public String proid;
    public String title;
    public String popup;
    public String content;
    /** 发布时间, 秒
     */
    public String createtime;
    public String type;
    /** "1" 已读
     */
    public String read;

    public String getRead() {
        return read;
    }
}
