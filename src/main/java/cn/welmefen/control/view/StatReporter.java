/*
 * Reports SDK initialisation to the stat library: init configures the library once for the
 * application, and report sends one sdk_init event for an activity.
 */
package cn.welmefen.control.view;

import android.app.Activity;
import android.app.Application;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.util.LogUtil;

/**
 * 通过腾讯MTA统计上报融合sdk的初始化
 */
public class StatReporter {

    /**
     * Debug output follows LogUtil.enabled, uncaught exceptions are collected, and reports are
     * sent at app launch. The app argument is not used.
     */
    public static void init(Application app) {
        StatConfig.setDebugEnable(LogUtil.enabled);
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
    }

    /** 以游戏id作为MTA的appKey，上报一次 sdk_init 事件 */
    public static void report(Activity activity, ChannelSdk channelSdk, String extraInfo,
                              String gameId, String fromId) throws Exception {
        // The game id serves as the app key, so report must run before any other stat call for
        // this game.
        StatConfig.setAppKey(activity, gameId);
        StatService.startStatService(activity, gameId, "2.0.0");
        String channel = channelSdk.getChannelName();
        // The begin and end events are sent straight after each other with the same arguments,
        // recording a single sdk_init event of about zero length. channelSdk must not be null, and
        // errors from the library reach the caller because the method throws.
        StatService.trackCustomBeginEvent(activity, "sdk_init", channel, extraInfo, gameId, fromId);
        StatService.trackCustomEndEvent(activity, "sdk_init", channel, extraInfo, gameId, fromId);
        LogUtil.logDebug("stat sdk_init " + channel + "|" + gameId + "|" + fromId);
    }
}
