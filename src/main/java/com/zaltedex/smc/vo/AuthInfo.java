/*
 * Plain mutable holder for a ticket and its version, two phone numbers and a public key. Each
 * field starts null, and every getter returns exactly what its setter stored, with no checks.
 */
package com.zaltedex.smc.vo;

/**
 * 认证信息：票据、手机号、公钥
 */
public class AuthInfo {
    private String ticket;
    private String ticketVersion;
    private String phoneNo1;
    private String phoneNo2;
    private String pubKey;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicketVersion() {
        return ticketVersion;
    }

    public void setTicketVersion(String ticketVersion) {
        this.ticketVersion = ticketVersion;
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        this.phoneNo1 = phoneNo1;
    }

    public String getPhoneNo2() {
        return phoneNo2;
    }

    public void setPhoneNo2(String phoneNo2) {
        this.phoneNo2 = phoneNo2;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
