/*
 * Mutable bean describing a game role on a server: server id and name, role name, id, level and
 * VIP level. All six are stored as strings behind plain getters and setters, with no validation.
 * toString joins them in declaration order for logging.
 */
package com.game.sdk.domain;

/** 游戏上报的角色信息
 */
public class RoleInfo {
    private String serverID;
    private String serverName;
    private String roleName;
    private String roleID;
    /**
     * Level is text, so comparing levels needs parsing; as strings, "10" sorts before "9".
     */
    private String roleLevel;
    /**
     * VIP tier, also kept as text.
     */
    private String roleVIP;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    @Override
    public String toString() {
        return "serverID = " + serverID + ", serverName = " + serverName + ", roleName = " + roleName
                + ", roleID = " + roleID + ", roleLevel = " + roleLevel + ", roleVIP = " + roleVIP;
    }
}
