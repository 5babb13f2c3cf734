package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK's login result: lets the project's code run; not the real SDK. */
public class UserLoginRet {
    /** 0 成功 */
    public int flag;
    public int ret;
    /** 1 QQ，2 微信 */
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", ret=" + ret + ", platform=" + platform + ", open_id=" + open_id
                + ", pf=" + pf + "}";
    }
}
