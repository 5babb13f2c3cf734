/*
 * Game-facing facade of the combined SDK. It covers init and account flows, payment, role
 * reporting, Activity and Application lifecycle forwarding, channel and version queries, and
 * generic call-through and event methods. WelcomeAcitivity calls onWelcomeCreate on the instance
 * held by GameApplication. Results reach the game through the InitResultCallback given to initSdk
 * and through per-call InitCallback or PermissionCallback arguments.
 */
package cn.welmefen.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的融合sdk接口
 */
public interface SdkInterface {
    /**
     * InitResultCallback also declares login, pay, switch, logout and exit results, so this one
     * callback covers all of those outcomes.
     */
    void initSdk(Activity activity, SdkInitInfo info, InitResultCallback callback);

    void showLoginView(Activity activity, SdkLoginInfo info);

    void showChargeView(Activity activity, SdkChargeInfo info);

    boolean hasFloatView(Activity activity);

    void showReLoginView(Activity activity, SdkLoginInfo info);

    boolean hasAccountCenter(Activity activity);

    void onFloatVisibilityChanged(Activity activity, boolean visible);

    void doRelease(Activity activity);

    void submitRoleLogin(Activity activity, SdkExtendData data);

    void submitRoleCreate(Activity activity, SdkExtendData data);

    void submitRoleLevelUp(Activity activity, SdkExtendData data);

    void onPreInit();

    /**
     * Unlike ActivityLifecycleSdk, this method and onNewIntent take no Activity argument.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    int getChannelId(Context context);

    String getChannelAppId(Context context);

    String getGameKey(Context context);

    String getChannelName();

    String getPlatformVersion();

    String getSdkVersion();

    String getCpUserId(Activity activity);

    /**
     * Application hooks matching the two methods of ApplicationSdk.
     */
    void onAttachBaseContext(Application app, Context base);

    void onApplicationCreate(Application app);

    boolean isRealNameRequired(Context context);

    void onGameDataChanged(String data);

    void onRoleChanged(String roleInfo);

    void showReloginDialog(Activity activity);

    void handleGmIntent(Context context, Intent intent);

    void setUserStateCallback(InitCallback callback);

    /**
     * WelcomeAcitivity starts the game on any of the three InitCallback outcomes, so every path
     * must eventually call one of them.
     */
    void onWelcomeCreate(Activity activity, InitCallback callback);

    void queryUserStatus(InitCallback callback);

    void queryUserInfo(Context context, InitCallback callback, Intent intent);

    /**
     * Generic call-through by method name with string parameters and an extra argument; the result
     * is an Object that callers must cast.
     */
    Object callChannelMethod(Context context, String method, HashMap<String, String> params, Object arg);

    void onEvent(Activity activity, String eventId, Map<String, String> map);

    /**
     * Results arrive as granted and denied arrays through PermissionCallback.
     */
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);
}
