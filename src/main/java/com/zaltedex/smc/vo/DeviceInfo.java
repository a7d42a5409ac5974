/*
 * Plain mutable holder of device details: root state, identifiers, screen, radio, network,
 * platform, OS and hardware names. Each getter returns exactly what the matching setter stored,
 * with no checks. Strings start null and rooted starts false.
 */
package com.zaltedex.smc.vo;

/**
 * 设备信息
 */
public class DeviceInfo {
    private boolean rooted;
    private String imei;
    private String mac;
    private String imsi1;
    private String imsi2;
    private String resolution;
    /**
     * Stored as plain text; nothing here ties it to the PhoneType codes, and the same goes for
     * networkType and NetworkType.
     */
    private String phoneType;
    private String networkType;
    /**
     * Written by setPlatform but read back only through getOsType.
     */
    private String platform;
    private String osVersion;
    private String model;
    private String brand;

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    /**
     * The only getter for rooted; no isRooted method exists.
     */
    public boolean getIsRoot() {
        return rooted;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /** 即 setMac 设置的 MAC */
    public String getWifiMac() {
        return mac;
    }

    public String getImsi1() {
        return imsi1;
    }

    public void setImsi1(String imsi1) {
        this.imsi1 = imsi1;
    }

    public String getImsi2() {
        return imsi2;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 即 setPlatform 设置的平台 */
    public String getOsType() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
