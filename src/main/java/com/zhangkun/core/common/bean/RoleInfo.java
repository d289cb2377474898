/*
 * Mutable bean with a getter and setter per field; the role id is kept both as text and as a long,
 * and the level and server id as ints.
 */
package com.zhangkun.core.common.bean;

/** A game role as reported to the channel. */
public class RoleInfo {
    private String role_id_s, roleName, serverName;
    /**
     * roleID and role_id_s are set separately, and nothing here keeps the two in step.
     */
    private long roleID;
    /**
     * Unset numbers read as 0, and unset text reads as null.
     */
    private int roleLevel, serverID;

    public String getRole_id_s() {
        return role_id_s;
    }

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }

    public long getRoleID() {
        return roleID;
    }

    public void setRoleID(long roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
