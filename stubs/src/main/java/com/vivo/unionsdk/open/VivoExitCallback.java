package com.vivo.unionsdk.open;

/** Stand-in for the Vivo union SDK's exit callback: lets the project's code run; not the real SDK. */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
