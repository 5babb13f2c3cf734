package cn.draritro.sdk;

import android.app.Activity;

import java.util.HashMap;

import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.api.PayCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

/**
 * Stand-in for the maker's login centre (SdkCenterManger): lets the project's code run; not the real SDK.
 * Init answers 0; login and relogin answer 0 with a new user made from the init info's game id
 * (uid, time, sign), or -1 before init. Pay answers unpaid (-1) unless a test called setPaid(true).
 */
public class SdkCenterManger {
    private static final SdkCenterManger INSTANCE = new SdkCenterManger();

    public static KkkinitInfo initInfo;
    public static boolean debuggable;
    public static boolean flowViewShown;
    public static boolean released;
    public static String uid;
    public static int loginCount;
    /** 最后一次 pay 收到的参数 */
    public static HashMap<String, String> payParams;
    private static boolean paid;

    /** 测试设置支付结果：true 为已支付 */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static SdkCenterManger getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, KkkinitInfo info, InitCallBack callBack) {
        initInfo = info;
        released = false;
        callBack.callback(0, "init success");
    }

    public void showloginView(Activity activity, LoginCallBack callBack) {
        if (initInfo == null) {
            callBack.callback(-1, null, null, null, null);
            return;
        }
        uid = initInfo.gameId + "_" + initInfo.fromId + "_" + (++loginCount);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        callBack.callback(0, uid, time, Integer.toHexString((uid + time).hashCode()), "");
    }

    public void showReloginView(Activity activity, LoginCallBack callBack) {
        showloginView(activity, callBack);
    }

    public void setDebuggable(boolean debug) {
        debuggable = debug;
    }

    public void controlFlowView(Activity activity, boolean show) {
        flowViewShown = show;
    }

    public void DoRelease(Activity activity) {
        released = true;
        uid = null;
    }

    public void pay(Activity activity, HashMap<String, String> params, PayCallBack callBack) {
        payParams = params;
        if (paid) {
            callBack.callback(0, "pay success");
        } else {
            callBack.callback(-1, "pay cancelled");
        }
    }
}
