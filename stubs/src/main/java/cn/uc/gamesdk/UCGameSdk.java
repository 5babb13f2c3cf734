package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the UC game SDK (UCGameSdk): lets the project's code run; not the real SDK.
 * Results go, on the caller's thread, to the registered receiver's @Subscribe(event = N) methods:
 * 1 init ok, 2 init failed, 4 login ok (sid), 13 logout ok, 14 logout failed (nobody signed in),
 * 15 exit confirmed, 16 exit cancelled, 7 order created and, when not paid, 8 pay exit (OrderInfo).
 * Pay is unpaid and exit is cancelled unless a test called setNextPayPaid / setNextExitConfirm.
 */
public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();

    public static SDKEventReceiver receiver;
    public static SDKParams initParams;
    public static SDKParams lastPayParams;
    public static SDKParams lastRoleData;
    public static boolean initialized;
    /** sid of the signed-in user, null when nobody is signed in */
    public static String sid;
    public static int loginCount;
    public static int orderCount;
    private static boolean nextPayPaid;
    private static boolean nextExitConfirm;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public static void setNextExitConfirm(boolean confirm) { nextExitConfirm = confirm; }

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver r) {
        receiver = r;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver r) {
        if (receiver == r) {
            receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        initParams = params;
        if (params == null || !(params.get("gameParams") instanceof ParamInfo)) {
            send(2, "gameParams missing");
            return;
        }
        initialized = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
        sid = "ucsid_" + ((ParamInfo) initParams.get("gameParams")).gameId + "_" + (++loginCount);
        send(4, sid);
    }

    public void pay(Activity activity, SDKParams params) {
        lastPayParams = params;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        OrderInfo order = new OrderInfo("uc" + (++orderCount), String.valueOf(params.get("amount")),
                paid ? 1 : 0, paid ? "stand-in" : "");
        send(7, order);
        if (!paid) {
            send(8, order);
        }
    }

    public void exit(Activity activity, SDKParams params) {
        boolean confirm = nextExitConfirm;
        nextExitConfirm = false;
        send(confirm ? 15 : 16, confirm ? "exit" : "cancel");
    }

    public void logout(Activity activity, SDKParams params) {
        if (sid == null) {
            send(14, null);
            return;
        }
        sid = null;
        send(13, null);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        lastRoleData = params;
    }

    /** Calls the receiver's methods marked @Subscribe(event = n), passing arg when they take one. */
    private static void send(int n, Object arg) {
        SDKEventReceiver r = receiver;
        if (r == null) {
            return;
        }
        for (Method m : r.getClass().getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s == null || s.event() != n) {
                continue;
            }
            m.setAccessible(true);
            try {
                if (m.getParameterTypes().length == 1) {
                    m.invoke(r, arg);
                } else {
                    m.invoke(r);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
