package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.welmefen.common.entry.SdkLoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the app under Robolectric for the channel given by -Dchannel=ID, with the
 * platform stand-in running. It sets the channel's meta-data and the host preference, starts the
 * app (GameApplication), opens the launcher and follows the screens it starts, as Android would,
 * then plays the game's part and prints each result the game receives.
 * Not part of the test run (its name matches no test pattern): mvn test -Dtest=PlayGame -Dchannel=13
 */
public class PlayGame extends SdkTestBase {
    private static final Map<Integer, Object[]> CHANNEL_META = new HashMap<>();

    static {
        Object[] uc = {"3KWAN_UC_IDS", "1234|5678", "3KWAN_CPID", 99, "3KWAN_PAYKEY", "paykey"};
        CHANNEL_META.put(9, new Object[]{"3KWAN_APPID", "vivo100", "3KWAN_CHANNEL_CPID", "cp100"});
        CHANNEL_META.put(13, uc);
        CHANNEL_META.put(15, uc);
        Object[] ysdk = {"3KWAN_APPID", "1000000000", "3KWAN_APPKEY", "ysdkkey", "3KWAN_ZONEID", 1,
                "3KWAN_WX", "wx|secret|offer|wxkey", "3KWAN_ORDER_PREFIX", "1000000000"};
        CHANNEL_META.put(33, ysdk);
        CHANNEL_META.put(86, ysdk);
        CHANNEL_META.put(202, new Object[]{"3KWAN_APPID", "zy100", "3KWAN_STOREID", "s1", "3KWAN_GAMEKEY", "k1"});
        CHANNEL_META.put(203, new Object[]{"3KWAN_GAME_CHANNELID", "zl1"});
    }

    private int printed;

    @Test
    public void play() throws Exception {
        int channel = Integer.getInteger("channel", 1);
        System.out.println("== channel " + channel);
        app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putInt("host", 1).commit();
        startApplication(channel, CHANNEL_META.getOrDefault(channel, new Object[0]));
        Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("launcher: " + welcome.getClass().getName());
        AppActivity activity = (AppActivity) open(next(welcome));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (asked != null) {
            allow(open(asked));
        }
        step("init", "onInitResult");

        sdk.showLoginView(activity, new SdkLoginInfo());
        clickLoginDialog();
        step("login", "onLoginResult");

        sdk.submitRoleLogin(activity, role("10"));
        for (int i = 0; i < 60 && server.roles.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println("role login: platform roles " + server.roles.keySet());

        sdk.showChargeView(activity, charge());
        step("charge", "onPayResult");
        System.out.println("charge: platform orders " + server.orders.keySet());

        sdk.showReLoginView(activity, new SdkLoginInfo());
        clickLoginDialog();
        step("relogin", "on");

        sdk.doRelease(activity);
        System.out.println("release: done");
    }

    /** starts the activity that the intent names, as Android would */
    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the intent of the activity that this one starts, once it does */
    private Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        await(activity.getClass().getName() + " starting the next screen",
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** the permission screen that init opens: the player allows what it asks */
    private void allow(Activity screen) {
        String[] wanted = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked and allowed: " + String.join(", ", wanted));
        shadowOf(app).grantPermissions(wanted);
        screen.onRequestPermissionsResult(1, wanted, new int[wanted.length]);
    }

    /** YSDK asks QQ or WX: the player taps the first button */
    private void clickLoginDialog() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Button button = firstButton(dialog.getWindow().getDecorView());
            if (button != null) {
                button.performClick();
            }
        }
    }

    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** prints what the game received since the last step, waiting a few seconds for the expected result */
    private void step(String name, String expected) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && !received(expected)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println(name + ":");
        for (String result : game().subList(printed, game().size())) {
            System.out.println("  game received " + result);
        }
        printed = game().size();
    }

    private boolean received(String prefix) {
        for (String result : game().subList(printed, game().size())) {
            if (result.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
