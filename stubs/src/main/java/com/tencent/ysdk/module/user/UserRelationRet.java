package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK's relation (user info) query result: lets the project's code run; not the real SDK. */
public class UserRelationRet {
    /** 0 成功，1 无登录用户 */
    public int ret;
    public int platform;
    public String open_id;

    @Override
    public String toString() {
        return "UserRelationRet{ret=" + ret + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
