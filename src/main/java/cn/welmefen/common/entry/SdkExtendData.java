/*
 * Describes a game role, with its server, guild, progression levels, power and creation time, all
 * held as strings. The setters and getters only store values, and toString gives a short line for
 * logs.
 */
package cn.welmefen.common.entry;

/**
 * 角色信息
 */
public class SdkExtendData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String userMoney;
    /**
     * Spelled servceId and servceName; code that reads or writes these fields must use the
     * accessors under the same spelling.
     */
    private String servceId;
    private String servceName;
    private String partyname;
    private String partyid;
    private String partylevel;
    private String fortlevel;
    private String petlevel;
    private String power;
    private String roleCTime;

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

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getServceId() {
        return servceId;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartylevel() {
        return partylevel;
    }

    public void setPartylevel(String partylevel) {
        this.partylevel = partylevel;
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

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * The log text holds the role id, name, level, VIP level, money, server id, server name and
     * creation time. It leaves out the party, fort, pet and power fields, so those never show up
     * in logs.
     */
    @Override
    public String toString() {
        return "SdkExtendData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", userMoney=" + userMoney + ", servceId=" + servceId
                + ", servceName=" + servceName + ", roleCTime=" + roleCTime + "}";
    }
}
