package com.tencent.ysdk.module.pay;

/** Stand-in for Tencent YSDK's pay listener: lets the project's code run; not the real SDK. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
