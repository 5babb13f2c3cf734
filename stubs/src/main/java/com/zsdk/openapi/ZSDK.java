package com.zsdk.openapi;

import android.app.Activity;
import android.content.Intent;

import com.zsdk.sdklib.open.IZSDKCallback;
import com.zsdk.sdklib.open.IZSDKExitCallback;
import com.zsdk.sdklib.open.IZSDKInitCallback;
import com.zsdk.sdklib.open.reqinfo.OrderReq;
import com.zsdk.sdklib.open.reqinfo.RoleInfoReq;
import com.zsdk.sdklib.open.respinfo.UserResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ZSDK: lets the project's code run; not the real SDK. Init answers 1 for an activity;
 * results go to the callback set by setZSDKCallback: login a user made from the activity's package
 * name, logout onLogout, pay onPayFailure(-1, "cancel") unless a test called setNextPayPaid(true);
 * exit answers onCancel unless a test called setNextExitConfirm(true).
 */
public class ZSDK {
    private static final ZSDK INSTANCE = new ZSDK();

    public static IZSDKCallback callback;
    public static String uid;
    public static int loginCount;
    public static OrderReq lastOrder;
    public static RoleInfoReq lastRole;
    /** lifecycle calls, in order, e.g. "onResume", "onActivityResult:1,2" */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    private static boolean nextPayPaid;
    private static boolean nextExitConfirm;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public static void setNextExitConfirm(boolean confirm) { nextExitConfirm = confirm; }

    public static ZSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, IZSDKInitCallback cb) {
        if (activity == null) {
            cb.onInitResponse(0, "activity is null");
        } else {
            cb.onInitResponse(1, "init success");
        }
    }

    public void setZSDKCallback(IZSDKCallback cb) {
        callback = cb;
    }

    public void login(Activity activity) {
        uid = "zsdk_" + activity.getPackageName() + "_" + (++loginCount);
        if (callback != null) {
            callback.onLoginSuccess(new UserResp(uid, "token_" + uid));
        }
    }

    public void pay(Activity activity, OrderReq order) {
        lastOrder = order;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (callback == null) {
            return;
        }
        if (paid) {
            callback.onPayResponse();
        } else {
            callback.onPayFailure(-1, "cancel");
        }
    }

    public void logout(Activity activity) {
        uid = null;
        if (callback != null) {
            callback.onLogout();
        }
    }

    public void onExit(Activity activity, IZSDKExitCallback cb) {
        boolean confirm = nextExitConfirm;
        nextExitConfirm = false;
        if (confirm) {
            cb.onExit();
        } else {
            cb.onCancel();
        }
    }

    public void setRoleData(RoleInfoReq role) {
        lastRole = role;
    }

    public void onDestroy(Activity activity) { calls.add("onDestroy"); }

    public void onStart(Activity activity) { calls.add("onStart"); }

    public void onResume(Activity activity) { calls.add("onResume"); }

    public void onPause(Activity activity) { calls.add("onPause"); }

    public void onStop(Activity activity) { calls.add("onStop"); }

    public void onRestart(Activity activity) { calls.add("onRestart"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
}
