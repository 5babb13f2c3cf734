package com.tencent.ysdk.module.share;

/** Stand-in for Tencent YSDK's share API: lets the project's code run; not the real SDK. */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    /** 注册的分享回调 */
    public static ShareCallBack callBack;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack shareCallBack) {
        callBack = shareCallBack;
    }
}
