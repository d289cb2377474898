/*
 * Purchase fields the game fills through setters and hands to ChannelInterface.buy. The channel
 * SDK reads them back through the getters.
 */
package prj.chameleon.entity;

/**
 * One purchase as the game asks for it; realPayMoney is in cents.
 */
public class PayParam {
    /**
     * Whole cents as an int: a price of 6.48 is stored as 648, and no fraction below a cent can be
     * kept.
     */
    private int realPayMoney;
    /**
     * The base SingleSDK.buy logs this value.
     */
    private String orderId;
    /**
     * Role and server ids are kept as strings and are not checked here.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * Kept as a string like the other ids, so the channel's own formats pass through unchanged.
     */
    private String productID;
    /**
     * Stored as given; nothing here checks that it is positive.
     */
    private int productCount;
    private String productName;
    private String payInfo;
    private String notifyUrl;

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
