/*
 * Plain holder of device identifiers and user-agent text; toString lists all five fields for
 * logging.
 */
package com.game.sdk.domain;

/** 设备信息
 */
public class DeviceMsg {
    public String imeil;
    public String deviceinfo;
    public String userua;
    public String mac;
    public String android_id;

    @Override
    public String toString() {
        return "imeil = " + imeil + ", deviceinfo = " + deviceinfo + ", userua = " + userua
                + ", mac = " + mac + ", android_id = " + android_id;
    }
}
