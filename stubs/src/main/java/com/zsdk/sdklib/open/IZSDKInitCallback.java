package com.zsdk.sdklib.open;

/** Stand-in for ZSDK's init callback: lets the project's code run; not the real SDK. code 1 is success. */
public interface IZSDKInitCallback {
    void onInitResponse(int code, String msg);
}
