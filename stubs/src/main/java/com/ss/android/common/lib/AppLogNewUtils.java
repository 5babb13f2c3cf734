package com.ss.android.common.lib;

import org.json.JSONObject;

import java.util.List;
import java.util.Vector;

/** Stand-in for the Toutiao AppLog AppLogNewUtils: lets the project's code run; not the real SDK. */
public class AppLogNewUtils {
    /** 记录每次调用："方法名|事件名|参数 JSON" */
    public static final List<String> calls = new Vector<String>();

    public static void onEventV3(String event, JSONObject params) {
        calls.add("onEventV3|" + event + "|" + params);
    }
}
