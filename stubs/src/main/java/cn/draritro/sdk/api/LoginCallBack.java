package cn.draritro.sdk.api;

/** Stand-in for the maker's login centre login callback: lets the project's code run; not the real SDK. code 0 is success. */
public interface LoginCallBack {
    void callback(int code, String uid, String time, String sign, String data);
}
