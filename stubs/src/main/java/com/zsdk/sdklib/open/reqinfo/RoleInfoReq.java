package com.zsdk.sdklib.open.reqinfo;

/** Stand-in for ZSDK's role data: lets the project's code run; not the real SDK. Fields are public so a test can read them. */
public class RoleInfoReq {
    public int balance, roleLevel, roleVipLevel, type;
    public String roleId, roleName, zone, zoneName;

    public void setBalance(int balance) { this.balance = balance; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleVipLevel(int roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public void setZone(String zone) { this.zone = zone; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public void setType(int type) { this.type = type; }
}
