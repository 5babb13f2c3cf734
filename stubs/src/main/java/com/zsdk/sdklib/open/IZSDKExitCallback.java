package com.zsdk.sdklib.open;

/** Stand-in for ZSDK's exit callback: lets the project's code run; not the real SDK. */
public interface IZSDKExitCallback {
    void onExit();

    void onCancel();
}
