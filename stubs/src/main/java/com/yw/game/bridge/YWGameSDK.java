package com.yw.game.bridge;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the YW game bridge (YWGameSDK): lets the project's code run; not the real SDK.
 * Init succeeds for a non-empty game id; login answers a token made from it (empty before init);
 * charge answers 0 (not paid) unless a test called setNextPayPaid(true), then 1; logout succeeds
 * when someone is signed in, else logoutError.
 */
public class YWGameSDK {
    public static String gameId;
    public static String token;
    public static int loginCount;
    public static String chargeServerId, chargeExtra, chargeProductName, chargeOrderId;
    public static int chargeAmount;
    public static String roleServerId, roleUserId;
    /** onResume / onPause / onDestroy, in call order */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    private static boolean nextPayPaid;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public static void initSDK(Activity activity, String id, IInitCallback callback) {
        gameId = id;
        callback.initCompleted(id != null && id.length() > 0);
    }

    public static void login(YWGameLoginCallback callback) {
        token = gameId == null || gameId.length() == 0 ? null : "yw_" + gameId + "_" + (++loginCount);
        callback.loginResultCallBack(token == null ? "" : token);
    }

    public static void charge(String serverId, int amount, String extra, String productName, String orderId,
                              YWGameOnlineChargeCallback callback) {
        chargeServerId = serverId;
        chargeAmount = amount;
        chargeExtra = extra;
        chargeProductName = productName;
        chargeOrderId = orderId;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        callback.rechargeCallBack(paid ? 1 : 0);
    }

    public static void logout(YWGameLogoutCallback callback) {
        if (token == null) {
            callback.logoutError("not logged in");
            return;
        }
        token = null;
        callback.logoutSuccessed();
    }

    public static void setServerId(String serverId, String userId) {
        roleServerId = serverId;
        roleUserId = userId;
    }

    public static void onResume() { calls.add("onResume"); }

    public static void onPause() { calls.add("onPause"); }

    public static void onDestroy() { calls.add("onDestroy"); }
}
