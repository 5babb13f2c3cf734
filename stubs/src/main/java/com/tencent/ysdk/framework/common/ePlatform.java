package com.tencent.ysdk.framework.common;

/** Stand-in for Tencent YSDK's login platform enum: lets the project's code run; not the real SDK. */
public enum ePlatform {
    QQ, WX
}
