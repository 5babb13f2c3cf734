package com.zhangyue.iReader.account;

/** Stand-in for the Zhangyue account listener: lets the project's code run; not the real SDK. */
public interface IAccountProviderListener {
    void onResult(boolean success, String openUid, String accessToken);

    void onError(int errorCode);
}
