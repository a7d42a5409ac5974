/*
 * Immutable location record: the constructor sets all four values, and they are only read through
 * getters and toString.
 */
package com.game.sdk.domain;

/** 定位信息
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private String addr;
    private String describe;

    /**
     * Latitude and longitude are stored as given, with no range checks.
     */
    public LocationInfo(double latitude, double longitude, String addr, String describe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addr = addr;
        this.describe = describe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddr() {
        return addr;
    }

    public String getDescribe() {
        return describe;
    }

    @Override
    public String toString() {
        return "latitude = " + latitude + ", longitude = " + longitude + ", addr = " + addr + ", describe = " + describe;
    }
}
