// Replacement for the release SDK's user model (outside code, not served).
package com.yaoyue.release.model;

public class UserInfoModel {
    public String id;
    public String sessionId;
    public String pid;
}
