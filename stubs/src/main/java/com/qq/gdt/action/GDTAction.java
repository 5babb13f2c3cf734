package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Vector;

/** Stand-in for the GDT (Tencent ads) action SDK's GDTAction: lets the project's code run; not the real SDK. */
public class GDTAction {
    /** 记录每次调用："方法名|参数|..." */
    public static final List<String> calls = new Vector<String>();

    public static void init(Context context, String appId, String appKey) {
        calls.add("init|" + appId + "|" + appKey);
    }

    public static void logAction(String action) {
        calls.add("logAction|" + action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add("logAction|" + action + "|" + params);
    }
}
