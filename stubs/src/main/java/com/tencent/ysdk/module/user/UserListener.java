package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK's user listener: lets the project's code run; not the real SDK. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
