/*
 * Robolectric tests of app start for several channels. Starting the application passes channel
 * meta-data into the stub channel SDKs, whose static fields record what they received. The
 * launcher handles a relaunch that only brings the task to the front, runs channel init, plays an
 * optional animation and then starts AppActivity. Lifecycle calls on AppActivity are forwarded to
 * a channel stub.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.ViewGroup;

import cn.draritro.commonsdk.WelcomeAcitivity;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.uc.gamesdk.UCGameSdk;

import com.qq.gdt.action.GDTAction;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zsdk.openapi.ZSDK;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends SdkTestBase {

    private WelcomeAcitivity welcome(Intent intent) {
        // Runs the launcher through create, start and resume in one step.
        return Robolectric.buildActivity(WelcomeAcitivity.class, intent).setup().get();
    }

    private void assertGameStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The launcher must start AppActivity and finish itself.
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationStartReachesTheChannelsApplicationSdk() {
        // Static stub fields are cleared first, so the assertions see only this start.
        VivoUnionSDK.application = null;
        VivoUnionSDK.appId = null;
        GameApplication vivo = startApplication(9, "3KWAN_APPID", "vivo_app");
        assertSame(vivo, VivoUnionSDK.application);
        assertEquals("vivo_app", VivoUnionSDK.appId);

        GDTAction.calls.clear();
        startApplication(33, "3KWAN_GDT", "false|gdt_app|gdt_key");
        // A first part of "false" turns the init off; "true" makes exactly one init call with the
        // app id and key.
        assertTrue(GDTAction.calls.isEmpty());
        startApplication(33, "3KWAN_GDT", "true|gdt_app|gdt_key");
        assertEquals(Arrays.asList("init|gdt_app|gdt_key"), GDTAction.calls);
    }

    @Test
    public void welcomeScreenInitsUcThenStartsTheGame() {
        UCGameSdk.receiver = null;
        UCGameSdk.initParams = null;
        startSdk(13, "3KWAN_UC_IDS", "123|456", "3KWAN_CPID", 789);

        Intent broughtToFront = new Intent(app, WelcomeAcitivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        WelcomeAcitivity again = welcome(broughtToFront);
        // A launcher brought to the front finishes at once, without starting anything or running
        // channel init.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(UCGameSdk.initParams);

        WelcomeAcitivity activity = welcome(null);
        // The "123|456" id meta-data splits into game and server ids, and the cp id comes from its
        // own meta-data entry.
        ParamInfo params = (ParamInfo) UCGameSdk.initParams.get("gameParams");
        assertEquals(123, params.gameId);
        assertEquals(456, params.serverId);
        assertEquals(789, params.cpId);
        assertGameStarted(activity);
    }

    @Test
    public void welcomeAnimationStartsTheGameWhenItEnds() {
        startSdk(1, "3KWAN_WELCOME_ANIM", "true");
        // Only created, not resumed, so the 1500 ms animation is attached but the game has not
        // started yet.
        ActivityController<WelcomeAcitivity> welcome = Robolectric.buildActivity(WelcomeAcitivity.class).create();
        WelcomeAcitivity activity = welcome.get();
        Animation animation = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getAnimation();
        assertEquals(1500, animation.getDuration());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Running the rest of the lifecycle lets the animation play, and the game starts when it
        // ends.
        welcome.start().resume().visible();
        await("animation end", animation::hasEnded);
        assertGameStarted(activity);
    }

    @Test
    public void welcomeWithoutAnimationStartsTheGameAtOnce() {
        startSdk(1);
        assertGameStarted(welcome(null));
    }

    @Test
    public void appActivityLifecycleReachesZhile() {
        startSdk(203);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        awaitGame("onInitResult|0");
        // Cleared after init, so only the lifecycle calls below are recorded.
        ZSDK.calls.clear();
        // The restart step goes through onRestart then onStart, and each call reaches the stub in
        // that order; RESULT_OK is -1.
        game.pause().stop().restart().resume();
        shadowOf(game.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        game.newIntent(new Intent("push"));
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult:7,-1", "onNewIntent"), ZSDK.calls);
    }
}
