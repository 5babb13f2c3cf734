package com.zhuoyou.pay.sdk;

import android.app.Activity;

import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

/**
 * Stand-in for the Zhuoyou pay SDK (ZYGameManager): lets the project's code run; not the real SDK.
 * Init succeeds when given an activity; pay answers fail(params, "cancel") unless a test called setNextPayPaid(true).
 */
public class ZYGameManager {
    public static Activity initActivity;
    public static PayParams lastPayParams;
    private static boolean nextPayPaid;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public static void init(Activity activity, ZYInitListener listener) {
        initActivity = activity;
        if (activity == null) {
            listener.iniFail("activity is null");
        } else {
            listener.iniSuccess();
        }
    }

    public static void pay(PayParams params, Activity activity, ZYRechargeListener listener) {
        lastPayParams = params;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (paid) {
            listener.success(params, "success");
        } else {
            listener.fail(params, "cancel");
        }
    }
}
