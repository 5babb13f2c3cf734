/*
 * Carries one charge request between the game, the channel and the payment helpers: the game sets
 * role and product fields, and YsdkHelper.pay reads orderId, amount, productName and callBackInfo
 * to build its request. PrefsUtil.buildDescription turns amount and productName into display text.
 */
package cn.welmefen.common.entry;

/**
 * 充值参数，金额单位为分
 */
public class SdkChargeInfo {
    /**
     * Price in fen (cents of a yuan). For example, 600 is shown by PrefsUtil.buildDescription as
     * 6, and YsdkHelper.pay sends it unchanged as the string "600".
     */
    private int amount;
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String lastMoney;
    private String sociaty;
    private String sociatylevel;
    private String fortlevel;
    private String petlevel;
    private String cpSign;
    private String cpRoleChannelId;
    private String callbackURL;
    /**
     * Sent by YsdkHelper.pay as callback_info; a null value is put into the parameter map as null.
     */
    private String callBackInfo;
    private String callBackInfoCP;
    private String productIdCp;
    private String productId;
    /**
     * Used in the description text after the amount; buildDescription writes nothing for it when
     * it is null.
     */
    private String productName;
    private String des;
    /**
     * Starts at -1 and keeps that value until setRate is called, so callers can tell an unset rate
     * from any rate they assign.
     */
    private int rate = -1;
    /**
     * Set before YsdkHelper.pay runs, since it is sent as order_id.
     */
    private String orderId;
    private String orderSign;
    private String payChannelId;
    /**
     * A boolean result flag paired with msg; it is false until setState(true) is called.
     */
    private boolean state;
    private String msg;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getSociatylevel() {
        return sociatylevel;
    }

    public void setSociatylevel(String sociatylevel) {
        this.sociatylevel = sociatylevel;
    }

    public String getFortlevel() {
        return fortlevel;
    }

    public void setFortlevel(String fortlevel) {
        this.fortlevel = fortlevel;
    }

    public String getPetlevel() {
        return petlevel;
    }

    public void setPetlevel(String petlevel) {
        this.petlevel = petlevel;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getCpRoleChannelId() {
        return cpRoleChannelId;
    }

    public void setCpRoleChannelId(String cpRoleChannelId) {
        this.cpRoleChannelId = cpRoleChannelId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallBackInfoCP() {
        return callBackInfoCP;
    }

    public void setCallBackInfoCP(String callBackInfoCP) {
        this.callBackInfoCP = callBackInfoCP;
    }

    public String getProductIdCp() {
        return productIdCp;
    }

    public void setProductIdCp(String productIdCp) {
        this.productIdCp = productIdCp;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
