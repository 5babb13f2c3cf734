/*
 * Handles push-service callbacks. A successful bind saves the user and channel ids in a shared
 * preferences file, and every bind result is forwarded to SDKHelper. Pass-through messages are
 * parsed as JSON and may become a local notification through showNotify. Which messages appear
 * depends on an integer stored in that same preferences file under a key named by the payload.
 * Tapping a push notification reopens AppActivity, while the unbind, tag and arrival callbacks do
 * nothing.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.wdsm.kkkwan.R;

import java.util.List;

import org.cocos2dx.utils.SDKHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends PushMessageReceiver {
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d("PushMessageReceiver", responseString);

        // 绑定成功
        if (errorCode == 0) {
            // The ids go into the same preferences file that onMessage reads, under fixed keys,
            // and commit writes them synchronously before the callback below runs.
            SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PushUserId", userId);
            editor.putString("PushChannelId", channelId);
            editor.commit();
        }
        // This runs on failure too, so the callback's receiver must check the leading code; for
        // example, error 0 with user u1 and channel c1 gives "0|u1|c1".
        SDKHelper.getInstance().pushBindCallback(errorCode + "|" + userId + "|" + channelId);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d("PushMessageReceiver", messageString);

        try {
            // A message that is not JSON, or lacks a string description or title, is dropped by
            // the outer catch without any notification.
            JSONObject jsObj = new JSONObject(message);
            String msg = jsObj.getString("description");
            String title = jsObj.getString("title");
            try {
                // custom_content is itself a JSON string; if it or any of its four fields is
                // missing or of the wrong type, the inner catch shows the notification with no
                // filtering.
                JSONObject jsContent = new JSONObject(jsObj.getString("custom_content"));
                String keyName = jsContent.getString("key_name");
                int value = jsContent.getInt("value");
                int mode = jsContent.getInt("comp_type");
                int defaultValue = jsContent.getInt("default_value");
                SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                // A key not yet stored falls back to default_value from the payload, so the check
                // can still pass before anything has been saved.
                int nowValue = settings.getInt(keyName, defaultValue);
                Log.v("baidu push", "now type:" + keyName + " num:" + nowValue);

                // 在这里加上逻辑判断是否执行发推送
                if ((mode == 2 && nowValue == value) || (mode == 1 && nowValue > value) ||
                        (mode == 3 && nowValue < value)) {
                    // comp_type 1 needs stored > value, 2 needs equality and 3 needs stored <
                    // value, and any other comp_type never shows; for example, comp_type 3 with
                    // value 10 and a stored 4 passes.
                    showNotify(context, title, msg);
                }
            } catch (JSONException e) {
                showNotify(context, title, msg);
            }
        } catch (JSONException e) {
        }

    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d("PushMessageReceiver", notifyString + context.getPackageName());

        // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK, and the MAIN
        // action with the LAUNCHER category make the intent match a home-screen launch, so an
        // existing task can be brought to the front.
        Intent nIntent = new Intent(context.getApplicationContext(), AppActivity.class);
        nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        nIntent.setAction("android.intent.action.MAIN");
        nIntent.addCategory("android.intent.category.LAUNCHER");
        context.getApplicationContext().startActivity(nIntent);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
    }

    public void showNotify(Context context, String title, String msg) {
        Resources res = context.getResources();
        String appName;
        String packageName = context.getPackageName();
        // A null or empty title falls back to the app_name string resource, looked up by name in
        // the running package.
        if (title == null || title.equals("")) {
            appName = res.getString(res.getIdentifier ("app_name", "string", packageName));
        } else {
            appName = title;
        }

        NotificationManager ntfMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent nIntent = new Intent(context, org.cocos2dx.lib.Cocos2dxActivity.class);
        nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // setComponent replaces the class given to the constructor, so a tap opens AppActivity.
        nIntent.setComponent(new ComponentName(packageName, "org.cocos2dx.lua.AppActivity"));
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and since the intent carries no extras, all of them open the same screen.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        Notification.Builder builder;
        // Android O and later need a channel; every push shares one, named after the app, so the
        // user's settings for it last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "push";
            CharSequence name = res.getString(res.getIdentifier ("app_name", "string", packageName));
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            ntfMgr.createNotificationChannel(channel);
            builder = new Notification.Builder(context, id);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing stops the notification from being swiped away, while auto-cancel still removes
        // it once it is tapped.
        Notification notify = builder.setAutoCancel(true)
                .setContentTitle(appName)
                .setContentText(msg)
                .setTicker(msg)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(largeIcon)
                .setWhen(System.currentTimeMillis())
                .setNumber(1)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .build();
        // The cast applies to the millisecond count before the division by 1000, so the id changes
        // with the clock and notifications posted at different times generally get separate
        // entries instead of replacing one another.
        ntfMgr.notify((int) System.currentTimeMillis()/1000, notify);
    }
}
