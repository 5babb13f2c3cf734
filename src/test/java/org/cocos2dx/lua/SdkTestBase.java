package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.draritro.commonsdk.api.ApiClientKKK;
import cn.draritro.tools.permission.PermissionUtils;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.util.PrefsUtil;
import cn.welmefen.control.SdkController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.platform.PlatformServer;

/**
 * Starts the platform stand-in and the SDK through GameApplication, pointed at the demo host
 * (prefs host = 1; the JVM's hosts file maps the demo names to 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Application app;
    protected SdkController sdk;
    private Set<Thread> threadsBefore;

    @Before
    public void startPlatform() throws Exception {
        server = new PlatformServer().start();
        app = RuntimeEnvironment.getApplication();
        setStatic(ApiClientKKK.class, "instance", null);
        setStatic(CommonBackLoginInfo.class, "instance", null);
        PrefsUtil.permissionsRequested = false;
        Cocos2dxLuaJavaBridge.calls.clear();
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /**
     * The test ends only when the threads that it started have done their work (ended, or idle in
     * a looper, timer or pool), so that none talks to the platform or posts to the main looper
     * after it; a gate that the test left closed opens first. Then the dialogs close: a dialog left
     * showing on an init thread would be drawn after Robolectric's reset. The stand-in stops
     * whatever these waits give.
     */
    @After
    public void stopPlatform() {
        CountDownLatch gate = server.orderGate;
        if (gate != null) {
            gate.countDown();
        }
        try {
            await("the test's threads to finish", this::threadsDone);
            await("dialogs closed", () -> {
                boolean closed = true;
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        closed = false;
                    }
                }
                return closed && threadsDone();
            });
        } finally {
            server.stop();
        }
    }

    /** whether every thread started since the test began that runs the app's code has ended or idles */
    private boolean threadsDone() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean appCode = thread.getValue().length == 0, idle = false;
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName() + "." + frame.getMethodName();
                appCode |= name.startsWith("cn.") || name.startsWith("org.cocos2dx.");
                idle |= name.equals("android.os.MessageQueue.next") || name.equals("java.util.TimerThread.mainLoop")
                        || name.equals("java.util.concurrent.ThreadPoolExecutor.getTask");
            }
            if (!threadsBefore.contains(thread.getKey()) && thread.getKey().isAlive() && appCode && !idle) {
                return false;
            }
        }
        return true;
    }

    /** the threads alive now */
    protected static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** waits until each thread started since before that runs code of type has ended */
    protected void awaitEnded(Set<Thread> before, Class<?> type) {
        await(type.getSimpleName() + "'s threads to end", () -> Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(t -> !before.contains(t.getKey())
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(type.getName() + "$"))));
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** meta-data for this run: the channel id, then key/value pairs */
    protected void meta(int channelId, Object... pairs) {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putInt("3KWAN_CHANNELID", channelId);
        for (int i = 0; i < pairs.length; i += 2) {
            metaData.putString((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
    }

    /** the app's own start for the channel and meta-data given: GameApplication's attachBaseContext then onCreate */
    protected GameApplication startApplication(int channelId, Object... pairs) {
        meta(channelId, pairs);
        GameApplication application = new GameApplication();
        application.attachBaseContext(app);
        application.onCreate();
        sdk = GameApplication.sdk;
        return application;
    }

    /** the SDK that the app's start builds, pointed at the stand-in (host 1), its permissions granted */
    protected SdkController startSdk(int channelId, Object... pairs) {
        app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putInt("host", 1).commit();
        shadowOf(app).grantPermissions(PermissionUtils.getCommonsdkDangerousPermissions());
        startApplication(channelId, pairs);
        return sdk;
    }

    /** the game's screen: AppActivity inits the SDK */
    protected AppActivity startGame() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** what the game's listener received, as "method|code|msg" */
    protected List<String> game() {
        List<String> results = new ArrayList<>();
        for (String[] call : Cocos2dxLuaJavaBridge.calls) {
            if (call[0].equals("sdkCallback")) {
                results.add(call[1]);
            }
        }
        return results;
    }

    /** waits for the game to receive a result starting with prefix, and returns it */
    protected String awaitGame(String prefix) {
        final String[] found = new String[1];
        await("game result " + prefix + " in " + game(), () -> {
            for (String result : game()) {
                if (result.startsWith(prefix)) {
                    found[0] = result;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** runs the main looper until the condition holds, for 20 s at most */
    protected void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** init the game for the channel and wait until the SDK is ready */
    protected AppActivity initGame(int channelId, Object... pairs) {
        startSdk(channelId, pairs);
        AppActivity activity = startGame();
        awaitGame("onInitResult|0");
        return activity;
    }

    /** a charge that passes SdkController's checks: 600 fen at rate 10 */
    protected static SdkChargeInfo charge() {
        SdkChargeInfo c = new SdkChargeInfo();
        c.setAmount(600);
        c.setRate(10);
        c.setProductName("gem");
        c.setProductId("p60");
        c.setProductIdCp("p60");
        c.setServerId("s1");
        c.setServerName("one");
        c.setRoleId("r1");
        c.setRoleName("hero");
        c.setRoleLevel("10");
        c.setVipLevel("3");
        c.setLastMoney("50");
        c.setCallbackURL("http://game.example/pay");
        c.setCallBackInfo("cp-info");
        return c;
    }

    /** a role report with a 10-digit RoleCTime */
    protected static SdkExtendData role(String level) {
        SdkExtendData d = new SdkExtendData();
        d.setRoleId("r1");
        d.setRoleName("hero");
        d.setRoleLevel(level);
        d.setVipLevel("3");
        d.setUserMoney("50");
        d.setServceId("s1");
        d.setServceName("one");
        d.setRoleCTime("1700000000");
        return d;
    }
}
