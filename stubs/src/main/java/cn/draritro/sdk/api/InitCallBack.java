package cn.draritro.sdk.api;

/** Stand-in for the maker's login centre init callback: lets the project's code run; not the real SDK. code 0 is success. */
public interface InitCallBack {
    void callback(int code, String msg);
}
