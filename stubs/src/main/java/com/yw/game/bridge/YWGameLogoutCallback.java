package com.yw.game.bridge;

/** Stand-in for the YW game bridge's logout callback: lets the project's code run; not the real SDK. */
public interface YWGameLogoutCallback {
    void logoutError(String msg);

    void logoutSuccessed();

    void logoutCanceled();
}
