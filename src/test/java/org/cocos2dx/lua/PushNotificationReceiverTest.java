/*
 * Robolectric tests of the push broadcast receivers. A bind stores the user and channel ids in the
 * game's preferences only on success, and passes every result to the game through the Lua bridge
 * stub. A pass-through message posts a notification when no condition is attached, or when the
 * saved preference meets the condition. A notification click starts the game, and
 * ShowNotifyReceiver only logs what it receives.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.wdsm.kkkwan.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PushNotificationReceiverTest extends SdkTestBase {
    /**
     * Common prefix of the push actions; each test appends the action name.
     */
    private static final String ACTION = "com.baidu.android.pushservice.action.";

    private void push(Intent intent) {
        // The broadcast is limited to this app's package. Idling the main looper runs the receiver
        // before any assertion.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /** the notifications posted for one pass-through message */
    private List<Notification> message(String message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means the returned list holds only this message's notifications.
        manager.cancelAll();
        push(new Intent(ACTION + "MESSAGE").putExtra("message", message));
        return shadowOf(manager).getAllNotifications();
    }

    private String condition(String title, int compType, int value) {
        // Compares the saved "level" preference with value according to comp_type, using 0 as the
        // default.
        return "{\"title\":\"" + title + "\",\"description\":\"d\",\"custom_content\":"
                + "{\"key_name\":\"level\",\"value\":" + value + ",\"comp_type\":" + compType + ",\"default_value\":0}}";
    }

    @Test
    public void bindSavesTheIdsAndTellsTheGame() {
        push(new Intent(ACTION + "BIND").putExtra("errorCode", 0).putExtra("userId", "u1").putExtra("channelId", "c1"));
        assertEquals("u1", prefs().getString("PushUserId", null));
        assertEquals("c1", prefs().getString("PushChannelId", null));

        // A non-zero error code leaves the ids stored by the earlier bind in place.
        push(new Intent(ACTION + "BIND").putExtra("errorCode", 30607).putExtra("userId", "u2").putExtra("channelId", "c2"));
        assertEquals("u1", prefs().getString("PushUserId", null));
        assertEquals("c1", prefs().getString("PushChannelId", null));
        // Both binds reach the game, each as "code|user|channel", whether or not it succeeded.
        assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
        assertEquals("pushBindCallback", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        assertEquals("0|u1|c1", Cocos2dxLuaJavaBridge.calls.get(0)[1]);
        assertEquals("30607|u2|c2", Cocos2dxLuaJavaBridge.calls.get(1)[1]);
    }

    @Test
    public void messageNotifiesWhenTheSavedValueMeetsTheCondition() throws Exception {
        prefs().edit().putInt("level", 5).commit();
        // With level 5, type 1 holds for 4 but not for 5, type 2 holds for 5 but not for 4, and
        // type 3 holds for 6 but not for 5.
        List<Notification> shown = message(condition("活动", 1, 4));
        assertEquals(1, shown.size());
        assertEquals("活动", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("d", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(message(condition("t", 1, 5)).isEmpty());
        assertEquals(1, message(condition("t", 2, 5)).size());
        assertTrue(message(condition("t", 2, 4)).isEmpty());
        assertEquals(1, message(condition("t", 3, 6)).size());
        assertTrue(message(condition("t", 3, 5)).isEmpty());

        // A message with no condition is always shown, and an empty title falls back to the app
        // name.
        shown = message("{\"title\":\"\",\"description\":\"d\"}");
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.app_name), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Text that is not JSON posts nothing.
        assertTrue(message("not json").isEmpty());
        Thread.sleep(1000);
        message(condition("t", 2, 5));
        // However many messages have been posted, a single notification channel is used.
        assertEquals("one channel for every push", 1,
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().size());
    }

    @Test
    public void notificationClickStartsTheGame() {
        push(new Intent(ACTION + "NOTIFICATION_CLICK").putExtra("title", "t").putExtra("description", "d"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // The game is started from the receiver's context, which is not an activity, so the
        // new-task flag must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void showNotifyReceiverLogsWhatItReceives() {
        // The log is cleared first, so the single entry expected must come from this broadcast.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(app, ShowNotifyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("show notify receiver");
        assertEquals(1, logs.size());
        assertEquals("on receive", logs.get(0).msg);
    }
}
