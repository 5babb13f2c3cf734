package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK's wake-up result: lets the project's code run; not the real SDK. */
public class WakeupRet {
    /** 3301/3303 切换账号，3302 同一账号 */
    public int flag;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + "}";
    }
}
