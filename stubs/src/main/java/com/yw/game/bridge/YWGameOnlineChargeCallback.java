package com.yw.game.bridge;

/** Stand-in for the YW game bridge's charge callback: lets the project's code run; not the real SDK. 1 is paid. */
public interface YWGameOnlineChargeCallback {
    void rechargeCallBack(int code);
}
