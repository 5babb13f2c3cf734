package com.vivo.unionsdk.open;

/** Stand-in for the Vivo union SDK's pay callback: lets the project's code run; not the real SDK. */
public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isPaySuccess, String msg);
}
