/*
 * Dispatches a broadcast whose action starts with ACTION_PREFIX to the abstract callback named by
 * the rest of the action, taking each value from the intent extra of the same name; a missing
 * errorCode reads as 0, and any action outside the eight listed, or without the prefix, is dropped
 * with no callback.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver: lets the project's code run; not the real SDK.
 * onReceive turns these broadcast actions into the callbacks (extras are named after the parameters,
 * errorCode is an int extra, tag lists are String ArrayList extras):
 *   com.baidu.android.pushservice.action.BIND                 errorCode, appid, userId, channelId, requestId
 *   com.baidu.android.pushservice.action.UNBIND               errorCode, requestId
 *   com.baidu.android.pushservice.action.SET_TAGS             errorCode, sucessTags, failTags, requestId
 *   com.baidu.android.pushservice.action.DEL_TAGS             errorCode, sucessTags, failTags, requestId
 *   com.baidu.android.pushservice.action.LIST_TAGS            errorCode, tags, requestId
 *   com.baidu.android.pushservice.action.MESSAGE              message, customContent
 *   com.baidu.android.pushservice.action.NOTIFICATION_CLICK   title, description, customContent
 *   com.baidu.android.pushservice.action.NOTIFICATION_ARRIVED title, description, customContent
 * Other actions are ignored.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PREFIX = "com.baidu.android.pushservice.action.";

    public abstract void onBind(Context context, int errorCode, String appid,
                                String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode,
                                   List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode,
                                   List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title,
                                               String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title,
                                               String description, String customContent);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.startsWith(ACTION_PREFIX)) {
            return;
        }
        int errorCode = intent.getIntExtra("errorCode", 0);
        String requestId = intent.getStringExtra("requestId");
        switch (action.substring(ACTION_PREFIX.length())) {
            case "BIND":
                onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
                        intent.getStringExtra("channelId"), requestId);
                break;
            case "UNBIND":
                onUnbind(context, errorCode, requestId);
                break;
            case "SET_TAGS":
                onSetTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
                        intent.getStringArrayListExtra("failTags"), requestId);
                break;
            case "DEL_TAGS":
                onDelTags(context, errorCode, intent.getStringArrayListExtra("sucessTags"),
                        intent.getStringArrayListExtra("failTags"), requestId);
                break;
            case "LIST_TAGS":
                onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
                break;
            case "MESSAGE":
                onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
                break;
            case "NOTIFICATION_CLICK":
                onNotificationClicked(context, intent.getStringExtra("title"),
                        intent.getStringExtra("description"), intent.getStringExtra("customContent"));
                break;
            case "NOTIFICATION_ARRIVED":
                onNotificationArrived(context, intent.getStringExtra("title"),
                        intent.getStringExtra("description"), intent.getStringExtra("customContent"));
                break;
            default:
                break;
        }
    }
}
