package com.tencent.ysdk.module.bugly;

/** Stand-in for Tencent YSDK's Bugly crash listener: lets the project's code run; not the real SDK. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
