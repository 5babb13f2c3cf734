package com.zhuoyou.pay.sdk.listener;

/** Stand-in for the Zhuoyou pay SDK's init listener: lets the project's code run; not the real SDK. */
public interface ZYInitListener {
    void iniSuccess();

    void iniFail(String msg);
}
