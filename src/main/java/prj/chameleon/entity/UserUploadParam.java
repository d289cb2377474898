/*
 * Role report the game fills with setters and passes to ChannelInterface.uploadUserData, which
 * forwards it to the SDK on the UI thread. The base SDK logs only actionType, and toString renders
 * every field for logging.
 */
package prj.chameleon.entity;

/**
 * Role data the game reports; actionType 1 enter server, 2 create role, 3 level up, 6 other.
 */
public class UserUploadParam {
    /**
     * Values other than 1, 2, 3 and 6 are stored as given, since nothing here checks them.
     */
    private int actionType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The levels and balance are plain ints, stored without any range check.
     */
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;
    private int career_level;
    /**
     * Power is kept as a string, not as a number.
     */
    private String rolePower;
    /**
     * Both timestamps are longs, and their unit is whatever the game sets; nothing here converts
     * them.
     */
    private long roleCreateTime;
    private long roleUpdateTime;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCareer_level(int career_level) {
        this.career_level = career_level;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpdateTime() {
        return roleUpdateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    /**
     * MainActivity logs the whole object.
     */
    @Override
    public String toString() {
        // String concatenation prints a null field as "null" and numbers in decimal. For example,
        // actionType 2 with serverId "s1" and no server name starts "UserUploadParam{actionType=2,
        // serverId=s1, serverName=null".
        return "UserUploadParam{actionType=" + actionType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", partyName=" + partyName
                + ", vipLevel=" + vipLevel + ", balance=" + balance + ", career_level=" + career_level
                + ", rolePower=" + rolePower + ", roleCreateTime=" + roleCreateTime + ", roleUpdateTime=" + roleUpdateTime + "}";
    }
}
