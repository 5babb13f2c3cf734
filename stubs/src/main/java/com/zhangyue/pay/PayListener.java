package com.zhangyue.pay;

/** Stand-in for the Zhangyue pay listener: lets the project's code run; not the real SDK. */
public interface PayListener {
    void onPayError(int errorCode, String msg);
}
