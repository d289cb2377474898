/*
 * Plain text fields; SQGameSDK.submitExtraData posts each one under a snake_case form key.
 */
package com.xz.gamesdk.bean;

/**
 * Role data reported by SQGameSDK.submitExtraData.
 */
public class UserExtraData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String updateTime;
}
