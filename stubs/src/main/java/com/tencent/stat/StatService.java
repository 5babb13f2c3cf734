package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Vector;

/** Stand-in for Tencent MTA's StatService: lets the project's code run; not the real SDK. */
public class StatService {
    /** 记录每次调用："方法名|参数|..." */
    public static final List<String> calls = new Vector<String>();

    /** 没有 appKey 时启动失败 */
    public static void startStatService(Context context, String appKey, String version) throws Exception {
        calls.add("startStatService|" + appKey + "|" + version);
        if (TextUtils.isEmpty(appKey)) throw new Exception("MTA appKey is empty");
    }

    public static void trackCustomBeginEvent(Context context, String event, String... args) {
        calls.add("trackCustomBeginEvent|" + event + "|" + TextUtils.join("|", args));
    }

    public static void trackCustomEndEvent(Context context, String event, String... args) {
        calls.add("trackCustomEndEvent|" + event + "|" + TextUtils.join("|", args));
    }

    /**
     * Lifecycle hooks here only record their name, while real MTA uses onResume and onPause to
     * time page visits and sessions.
     */
    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
