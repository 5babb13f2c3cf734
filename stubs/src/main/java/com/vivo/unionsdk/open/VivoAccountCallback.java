package com.vivo.unionsdk.open;

/** Stand-in for the Vivo union SDK's account callback: lets the project's code run; not the real SDK. */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String openid, String accountId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
