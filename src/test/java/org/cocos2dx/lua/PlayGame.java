package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.welmefen.common.entry.SdkLoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the app under Robolectric for the channel given by -Dchannel=ID, with the
 * platform stand-in running, playing the game's part and printing each result the game receives.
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
                "3KWAN_WX", "wx|secret|offer|wxkey"};
        CHANNEL_META.put(33, ysdk);
        CHANNEL_META.put(86, ysdk);
        CHANNEL_META.put(202, new Object[]{"3KWAN_APPID", "zy100", "3KWAN_STOREID", "s1", "3KWAN_GAMEKEY", "k1"});
        CHANNEL_META.put(203, new Object[]{"3KWAN_GAME_CHANNELID", "zl1"});
    }

    private int printed;

    @Test
    public void play() {
        int channel = Integer.getInteger("channel", 1);
        Object[] meta = CHANNEL_META.getOrDefault(channel, new Object[0]);
        System.out.println("== channel " + channel);
        startSdk(channel, meta);
        AppActivity activity = startGame();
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
        long deadline = System.currentTimeMillis() + 5000;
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
