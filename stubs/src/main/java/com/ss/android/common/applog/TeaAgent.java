package com.ss.android.common.applog;

import android.content.Context;

import java.util.List;
import java.util.Vector;

/** Stand-in for the Toutiao AppLog TeaAgent: lets the project's code run; not the real SDK. */
public class TeaAgent {
    /** 记录每次调用："方法名|参数|..." */
    public static final List<String> calls = new Vector<String>();

    public static void init(TeaConfig config) {
        calls.add("init|" + config.appName + "|" + config.channel + "|" + config.aid);
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID|" + id);
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
