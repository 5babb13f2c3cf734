package com.zsdk.sdklib.open;

import com.zsdk.sdklib.open.respinfo.UserResp;

/** Stand-in for ZSDK's main callback: lets the project's code run; not the real SDK. */
public interface IZSDKCallback {
    void onLoginSuccess(UserResp user);

    void onLoginFailure(int code, String msg);

    void onLogout();

    void onPayResponse();

    void onPayFailure(int code, String msg);
}
