package com.tencent.ysdk.module.share.impl;

/** Stand-in for Tencent YSDK's share result: lets the project's code run; not the real SDK. */
public class ShareRet {
}
