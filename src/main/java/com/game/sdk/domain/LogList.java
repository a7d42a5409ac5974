/*
 * Gift log entry holding a code, gift name and start and end times, all as strings.
 */
package com.game.sdk.domain;

public class LogList {
    private static final String TAG = "-----LogList-----";
    public String code;
    /**
     *礼包名称
     */
    public String title;
    /**
     *开始时间
     */
    public String starttime;
    /**
     *结束时间
     */
    public String endtime;

    @Override
    public String toString() {
        // Each value is followed by a line break, so the text spans several lines.
        return "LogList{" +
                "code='" + code + '\n' +
                ", title='" + title + '\n' +
                ", starttime='" + starttime + '\n' +
                ", endtime='" + endtime + '\n' +
                '}';
    }
}
