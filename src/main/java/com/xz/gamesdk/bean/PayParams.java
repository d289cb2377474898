/*
 * SQGameSDK.pay copies every field except serverName into PayActivity's intent extras, all as
 * text.
 */
package com.xz.gamesdk.bean;

/**
 * One order handed to SQGameSDK.pay.
 */
public class PayParams {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String totalFee;
    public String ext;
    public String cpOrderNum;
    public String version;
}
