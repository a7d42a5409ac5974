// Replacement for the release SDK's role model (outside code, not served).
package com.yaoyue.release.model;

public class GameInfo {
    private String zoneId = "";
    private String zoneName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = text(zoneId);
    }

    public void setZoneName(String zoneName) {
        this.zoneName = text(zoneName);
    }

    public void setRoleId(String roleId) {
        this.roleId = text(roleId);
    }

    public void setRoleName(String roleName) {
        this.roleName = text(roleName);
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = text(roleLevel);
    }

    public void setServerId(String serverId) {
        this.serverId = text(serverId);
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }
}
