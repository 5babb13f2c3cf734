package com.yw.game.bridge;

/** Stand-in for the YW game bridge's login callback: lets the project's code run; not the real SDK. An empty token is a failed login. */
public interface YWGameLoginCallback {
    void loginResultCallBack(String token);
}
