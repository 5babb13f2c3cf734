/*
 * Game-side listener; each method delivers one outcome of an SDK operation, from init through
 * exit, as text plus an int code.
 */
package cn.welmefen.common.api;

/**
 * 游戏层监听
 */
public interface InitResultCallback {
    void onInitResult(String msg, int code);

    void onInitPending(String msg, int code);

    void onLoginResult(String data, int code);

    void onPayResult(String msg, int code);

    void onSwitchAccountResult(String msg, int code);

    void onLogoutResult(String msg, int code);

    void onExitResult(String msg, int code);
}
