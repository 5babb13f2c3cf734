package com.tencent.stat;

import android.content.Context;

import java.util.List;
import java.util.Vector;

/** Stand-in for Tencent MTA's StatConfig: lets the project's code run; not the real SDK. */
public class StatConfig {
    /** 记录每次调用："方法名|参数" */
    public static final List<String> calls = new Vector<String>();

    public static void setAppKey(Context context, String appKey) {
        calls.add("setAppKey|" + appKey);
    }

    public static void setDebugEnable(boolean enable) {
        calls.add("setDebugEnable|" + enable);
    }

    public static void setAutoExceptionCaught(boolean caught) {
        calls.add("setAutoExceptionCaught|" + caught);
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        calls.add("setStatSendStrategy|" + strategy);
    }
}
