package com.ss.android.common.lib;

import java.util.List;
import java.util.Vector;

/** Stand-in for the Toutiao AppLog EventUtils: lets the project's code run; not the real SDK. */
public class EventUtils {
    /** 记录每次调用："方法名|参数|..." */
    public static final List<String> calls = new Vector<String>();

    public static void setRegister(String method, boolean success) {
        calls.add("setRegister|" + method + "|" + success);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel, String currency,
                                   boolean success, int amount) {
        calls.add("setPurchase|" + type + "|" + name + "|" + id + "|" + num + "|" + channel + "|" + currency + "|"
                + success + "|" + amount);
    }
}
