package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.List;
import java.util.Vector;

/**
 * Stand-in for Tencent YSDK's YSDKApi: lets the project's code run; not the real SDK.
 * login makes a signed-in user from the chosen platform; the user stays logged in (also for a later
 * handleIntent, which hands it back as YSDK's auto-login) until logout. recharge answers unpaid unless
 * a test called setPaid(true).
 */
public class YSDKApi {
    /** 记录生命周期等调用：方法名 */
    public static final List<String> calls = new Vector<String>();
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static IScreenImageCapturer screenCapturer;
    /** 当前登录用户，null 表示未登录 */
    public static UserLoginRet currentUser;
    /** 登录次数，用于生成 open_id 与票据 */
    public static int loginCount;
    /** 最后一次 recharge 的参数 */
    public static String rechargeZoneId, rechargeMoney, rechargeExtInfo;
    public static boolean rechargeCanChange;
    public static byte[] rechargeResData;
    private static boolean paid;

    /** 测试设置支付结果：true 为已支付 */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** 测试用：清除登录用户、监听和记录 */
    public static void reset() {
        calls.clear();
        userListener = null;
        buglyListener = null;
        screenCapturer = null;
        currentUser = null;
        loginCount = 0;
        paid = false;
        rechargeZoneId = rechargeMoney = rechargeExtInfo = null;
        rechargeCanChange = false;
        rechargeResData = null;
    }

    /** 测试用：应用被平台唤起，经 OnWakeupNotify 送出 flag */
    public static void wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        if (userListener != null) userListener.OnWakeupNotify(ret);
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    /** 有已登录用户时，像 YSDK 的自动登录一样把登录记录交给监听 */
    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
        if (currentUser != null) notifyLogin();
    }

    /**
     * Builds the user and calls OnLoginNotify synchronously before returning, whereas the real
     * YSDK hands off to the QQ or WeChat client and answers later.
     */
    public static void login(ePlatform platform) {
        calls.add("login " + platform);
        loginCount++;
        String name = platform.name().toLowerCase() + loginCount;
        UserLoginRet user = new UserLoginRet();
        user.platform = platform == ePlatform.QQ ? 1 : 2;
        user.open_id = "openid_" + name;
        user.pf = "pf_" + name;
        user.pf_key = "pfkey_" + name;
        user.accessToken = "access_" + name;
        user.payToken = "pay_" + name;
        currentUser = user;
        notifyLogin();
    }

    private static void notifyLogin() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        if (userListener != null) userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        calls.add("logout");
        currentUser = null;
    }

    /** 用当前用户填充 ret；无人登录时 flag/ret 非 0 */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet user = currentUser;
        if (user == null) {
            ret.flag = 3100;
            ret.ret = 1;
            return;
        }
        ret.flag = 0;
        ret.ret = 0;
        ret.platform = user.platform;
        ret.open_id = user.open_id;
        ret.pf = user.pf;
        ret.pf_key = user.pf_key;
        ret.accessToken = user.accessToken;
        ret.payToken = user.payToken;
    }

    /** 查询当前用户资料，经 OnRelationNotify 送出 */
    public static void queryUserInfo(ePlatform platform) {
        calls.add("queryUserInfo " + platform);
        UserRelationRet ret = new UserRelationRet();
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.ret = currentUser == null ? 1 : 0;
        ret.open_id = currentUser == null ? null : currentUser.open_id;
        if (userListener != null) userListener.OnRelationNotify(ret);
    }

    /**
     * Answers the listener at once, before returning and without showing anything, whereas the
     * real YSDK shows its payment interface first and reports after the user finishes there.
     */
    public static void recharge(String zoneId, String money, boolean isCanChange, byte[] resData, String extInfo,
                                PayListener listener) {
        calls.add("recharge");
        rechargeZoneId = zoneId;
        rechargeMoney = money;
        rechargeCanChange = isCanChange;
        rechargeResData = resData;
        rechargeExtInfo = extInfo;
        PayRet ret = new PayRet();
        if (paid) {
            ret.payState = 0;
            ret.realSaveNum = Integer.parseInt(money);
            ret.extendInfo = extInfo;
            ret.ysdkExtInfo = extInfo;
            ret.platform = currentUser == null ? 0 : currentUser.platform;
            ret.msg = "paid";
        } else {
            ret.ret = 1;
            ret.flag = 4001;
            ret.payState = -1;
            ret.msg = "user cancelled";
        }
        listener.OnPayNotify(ret);
    }
}
