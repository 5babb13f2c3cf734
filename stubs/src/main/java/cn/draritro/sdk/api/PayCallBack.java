package cn.draritro.sdk.api;

/** Stand-in for the maker's login centre pay callback: lets the project's code run; not the real SDK. code 0 is paid. */
public interface PayCallBack {
    void callback(int code, String msg);
}
