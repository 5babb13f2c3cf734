package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the Vivo union SDK (VivoUnionSDK): lets the project's code run; not the real SDK.
 * Login signs in a user made from the app id given to initSdk (cancelled before initSdk); pay answers
 * (transNo, false, "cancel") and exit onExitCancel unless a test called setNextPayPaid / setNextExitConfirm.
 */
public class VivoUnionSDK {
    public static Application application;
    public static String appId;
    public static boolean debug;
    /** what getChannelInfo answers; a test may set it */
    public static String channelInfo = "";
    public static VivoAccountCallback accountCallback;
    public static String openId;
    public static int loginCount;
    public static VivoPayInfo lastPayInfo;
    public static VivoRoleInfo lastRoleInfo;
    private static boolean nextPayPaid;
    private static boolean nextExitConfirm;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public static void setNextExitConfirm(boolean confirm) { nextExitConfirm = confirm; }

    public static void initSdk(Application app, String id, boolean isDebug) {
        application = app;
        appId = id;
        debug = isDebug;
    }

    public static String getChannelInfo(Application app) {
        return channelInfo;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        if (appId == null) {
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        int n = ++loginCount;
        openId = "vivo_" + appId + "_" + n;
        accountCallback.onVivoAccountLogin(openId, appId + "_" + n, "token_" + openId);
    }

    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        lastPayInfo = info;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (paid) {
            callback.onVivoPayResult(info.transNo, true, "0");
        } else {
            callback.onVivoPayResult(info.transNo, false, "cancel");
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        boolean confirm = nextExitConfirm;
        nextExitConfirm = false;
        if (confirm) {
            callback.onExitConfirm();
        } else {
            callback.onExitCancel();
        }
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        lastRoleInfo = info;
    }
}
